/*
 * Integer type codes carried by single pushes, grouped by feature. The groups cover chat and
 * account merge, location sharing, friends, class, common, family and teacher groups, risk
 * control, intercom and notices. Numbers fall in feature ranges: 150 to 152 for merges, 519 to 528
 * for class groups, 20001 to 20033 for class-push, teacher, family and intercom groups, and 31002
 * to 31006 for risk. BIND_DATA_UPDATE_ACTION_DELETE is the only value that repeats another.
 */
package com.brirevan.common.data.constant;

/**
 * 单推类型
 */
public interface SinglePushType {
    /**
     * 表示是自己的位置信息发生了更改，被分享的手表的peerId接收到该类型的单推后，应进行拉取自己位置信息操作
     */
    int LOCATION_SHARE_SELF_LOCATION_CHANGE = 1;

    /**
     * Account merge codes run consecutively from 150 to 152.
     */
    int CHAT_MERGER_MERGER = 150;

    int CHAT_MERGER_REMOVE = 151;

    int CHAT_MERGER_ACCOUNT_CHANGE = 152;


    /**
     * Plain chat message push; 450 is the invalid-message code and 363 the single chat change
     * code.
     */
    int CHAT_MSG = 4;

    int CHAT_MSG_INVALID = 450;

    int CHAT_SINGLE_CHAT_CHANGE = 363;

    /**
     * Pairs with LOCATION_SHARE_APP_LOCATION_CHANGE, 19006, below.
     */
    int LOCATION_SHARE_STATE_CHANGE = 19005;
    /**
     * 表示分享者的手表电话号码有更改，被分享的手表的peerId接收到该类型的单推后，应进行拉取分享者位置信息操作
     */
    int LOCATION_SHARE_APP_LOCATION_CHANGE = 19006;

    int IN_SCHOOL_RESULT_547 = 547;

    /**
     * BIND_DATA_UPDATE_ACTION uses 0 to 2. DELETE shares 1 with
     * LOCATION_SHARE_SELF_LOCATION_CHANGE, so the two constants cannot both be case labels in the
     * same switch.
     */
    int BIND_DATA_UPDATE_ACTION_ADD = 0;
    /**
     * 表示被分享的手表的peerId绑到了其他手表上，该peerId对应账户下的所有分享的数据会被删掉，该peerId应取消相关位置信息拉取定时任务
     */
    int BIND_DATA_UPDATE_ACTION_DELETE = 1;

    int BIND_DATA_UPDATE_ACTION_MODIFY = 2;

    int SOCIAL_VIDEO_PUB_STATE_CHANGE = 27051;

    int AI_TEXT_TYPE = 49002;

    /* 全民Q推 Start */
    int APPLY_ADD_FRIEND = 85;
    /**
     * 310001 stands in its own range; the other codes in this block are 44, 49, 85, 19001, 19002
     * and 27200.
     */
    int REPORTED_NOTIFICATION_310001 = 310001;
    int RECOMMEND_APPLY_ADD_FRIEND = 19001;
    int PATRIARCH_REFUSE_APPLY = 19002;
    int BLUETOOTH_ADD_FRIEND_SUCCESS = 44;
    int BLUETOOTH_PATRIARCH_REFUSE_APPLY = 49;
    int GET_FRIEND_STATE = 27200;

    /* 全民Q推 End */

    /**
     * 系统通知当前用户与peerId为friendId的小友处于建立好友关系的推送单推消息
     */
    int ADD_FRIEND_SUCCESS = 40;

    /**
     * 表示被分享的手表的peerId和分享者的peerId解绑了或被分享者的peerId和分享者的peerId都解绑了
     */
    int MODE_UNBIND = 34;

    /**
     * 类作班级群添加群成员单推消息Type {@value}
     */
    int MEMBER_UPDATE_CLASS_GROUP = 520;

    /**
     * 人员移出班级群单推消息Type {@value}
     */
    int REMOVED_CLASS_GROUP_519 = 519;

    /**
     * 系统设置班级群群主 单推消息Type
     */
    int SYSTEM_SET_CLASS_GROUP_OWNER_528 = 528;

    /**
     * 人员退出班级群单推消息Type {@value}
     */
    int QUIT_CLASS_GROUT = 521;

    /**
     * 自动更新班级群通知单推消息Type {@value}
     */
    int AUTO_UPDATE_CLASS_GROUP = 522;

    /**
     * 口令进群通知单推消息Type {@value}
     */
    int ENTER_GROUP_INVITE = 524;

    /**
     * 审核群身份单推 {@value}
     */
    int APPLY_CLASS_GROUP_RESULT_526 = 526;

    /**
     * 分数奖励班级群通知单推消息Type {@value}
     */
    int SCORE_AWARD_CLASS_GROUP = 523;

    /**
     * 群投票发起，type: 527
     */
    int APPLY_CLASS_GROUP_VOTE_MSG_527 = 527;

    /**
     * 地点推送
     */
    int LOCATION_POI = 548;

    /**
     * 直聊群单推消息Type
     */
    int CREATE_COMMON_GROUP = 99;
    /**
     * Common group codes run from 99 to 102: create, dismiss, quit, and 102 for remark update.
     * 27008 is declared between them.
     */
    int DISMISS_COMMON_GROUP = 100;
    int QUIT_COMMON_GROUP = 101;
    int PUSH_TYPE_EQUITY_CHANGE = 27008;
    int PUSH_TYPE_GROUP_REMARK_UPDATE = 102;

    /**
     * 男女好友解除解除绑定
     */
    int DISSOLVE_FAMILY = 20;

    /**
     * 教师端好友推送Type
     */
    int FRIEND_SYSTEM_UPDATE = 190;

    /**
     * 被删除单推type
     */
    int FAMILY_GROUP_YOU_BE_DELETE = 20020;

    /**
     * 解散群单推type
     */
    int DISMISS_FAMILY_GROUP_CHAT = 20022;

    /**
     * 新的群名单推type
     */
    int NEW_FAMILY_GROUP_NAME = 20023;

    /**
     * 成员更改名称单推type
     */
    int MEMBER_IN_FAMILY_UPDATE_NAME = 20024;

    /**
     * 创建群单推消息Type {@value}
     */
    int CREATE_FAMILY_GROUP_CHAT = 20025;

    /**
     * 加入群单推type
     */
    int JOIN_FAMILY_GROUP_CHAT = 20026;

    /**
     * Family group codes span 20020 to 20026; this one, 20021, is declared after 20026.
     */
    int OTHERS_QUIT_FAMILY_GROUP = 20021;

    /**
     * 删除群单推type
     */
    int TEACHER_PHONE_GROUP_BE_DISMISSED = 20006;

    /**
     * 删除群成员单推type
     */
    int TEACHER_PHONE_GROUP_DELETE_MEMBER = 20007;

    /**
     * 被删除群成员单推type
     */
    int TEACHER_PHONE_GROUP_SELF_BE_DELETED = 20008;

    /**
     * 群名称变更单推type
     */
    int TEACHER_PHONE_GROUP_UPDATE_NAME = 20009;

    /**
     * 班牌下发老师绑定手表解除单推type
     */
    int TEACHER_PHONE_ASSOCIATE_UNBIND = 20011;

    /**
     * 家庭圈功能重新录入作业单推type
     */
    int RELOAD_HOMEWORK_TRANSFER = 20013;

    /**
     * class-push 提示文本
     */
    int CLASS_PUSH_HINT_TEXT_20001 = 20001;

    /**
     * class-push 班级公告(纯文本)
     */
    int CLASS_PUSH_NOTICE_JUST_TEXT_20002 = 20002;

    /**
     * class-push 班级公告（文本+图片）
     */
    int CLASS_PUSH_NOTICE_WITH_PIC_20003 = 20003;

    /**
     * 检测中风险禁用微聊功能
     */
    int HIGH_RISK_HINT = 31002;
    /**
     * 禁用微聊风险用户
     */
    int HIGH_RISK_FORBIDDEN = 31003;

    /**
     * Follows 31002 and 31003 in the 310xx risk range.
     */
    int KIND_REMINDER = 31006;

    /**
     * 手表端主动不向对应小友发送信息，表示自动屏蔽
     */
    int ILLEGAL_DE_BLOCK = 27001;
    /**
     * 隔离状态下只能在24小时以内发消息
     */
    int ILLEGAL_DELAY_SEND = 27002;
    /**
     * 禁止发送消息
     */
    int ILLEGAL_DISABLE_SEND = 27003;

    int MY_INFO_UPDATE = 30;


    /**
     * 对讲使用：退群
     * 参数：groupId 群id
     */
    int INTERCOM_EXIT_GROUP = 20032;

    /**
     * 提示手表端，退出匹配队列
     */
    int INTERCOM_EXIT_MATCH = 20030;

    /**
     * 通知对应群成员更新群信息
     */
    int INTERCOM_GROUP_UPDATE = 20031;

    /**
     * 对讲：抢占锁状态变更
     */
    int INTERCOM_SPEAK_LOCK_UPDATE = 20033;

    /**
     * A push type code, separate from ActiveConstants.NEARBY_NOTIFICATION_ID (1357).
     */
    int NEAR_BY_ACTIVITY = 600;

    /**
     * 删除官方公告单推通知
     */
    int DELETE_GROUP_NOTICE = 555;

    /**
     * 发布官方公告单推，{"groupId", "noticeId", "type"}
     */
    int RELEASE_GROUP_NOTICE = 554;
}
