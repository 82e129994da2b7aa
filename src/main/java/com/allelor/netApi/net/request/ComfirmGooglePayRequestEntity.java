/*
 * Signs the app id, signature text and signed data in alphabetical key order. The fields start
 * null, and String.format writes any unset one as the text null.
 */
package com.allelor.netApi.net.request;

import com.allelor.netApi.Util;

public class ComfirmGooglePayRequestEntity implements IRequestEntity {
	public String sinature;
	public String sinedData;
	public String appid;
	private String ver;
	private String sign;

	@Override
	public void generateSign(String androidsign) {
		ver = String.valueOf(1.0);
        sign = Util.md5(String.format("appid=%s&sinature=%s&sinedData=%s&ver=%s", 
                appid,sinature, sinedData, ver) + androidsign);
	}
}
