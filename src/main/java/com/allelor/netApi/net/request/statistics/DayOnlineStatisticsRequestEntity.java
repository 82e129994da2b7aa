/*
 * Carries one player's daily online snapshot as eleven package-private values that are set only by
 * the constructor.
 */
package com.allelor.netApi.net.request.statistics;

public class DayOnlineStatisticsRequestEntity {
	int serverid;
	int online;
	int appid;
	int userid;
	int accountid;
	int viplev;
	String channel;
	int lev;
	/**
	 * create_time and client_time are long, while counts and amounts such as online and total_rmb
	 * stay int.
	 */
	long create_time;
	int total_rmb;
	long client_time;
	/**
	 * Parameter order differs from field order: online is the fourth argument and appid the tenth,
	 * so a swapped int argument still compiles.
	 */
	public DayOnlineStatisticsRequestEntity(int serverid,
			 int userid, int accountid,  int online,
			 int viplev, String channel, int lev, long create_time,
			 int total_rmb, int appid, long client_time) {
		super();
		this.serverid = serverid;
		this.online = online;
		this.appid = appid;
		this.userid = userid;
		this.accountid = accountid;
		this.viplev = viplev;
		this.channel = channel;
		this.lev = lev;
		this.create_time = create_time;
		this.total_rmb = total_rmb;
		this.client_time = client_time;
	}
	
}
