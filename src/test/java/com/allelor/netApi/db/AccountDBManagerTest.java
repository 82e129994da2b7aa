/*
 * Tests AccountDBManager on the Robolectric database: saving, the orders its queries return,
 * deletion, and SDKDBOpenHelper's upgrade of a table missing a column. Accounts come from one
 * factory that varies only user id, name, type, logged-in flag and login time, with the token set
 * to "token-" plus the user id, so upgraded rows can be checked field by field.
 */
package com.allelor.netApi.db;

import com.allelor.netApi.db.dao.AccountDao;
import com.allelor.netApi.db.dao.DaoMaster;
import com.allelor.netApi.db.model.Account;
import com.cylatra.RunSupport;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AccountDBManagerTest extends RunSupport {

    private final AccountDBManager manager = AccountDBManager.getManager(RuntimeEnvironment.getApplication());

    /** Save inserts or updates by user id (a guest keeps its stored login time); logged-in, last login, newest first, delete. */
    @Test
    public void saveQueryAndDelete() {
        manager.saveAccount(account("1", "13800000001", 0, 0, 1000));
        manager.saveAccount(account("2", null, 2, 1, 3000));
        manager.saveAccount(account("3", "a@b.com", 1, 0, 2000));
        // getAllAccount returns the newest login time first: 3000, 2000 and 1000 give 2, 3, 1.
        assertEquals("[2, 3, 1]", userIds(manager.getAllAccount()));
        assertEquals("2", manager.getLoginAccount().getUserId());

        // Saving user id 1 again updates its row rather than adding a fourth, and time 5000 moves
        // it to the front.
        manager.saveAccount(account("1", "13800000009", 0, 1, 5000));
        assertEquals("[1, 2, 3]", userIds(manager.getAllAccount()));
        assertEquals("13800000009", manager.getAccount("1").getUsername());
        assertEquals("1", manager.lastTimeLoginAccount().getUserId());

        // Type 2 is the guest case: its time 9000 is not stored and 3000 stays, while the new
        // token still replaces the old one.
        Account guest = account("2", null, 2, 1, 9000);
        guest.setAccessToken("new-token");
        manager.saveAccount(guest);
        assertEquals(3000, manager.getAccount("2").getLastLoginTimeStamp());
        assertEquals("new-token", manager.getAccount("2").getAccessToken());

        manager.deleteAccount(manager.getAccount("3"));
        assertNull(manager.getAccount("3"));
        assertEquals("[1, 2]", userIds(manager.getAllAccount()));
    }

    /** SDKDBOpenHelper.onUpgrade brings a table without the PSW column to the schema and keeps the stored accounts. */
    @Test
    public void upgradeKeepsAccounts() {
        manager.saveAccount(account("1", "13800000001", 0, 1, 1000));
        manager.saveAccount(account("2", null, 2, 0, 3000));
        SDKDBOpenHelper helper = new SDKDBOpenHelper(RuntimeEnvironment.getApplication(), "account");
        Database db = helper.getWritableDb();
        // The table is left without PSW, so onUpgrade from 1 to 2 must add it back without losing
        // either row.
        db.execSQL("ALTER TABLE ACCOUNT DROP COLUMN PSW");
        helper.onUpgrade(db, 1, 2);
        List<Account> kept = new DaoMaster(db).newSession().getAccountDao().queryBuilder()
                .orderAsc(AccountDao.Properties.UserId).list();
        assertEquals("[1, 2]", userIds(kept));
        Account phone = kept.get(0);
        assertEquals("13800000001|token-1|0|1|1000", phone.getUsername() + "|" + phone.getAccessToken() + "|"
                + phone.getAccountType() + "|" + phone.getIsLogin() + "|" + phone.getLastLoginTimeStamp());
        assertEquals(2, kept.get(1).getAccountType());
    }

    private static Account account(String userId, String username, int type, int isLogin, long time) {
        // The remaining positional values stay fixed, so only the parameters differ between
        // accounts.
        return new Account(null, userId, username, null, "token-" + userId, type, isLogin, 0, 0, 0, 1, time);
    }

    private static String userIds(List<Account> accounts) {
        List<String> ids = new ArrayList<>();
        for (Account account : accounts) {
            ids.add(account.getUserId());
        }
        return ids.toString();
    }
}
