package com.brirevan.share.model;

import android.content.Context;

import com.brirevan.database.ormlite.RxDao;
import com.brirevan.log.LogUtil;
import com.brirevan.share.bean.DbAppShare;

/**
 * app_share 表的读写
 */
public class DbAppShareImpl {

    private static final String TAG = "Share_DbAppShareImpl";

    private final RxDao<DbAppShare> appShareRxDao;

    public DbAppShareImpl(Context context) {
        appShareRxDao = new RxDao<>(context.getApplicationContext(), DbAppShare.class, "weichat.db");
    }

    public DbAppShare queryApp(String packageName) {
        DbAppShare dbAppShare = appShareRxDao.queryForFirst(DbAppShare.PACKAGE_NAME, packageName);
        LogUtil.d(TAG, "queryApp: " + dbAppShare);
        return dbAppShare;
    }

    public boolean insertApp(DbAppShare dbAppShare) {
        return appShareRxDao.insert(dbAppShare);
    }

    public boolean updateApp(DbAppShare dbAppShare) {
        return appShareRxDao.update(dbAppShare);
    }

    public boolean updateToken(String packageName, String token) {
        DbAppShare dbAppShare = queryApp(packageName);
        if (dbAppShare == null) {
            LogUtil.w(TAG, "updateToken: no app " + packageName);
            return false;
        }
        dbAppShare.setToken(token);
        return appShareRxDao.update(dbAppShare);
    }
}
