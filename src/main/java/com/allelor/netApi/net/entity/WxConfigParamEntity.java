package com.allelor.netApi.net.entity;

/**
 * Reply of index/getwepay: the WeChat app id. status is a string, "0" meaning success.
 */
public class WxConfigParamEntity {
    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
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

        public String getAppid() {
            return appid;
        }
    }
}
