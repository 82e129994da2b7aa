/*
 * Carries one server's online counts and a world-wide total as eight package-private values set by
 * the constructor.
 */
package com.allelor.netApi.net.request.statistics;

public class OnlineStatisticsRequestEntity {
	int serverid;
	int online;
	int MaxOnline;
	int WorldOnline;
	int WorldMaxOnline;
	int daytime;
	String servername;
	int appid;
	public OnlineStatisticsRequestEntity(int serverid,
			int online,  int maxOnline, int worldOnline,
			 int worldMaxOnline,  int daytime,
			String servername, int appid) {
		super();
		this.serverid = serverid;
		this.online = online;
		// The capitalized fields are assigned without this because the lowercase parameters do not
		// shadow them.
		MaxOnline = maxOnline;
		WorldOnline = worldOnline;
		WorldMaxOnline = worldMaxOnline;
		// daytime is an int and is stored as passed.
		this.daytime = daytime;
		this.servername = servername;
		this.appid = appid;
	}
	
}
