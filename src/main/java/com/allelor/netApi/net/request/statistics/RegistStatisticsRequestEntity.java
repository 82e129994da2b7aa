/*
 * Records one account registration as ten public fields set by the constructor.
 */
package com.allelor.netApi.net.request.statistics;

public class RegistStatisticsRequestEntity{
	/**
	 * The constructor overwrites each of these defaults, so a null argument replaces the empty
	 * string.
	 */
	public String mac = "";
	public int accountid;
	public int serverid;
	public String channel;
	public String client_type = "";
	/**
	 * ip and appid are Strings here, unlike the long ip and int appid of the login entity.
	 */
	public String ip = "";
	public long created_at = 0L;
	public String appid = "";
	public String client_version = "";
	public String regway = "";
	public RegistStatisticsRequestEntity(String mac, int accountid,
			int serverid, String channel, String client_type, String ip,
			long created_at, String appid, String client_version, String regway) {
		super();
		this.mac = mac;
		this.accountid = accountid;
		this.serverid = serverid;
		this.channel = channel;
		this.client_type = client_type;
		this.ip = ip;
		this.created_at = created_at;
		this.appid = appid;
		this.client_version = client_version;
		this.regway = regway;
	}
	
}
