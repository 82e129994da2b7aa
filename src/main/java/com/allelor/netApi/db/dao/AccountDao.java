/*
 * Maps Account objects to rows of the ACCOUNT table for greenDAO. Column order is fixed by the
 * ordinals in Properties, and createTable, bindValues and both readEntity methods follow it: the
 * column with ordinal n is bound at statement position n + 1 and read at cursor index offset + n.
 * The id and the four string columns may be NULL and are bound only when set, while the seven
 * number columns are NOT NULL and always bound. After an insert the new row id is written back
 * into the entity, and later updates and deletes key on it.
 */
package com.allelor.netApi.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import com.allelor.netApi.db.model.Account;

// Written by hand in the form greenDAO's generator gives its DAOs.
/** 
 * DAO for table "ACCOUNT".
*/
public class AccountDao extends AbstractDao<Account, Long> {

    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property; its column is named _id, and when the id is null it is left unbound so
         * SQLite's AUTOINCREMENT picks it on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Psw = new Property(3, String.class, "psw", false, "PSW");
        public final static Property AccessToken = new Property(4, String.class, "accessToken", false, "ACCESS_TOKEN");
        /**
         * Primitive int and long properties match the NOT NULL columns, so reading them never
         * checks for NULL.
         */
        public final static Property AccountType = new Property(5, int.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property IsLogin = new Property(6, int.class, "isLogin", false, "IS_LOGIN");
        public final static Property IsNew = new Property(7, int.class, "isNew", false, "IS_NEW");
        public final static Property IsRealName = new Property(8, int.class, "isRealName", false, "IS_REAL_NAME");
        public final static Property RealWay = new Property(9, int.class, "realWay", false, "REAL_WAY");
        public final static Property PayWay = new Property(10, int.class, "payWay", false, "PAY_WAY");
        public final static Property LastLoginTimeStamp = new Property(11, long.class, "lastLoginTimeStamp", false, "LAST_LOGIN_TIME_STAMP");
    }


    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists;
        // DaoMaster.OpenHelper passes false because onCreate runs only for a new database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"USERNAME\" TEXT," + // 2: username
                "\"PSW\" TEXT," + // 3: psw
                "\"ACCESS_TOKEN\" TEXT," + // 4: accessToken
                "\"ACCOUNT_TYPE\" INTEGER NOT NULL ," + // 5: accountType
                "\"IS_LOGIN\" INTEGER NOT NULL ," + // 6: isLogin
                "\"IS_NEW\" INTEGER NOT NULL ," + // 7: isNew
                "\"IS_REAL_NAME\" INTEGER NOT NULL ," + // 8: isRealName
                "\"REAL_WAY\" INTEGER NOT NULL ," + // 9: realWay
                "\"PAY_WAY\" INTEGER NOT NULL ," + // 10: payWay
                "\"LAST_LOGIN_TIME_STAMP\" INTEGER NOT NULL );"); // 11: lastLoginTimeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        // Clearing first matters because the statement is reused: a null field binds nothing, so
        // without this it would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based: the id, ordinal 0, goes to position 1.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String psw = entity.getPsw();
        if (psw != null) {
            stmt.bindString(4, psw);
        }
 
        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(5, accessToken);
        }
        // Primitive fields cannot be null, so positions 6 to 12 are bound unconditionally.
        stmt.bindLong(6, entity.getAccountType());
        stmt.bindLong(7, entity.getIsLogin());
        stmt.bindLong(8, entity.getIsNew());
        stmt.bindLong(9, entity.getIsRealName());
        stmt.bindLong(10, entity.getRealWay());
        stmt.bindLong(11, entity.getPayWay());
        stmt.bindLong(12, entity.getLastLoginTimeStamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Account entity) {
        // Binds the same columns as the DatabaseStatement form above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0; a NULL id reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which equals the column order; the
        // number columns use getInt and getLong directly because they are NOT NULL.
        Account entity = new Account( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // psw
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // accessToken
            cursor.getInt(offset + 5), // accountType
            cursor.getInt(offset + 6), // isLogin
            cursor.getInt(offset + 7), // isNew
            cursor.getInt(offset + 8), // isRealName
            cursor.getInt(offset + 9), // realWay
            cursor.getInt(offset + 10), // payWay
            cursor.getLong(offset + 11) // lastLoginTimeStamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        // Refreshes an existing instance in place, field by field, with the same index mapping as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPsw(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccessToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAccountType(cursor.getInt(offset + 5));
        // The isLogin column's setter is setLogin, not setIsLogin.
        entity.setLogin(cursor.getInt(offset + 6));
        entity.setIsNew(cursor.getInt(offset + 7));
        entity.setIsRealName(cursor.getInt(offset + 8));
        entity.setRealWay(cursor.getInt(offset + 9));
        entity.setPayWay(cursor.getInt(offset + 10));
        entity.setLastLoginTimeStamp(cursor.getLong(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Account entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the key itself, so it becomes the
        // entity's id, which may have been null before.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Account entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Account entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls for this entity type.
        return true;
    }
    
}
