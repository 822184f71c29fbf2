/*
 * Integer type codes that tell kinds of conversation, list item and message apart. The values fall
 * in bands: -1 for an empty conversation, 100 to 108 for conversation kinds, 200 to 207 for
 * client-side list and group item types, 3, 4 and 6 for chat kinds, 1001 to 1003 for message
 * states, and 0 to 2 for friend message types. Every value is distinct, so one int maps to exactly
 * one name.
 */
package com.brirevan.bean.constant;

/**
 * 内部使用的Conversation类型
 *
 */
public interface ConversationType {

    int EMPTY_CONVERSATION       = -1;

    /**
     * This starts the 100 to 108 band, and the entries below continue it without gaps.
     */
    int MAKE_FRIEND              = 100;

    int COMMON_GROUP             = 101;

    int CLASS_GROUP              = 102;

    int NEAR_BY_ACTIVITY         = 103;

    /**
     * 推荐好友
     */
    int FRIENDS_RECOMMEND        = 104;

    /**
     * 消息轨迹
     */
    int NEWS                     = 105;

    int PERSONAL_CENTER          = 106;

    int BIRTHDAY_NOTICE          = 107;

    /**
     * 官方公告
     */
    int OFFICIAL_ANNOUNCEMENT    = 108;

    /**
     * 内部组类型，仅限客户端使用
     */
    int CONVERSATION_GRID        = 200;

    /**
     * 200 to 206 continue the client-only band that CONVERSATION_GRID opens.
     */
    int CONVERSATION             = 201;

    /**
     * 圈子
     */
    int MOMENT                  = 202;

    int ITEM_TYPE_HEADER        = 203;

    int ITEM_TYPE_SWITCH        = 204;

    int ITEM_TYPE_AUTO_REPLY    = 205;

    int ITEM_TYPE_SIMPLE_LITE   = 206;


    /**
     * INTERCOM_GROUP takes 207, the next value after the ITEM_TYPE_ run.
     */
    int INTERCOM_GROUP          = 207;

    /**
     * 对话消息
     */
    int SINGLE_CHAT              = 3;

    /**
     * 群聊消息
     */
    int GROUP_CHAT               = 4;

    /**
     * 家校作业
     */
    int HOMEWORK_TRANSFER        = 6;

    /**
     * 回执消息
     */
    int RECEIPT_TYPE             = 1001;

    /**
     * 免打扰消息
     */
    int NO_DISTURB               = 1002;

    /**
     * 撤回消息
     */
    int RETRACT                  = 1003;

    /**
     * 加好友请求消息
     */
    int TYPE_FRIEND_APPLY        = 1;

    /**
     * 国际版的好友加好友消息
     */
    int TYPE_FRIEND_INTERNATIONAL= 2;

    /**
     * 普通消息
     */
    int TYPE_FRIEND_NORMAL       = 0;

}
