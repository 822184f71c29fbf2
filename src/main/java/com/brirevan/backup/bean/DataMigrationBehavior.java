/*
 * Reports backup or restore outcomes as the custom analytics event weichat_backup_or_restore. Each
 * report is tagged with state 1 for backup or 2 for restore. Both methods wrap the report in a
 * Runnable that is passed to HandlerUtil.runOnBackground.
 */
package com.brirevan.backup.bean;

import android.content.Context;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 数据迁移行为分析封装类
 */
public class DataMigrationBehavior {
    private  Context mContext;
    public static final int DATA_MIGRATION_BACKUP = 1;//备份
    public static final int DATA_MIGRATION_RESTORE = 2;//恢复

    public DataMigrationBehavior(Context context) {
        mContext = context;
    }

    public void uploadDataMigrationStateAsync(final int state, final String cause,final Exception e) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                HashMap<String,String> dataMigrationBehaviroMap = new HashMap<String,String>();
                dataMigrationBehaviroMap.put("backup_or_restore",String.valueOf(state));
                // String.valueOf(e) gives "null" when no exception is passed, so in that case
                // cause ends with the text null.
                dataMigrationBehaviroMap.put("cause",cause + String.valueOf(e));
                BehaviorUtil.customEvent(mContext, "weichat_backup_or_restore", dataMigrationBehaviroMap);//备份或数据恢复耗时、错误码

            }
        });

    }

    public void uploadDataMigrationWasteTime(final int state,final HashMap<String,String> wasteTimeMap){
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // The caller's own map is filled in when the Runnable runs, so it should not be
                // changed or reused after this call. cause is set to an empty string here.
                wasteTimeMap.put("backup_or_restore",String.valueOf(state));
                wasteTimeMap.put("cause","");
                BehaviorUtil.customEvent(mContext, "weichat_backup_or_restore", wasteTimeMap);//备份或数据恢复耗时、错误码
            }
        });
    }
}
