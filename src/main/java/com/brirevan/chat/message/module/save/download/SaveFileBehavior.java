/*
 * Sends analytics events for saving files, on a background thread. Each event carries a source
 * value derived from the conversation's conversation type, account type and group type. The click
 * event also carries the file type given by the caller. The failure event uses the conversation
 * currently held by ConversationManager and sends nothing when there is none.
 */
package com.brirevan.chat.message.module.save.download;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Objects;

/**
 * Reports file save events
 */
public class SaveFileBehavior {

    /**
     * Log tag
     */
    private static final String TAG = "SaveFileBehavior";
    /**
     *Save files, click events
     */
    private static final String SAVE_FILE_CLICK = "save_file_click";
    /**
     * Save file failure, click events
     */
    private static final String SAVE_FILE_FAILED = "save_file_failed";

    /**
     * File source
     */
    private static final String SAVE_FILE_FROM = "save_file_from";

    /**
     * File type
     */
    private static final String SAVE_FILE_TYPE = "save_file_type";

    /**
     * File source values reported with the events
     */
    private static final String SIMGLE_FAMILY_TYPE = "1";
    private static final String GROUP_FAMILY_TYPE = "2";
    private static final String SIMGLE_FRIEND_TYPE = "3";
    private static final String GROUP_FRIEND_TYPE = "4";
    private static final String TRANSFER_TYPE = "5";

    /**
     * The conversation must not be null, since getFileSource reads from it without a check.
     */
    public static void sendSaveFileEvent(final DbChatConversation conversation, final int type) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "sendSaveFileEvent： conversation = " + conversation);
                HashMap<String, String> hashMap = new HashMap<>();
                String fromType = getFileSource(conversation);
                hashMap.put(SAVE_FILE_FROM, fromType);
                hashMap.put(SAVE_FILE_TYPE, String.valueOf(type));
                BehaviorUtil.customEvent(ContextUtils.getContext(), SAVE_FILE_CLICK, hashMap);
            }
        });
    }

    /**
     * Reports a failed file save for the current conversation
     */
    public static void sendIllegalSaveFileEvent() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                DbChatConversation conversation = ConversationManager.getInstance().getConversation();
                if (conversation == null) {
                    return ;
                }
                LogUtil.d(TAG, "sendSaveFileEvent： conversation = " + conversation);
                HashMap<String, String> hashMap = new HashMap<>();
                String fromType = getFileSource(conversation);
                hashMap.put(SAVE_FILE_FROM, fromType);
                BehaviorUtil.customEvent(ContextUtils.getContext(), SAVE_FILE_FAILED, hashMap);
            }
        });
    }

    /**
     * Get file source
     * @param conversation conversation the file belongs to
     * @return source value to report
     */
    private static String getFileSource(DbChatConversation conversation) {
        // The first match decides: conversation type 4 with group type 5 gives "5"; otherwise the
        // family flag plus whether the conversation type is 3 picks "1" to "4". For example, type
        // 3 with account type 0 gives "1", and type 3 with account type 1 and group type 0 gives
        // "3".
        int conversationType = conversation.getConversationType();
        String fromType ;
        int accountType = conversation.getAccountType();
        if (Objects.equals(conversationType, 4)
            && Objects.equals(conversation.getGroupType(), 5)) {
            return TRANSFER_TYPE;
        }
        boolean isPrisate = (conversationType == 3) && (accountType == 0);
        // && binds tighter than ||, so this adds a case: group type 4 that GroupType also classes
        // as a family group.
        isPrisate = isPrisate || (conversation.getGroupType() == 4)
                    && GroupType.GroupTypeHelper.isFamilyGroupType(conversation.getGroupType());
        if (isPrisate) {
            if (conversationType == 3) {
                fromType = SIMGLE_FAMILY_TYPE;
            } else {
                fromType = GROUP_FAMILY_TYPE;
            }
        } else {
            if (conversationType == 3) {
                fromType = SIMGLE_FRIEND_TYPE;
            } else {
                fromType = GROUP_FRIEND_TYPE;
            }
        }
        return fromType;
    }

}
