/*
 * Records one SDK login as eight public fields set by the constructor.
 */
package com.allelor.netApi.net.request.statistics;

public class SDKLoginStatisticsRequestEntity{
	public String mac = "";
	/**
	 * accountid is a long here, wider than the int accountid in the other login entities.
	 */
	public long accountid;
	public String channel;
	public String client_type = "";
	public long ip;
	public long created_at = 0L;
	public int appid;
	/**
	 * client_version is an int here, while other entities keep it as a String.
	 */
	public int client_version;
	public SDKLoginStatisticsRequestEntity(String mac, long accountid,
			String channel, String client_type, long ip, long created_at,
			int appid, int client_version) {
		super();
		this.mac = mac;
		this.accountid = accountid;
		this.channel = channel;
		this.client_type = client_type;
		this.ip = ip;
		this.created_at = created_at;
		this.appid = appid;
		this.client_version = client_version;
	}
	
}
