/*
 * Carries login credentials plus a login type and signs them as alphabetically ordered key=value
 * pairs with ver 1.0. The key is appended and the text is hashed with Util.md5.
 */
package com.allelor.netApi.net.request;

import com.allelor.netApi.Util;

public class LoginRequestEntity implements IRequestEntity {

    /**
     * Allowed values for type; the field's default of 0 matches PHONE_LOGIN.
     */
    public static final int EMAIL_LOGIN = 1;

    public static final int FACEBOOK_LOGIN = 3;

    public static final int GOOGLE_LOGIN = 4;

    public static final int GUEST_LOGIN = 2;

    public static final int PHONE_LOGIN = 0;
    
    public static final int TOKEN_LOGIN = 5;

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
        // For example, GUEST_LOGIN renders as type=2 through %d.
        sign = Util.md5(String.format(
                "appid=%s&code=%s&password=%s&type=%d&username=%s&ver=%s",
                appid, code, password, type, username, ver) + androidsign);
    }
}
