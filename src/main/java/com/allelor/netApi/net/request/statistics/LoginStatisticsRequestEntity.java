/*
 * Records one game login as sixteen public fields, all filled by the constructor and readable
 * directly.
 */
package com.allelor.netApi.net.request.statistics;

public class LoginStatisticsRequestEntity{
	/**
	 * These field defaults do not survive construction: the only constructor assigns every field,
	 * so a null argument leaves null in place of the empty string.
	 */
	public String mac = "";
	public int accountid;
	public String username = "";
	public int serverid;
	public String channel;
	public int viplev;
	public int lev;
	public String client_type = "";
	/**
	 * ip is a long here, while the registration entity keeps ip as a String.
	 */
	public long ip;
	public long created_at = 0L;
	public int appid;
	public int userid;
	public int trainer_lev;
	public String client_version = "";
	public int position;
	public int communityid;
	/**
	 * Arguments are stored in declaration order without any null or range checks.
	 */
	public LoginStatisticsRequestEntity(String mac,
			int accountid, String username, int serverid, String channel,
			int viplev, int lev, String client_type, long ip, long created_at,
			int appid, int userid, int trainer_lev, String client_version,
			int position, int communityid) {
		super();
		this.mac = mac;
		this.accountid = accountid;
		this.username = username;
		this.serverid = serverid;
		this.channel = channel;
		this.viplev = viplev;
		this.lev = lev;
		this.client_type = client_type;
		this.ip = ip;
		this.created_at = created_at;
		this.appid = appid;
		this.userid = userid;
		this.trainer_lev = trainer_lev;
		this.client_version = client_version;
		this.position = position;
		this.communityid = communityid;
	}
	
	
}
