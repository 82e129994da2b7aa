/*
 * Opens the SDK's greenDAO database by name. On a schema upgrade, it hands the account table to
 * MigrationHelper, which keeps its rows while all tables are dropped and recreated through the
 * DaoMaster calls in the listener.
 */
package com.allelor.netApi.db;

import android.content.Context;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.allelor.netApi.db.dao.AccountDao;
import com.allelor.netApi.db.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * description: 数据库管理类
 */

public class SDKDBOpenHelper extends DaoMaster.OpenHelper {

    public SDKDBOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
                    @Override
                    public void onCreateAllTables(Database db, boolean ifNotExists) {
                        DaoMaster.createAllTables(db, ifNotExists);
                    }

                    @Override
                    public void onDropAllTables(Database db, boolean ifExists) {
                        DaoMaster.dropAllTables(db, ifExists);
                    }
                },
                AccountDao.class
        );
    }
}
