/*
 * Describes one device activation as seven public fields, filled by the constructor and readable
 * directly by any caller.
 */
package com.allelor.netApi.net.request.statistics;

public class DeviceActiveStatisticsRequestEntity {
	public int serverid;
	public String channel;
	public String client_type;
	public int client_version;
	public long created_at;
	public String mac;
	/**
	 * appid is a String here, whereas most sibling entities keep it as an int, so callers must
	 * convert it before passing it in.
	 */
	public String appid;
	public DeviceActiveStatisticsRequestEntity(int serverid,
			String channel, String client_type, int client_version,
			long created_at, String mac, String appid) {
		super();
		this.serverid = serverid;
		this.channel = channel;
		this.client_type = client_type;
		this.client_version = client_version;
		this.created_at = created_at;
		this.mac = mac;
		this.appid = appid;
	}
	
}
