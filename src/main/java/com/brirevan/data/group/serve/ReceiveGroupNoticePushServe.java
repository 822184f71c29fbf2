/*
 * Handles an IM push that deletes a group notice. It parses the JSON payload, looks up the notice
 * in the local database by id, and hands the stored copy to a delete strategy chosen by that
 * copy's group type. The singleton is created with double-checked locking, and the database handle
 * comes from the first caller's context.
 */
package com.brirevan.data.group.serve;

import android.content.Context;

import com.brirevan.data.group.bean.DbGroupNotice;
import com.brirevan.data.group.dao.GroupNoticeDbImpl;
import com.brirevan.data.group.serve.notice.GroupNoticeDeleteFactory;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

/**
 * im推送群通知处理类
 */
public class ReceiveGroupNoticePushServe {

    private static final String TAG = ReceiveGroupNoticePushServe.class.getSimpleName();

    private static volatile ReceiveGroupNoticePushServe instance;

    private GroupNoticeDbImpl noticeDb;

    public static ReceiveGroupNoticePushServe getInstance(Context context) {
        if (instance == null) {
            synchronized (ReceiveGroupNoticePushServe.class) {
                if (instance == null) {
                    instance = new ReceiveGroupNoticePushServe(context);
                }
            }
        }
        return instance;
    }

    /**
     * 私有化构造方法
     *
     * @param context  Context
     */
    private ReceiveGroupNoticePushServe(Context context) {
        noticeDb = GroupNoticeDbImpl.getInstance(context);
    }

    /**
     * 接收到删除某条通知的推送
     * @param context COntext
     * @param message String
     */
    public void handleNoticeDelete(Context context, String message) {
        DbGroupNotice dbGroupNotice = JSONUtil.fromJson(message, DbGroupNotice.class);
        //在本地数据库中查询到此条通知
        DbGroupNotice tempNotice = noticeDb.queryNoticeById(dbGroupNotice.getNoticeId());
        if (tempNotice == null) {
            // When the notice is not stored locally, the push is only logged and nothing is
            // deleted.
            LogUtil.e(TAG, "本地数据库无此条通知 dbGroupNotice: " + (dbGroupNotice == null ? "" : dbGroupNotice.toString()));
        } else {
            GroupNoticeDeleteFactory.createStrategy(context, tempNotice.getGroupType()).handleDeleteNoticePush(context, tempNotice);
        }
    }
}
