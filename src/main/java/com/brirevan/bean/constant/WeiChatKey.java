/*
 * Gathers string keys for intent extras and bundles, database column names and broadcast action
 * strings used across the chat screens, plus nested BigData keys. Several differently named
 * constants share one string, so they address the same slot, while some look-alike names hold
 * different strings; check the value, not the name.
 */
package com.brirevan.bean.constant;

public interface WeiChatKey {

    /**
     * Plain short keys; any two extras with equal strings in one bundle overwrite each other.
     */
    String WATCH_ID = "watchId";
    String SEND_TYPE = "sendType";
    String IM_MSG = "imMsg";
    String VOICE_MSG = "voiceMsg";
    String TEXT_MSG = "textMsg";
    String EMOJI_MSG = "emojiMsg";
    String TARGET_INTENT = "targetIntent";
    String CREATE_TIME = "createTime";
    /**
     * Same string as DB_COLUMN_IMDIALOG_ID and APPLY_IM_DIALOG, so all three reach one extra;
     * DIALOG_ID below is a separate key, dialogId.
     */
    String IM_DIALOG_ID = "imDialogId"; // 会话id，唯一
    String DB_CONVERSATION = "dbConversation";
    String MSG_STATUS = "status";
    String NOTIFICATION_INTENT = "notification_intent";
    String GROUP_DISMISS_TYPE = "dismissType";
    String START_TYPE = "startType";

    /**
     * An upper-case value rather than a key; it differs in form from the camel case keys around
     * it.
     */
    String TARGET_INTENT_REQUEST = "REQUEST";

    String DIALOG_ID = "dialogId"; // 会话id
    String MSG_IS_SEND = "isSelfSend"; // 是否是自己发送的
    String LAST_TIME = "lastMsgTime"; // 最后一条消息生成时间
    /**
     * Differs from CONVERSION_SAVED, which holds conversationSaved; the two never match each
     * other.
     */
    String CONVERSATION_SAVED = "dbConversation_saved";
    String WEICHAT_MSG_BURY_POINT_TYPE = "buryPointType";
    String CHAT_MSG = "chatMsg";
    String COME_FROM_EMOJI_STORE = "come_from_emoji_store"; //是否来自表情商店
    String MODEL = "model";
    String EXTRA_TAKE_FOR_SEND = "takeForSend";
    String EXTRA_PHOTO_PATH = "photoPath"; // 拍摄的图片路径

    String GROUP_TYPE = "groupType"; // 分组类型
    String IS_DELETE_FRIEND = "isDeleteFriend"; //删除好友
    /**
     * The value is just key, so any other extra stored under key in the same bundle replaces it.
     */
    String SEXY_PHOTO_KEY = "key";
    String EMOJI_DUI = "EmojiDui"; //emoji_dui
    String FRIEND_PUSH = "FriendPush"; //好友推送
    String MERGER_PUSH = "MergerPushData"; //好友推送
    String PUSH_TYPE = "PushType"; //好友推送
    String PUSH_DATA = "pushData";

    //自定义分组排序
    String ACTION_UPDATE_DIALOG_LIST = "com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST";

    //自定义分组排序
    String IMMEDIATE_UPDATE_DIALOG_LIST_TAG = "com.brirevan.weichat.ACTION_IMMEDIATE_UPDATE_DIALOG_LIST";

    //更新分组信息
    String EXTRA_UPDATE_DIALOG_LIST_TAG = "com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST_TAG";

    //自定义分组排序
    String ACTION_UPDATE_DIALOG_LIST_ORDER = "com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST_ORDER";

    //弹窗
    String APPLY_IM_DIALOG = "imDialogId";//群信息弹窗会话Id
    String APPLY_IM_IS_SHOW = "isShow";//申请弹窗
    String APPLY_IM_REFUSE = "isRefuse";//群信息强制申请

    //更新好友状态
    String EXTRA_UPDATE_FRIEND_STATE = "com.brirevan.weichat.EXTRA_UPDATE_FRIEND_STATE";

    String EXTRA_DB_ACCOUNT = "db_account";
    String ACCOUNT_TYPE = "accountType";
    String ACCOUNT_ID = "accountId";
    String BELONG_TO_WATCH_ID = "belongToWatchId"; // 属于哪个手表的imAccountId

    String CONVERSION_SAVED = "conversationSaved";
    String SUPPORTCLASSGROUPSTATE = "supportClassGroupState";
    String SUPPORTGROUPCHATZ = "supportGroupChatZ";

    /**
     * These two actions use a selftimer namespace rather than weichat.
     */
    String ACTION_START_SELFTIMER_TAKE_PHOTO = "com.brirevan.selftimer.takephoto";
    String ACTION_START_SELFTIMER_ALBUM = "com.brirevan.selftimer.album";


    String EXTRA_UPDATE_INTERNATIONAL_FRIEND_TAG = "com.brirevan.weichat.EXTRA_UPDATE_INTERNATIONAL_FRIEND_TAG";
    String ACTION_UPDATE_INTERNATIONAL_FRIEND = "com.brirevan.weichat.ACTION_UPDATE_INTERNATIONAL_FRIEND";

    String CONVERSATION_ID = "conversationId";
    /**
     * CONVERSATION_TITLE is just title, a generic key that another title extra in the same bundle
     * would overwrite.
     */
    String CONVERSATION_TITLE = "title";
    String CONVERSATION_TYPE = "conversationType";

    /**
     * Column names; DB_COLUMN_MSG_ID equals MSG_ID, both msgId.
     */
    String DB_COLUMN_MSG_ID = "msgId";
    String DB_COLUMN_NOTICE_ID = "noticeId";
    String DB_COLUMN_THEME_ID = "themeId";
    String DB_COLUMN_IMDIALOG_ID = "imDialogId";

    String MSG_ID = "msgId";
    String MSG_TYPE = "msgType";
    String CAMERA_EMOTICON_ID = "cameraEmoticonId";
    /**
     * Same string as WATCH_ID, so both name one extra.
     */
    String APPLY_WATCH_ID = "watchId";
    String APPLY_FRIEND_ID = "friendId";
    String KEY_VOICE_MSG_ID = "voice_msg_id";
    String RESULT_TYPE = "resultType";
    String IM_ACCOUNT_ID = "imAccountId";
    String SENDER_IM_ACCOUNT_ID = "senderImAccountId";
    String UNREAD_COUNT = "unreadCount";
    // 重试ACTION
    String ACTION_RETRY_UPDATE_LIST = "com.brirevan.weichat.ACTION_RETRY_UPDATE_LIST";

    /**
     * This and the nearby actions carry the com.brirevan.weichat prefix, keeping them apart from
     * other apps' actions.
     */
    String ACTION_UPDATE_CURRENT_CONVERSION = "com.brirevan.weichat.ACTION_UPDATE_CURRENT_CONVERSION";
    // 更新数据成功
    String ACTION_UPDATE_DATA_SUCCESS = "com.brirevan.weichat.ACTION_UPDATE_DATA_SUCCESS";

    /**
     * Camera extras are namespaced by package, unlike most keys here.
     */
    String SELECT_PHOTO_NUM = "com.brirevan.camera.SELECT_PHOTO_NUM";
    String LEFT_BUTTON_TEXT = "com.brirevan.camera.LEFT_BUTTON_TEXT";
    String RIGHT_BUTTON_TEXT = "com.brirevan.camera.RIGHT_BUTTON_TEXT";
    /**
     * Same strings as LEFT_BUTTON_TEXT and RIGHT_BUTTON_TEXT, so either pair sets the same extras.
     */
    String CAMERA_LEFT_BUTTON_TEXT = "com.brirevan.camera.LEFT_BUTTON_TEXT";
    String CAMERA_RIGHT_BUTTON_TEXT = "com.brirevan.camera.RIGHT_BUTTON_TEXT";

    /**
     * Nested so these keys are reached as WeiChatKey.BigData.APP_NAME and stay apart from the chat
     * keys.
     */
    interface BigData {
        String ACTIVITY_COST = "ActivityCost";
        String APPLICATION_COST = "ApplicationCost";
        String APP_NAME = "AppName";
        String APP_START_COST_TIME = "APP_Start_CostTime";
        /**
         * Same value as PackageConstants.PACKAGE_WEI_CHAT.
         */
        String CHAT_PACKAGE_NAME = "com.brirevan.weichat";
    }

    String NEED_NOT_TO_CHANGE_FRAGMENT = "need_not_to_change_fragment";//跳转home的时候，指定是否需要切换Fragment

    //未读信息数
    String RECOMMEND_FRIENDS_UN_READ_COUNT = "recommendFriendsUnReadCount";
    String EXTRA_SELECT_PHOTO_PATH = "selectPhotoPath";
    String KEY_NAVI_STARTLOCATION = "startLocation";
    String KEY_NAVI_ENDLOCATION = "endLocation";

    /**
     * 微聊
     * 启动页面原因
     */
    String OPEN_FROM_WEICHAT = "open_from_weichat";

    String JUMP_FROM_COLLECT = "jumpFromCollect";

    /**
     * 微聊启动Launcher配置页面
     */
    String ACTIVITY_JUMP_CATEGORY_EMOTICON = "com.brirevan.camera.app.CATEGORY_EMOTICON";
    /**
     * Uses the android.intent.action prefix rather than a package prefix.
     */
    String ACTIVITY_JUMP_EMOTICON_PHOTOGRAPH = "android.intent.action.EMOTICON_PHOTOGRAPH";
    String ACTIVITY_JUMP_INTENT ="com.brirevan.weichat.activity_jump_intent";
    /**
     * 微聊启动Launcher启动页面类型
     */
    String PAGE_NAME ="pageName";
    /**
     * 微聊启动Launcher启动页面参数
     */
    String TARGET_APP ="targetApp";

    /**
     * 微聊切换语言的Action
     */
    String CHANGE_LANGUAGE_ACTION = "com.brirevan.launcher.ACTIOON_CHANGE_LANGUAGE";
    /**
     * 微聊发送切换区域 广播
     */
    String CHANGE_REGION_ACTION = "com.brirevan.launcher.ACTION_CHANGE_REGION";
}
