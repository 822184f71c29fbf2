/*
 * Gathers the string keys and values used when reporting chat events: conversation and message
 * type labels, event names, and deletion-reason codes grouped into nested interfaces. As interface
 * members they are all implicitly public static final, so they can be used without an instance.
 */
package com.brirevan.deal.message.bigdata;

public interface MessageBigDataConstant {
    String EXTEND_WATCH_ID = "watchId";   //拓展参数：手表id

    /**
     * Several top-level labels share the exact strings of ConversationType members, such as
     * FriendSingleChat, AutoFamilyGroupChat, ClassGroupChat and GroupChat, so a report reads the
     * same whichever constant produced it.
     */
    String FriendSingleChat ="FriendSingleChat";
    String AutoFamilyGroupChat="AutoFamilyGroupChat";
    String TeacherSingleChat="TeacherSingleChat";
    String CommonGroupChat="CommonGroupChat";
    String ClassGroupChat="ClassGroupChat";
    String FamilySingleChat="FamilySingleChat";
    String GroupChat="GroupChat";
    String TextMsg="TextMsg";
    String EmojiMsg="EmojiMsg";
    String PhotoMsg="PhotoMsg";
    String FaceWordMsg="FaceWordMsg";
    String BigFaceEmojiMsg="BigFaceEmojiMsg";
    String DynamicVisualMsg="DynamicVisualMsg";
    String VoiceMsg="VoiceMsg";
    String VideoMsg="VideoMsg";
    String NaviMsg="NaviMsg";
    String LocationShareMsg="LocationShareMsg";
    String LivePhotoMsg="LivePhotoMsg";
    String ShareTextMsg="ShareTextMsg";
    String ShareImageMsg="ShareImageMsg";
    String ShareVideoMsg="ShareVideoMsg";
    String ShareAppMsg="ShareAppMsg";
    String ShareWebMsg="ShareWebMsg";
    String ShareSocialVideoMsg="ShareSocialVideoMsg";

    String WEICHAT_TURN_OFF_AUTO_REPLY="weichat_turn_off_auto_reply";
    String LONG_CLICK_VOICE_MSG = "weichat_long_click_voice_msg";

    /**
     * Nested interfaces are implicitly public and static, so these are reached as
     * MessageBigDataConstant.ConversationType members with no outer object.
     */
    interface ConversationType{
        String SINGLECHAT="SingleChat";             //单聊
        String FRIEND_SINGLECHAT="FriendSingleChat"; //好友单聊
        String TEACHER_PHONE_SINGLECHAT="TeacherPhoneSingleChat"; //老师单聊
        String PHONE_SINGLECHAT="PhoneSingleChat";  //全民关联单聊

        String GROUPCHAT="GroupChat";  //群聊
        String FRIEND_GROUPCHAT="FriendGroupChat";  //普通群聊
        String AUTO_FAMILY_GROUPCHAT="AutoFamilyGroupChat";  //自动全民群聊
        String CLASS_GROUPCHAT="ClassGroupChat";  //班级群聊
        String INTERCOM_GROUP_CHAT = "IntercomGroupChat";    //对讲群聊功能

        String FAMILY_GROUP="FamilyGroup";    //家庭群聊
        String FAMILY_GROUP_MERGED="FamilyGroupMerged";   //老客户-家庭群聊合并
    }



    interface FunctionName{
        /**
         * @desc 消息被秒级卡顿进行处理的埋点
         */
        String MSG_SHOW_CATON = "weichat_msg_show_caton";
        /**
         * @desc 心跳打印http链接
         */
        String IM_DISCONNECT_HTTP = "weichat_im_disconnect_http";

        /**
         * @desc 转发消息动作埋点
         */
        String RELAY_MESSAGE = "relay_message";
    }

    /**
     * These are int codes rather than strings, so they are compared with == or used in a switch.
     * The two values, 1 and 2, are distinct.
     */
    interface AutoSpaceDelType {
        /**
         * 数量淘汰
         */
        int MAX_MSG_LIMIT = 1;

        /**
         * 空间淘汰
         */
        int MAX_SPACE_LIMIT = 2;
    }
}
