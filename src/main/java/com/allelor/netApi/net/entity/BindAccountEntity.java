package com.allelor.netApi.net.entity;

/**
 * Server reply: status is a string that SDKAPIServer parses, "0" meaning success.
 */
public class BindAccountEntity {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
