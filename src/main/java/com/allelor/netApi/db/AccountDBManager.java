/*
 * Wraps the greenDAO account table in a process-wide singleton. The first getManager call opens
 * the "account" database through SDKDBOpenHelper and keeps its AccountDao. Accounts are matched by
 * userId when saving and looking up, and an isLogin value of 1 marks logged-in accounts. Lists are
 * returned newest login time first.
 */
package com.allelor.netApi.db;

import android.content.Context;

import com.allelor.netApi.db.dao.AccountDao;
import com.allelor.netApi.db.dao.DaoMaster;
import com.allelor.netApi.db.dao.DaoSession;
import com.allelor.netApi.db.model.Account;

import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * description: 账户表的管理类
 */

public class AccountDBManager {
    private final AccountDao dao;
    private static AccountDBManager manager;

    /**
     * 单例模式
     */
    private AccountDBManager(Context context) {
        // Opening the writable database here is what triggers SDKDBOpenHelper's create or upgrade
        // steps on first use.
        SDKDBOpenHelper helper = new SDKDBOpenHelper(context, "account");
        Database db = helper.getWritableDb();
        DaoMaster master = new DaoMaster(db);
        DaoSession session = master.newSession();
        this.dao = session.getAccountDao();
    }

    /**
     * 单例
     */
    public static AccountDBManager getManager(Context context) {
        // Only the first caller's context is used; contexts passed later are ignored.
        if (manager == null) {
            synchronized (AccountDBManager.class) {
                if (manager == null) {
                    manager = new AccountDBManager(context);
                }
            }
        }
        return manager;
    }

    /**
     * 得到一个已经登录了的账号
     */
    public Account getLoginAccount() {
        // greenDAO's unique() returns null for no match and throws when several rows match. This
        // method therefore requires at most one account with isLogin 1, while lastTimeLoginAccount
        // tolerates several.
        return dao.queryBuilder().where(AccountDao.Properties.IsLogin.eq(1)).unique();
    }

    /**
     * 保存这个账户，如果数据库内含有这个整个账户的uid，则直接更新
     *
     * @param account 将要被保存的账户，存在的作为更新，不存在会被插入
     */
    public void saveAccount(Account account) {
        // An existing row with the same userId is updated in place; otherwise the account is
        // inserted.
        Account toBeUpdate = dao.queryBuilder().where(AccountDao.Properties.UserId.eq(account.getUserId())).unique();
        if (toBeUpdate != null) {
            // account type 2 keeps its stored last login time
            if (toBeUpdate.getAccountType() == 2) {
                account.setLastLoginTimeStamp(toBeUpdate.getLastLoginTimeStamp());
            }

            // Copies the stored row id onto the incoming object so that update() targets the
            // existing row.
            account.setId(toBeUpdate.getId());
            updateAccount(account);
        } else
            dao.insertOrReplace(account);
    }

    /**
     * 通过userId查询
     */
    public Account getAccount(String userId) {
        return dao.queryBuilder().where(AccountDao.Properties.UserId.eq(userId)).unique();
    }

    /**
     * 更新账户信息
     */
    public void updateAccount(Account account) {
        dao.update(account);
    }

    /**
     * 最后一次登录的帐号
     */
    public Account lastTimeLoginAccount() {
        // Among logged-in accounts, takes the one with the largest LastLoginTimeStamp; if none is
        // logged in, returns null.
        List<Account> loginAccount = dao.queryBuilder()
                .where(AccountDao.Properties.IsLogin.eq(1))
                .orderDesc(AccountDao.Properties.LastLoginTimeStamp)
                .limit(1)
                .list();

        if (loginAccount != null && loginAccount.size() > 0) {
            return loginAccount.get(0);
        }
        return null;
    }

    /**
     * 得到之前登录过的所有账号
     */
    public List<Account> getAllAccount() {
        // Includes logged-out accounts as well.
        return dao.queryBuilder().orderDesc(AccountDao.Properties.LastLoginTimeStamp).list();
    }

    /**
     * 删除账户
     */
    public void deleteAccount(Account account) {
        dao.delete(account);
    }
}
