/*
 * Wraps an RxDao over DbEnterAnimationData rows stored in "weichat.db" as one process-wide
 * instance. It offers a batch insert, a full read, a full delete, single-row lookups by
 * prerogativeId or animationCode, and an update matched on prerogativeId. Each method logs and
 * then delegates to the DAO. The lookups return the first matching row, or null when nothing
 * matches.
 */
package com.brirevan.equityeffect.equity.dao;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.data.bean.DbEnterAnimationData;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.log.LogUtil;

import java.util.List;

public class DbEnterAnimationServeImpl {
    private static final String TAG = "DbEnterAnimationServeImpl";

    /**
     * Single DAO for the DbEnterAnimationData table, created once in the constructor and reused by
     * every method.
     */
    private final RxDao<DbEnterAnimationData> rxDao;

    private static DbEnterAnimationServeImpl sInstance;

    /**
     * Double-checked lazy creation: only the first call's context is used, and later calls return
     * the same instance whatever context they pass.
     */
    public static DbEnterAnimationServeImpl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DbEnterAnimationServeImpl.class) {
                if (sInstance == null) {
                    // Keeps the application context, which lives as long as the process, rather
                    // than the caller's context.
                    sInstance = new DbEnterAnimationServeImpl(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private DbEnterAnimationServeImpl(Context context) {
        rxDao = new RxDao<>(context, DbEnterAnimationData.class, "weichat.db");
    }

    /**
     * 批量插入数据
     *
     * @param dbEnterAnimationDataList the dbEnterAnimationDataList
     * @return return <tt>true</tt> if the bean was inserted sucess, or return <tt>false</tt>
     */
    public boolean insertDataList(List<DbEnterAnimationData> dbEnterAnimationDataList) {
        // A null or empty list returns false without touching the database, so false can mean
        // either "nothing to insert" or a failed insert.
        if (CollectionUtil.isEmpty(dbEnterAnimationDataList)) {
            LogUtil.d(TAG, "insertForBatch : dbEnterAnimationDataList is empty");
            return false;
        }
        LogUtil.d(TAG, "insertForBatch : size = [" + dbEnterAnimationDataList.size() + "]");
        return rxDao.insertForBatch(dbEnterAnimationDataList);
    }

    /**
     * 查询数据库所有数据
     *
     * @return 所有数据库数据
     */
    public List<DbEnterAnimationData> queryAll() {
        LogUtil.d(TAG, "queryAll");
        return rxDao.queryForAll();
    }

    /**
     * 删除数据库中的所有数据
     *
     * @return 已删除的条数
     */
    public int deleteAll() {
        LogUtil.d(TAG, "deleteAll");
        return rxDao.deleteAll();
    }

    /**
     * 根据特权id查询某一条数据
     *
     * @param prerogativeId the prerogativeId
     * @return some user data
     */
    public DbEnterAnimationData queryByPrerogativeId(int prerogativeId) {
        LogUtil.d(TAG, "queryDataByPrerogativeId: prerogativeId = [" + prerogativeId + "]");
        // Several rows may share a prerogativeId; only the first one the DAO returns is handed
        // back.
        List<DbEnterAnimationData> list =
                rxDao.queryByColumnName("prerogativeId", prerogativeId);
        if (CollectionUtil.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 根据动画编码查询某一条数据
     *
     * @param animationCode the animationCode
     * @return some user data
     */
    public DbEnterAnimationData queryByAnimationCode(String animationCode) {
        LogUtil.d(TAG, "queryDataByAnimationCode: animationCode = [" + animationCode + "]");
        // Null or empty codes return null before any query runs.
        if (TextUtils.isEmpty(animationCode)) {
            return null;
        }
        List<DbEnterAnimationData> list = rxDao.queryByColumnName("animationCode", animationCode);
        if (CollectionUtil.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Matches the row to update by the bean's own prerogativeId, so the bean must carry the id of
     * an existing row. A null bean returns false without a database call.
     */
    public boolean updateByPrerogativeId(DbEnterAnimationData dbEnterAnimationData) {
        if (dbEnterAnimationData == null) {
            return false;
        }
        LogUtil.d(TAG, "updateDataByPrerogativeId: PrerogativeId = ["
                + dbEnterAnimationData.getPrerogativeId() + "]");
        return rxDao.updateBy(dbEnterAnimationData, "prerogativeId",
                dbEnterAnimationData.getPrerogativeId());
    }
}
