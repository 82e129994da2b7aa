/*
 * Records one role creation event as eight package-private values that the constructor copies in
 * unchanged.
 */
package com.allelor.netApi.net.request.statistics;

public class CreateRoleStatisticsRequestEntity {
	String mac;
	int accountid;
	String username;
	int serverid;
	String channel;
	int userid;
	long role_create_time;
	int appid;
	/**
	 * Arguments come in a different order from the fields: serverid and channel come first, then
	 * mac, and appid comes last, so callers must follow this parameter list.
	 */
	public CreateRoleStatisticsRequestEntity(int serverid,
			String channel, String mac, int userid, String username,
			int accountid, long role_create_time, int appid) {
		super();
		this.mac = mac;
		this.accountid = accountid;
		this.username = username;
		this.serverid = serverid;
		this.channel = channel;
		this.userid = userid;
		this.role_create_time = role_create_time;
		this.appid = appid;
	}
	
}
