package com.allelor.netApi.net.entity;

/**
 * Reply of index/checkPhone. data.type tells how the number is registered; the login screens
 * interpret it. status is a string, "0" meaning success.
 */
public class PhoneStatusEntity {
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
        private int type;

        public int getType() {
            return type;
        }
    }
}
