// Stand-in for the watch maker's shared database library (com.brirevan.database.ormlite.DatabaseHelper): one
// OrmLite open helper per database file of the app; registered tables are created when missing.
package com.brirevan.database.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final Map<String, DatabaseHelper> HELPERS = new HashMap<>();

    private DatabaseHelper(Context context, String dbName) {
        super(context, dbName, null, DATABASE_VERSION);
    }

    public static DatabaseHelper getInstance(Context context, String dbName) {
        synchronized (HELPERS) {
            DatabaseHelper helper = HELPERS.get(dbName);
            if (helper == null) {
                Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                helper = new DatabaseHelper(app, dbName);
                HELPERS.put(dbName, helper);
            }
            return helper;
        }
    }

    /**
     * Creates the entity's table when the database has none yet.
     */
    public void registerTable(Class<?> clazz) {
        try {
            TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
        } catch (SQLException e) {
            throw new IllegalStateException("create table failed: " + clazz.getName(), e);
        }
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        try {
            return super.getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException("create dao failed: " + clazz.getName(), e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // tables are created as they are registered
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // one version so far
    }
}
