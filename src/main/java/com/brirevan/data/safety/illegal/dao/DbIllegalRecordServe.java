package com.brirevan.data.safety.illegal.dao;

import android.content.Context;

import com.brirevan.data.safety.bean.DbIllegalRecord;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.log.LogUtil;

/**
 * 违规封禁记录的存取，每块手表一条记录
 */
public class DbIllegalRecordServe {

    private static final String TAG = "DbIllegalRecordServe";

    private static volatile DbIllegalRecordServe instance;

    private final RxDao<DbIllegalRecord> recordDao;

    private DbIllegalRecordServe(Context context) {
        recordDao = new RxDao<>(context, DbIllegalRecord.class, "weichat.db");
    }

    public static DbIllegalRecordServe getInstance(Context context) {
        if (instance == null) {
            synchronized (DbIllegalRecordServe.class) {
                if (instance == null) {
                    instance = new DbIllegalRecordServe(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public DbIllegalRecord queryByWatchId(String watchId) {
        return recordDao.queryForFirst("watchId", watchId);
    }

    public boolean insertRecord(DbIllegalRecord record) {
        return recordDao.insert(record);
    }

    public boolean updateRecord(DbIllegalRecord record) {
        return recordDao.update(record);
    }

    /**
     * 用新记录替换该手表的旧记录
     */
    public boolean saveRecord(DbIllegalRecord record) {
        boolean delete = recordDao.deleteByColumnName("watchId", record.getWatchId());
        boolean insert = recordDao.insert(record);
        LogUtil.d(TAG, "saveRecord delete: " + delete + ", insert: " + insert);
        return insert;
    }

    public boolean deleteByWatchId(String watchId) {
        return recordDao.deleteByColumnName("watchId", watchId);
    }
}
