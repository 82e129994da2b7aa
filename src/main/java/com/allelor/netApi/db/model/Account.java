/*
 * Holds one row of the ACCOUNT table as a greenDAO entity: AccountDao builds it through the full
 * constructor or refreshes it through the setters, and writes it through the getters. Login state
 * is stored as an int, 1 meaning logged in; isLogin() turns it into a boolean, while getIsLogin()
 * and setLogin() pass the raw int the DAO stores.
 */
package com.allelor.netApi.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * description: 账户表实体，表名 ACCOUNT
 * accountType: 0 手机, 1 邮箱, 2 游客, 3/4 第三方账号
 */
@Entity
public class Account {
    /**
     * Null until the row is inserted; AccountDao then sets it to the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    public String userId;
    private String username;
    private String psw;
    private String accessToken;
    private int accountType;
    /**
     * 1 已登录, 0 未登录
     */
    private int isLogin;
    private int isNew;
    private int isRealName;
    private int realWay;
    private int payWay;
    private long lastLoginTimeStamp;

    /**
     * Parameters come in the table's column order, the order in which AccountDao.readEntity passes
     * them.
     */
    public Account(Long id, String userId, String username, String psw,
            String accessToken, int accountType, int isLogin, int isNew,
            int isRealName, int realWay, int payWay, long lastLoginTimeStamp) {
        this.id = id;
        this.userId = userId;
        this.username = username;
        this.psw = psw;
        this.accessToken = accessToken;
        this.accountType = accountType;
        this.isLogin = isLogin;
        this.isNew = isNew;
        this.isRealName = isRealName;
        this.realWay = realWay;
        this.payWay = payWay;
        this.lastLoginTimeStamp = lastLoginTimeStamp;
    }

    /**
     * Leaves id and the strings null and every number 0.
     */
    public Account() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPsw() {
        return this.psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getAccountType() {
        return this.accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /**
     * Only the value 1 counts as logged in; 0 or any other value gives false.
     */
    public boolean isLogin() {
        return this.isLogin == 1;
    }

    /**
     * The stored column value, read by AccountDao.
     */
    public int getIsLogin() {
        return this.isLogin;
    }

    /**
     * Stores the raw value, so pass 1 or 0 to match what isLogin() tests.
     */
    public void setLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public int getIsNew() {
        return this.isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getIsRealName() {
        return this.isRealName;
    }

    public void setIsRealName(int isRealName) {
        this.isRealName = isRealName;
    }

    public int getRealWay() {
        return this.realWay;
    }

    public void setRealWay(int realWay) {
        this.realWay = realWay;
    }

    public int getPayWay() {
        return this.payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public long getLastLoginTimeStamp() {
        return this.lastLoginTimeStamp;
    }

    public void setLastLoginTimeStamp(long lastLoginTimeStamp) {
        this.lastLoginTimeStamp = lastLoginTimeStamp;
    }
}
