/*
 * Process-wide store for warm-reminder rows and pending reminder records, both kept in ORMLite
 * tables of weichat.db through RxDao. insertKindReminderBatch replaces the whole reminder table in
 * one transaction, while pending records are inserted, listed and deleted one call at a time.
 */
package com.brirevan.data.safety.reminder;

import android.content.Context;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.brirevan.data.safety.bean.DbKindReminderResult;
import com.brirevan.data.safety.bean.DbPendingKindReminder;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.log.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public class DbKindReminderServeImpl implements DbKindReminderServe {

    private static final String TAG = "DbKindReminderServeImpl";

    private final RxDao<DbKindReminderResult> kindReminderDao;
    private final RxDao<DbPendingKindReminder> pendingDao;

    /**
     * Private, so instances come only from getInstance.
     */
    private DbKindReminderServeImpl(Context context) {
        this.kindReminderDao = new RxDao<>(context, DbKindReminderResult.class, "weichat.db");
        this.pendingDao = new RxDao<>(context, DbPendingKindReminder.class, "weichat.db");
    }

    private static final AtomicReference<DbKindReminderServeImpl> INSTANCE = new AtomicReference<>();

    /**
     * Lock-free lazy singleton: racing threads may each build an instance, but only the one that
     * wins compareAndSet is published, and the losers loop and return the winner. The application
     * context is passed instead of the caller's own context.
     */
    public static DbKindReminderServeImpl getInstance(Context context) {
        DbKindReminderServeImpl instance;
        do {
            DbKindReminderServeImpl current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            instance = new DbKindReminderServeImpl(context.getApplicationContext());
        } while (!INSTANCE.compareAndSet(null, instance));
        return instance;
    }

    /**
     * 插入温馨提醒信息
     *
     * @param WarmReminderList 温馨提醒信息
     * @return true 插入成功，反之，失败
     */
    protected boolean insertKindReminders(List<DbKindReminderResult> WarmReminderList) {
        return kindReminderDao.insertForBatch(WarmReminderList);
    }


    /**
     * Returns the number of rows removed, or 0 when deletion throws. The exception is logged and
     * not rethrown, so inside insertKindReminderBatch a failed delete does not abort the
     * transaction.
     */
    protected int deleteAllKindReminders() {
        int result = 0;
        try {
            result = kindReminderDao.getDao().deleteBuilder().delete();
        } catch (Exception e) {
            LogUtil.e(TAG, "删除本地温馨提示数据失败：", e);
        }
        return result;
    }

    /**
     * 根据 标签名称，查找到对应的提示信息
     *
     * @param label 标签名称
     */
    @Override
    public DbKindReminderResult findKindReminderByLabel(String label) {
        return kindReminderDao.queryForFirst("label", label);
    }

    /**
     * 插入温馨提醒信息，同时删除之前的温馨提示信息,事务操作
     *
     * @param WarmReminderList 温馨提醒信息
     * @return true, 插入成功，反之，不成功
     */
    public boolean insertKindReminderBatch(final List<DbKindReminderResult> WarmReminderList) {

        final ConnectionSource connectionSource = kindReminderDao.getDao().getConnectionSource();
        // ORMLite commits when the callable returns and rolls back when it throws, so a failed
        // insert restores the deleted rows.
        TransactionManager transactionManager = new TransactionManager(connectionSource);
        Callable<Boolean> callable = new Callable<Boolean>() {
            public Boolean call() throws Exception {
                //删除本地记录
                int i = deleteAllKindReminders();
                LogUtil.d(TAG, "删除本地记录：" + i);
                if (!insertKindReminders(WarmReminderList)) {
                    // Throwing is what triggers the rollback; returning false instead would commit
                    // the delete with nothing inserted.
                    throw new SQLException("insert kind reminders failed");
                }
                return true;
            }
        };
        boolean result = false;
        try {
            result = transactionManager.callInTransaction(callable);
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
        }
        return result;

    }

    /**
     * 获取所有的消息提醒信息
     */
    @Override
    public List<DbPendingKindReminder> getAllPendingKindReminders() {
        return pendingDao.queryForAll();
    }

    /**
     * 批量删除消息列表
     */
    @Override
    public boolean deletePendingKindReminderBatch(List<DbPendingKindReminder> pendingList) {
        return pendingDao.deleteForBatch(pendingList);
    }

    /**
     * 删除一条新消息提示记录
     */
    @Override
    public boolean deletePendingKindReminderById(int id) {
        Map<String, Object> conditionMap = new HashMap<>();
        // Deletes the rows whose id column equals the given value.
        conditionMap.put("id", id);
        return pendingDao.deleteByColumnName(conditionMap);
    }

    /**
     * 插入一条新消息
     */
    @Override
    public boolean insertPendingKindReminder(DbPendingKindReminder pendingKindReminder) {
        return pendingDao.insert(pendingKindReminder);
    }
}
