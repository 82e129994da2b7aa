/*
 * Collects payment-parameter fields and signs them. ver is set to 1.0, the fields are joined as
 * key=value pairs and the key is appended, then the text is hashed with Util.md5 into sign.
 */
package com.allelor.netApi.net.request;

import com.allelor.netApi.Util;

public class BuildPayParamsRequestEntity implements IRequestEntity {

    public String accountId = "";
    public String amount = "";
    public String appid = "";
    public String callbackinfo = "";
    public String channel = "";
    public String cpOrderId = "";
    private String sign = "";
    public int type;
    private String ver = "";
    public String productCode = "";
    public String productName = "";

    @Override
    public void generateSign(String androidsign) {
        ver = String.valueOf(1.0);
        // Keys follow alphabetical order rather than declaration order, so productCode and
        // productName sit between cpOrderId and type. Any reorder or renaming changes the digest.
        sign = Util
                .md5(String
                        .format("accountId=%s&amount=%s&appid=%s&callbackinfo=%s&channel=%s&cpOrderId=%s&productCode=%s&productName=%s&type=%d&ver=%s",
                                accountId, amount, appid, callbackinfo,
                                channel, cpOrderId, productCode, productName, type,
                                ver) + androidsign);
    }

}
