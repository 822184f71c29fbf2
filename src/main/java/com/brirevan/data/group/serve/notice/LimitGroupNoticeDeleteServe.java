/*
 * Reports whether a conversation's stored notices exceed the cap, telling the caller a cleanup is
 * due. It ignores both watch id arguments and only uses the conversation id to count rows through
 * the inherited noticeDb. The factory picks it for any group type other than 1 or 2.
 */
package com.brirevan.data.group.serve.notice;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.data.group.serve.interfaces.IGroupNoticeDeleteStrategy;
import com.brirevan.log.LogUtil;

/**
 * des :检测公告表中的公告量
 * 如果群公告量超过100就需要清理
 */
public class LimitGroupNoticeDeleteServe extends IGroupNoticeDeleteStrategy {

    /**
     * 群公告存储最大量100
     */
    public static final int LIMIT_COUNT = 100;

    public static final int BATCH_SIZE = 20;

    private static final String TAG2 = LimitGroupNoticeDeleteServe.class.getSimpleName();


    public LimitGroupNoticeDeleteServe(Context context) {
        super(context);
    }

    @Override
    public boolean checkNoticeDeletable(DbChatConversation chatConversation, String notifierWatchId, String watchId) {
        if (null ==chatConversation){
            LogUtil.i(TAG2,"chatConversation is null return");
            return false ;
        }
        long conversationId = chatConversation.getConversationId() ;
        long count = noticeDb.countNoticesByDialog(String.valueOf(conversationId));
        LogUtil.i(TAG2,"conversationId :" + conversationId+" 群公告条数:"+count);
        // The comparison is strict: 100 stored notices returns false and 101 returns true.
        if (LIMIT_COUNT < count){
            return true;
        }
        LogUtil.i(TAG2,"conversationId :" + conversationId+" " +
                "群公告条数未超过100  无需清理");
        return false;
    }
}
