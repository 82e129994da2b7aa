/*
 * Signs only the app id for the pay-list request as appid=<id>&ver=1.0 plus the key, hashed with
 * Util.md5.
 */
package com.allelor.netApi.net.request;

import com.allelor.netApi.Util;

public class PayListRequestEntity implements IRequestEntity {

    public String appid = "";
    private String sign = "";
    private String ver = "";

    @Override
    public void generateSign(String androidsign) {
        ver = String.valueOf(1.0);
        sign = Util.md5(String.format("appid=%s&ver=%s", appid, ver)
                + androidsign);
    }

}
