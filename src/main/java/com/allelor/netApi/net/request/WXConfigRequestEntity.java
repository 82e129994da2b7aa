/*
 * Signs only the app id as appid=<id>&ver=1.0 plus the key; an unset appid formats as null.
 */
package com.allelor.netApi.net.request;

import com.allelor.netApi.Util;

public class WXConfigRequestEntity implements IRequestEntity {
    public String appid;
    private String ver;
    private String sign;

    @Override
    public void generateSign(String androidSign) {
        ver = String.valueOf(1.0);
        sign = Util.md5(String.format("appid=%s&ver=%s", appid, ver) + androidSign);
    }

}
