/*
 * Signs the user-center request; note the key is account_id with an underscore, matching the field
 * name, followed by appid and ver=1.0.
 */
package com.allelor.netApi.net.request;

import com.allelor.netApi.Util;

public class UserCenterRequestEntity implements IRequestEntity {
  public String account_id = "";
  public String appid = "";
  public String ver = "";
  public String sign = "";

  @Override
  public void generateSign(String androidsign) {
    ver = String.valueOf(1.0);
    sign = Util.md5(String.format("account_id=%s&appid=%s&ver=%s", account_id, appid, ver)
            + androidsign);
  }
}
