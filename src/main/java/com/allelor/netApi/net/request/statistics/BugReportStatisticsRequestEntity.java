/*
 * Holds one bug report as sixteen package-private values that the constructor copies in unchanged,
 * with no other behavior.
 */
package com.allelor.netApi.net.request.statistics;

public class BugReportStatisticsRequestEntity{

	int accountid;
	int userid;
	String username;
	String client_type;
	String content;
	int appid;
	int status;
	int vip_level;
	int user_level;
	/**
	 * created_at is the only long field here, so it can hold timestamps beyond the int range used
	 * by the other numeric fields.
	 */
	long created_at;
	int serverid;
	String imgfile;
	String img_link;
	int bug_type;
	int qq;
	int param;
	/**
	 * Parameters come in the same order as the fields and are stored without null or range checks;
	 * with no getters, the values can be read only from this package or by reflection.
	 */
	public BugReportStatisticsRequestEntity(int accountid, int userid,
			String username, String client_type, String content, int appid,
			int status, int vip_level, int user_level, long created_at,
			int serverid, String imgfile, String img_link, int bug_type,
			int qq, int param) {
		super();
		this.accountid = accountid;
		this.userid = userid;
		this.username = username;
		this.client_type = client_type;
		this.content = content;
		this.appid = appid;
		this.status = status;
		this.vip_level = vip_level;
		this.user_level = user_level;
		this.created_at = created_at;
		this.serverid = serverid;
		this.imgfile = imgfile;
		this.img_link = img_link;
		this.bug_type = bug_type;
		this.qq = qq;
		this.param = param;
	}
	
}
