/*
 * Payment request fields signed by hand-building the text: accountId, amount, appid, callbackinfo,
 * clientType and cpOrderId as key=value pairs joined by &, then ver=1.0 and the secret, all hashed
 * with Util.md5 into sign. ver is overwritten on every call.
 */
package com.allelor.netApi.net.request;

import com.allelor.netApi.Util;

/**
 * 支付的实体类
 */
public class PayCenterRequestEntity implements IRequestEntity{
    
    /**
     * These fields start null, and StringBuilder.append writes a null one as the text null, so
     * unset values still enter the hash.
     */
    public String accountId;
    
    public String amount;
    
    public String appid;
    
    public String callbackinfo;
    
    public String clientType;
    
    public String cpOrderId;
    
    /**sign  md5(accountId=...&amount=...&appid=...&callbackinfo=...&clientType=...&cpOrderId=...&ver=1.0 + appsecret)*/
    public String sign;
    
    /**ver 版本号*/
    public String ver;

    @Override
    public void generateSign(String appsecret) {
        ver= String.valueOf(1.0);
        // Keys are appended in alphabetical order; inserting a field out of that order changes the
        // digest.
        StringBuilder signBuilder=new StringBuilder("");
        signBuilder.append("accountId=");
        signBuilder.append(accountId);
        signBuilder.append("&");
        signBuilder.append("amount=");
        signBuilder.append(amount);
        signBuilder.append("&");
        signBuilder.append("appid=");
        signBuilder.append(appid);
        signBuilder.append("&");
        signBuilder.append("callbackinfo=");
        signBuilder.append(callbackinfo);
        signBuilder.append("&");
        signBuilder.append("clientType=");
        signBuilder.append(clientType);
        signBuilder.append("&");
        signBuilder.append("cpOrderId=");
        signBuilder.append(cpOrderId);
        signBuilder.append("&");
        signBuilder.append("ver=");
        signBuilder.append(ver);
        // The secret follows the ver value directly, with no & or key name.
        signBuilder.append(appsecret);
        sign=Util.md5(signBuilder.toString());
    }

}
