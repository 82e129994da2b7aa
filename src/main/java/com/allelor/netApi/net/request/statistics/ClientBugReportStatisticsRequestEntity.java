/*
 * Carries a client-side bug report as seven package-private values that are set once by the
 * constructor.
 */
package com.allelor.netApi.net.request.statistics;

public class ClientBugReportStatisticsRequestEntity {
	String mac;
	String client_version;
	String source_client;
	String info;
	/**
	 * Stored as an int, so it can hold values only up to 2147483647, unlike the long created_at of
	 * the server bug report entity.
	 */
	int created_at;
	int appid;
	int game_id;
	public ClientBugReportStatisticsRequestEntity(String mac,
			String client_version, String source_client, String info,
			int created_at, int appid,int game_id) {
		super();
		this.mac = mac;
		this.client_version = client_version;
		this.source_client = source_client;
		this.info = info;
		this.created_at = created_at;
		this.appid = appid;
		this.game_id = game_id;
	}

}
