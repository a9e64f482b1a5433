/*
 * Every instance shares one static open helper on one database file. update creates the entity's
 * table if needed, builds a DAO and inserts or replaces the row, all under a class-wide lock, so
 * writes from any instance run one at a time.
 */
package com.lornenix.games.werewolf.application.db.cache.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lornenix.games.werewolf.utils.LogUtils;

import java.sql.SQLException;

/**
 * ORMLite cache store shared by the cache DAOs; each table is created on first use.
 */
public class CacheDaoManger<T> {

    private static final String DB_NAME = "werewolf_cache.db";
    private static final int DB_VERSION = 1;

    private static CacheHelper gHelper = null;

    public CacheDaoManger(Context context) {
        synchronized (CacheDaoManger.class) {
            if (gHelper == null) {
                // The application context is kept, not the caller's, since the helper outlives any
                // one screen.
                gHelper = new CacheHelper(context.getApplicationContext());
            }
        }
    }

    /**
     * Inserts the row, or replaces the row with the same id.
     */
    public boolean update(Class<T> clazz, T data) {
        synchronized (CacheDaoManger.class) {
            try {
                ConnectionSource source = gHelper.getConnectionSource();
                // The table is checked on every call, so a new entity class needs no setup in
                // onCreate.
                TableUtils.createTableIfNotExists(source, clazz);
                Dao<T, ?> dao = DaoManager.createDao(source, clazz);
                dao.createOrUpdate(data);
                return true;
            } catch (SQLException e) {
                LogUtils.e("CacheDaoManger", "update error", e);
                // A database error is logged and reported as false, never thrown.
                return false;
            }
        }
    }

    private static class CacheHelper extends OrmLiteSqliteOpenHelper {
        CacheHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Empty: tables are made on demand in update.
         */
        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
