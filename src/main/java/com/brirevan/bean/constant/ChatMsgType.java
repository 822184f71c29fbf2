/*
 * Groups chat message integer codes into nested interfaces by purpose: voice variants, share
 * kinds, wire message types, display types, report categories, text kinds and text-to-speech
 * stages. NewType and ShowType are separate numbering spaces, so one value can mean different
 * things; for example, 101 is a voice receipt in NewType but plain text in ShowType, and 105 is a
 * photo receipt versus a photo. NewType's receipt codes (101 to 106) sit above its
 * NEW_MSG_TYPE_MAX of 49, while every other NewType code is below it.
 */
package com.brirevan.bean.constant;

/**
 * @description: 存放所有聊天消息的类型
 */
public interface ChatMsgType {
    // 语音类型
    interface VoiceType {
        /**
         * Plain recording is 0 and changed voice is 1; no other voice code is defined.
         */
        int NORMAL = 0;
        int CHANGE = 1;
    }

    // 分享类型
    interface ShareType {
        /**
         * Only one share kind is defined, and it starts at 1, leaving 0 unassigned.
         */
        int SHARE_AUDIO = 1;
    }

    // 消息类型
    interface NewType {
        // 语音回执
        int VOICE_RECEIPT_TYPE = 101;
        // 文本回执
        int TEXT_RECEIPT_TYPE = 103;
        // 图片回执
        int PHOTO_RECEIPT_TYPE = 105;
        // 红包消息回执类型
        int RED_ENVELOPE_RECEIPT_TYPE = 106;
        // 分享文字
        int SHARE_TEXT = 20;
        // 图文消息
        int SHARE_IMAGE = 21;
        // 分享网页类型
        int SHARE_WEB = 26;
        // 发起班级投票
        int CLASS_GROUP_VOTE = 10;
        // 班级状态消息
        int CLASS_PUSH_HINT = 23;
        // 仅文字班级公告消息
        int CLASS_PUSH_NOTICE_JUST_TEXT = 24;
        // 文字图片班级公告消息
        int CLASS_PUSH_NOTICE_WITH_PIC = 25;
        // 邀请好友加入群聊
        int ENTER_GROUP_INVITE = 9;
        // 状态消息
        int NEW_STATE = 44;
        // 撤回消息
        int RETRACT_TEXT = 31;
        // 班级公告消息
        int GROUP_NOTICE = 14;
        // 红包消息
        int RED_ENVELOPE = 8;
        // 导航消息
        int NAVI = 7;
        // 图片
        int PHOTO = 6;
        // 视频
        int VIDEO = 5;
        // 动态视觉消息
        int DYNAMIC_VISUAL_MESSAGE = 32;
        // 设备更名消息
        int REMARK_NAME_TEXT = 36;
        // 红包零花钱消息
        int RED_ENVELOPE_POCKET_MONEY = 43;
        // Live Photo
        int LIVE_PHOTO = 37;
        // 小视频的分享
        int SHARE_SOCIAL_VIDEO = 38;

        //消息类型表情
        int NEW_MSG_TYPE_EMOTICONS = 40;

        // 微聊语音
        int NEW_MSG_TYPE_WEICHAT_VOICE = 46;
        // 进场动画
        int ENTER_ANIMATION_MSG = 42;
        // 分享视频
        int SHARE_VIDEO = 27;
        // 分享LivePhoto
        int SHARE_LIVE_PHOTO = 33;
        // 表情回执
        int EMOJI_RECEIPT_TYPE = 102;
        // 可点击的投票提示
        int VOTE_HINT_CLICKABLE = 11;
        // LivePhoto或动态视觉消息
        int LIVE_PHOTO_OR_DYNAMIC_VISUAL_MESSAGE = 34;
        // 消息类型上限
        int NEW_MSG_TYPE_MAX = 49;
        // 音频文件
        int NEW_MSG_TYPE_AUDIO_FILE = 48;
        //发送与接收位置消息
        int LOCATION_SHARE_MSG = 41;
    }

    // 所有聊天消息的类型
    interface ShowType {
        // 语音
        int SHOW_TYPE_VOICE = 100;
        // 文本
        int SHOW_TYPE_TEXT = 101;
        // 表情
        int SHOW_TYPE_EMOJI = 102;
        // 状态消息
        int STATE_HINT = 140;
        // 提示
        int SHOW_TYPE_HINT = 103;
        // 视频
        int SHOW_TYPE_VIDEO = 104;
        // 图片
        int SHOW_TYPE_PHOTO = 105;
        // 不识别的消息
        int SHOW_TYPE_UNKNOWN = 106;
        // 导航
        int SHOW_TYPE_NAVI = 107;
        // 红包消息
        int SHOW_TYPE_RED_ENVELOPE = 108;
        // 邀请成员加入群聊
        int SHOW_TYPE_ENTER_GROUP_INVITE = 109;
        // 可点击的提示消息
        int SHOW_TYPE_HINT_CLICKABLE = 111;
        // 班级公告投票
        int SHOW_TYPE_CLASS_GROUP_VOTE = 110;
        // 班级公告提示
        int SHOW_TYPE_CLASS_PUSH_HINT = 123;
        // 文字班级公告
        int SHOW_TYPE_CLASS_PUSH_NOTICE_JUST_TEXT = 124;
        // 文字图片班级公告
        int SHOW_TYPE_CLASS_PUSH_NOTICE_WITH_PIC = 125;
        // 分享app
        int SHOW_TYPE_SHARE_APP = 122;
        // 分享图片
        int SHOW_TYPE_SHARE_IMAGE = 121;
        // 分享文字
        int SHOW_TYPE_SHARE_TEXT = 120;
        // 分享网页
        int SHOW_TYPE_SHARE_WEB = 126;
        // 班级公告消息
        int SHOW_TYPE_GROUP_NOTICE = 128;
        // 撤回文字显示的type
        int SHOW_RETRACT_TEXT = 131;
        // 动态视觉消息
        int SHOW_TYPE_DYNAMIC_VISUAL = 129;
        // 分享视频
        int SHOW_TYPE_SHARE_VIDEO = 127;
        // livePhoto
        int SHOW_TYPE_LIVE_PHOTO = 132;
        // livePhoto的分享
        int SHOW_TYPE_SHARE_LIVE_PHOTO = 133;
        // 单独处理的更名消息
        int SHOW_REMARK_NAME_TEXT = 134;
        /**
         * ShowType codes have no duplicates and cover 100 to 142 except 112 to 119 and 130, so a
         * new display type must avoid every existing value.
         */
        int SHOW_TYPE_SHARE_SOCIAL_VIDEO = 135;
        // 消息体为表情
        int SHOW_TYPE_EMOTICONS = 136;
        // 位置消息
        int SHOW_TYPE_LOCATION_SHARE = 137;
        // 进场动画
        int SHOW_TYPE_ENTER_ANIMATION = 138;
        /** 红包零花钱消息 */
        int SHOW_TYPE_RED_ENVELOPE_POCKET_MONEY = 139;
        // 微聊语音
        int SHOW_TYPE_WEICHAT_VOICE = 141;
        // 音频文件
        int SHOW_TYPE_AUDIO_FILE = 142;
    }

    // 上报类型
    interface ReportType {
        /**
         * Report categories run from 1 through 5, so 0 is not a defined report type.
         */
        int TYPE_TEXT = 1;
        int TYPE_PHOTO = 2;
        int TYPE_VIDEO = 3;
        int TYPE_SHARE = 4;
        int TYPE_VOICE = 5;
    }

    /**
     * TextShowType and TextType both use 0 for plain text but differ for hints: 1 here, while in
     * TextType 1 means emoji.
     */
    interface TextShowType {
        // 常规文本
        int TEXT = 0;
        // 提示文本
        int HINT = 1;
    }

    // 文本类型
    interface TextType {
        /**
         * Values here must not be passed where a TextShowType is expected, since 1 and 2 mean
         * different things there.
         */
        int TEXT = 0;
        int EMOJI = 1;
        int HINT = 2;
    }

    /**
     * 0-默认
     * 1-开始下载pcm
     * 2-开始播放
     */
    interface TextMsgTtsStatus {
        /**
         * Text-to-speech stages of a text message in rising order: default 0, PCM download started
         * 1, playback started 2.
         */
        int TYPE_DEFAULT = 0;
        int TYPE_START_DOWN_PCM = 1;
        int TYPE_START_PLAY = 2;
    }


}
