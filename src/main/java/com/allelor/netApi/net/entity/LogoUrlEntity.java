/*
 * Holds the parsed reply that carries the logo's URL under data.logo_url.
 */
package com.allelor.netApi.net.entity;

/**
 * Reply of index/getlogo. status is a string, "0" meaning success.
 */
public class LogoUrlEntity {
    private String status;
    private String msg;
    /**
     * Null when the reply has no data object, so callers check it before calling getLogo_url().
     */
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
        private String logo_url;

        public String getLogo_url() {
            return logo_url;
        }
    }
}
