/*
 * Records one drop event as thirteen package-private values copied in by the constructor.
 */
package com.allelor.netApi.net.request.statistics;

public class DropsStatisticsRequestEntity{

	int btype;
	/**
	 * create_time is an int here, so it is limited to 2147483647, unlike the long timestamps in
	 * several sibling entities.
	 */
	int create_time;
	int serverid;
	String client_type;
	int accountid;
	String name;
	int communityid;
	String composition;
	String channel;
	int client_version;
	String sys;
	int userid;
	int appid;
	/**
	 * client_type is the tenth argument, after client_version, even though it is the fourth field;
	 * name and composition are the only free-text Strings besides channel, client_type and sys.
	 */
	public DropsStatisticsRequestEntity(int btype, int create_time,
			int serverid, int accountid, String name, int communityid,
			String composition, String channel, int client_version,
			String client_type, String sys, int userid, int appid) {
		super();
		this.btype = btype;
		this.create_time = create_time;
		this.serverid = serverid;
		this.client_type = client_type;
		this.accountid = accountid;
		this.name = name;
		this.communityid = communityid;
		this.composition = composition;
		this.channel = channel;
		this.client_version = client_version;
		this.client_type = client_type;
		this.sys = sys;
		this.userid = userid;
		this.appid = appid;
	}
	
		
}
