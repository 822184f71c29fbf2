package com.brirevan.data.safety.reminder;

import com.brirevan.data.safety.bean.DbKindReminderResult;
import com.brirevan.data.safety.bean.DbPendingKindReminder;

import java.util.List;

/**
 * 数据库对外提供的接口方法
 */

public interface DbKindReminderServe {


    /**
     * 通过 label 查询本地存放的温馨提示信息
     */
    DbKindReminderResult findKindReminderByLabel(String label);

    /**
     * 获取所有的消息提醒信息
     */
    List<DbPendingKindReminder> getAllPendingKindReminders();

    /**
     * 删除一条新消息提示记录
     */
    boolean deletePendingKindReminderById(int pendingId);

    /**
     * 插入一条新的消息
     */
    boolean insertPendingKindReminder(DbPendingKindReminder pendingKindReminder);

    /**
     * 批量删除消息
     */
    boolean deletePendingKindReminderBatch(List<DbPendingKindReminder> pendingList);
}
