package com.allelor.netApi.net.entity;

/**
 * Reply of allelor/buildParams for Alipay: data is the signed order string. status is a number, 0
 * meaning success.
 */
public class PayParamEntity {
    private int status;
    private String msg;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
