/*
 * Records one step of the startup, login and registration sequence, with constants that number the
 * steps.
 */
package com.allelor.netApi.net.request.statistics;

public class RegistProcessStatisticsRequestEntity {
	public static final int INITIALIZED_GAME_TYPE = 1;//游戏初始化
	public static final int INITIALIZED_SDK_TYPE = 2;//sdk初始化
	/**
	 * Constants 3 to 6 lack public, so only code in this package can refer to them by name.
	 */
	static final int INITIALIZED_SDK_RESULT_TYPE = 3;//sdk初始化结果
	static final int INITIALIZED_SDK_BEGIN_LOGIN_TYPE = 4;//登陆开始
	static final int INITIALIZED_SDK_REGIST_SUCESS_TYPE = 5;//SDK注册成功
	static final int INITIALIZED_SDK_LOGIN_SUCCESS_TYPE = 6;//SDK登陆成功
	public static final int INITIALIZED_GAME_LOGIN_SUCCESS_TYPE = 7;//游戏登陆成功
	public static final int INITIALIZED_CREATE_ROLES_SUCCESS_TYPE = 8;//创建角色成功
	
	public String channel;
	public String client_type;
	public String client_version;
	public long created_at;
	public String mac;
	public int appid;
	/**
	 * type_id and reason_id are ints stored exactly as given, with no check against the constants
	 * above.
	 */
	public int type_id;
	public int reason_id;
	/**
	 * Field initializers are absent, so every field takes its value only from these arguments.
	 */
	public RegistProcessStatisticsRequestEntity(String channel,
			String client_type, String client_version, long created_at,
			String mac, int appid, int type_id, int reason_id) {
		super();
		this.channel = channel;
		this.client_type = client_type;
		this.client_version = client_version;
		this.created_at = created_at;
		this.mac = mac;
		this.appid = appid;
		this.type_id = type_id;
		this.reason_id = reason_id;
	}
	
}
