/*
 * Describes one payment log entry as public fields, with two named int constants.
 */
package com.allelor.netApi.net.request.statistics;

public class PaylogProcessStatisticsRequestEntity {

	/**
	 * OLD_ACCOUNT is 0 and NEW_ACCOUNT is 1; both are plain ints that callers can pass where an
	 * int flag is expected.
	 */
	public static final int OLD_ACCOUNT =0;
	public static final int NEW_ACCOUNT =1;
	public String channel;
	/**
	 * accountid, serverid and money are Strings here, so numeric formatting is left to the caller.
	 */
	public String accountid;
	public String orderid;
	public long created_at;
	public String serverid;
	public String money;
	public int lev;
	public int is_new;

	public PaylogProcessStatisticsRequestEntity(String channel,
			String accountid, String orderid, long created_at, String serverid,
			String money, int lev, int is_new) {
		super();
		this.channel = channel;
		this.accountid = accountid;
		this.orderid = orderid;
		this.created_at = created_at;
		this.serverid = serverid;
		this.money = money;
		this.lev = lev;
		this.is_new = is_new;
	}
	
}
