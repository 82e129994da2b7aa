/*
 * Records one VIP upgrade as sixteen package-private values that the constructor copies in.
 */
package com.allelor.netApi.net.request.statistics;

public class UpgradeVipStatisticsRequestEntity{

	String mac;
	int accountid;
	String username;
	int serverid;
	String channel;
	int viplev;
	int lev;
	long ip;
	/**
	 * created_at is an int, so it can hold values only up to 2147483647.
	 */
	int created_at;
	int appid;
	int userid;
	int trainer_lev;
	int client_version;
	String client_type;
	int position;
	int communityid;

	/**
	 * Parameters follow field order, and each is stored without validation; client_type is a
	 * String that follows the int client_version.
	 */
	public UpgradeVipStatisticsRequestEntity(String mac, int accountid,
			String username, int serverid, String channel, int viplev,
			int lev, long ip, int created_at, int appid, int userid,
			int trainer_lev, int client_version, String client_type,
			int position, int communityid) {
		super();
		this.mac = mac;
		this.accountid = accountid;
		this.username = username;
		this.serverid = serverid;
		this.channel = channel;
		this.viplev = viplev;
		this.lev = lev;
		this.accountid = accountid;
		this.ip = ip;
		this.created_at = created_at;
		this.appid = appid;
		this.userid = userid;
		this.trainer_lev = trainer_lev;
		this.client_version = client_version;
		this.client_type = client_type;
		this.position = position;
		this.communityid = communityid;
	}

}
