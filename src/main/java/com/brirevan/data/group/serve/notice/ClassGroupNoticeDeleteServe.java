/*
 * Decides whether a user may delete a notice in a class group. It returns true only when all
 * inputs are present and the user's watch id matches either the conversation's watch id or the
 * notice publisher's watch id. GroupNoticeDeleteFactory returns this strategy for group type 2.
 */
package com.brirevan.data.group.serve.notice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.data.group.serve.interfaces.IGroupNoticeDeleteStrategy;

/**
 * 班级群的公告清理策略
 * 在都有权限的情况下，公告的删除策略   1.通知者本身可以删除  2.管理员可以删除
 */
public class ClassGroupNoticeDeleteServe extends IGroupNoticeDeleteStrategy {

    private static final String TAG = "ClassNoticeDeleteServe";

    public ClassGroupNoticeDeleteServe(Context context) {
        super(context);
    }

    @Override
    public boolean checkNoticeDeletable(DbChatConversation chatConversation, String notifierWatchId, String watchId) {

        Log.e(TAG, "检查是否有权限失败，存在空参  chatConversation:"+chatConversation
            +"  publisherWatchId:"+notifierWatchId
            +"  selfWatchId:"+watchId
        );
        // This check runs before any equals call, so a null watchId or notifier id cannot throw.
        // Any missing input means no permission.
        if (chatConversation == null || TextUtils.isEmpty(notifierWatchId) || TextUtils.isEmpty(watchId)) {
            return false;
        }
        //管理员有权限删除
        if (!TextUtils.isEmpty(chatConversation.getWatchId())) {
            //群主的watchId 和自己watchId相同,管理员有权限删除
            if (watchId.equals(chatConversation.getWatchId())) {
                return true;
            }
        }

        //通知作者有权限删除
        if (notifierWatchId.equals(watchId)) {
            return true;
        }

        return false;
    }
}
