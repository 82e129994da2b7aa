/*
 * Plain data holder for an order id, its callback text and an int type, read and written only
 * through getters and setters, with no logic linking the fields.
 */
package com.allelor.netApi.net.entity;

public class PayWayChosenEntity {
    private String cpOrderId;
    private String callbackinfo;
    private int type;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCallbackinfo() {
        return callbackinfo;
    }

    public void setCallbackinfo(String callbackinfo) {
        this.callbackinfo = callbackinfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
