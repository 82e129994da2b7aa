/*
 * Holds the parsed WeChat order parameters: status and msg, and under data the app id, partner id,
 * prepay id, package, nonce, timestamp and sign that together make up a payment request.
 */
package com.allelor.netApi.net.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of allelor/buildParams for WeChat: the fields of a PayReq. status is a number, 0 meaning
 * success.
 */
public class PayWinxinParamEntity {
    private int status;
    private String msg;
    /**
     * Null when the reply has no data object; read it only after a success status.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * JSON field "package", a Java keyword.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        /**
         * The timestamp arrives as a JSON number and is kept as an int.
         */
        private int timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
