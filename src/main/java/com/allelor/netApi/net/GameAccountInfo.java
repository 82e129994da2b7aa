/*
 * Plain holder of a game account's ids, name, server, channel, levels, client version, position,
 * community and creation time, with every field public and set once by the constructor.
 */
package com.allelor.netApi.net;

public class GameAccountInfo {
    public int userid;
    public int accountid;
    public String username;
    public int serverid;
    public int channel;//渠道号
    public int viplev;
    public int lev;
    public int trainer_lev;
    public String client_version;
    public int position;
    public long created_at;
    public int communityid;
    /**
     * These type codes are strings, not ints, and nothing in this class uses them.
     */
    public static final String GUEST_LOGIN = "1";
    public static final String PHONE_LOGIN = "2";
    public static final String EMAIL_LOGIN = "3";

    /**
     * Arguments come in a different order from the fields: userid then accountid first, and
     * communityid before created_at, so callers must follow this signature, not the field list.
     */
    public GameAccountInfo(int userid,int accountid, String username, int serverId, int channel, int viplev, int lev, int trainer_lev, String client_version, int position, int communityid, long created_at) {
        this.username = username;
        this.serverid = serverId;
        this.channel = channel;
        this.viplev = viplev;
        this.lev = lev;
        this.trainer_lev = trainer_lev;
        this.client_version = client_version;
        this.position = position;
        this.communityid = communityid;
        this.accountid = accountid;
        this.created_at = created_at;
        this.userid = userid;
    }

}
