/*
 * Holds the fields for binding an account and signs them. generateSign sets ver to 1.0, joins the
 * fields as alphabetically ordered key=value pairs, appends the key directly and hashes the result
 * with Util.md5.
 */
package com.allelor.netApi.net.request;

import com.allelor.netApi.Util;

public class BindAccountRequestEntity implements IRequestEntity {

    public String accountId = "";
    public String appid = "";
    public String code = "";
    public String password = "";
    private String sign = "";
    public int type = 1;
    public String username = "";
    private String ver = "";

    @Override
    public void generateSign(String androidsign) {
        ver = String.valueOf(1.0);
        // type is formatted with %d, so the default 1 yields type=1.
        sign = Util.md5(String.format(
                "accountId=%s&appid=%s&code=%s&password=%s&type=%d&username=%s&ver=%s",
                accountId, appid, code, password, type, username, ver)
                + androidsign);
    }
}
