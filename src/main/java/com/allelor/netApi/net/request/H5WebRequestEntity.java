/*
 * Collects order, amount and payment-sign fields, all as strings, and hashes them in alphabetical
 * key order with the key appended.
 */
package com.allelor.netApi.net.request;

import com.allelor.netApi.Util;

public class H5WebRequestEntity implements IRequestEntity {

	public String accountId = "";
	public String amount = "";
	public String appid = "";
	public String cpOrderId = "";
	public String paysign = "";
	private String sign = "";
	public String type = "";
	public String ver = "";

	@Override
	public void generateSign(String androidsign) {
		// ver is public but is overwritten here, so any caller value is replaced by 1.0 before
		// hashing.
		ver = String.valueOf(1.0);
		sign = Util.md5(String
				.format("accountId=%s&amount=%s&appid=%s&cpOrderId=%s&paysign=%s&sign=%s&type=%s&ver=%s",
						accountId, amount, appid, cpOrderId, paysign, sign,
						type, ver) + androidsign);
	}

}
