/*
 * Request parameters for fetching a logo. generateSign writes appid=, the id, &ver=1.0 and then
 * the secret with no separator, and stores the Util.md5 of that text in sign.
 */
package com.allelor.netApi.net.request;

import com.allelor.netApi.Util;

/**
 * 获取logo请求的参数
 */
public class LogoUrlRequestEntity implements IRequestEntity{

    /**appid*/
    public String appid="";
    
    /**ver 版本号*/
    public String ver="";
    
    /**sign  md5(appid=xxx&ver=1.0 + appsecret)*/
    public String sign="";

    @Override
    public void generateSign(String appsecret) {
        ver= String.valueOf(1.0);
        // With appid a1, the hashed text is appid=a1&ver=1.0 followed by the secret.
        StringBuilder signBuilder=new StringBuilder("");
        signBuilder.append("appid=");
        signBuilder.append(appid);
        signBuilder.append("&");
        signBuilder.append("ver=");
        signBuilder.append(ver);
        signBuilder.append(appsecret);
        sign=Util.md5(signBuilder.toString());
    }


}
