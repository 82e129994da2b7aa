/*
 * Carries registration fields and a registration type and signs them as alphabetically ordered
 * key=value pairs with ver 1.0 and the key appended, via Util.md5.
 */
package com.allelor.netApi.net.request;

import com.allelor.netApi.Util;

public class RegistRequestEntity implements IRequestEntity {

    /**
     * Allowed values for type; the default 0 equals PHONE_REGIST.
     */
    public static final int EMAIL_REGIST = 1;

    public static final int Guest_REGIST = 2;

    public static final int PHONE_REGIST = 0;

    public String appid = "";
    public String code = "";
    public String password = "";
    private String sign = "";
    public int type = 0;
    public String username = "";
    private String ver = "";

    @Override
    public void generateSign(String androidsign) {
        ver = String.valueOf(1.0);
        sign = Util
                .md5(String
                        .format("appid=%s&code=%s&password=%s&type=%d&username=%s&ver=%s",
                                appid, code, password, type, username, ver)
                        + androidsign);
    }

}
