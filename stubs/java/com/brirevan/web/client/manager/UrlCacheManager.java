// Stand-in for the watch maker's web library (com.brirevan.web): the cache of page addresses (DbWebUrl) in
// the databases that WebClientManager used; cleanCache empties it so that addresses are asked
// for again.
package com.brirevan.web.client.manager;

import android.content.Context;

import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.log.LogUtil;
import com.brirevan.web.client.db.DbWebUrl;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UrlCacheManager {

    private static final String TAG = "UrlCacheManager";

    private static volatile UrlCacheManager sInstance;

    private final Context context;
    private final Set<String> dbNames = new CopyOnWriteArraySet<>();

    public static UrlCacheManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UrlCacheManager.class) {
                if (sInstance == null) {
                    Context app = context.getApplicationContext();
                    sInstance = new UrlCacheManager(app != null ? app : context);
                }
            }
        }
        return sInstance;
    }

    private UrlCacheManager(Context context) {
        this.context = context;
        dbNames.add("weichat.db");
    }

    public Dao<DbWebUrl, Integer> getDao(String dbName) {
        dbNames.add(dbName);
        DatabaseHelper helper = DatabaseHelper.getInstance(context, dbName);
        helper.registerTable(DbWebUrl.class);
        return helper.getDao(DbWebUrl.class);
    }

    public boolean cleanCache() {
        boolean cleaned = true;
        for (String dbName : dbNames) {
            try {
                getDao(dbName).deleteBuilder().delete();
            } catch (SQLException | RuntimeException e) {
                LogUtil.w(TAG, "cleanCache " + dbName + ": " + e);
                cleaned = false;
            }
        }
        return cleaned;
    }
}
