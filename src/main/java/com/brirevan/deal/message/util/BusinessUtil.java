/*
 * Fills the receiver and business type of photo and video upload-token parameters from the
 * conversation they belong to. Both paramSetBusinessType overloads follow the same steps. They
 * look up the conversation and copy its watch id when the conversation type is 3 or the account
 * type is 1. They then set a business type unless the group type is 5. Each overload changes the
 * passed object in place and returns it, or returns it unchanged when no conversation is found.
 */
package com.brirevan.deal.message.util;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.deal.message.net.bean.PhotoMulTokenParam;
import com.brirevan.deal.message.net.bean.VideoTokenParam;

public class BusinessUtil {

    public static VideoTokenParam paramSetBusinessType(VideoTokenParam videoTokenParam, long conversationId,
                                                       int conversationType) {

        DbChatConversation dbChatConversation = getConversationInfo(conversationId, conversationType);
        if (dbChatConversation == null) {
            return videoTokenParam;
        }

        // Either condition alone is enough to make the watch id the receiver.
        if (dbChatConversation.getConversationType() == 3
            || dbChatConversation.getAccountType() == 1) {
            videoTokenParam.setReceiverId(dbChatConversation.getWatchId());
        }

        if (isHomeworkTransfer(dbChatConversation)) {
            // The default passed here is 0, so a conversation that matches no campus rule still
            // gets business type 0 set explicitly.
            videoTokenParam.setBusinessType(getBusinessType(dbChatConversation, 0));
        }
        return videoTokenParam;
    }

    public static PhotoMulTokenParam paramSetBusinessType(PhotoMulTokenParam photoTokenParam, long conversationId,
                                                          int conversationType) {

        DbChatConversation dbChatConversation = getConversationInfo(conversationId, conversationType);
        if (dbChatConversation == null) {
            return photoTokenParam;
        }

        if (dbChatConversation.getConversationType() == 3
            || dbChatConversation.getAccountType() == 1) {
            photoTokenParam.setReceiverId(dbChatConversation.getWatchId());
        }

        if (isHomeworkTransfer(dbChatConversation)) {
            photoTokenParam.setBusinessType(getBusinessType(dbChatConversation, 0));
        }
        return photoTokenParam;
    }

    /**
     * 针对作业拍照传输文件需要区分校园账号
     *
     * @param dbChatConversation 会话信息
     * @return 是否是作业拍照传输
     */
    private static boolean isHomeworkTransfer(DbChatConversation dbChatConversation) {
        // Both callers return earlier on a null conversation, so this branch does not run from
        // them.
        if (dbChatConversation == null) {
            return true;
        }
        return dbChatConversation.getGroupType() != 5;
    }

    /**
     * 校园账号返回 1，否则返回传入的 businessType
     */
    public static int getBusinessType(DbChatConversation conversation, int businessType) {

        // Both checks can only raise the value to 1. Example: conversation type 4 with group type
        // 2 and a default of 0 returns 1, while type 3 with account type 0 keeps 0. conversation
        // must be non-null.
        if (conversation.getConversationType() == 3
            && conversation.getAccountType() == 1) {
            businessType = 1;
        }
        if (conversation.getConversationType() == 4
            && (conversation.getGroupType() == 1 || conversation.getGroupType() == 2)) {
            businessType = 1;
        }
        return businessType;
    }

    /**
     * 优先使用当前会话，不匹配时从数据库查询
     */
    private static DbChatConversation getConversationInfo(long conversationId, int conversationType) {
        ConversationManager conversationManager =
            ConversationManager.getInstance();
        DbChatConversation dbChatConversation = conversationManager.getConversation();
        // Only the id is compared, not the type, so a current conversation with a matching id
        // skips the database query even when conversationType differs.
        if (dbChatConversation == null || dbChatConversation.getConversationId() != conversationId) {
            dbChatConversation = DBServeImpl.getInstance(ContextUtils.getContext())
                .queryConversation(conversationId, conversationType);
        }
        return dbChatConversation;
    }
}
