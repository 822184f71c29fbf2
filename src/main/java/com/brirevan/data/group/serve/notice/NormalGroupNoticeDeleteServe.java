/*
 * Applies the normal-group notice deletion rule. Deletion is allowed only when the conversation
 * and both watch ids are present and the user's watch id equals the conversation's watch id or the
 * notice publisher's. The check is the same as in the class-group strategy;
 * GroupNoticeDeleteFactory returns this one for group type 1.
 */
package com.brirevan.data.group.serve.notice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.data.group.serve.interfaces.IGroupNoticeDeleteStrategy;

/**
 * 普通群的公告清理策略
 * 群主或公告发布者可以删除
 */
public class NormalGroupNoticeDeleteServe extends IGroupNoticeDeleteStrategy {

    private static final String TAG = "NormalNoticeDeleteServe";

    public NormalGroupNoticeDeleteServe(Context context) {
        super(context);
    }

    @Override
    public boolean checkNoticeDeletable(DbChatConversation chatConversation, String notifierWatchId, String watchId) {

        Log.e(TAG, "检查是否有权限失败，存在空参  chatConversation:"+chatConversation
            +"  publisherWatchId:"+notifierWatchId
            +"  selfWatchId:"+watchId
        );
        if (chatConversation == null || TextUtils.isEmpty(notifierWatchId) || TextUtils.isEmpty(watchId)) {
            return false;
        }

        //管理员有权限删除
        if (!TextUtils.isEmpty(chatConversation.getWatchId())) {
            //群主的watchId 和自己watchId相同
            if (watchId.equals(chatConversation.getWatchId())) {
                return true;
            }
        }

        // The publisher of the notice may delete it even without matching the conversation's watch
        // id.
        if (notifierWatchId.equals(watchId)) {
            return true;
        }
        return false;
    }
}
