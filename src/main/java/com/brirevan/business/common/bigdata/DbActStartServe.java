/*
 * Gives one shared access point to two startup-timing tables in weichat.db. Per-page rows are
 * looked up by page name and start type; chat rows are looked up by conversation type and start
 * type. Each query builds a column-to-value map and returns the first matching row, or null.
 * Inserts and updates return false for a null bean without reaching the DAO, and otherwise return
 * the DAO's result.
 */
package com.brirevan.business.common.bigdata;

import android.content.Context;

import com.brirevan.business.common.bigdata.bean.DbActStartBuryPoint;
import com.brirevan.business.common.bigdata.bean.DbChatActStartBuryPoint;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.database.ormlite.RxDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbActStartServe {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static DbActStartServe mInstance = null;
    private Context mContext;
    private RxDao<DbActStartBuryPoint> mActStartBuryPointRxDao;
    private RxDao<DbChatActStartBuryPoint> mChatActStartBuryPointRxDao;

    /**
     * Only the first caller's context is used. It is reduced to the application context, so the
     * singleton does not keep an Activity alive.
     */
    public static DbActStartServe getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbActStartServe.class) {
                if (mInstance == null) {
                    mInstance = new DbActStartServe(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Both DAOs open the same database file, one DAO per bean class.
     */
    public DbActStartServe(Context context) {
        mContext = context;
        mActStartBuryPointRxDao = new RxDao<>(context, DbActStartBuryPoint.class, "weichat.db");
        mChatActStartBuryPointRxDao = new RxDao<>(context, DbChatActStartBuryPoint.class, "weichat.db");
    }

    public boolean insertActStartBuryPoint(DbActStartBuryPoint buryPoint) {
        // A null bean short-circuits to false; otherwise the DAO's insert result is returned.
        return buryPoint != null && mActStartBuryPointRxDao.insert(buryPoint);
    }

    public DbActStartBuryPoint queryActStartBuryPoint(String pageName, int startType) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageName", pageName);
        map.put("startType", startType);
        // The query is filtered by both column values in the map, for example pageName "Main" with
        // startType 1. If several rows match, only the first is used; an empty or null result
        // gives null.
        List<DbActStartBuryPoint> buryPoints = mActStartBuryPointRxDao.queryByColumnName(
                map);
        if (CollectionUtil.isEmpty(buryPoints)) {
            return null;
        }
        return buryPoints.get(0);
    }

    public boolean updateActStartBuryPoint(DbActStartBuryPoint buryPoint) {
        return buryPoint != null && mActStartBuryPointRxDao.update(buryPoint);
    }

    public boolean insertChatActStartBuryPoint(DbChatActStartBuryPoint buryPoint) {
        return buryPoint != null && mChatActStartBuryPointRxDao.insert(buryPoint);
    }

    /**
     * Works like queryActStartBuryPoint, but the page name is replaced by conversationType, so one
     * row serves every chat page of that conversation type.
     */
    public DbChatActStartBuryPoint queryChatActStartBuryPoint(int conversationType, int startType) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", conversationType);
        map.put("startType", startType);
        List<DbChatActStartBuryPoint> buryPoints = mChatActStartBuryPointRxDao.queryByColumnName(
                map);
        if (CollectionUtil.isEmpty(buryPoints)) {
            return null;
        }
        return buryPoints.get(0);
    }

    public boolean updateChatActStartBuryPoint(DbChatActStartBuryPoint buryPoint) {
        return buryPoint != null && mChatActStartBuryPointRxDao.update(buryPoint);
    }
}
