/*
 * Holds one level progress record as eleven package-private values copied in by the constructor in
 * field order.
 */
package com.allelor.netApi.net.request.statistics;

public class LevelProcessStatisticsRequestEntity {
	int serverid;
	int userid;
	int accountid;
	int viplev;
	String channel;
	int lev;
	int level_type;
	int level_id;
	/**
	 * highest_level is stored as a String, while level_id and level_type are ints.
	 */
	String highest_level;
	/**
	 * Stored as an int, so it can hold values only up to 2147483647.
	 */
	int created_at;
	int appid;

	public LevelProcessStatisticsRequestEntity(int serverid, int userid,
			int accountid, int viplev, String channel, int lev, int level_type,
			int level_id, String highest_level, int created_at, int appid) {
		super();
		this.serverid = serverid;
		this.userid = userid;
		this.accountid = accountid;
		this.viplev = viplev;
		this.channel = channel;
		this.lev = lev;
		this.level_type = level_type;
		this.level_id = level_id;
		this.highest_level = highest_level;
		this.created_at = created_at;
		this.appid = appid;
	}
	
	
}
