/*
 * Collects the string names of conversation columns in one place, so code can refer to a constant
 * instead of repeating the literal. Interface fields are implicitly public static final, and
 * string literals like these are compile-time constants, so they can appear in annotations and
 * switch case labels.
 */
package com.brirevan.bean.chat;

public interface ConversationColumn {
    /**
     * Each value is the exact, case-sensitive name looked up, so renaming a value changes what
     * every user of the constant refers to.
     */
    String ID = "id";
    String CONVERSATION_ID = "conversationId";
    String CONVERSATION_TYPE = "conversationType";
    String TITLE = "title";
    String ICON = "icon";
    String MARK = "mark";
    String WATCH_ID = "watchId";
    String DIALOG_ID = "dialogId";
    String GROUP_TYPE = "groupType";
    String AUDIO_TYPE = "audioType";
    String IM_DIALOG_ID = "imDialogId";
    String ACCOUNT_ID = "accountId";
    String UNREAD_COUNT = "unreadCount";
    String CREATE_TIME = "createTime";
    String LAST_MSG_TIME = "lastMsgTime";
    String EMOJI_MODEL = "emojiModel";                      // 表情数据
    String IS_SUPPORT_EMOJI = "isSupportEmoji";             // 是否支持表情
    String ROLE = "role";
    String ACCOUNT_TYPE = "accountType";
    String IS_NEW_GROUP_NOTICE = "isNewGroupNotice";
    String IS_NEW_RED_ENVELOPE = "isNewRedEnvelope";
    String NOT_DISTURBING = "notDistubing";
    String MODEL_TYPE = "modelType";
    String RECORD_TIME = "recordTime";
    String LONGITUDE = "longitude";                             // 经度
    String LATITUDE = "latitude";                               // 纬度
    String MODEL = "model";                                    // 手表机型号
    String TYPE = "type";                                       // 会话类型
    String DATA_CENTER_CODE = "dataCenterCode";
    String END_STATE_TIME = "statEndTime";                      // 状态控件终止时间
    String STATE_URL = "stateUrl";                              // 状态控件图标
}
