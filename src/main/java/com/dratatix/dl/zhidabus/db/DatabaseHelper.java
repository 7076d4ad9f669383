/*
 * Opens the app's SQLite file through ORMLite and creates one table for each model class in TABLES
 * the first time the file is made. When the stored schema version is below DATABASE_VERSION,
 * onUpgrade drops every listed table and then calls onCreate. Creating and upgrading therefore use
 * the same list.
 */
package com.dratatix.dl.zhidabus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dratatix.dl.zhidabus.model.db.DBCollectModel;
import com.dratatix.dl.zhidabus.model.db.DBHistoryModel;
import com.dratatix.dl.zhidabus.model.db.DBLineModel;
import com.dratatix.dl.zhidabus.model.db.DBNewsModel;
import com.dratatix.dl.zhidabus.model.db.DBUuidModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库帮助类，管理所有表。OpenHelperManager 通过 (Context) 构造函数创建它。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "zhidabus.db";
    /**
     * Raising this number makes the next open run onUpgrade, which empties every listed table.
     */
    private static final int DATABASE_VERSION = 1;

    private static final Class<?>[] TABLES = { DBLineModel.class, DBUuidModel.class,
            DBNewsModel.class, DBCollectModel.class, DBHistoryModel.class };

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Tables are created in array order. An SQLException ends the loop, so tables later in
            // the list are skipped.
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级时删除所有表再重建，旧数据不保留。
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true argument tells ORMLite to ignore errors, so a table that does not exist
                // yet does not stop the other drops.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(database, connectionSource);
    }
}
