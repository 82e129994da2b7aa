package com.allelor.netApi.net.entity;

/**
 * Server reply: status is a number, 0 meaning success.
 */
public class PayGoogleParamEntity {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
