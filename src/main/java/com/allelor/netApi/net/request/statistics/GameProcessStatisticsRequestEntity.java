/*
 * Carries one game progress step for a player as ten package-private values set by the
 * constructor.
 */
package com.allelor.netApi.net.request.statistics;

public class GameProcessStatisticsRequestEntity{
	String server_name;
	int serverid;
	int accountid;
	int userid;
	int vip_level;
	int user_lev;
	/**
	 * client_time is an int, so it can hold values only up to 2147483647.
	 */
	int client_time;
	int process_index;
	int process_result;
	int appid;
	/**
	 * process_index and process_result are stored exactly as passed, with no check of their range.
	 */
	public GameProcessStatisticsRequestEntity(String server_name,
			int serverid, 
			int accountid, 
			int userid, 
			 int vip_level,  int user_lev,
			 int client_time,  int process_index,  int process_result,
			 int appid) {
		super();
		this.server_name = server_name;
		this.serverid = serverid;
		this.accountid = accountid;
		this.userid = userid;
		this.vip_level = vip_level;
		this.user_lev = user_lev;
		this.client_time = client_time;
		this.process_index = process_index;
		this.process_result = process_result;
		this.appid = appid;
	}
	
	
}
