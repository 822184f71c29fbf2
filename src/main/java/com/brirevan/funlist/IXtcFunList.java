package com.brirevan.funlist;

/**
 * 功能项
 */
public interface IXtcFunList {

    /**
     * 基础微聊项目ID
     */
    int BASE_WEICHAT_1000			= 1000;

    /**
     * 免导航功能
     */
    int WEICHAT_NAVI_1001		    = 1001;

    /**
     * 屏蔽群聊功能
     */
    int GROUP_NO_DISTURB_1002		= 1002;

    /**
     * 群成员加好友
     */
    int GROUP_ADD_FRIEND_1003		= 1003;

    /**
     * 群聊入口
     */
    int GROUP_MODULE_1007		= 1007;

    /**
     * 接收图片和视频
     */
    int RECEIVE_PIC_VIDEO_1004		= 1004;

    /**
     * 发送短视频
     */
    int SEND_SHORT_VIDEO_1005		= 1005;

    /**
     * 发送图片
     */
    int SEND_PICTURE_1006		= 1006;

    /**
     * 积分红包
     */
    int INTEGRAL_RED_ENVELOPE_1009		= 1009;

    /**
     * 班级群聊
     */
    int CLASS_GROUP_MODULE_1008		= 1008;

    /**
     * 可切换音色
     */
    int CHANGE_VOICE_1010		= 1010;

    /**
     * 预安装表情
     */
    int PRE_INSTALL_EMOJI_1011		= 1011;

    /**
     * 本地联系人删除
     */
    int LOCALE_DELETE_FRIEND_1012		= 1012;

    /**
     * 国家表情
     */
    int NATIONAL_EMOJI_1013		= 1013;

    /**
     * 更多表情
     */
    int MORE_EMOJI_1014		= 1014;

    /**
     * 展示斗图功能
     */
    int SHOW_DOUTU_1015		= 1015;

    /**
     * 展示发我视频功能
     */
    int SHOW_SEND_ME_VIDEO_1016		= 1016;

    /**
     * 大黄蜂
     */
    int BUMBLEBEE_1017		= 1017;

    /**
     * 发送文字内容
     */
    int WEICHAT_SEND_CHARACTER_1018		= 1018;


    /**
     * 个性化装扮
     */
    int PERSONALITY_DRESS_1019		= 1019;

    /**
     * 班级活动H5
     */
    int CLASS_ACTIVITIES_H5_1020		= 1020;


    /**
     * 群通知
     */
    int GROUP_NOTICE_1021		= 1021;


    /**
     * 语音转文字
     */
    int VOICE_TO_WORD_1022		= 1022;


    /**
     * 可滚动图片功能
     */
    int SCROLL_PICTURE_1023		= 1023;

    /**
     * 虚拟形象表情
     */
    int WEICHAT_VIRTUAL_SELF_EMOJI_1024      	= 1024;

    /**
     * 钢铁侠
     */
    int IRON_MAN_1025      	                    = 1025;

    /**
     * 大表情
     */
    int BIG_FACE_EMOJI_1026      	                = 1026;


    /**
     * 普通表情
     */
    int EMOTICON_EMOJI_1027      	                = 1027;


    /**
     * 多好友虚拟形象
     */
    int FRIEND_VIRTUAL_SELF_1028      	        = 1028;

    /**
     * 相机对接
     */
    int CAMERA_INTEGRATION_1029      	        = 1029;

    /**
     * 发送位置/导航
     */
    int SEND_LOCATION_NAVIGATION_1030  	        = 1030;

    /**
     * 相机表情包
     */
    int CAMERA_EMOTICON_1031      	        = 1031;

    /**
     * 低性能模式
     */
    int LOW_PERFORMANCE_MODEL_1032     	        = 1032;

    /**
     * 幼园新状态模式
     */
    int PRESCHOOL_STATUS_MODEL_1033     	    = 1033;

    /**
     * 基础蓝牙加好友
     */
    int BASE_BLE_ADD_FRIEND_9000		    = 9000;


    /**
     * 蓝牙加好友
     */
    int WEICHAT_BLE_ADD_FRIEND_9001        = 9001;

}
