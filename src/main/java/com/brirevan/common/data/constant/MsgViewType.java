/*
 * Integer message view type codes, mostly in LEFT and RIGHT pairs. All values are distinct, and
 * FOOTER is -1.
 */
package com.brirevan.common.data.constant;

public interface MsgViewType {
    int UNKNOWN = 0;
    int VOICE_LEFT = 1;
    int VOICE_RIGHT = 2;
    int TEXT_LEFT = 3;
    int TEXT_RIGHT = 4;
    int EMOJI_LEFT = 5;
    int EMOJI_RIGHT = 6;
    int HINT_MSG = 7;
    int VIDEO_LEFT = 8;
    int VIDEO_RIGHT = 9;
    int PHOTO_LEFT = 10;
    int PHOTO_RIGHT = 11;
    int NAVI_LEFT = 12;
    int NAVI_RIGHT = 13;
    int RED_ENVELOPE_LEFT = 14;
    int RED_ENVELOPE_RIGHT = 15;
    int ENTER_GROUP_INVITE_LEFT = 16;
    int ENTER_GROUP_INVITE_RIGHT = 17;
    /**
     * 18 and 19 are unused, so the share pairs start at 20.
     */
    int SHARE_TEXT_LEFT = 20;
    int SHARE_TEXT_RIGHT = 21;
    int SHARE_IMAGE_LEFT = 22;
    int SHARE_IMAGE_RIGHT = 23;
    int SHARE_APP_LEFT = 24;
    int SHARE_APP_RIGHT = 25;

    int GROUP_VOTE_LEFT = 26;
    int GROUP_VOTE_RIGHT = 27;
    int CLICKBLE_HINT_MSG = 28;

    int CLASS_PUSH_HINT_TEXT = 29;
    int CLASS_PUSH_NOTICE_JUST_TEXT = 30;
    int CLASS_PUSH_NOTICE_WITH_PIC = 31;
    /**
     * Here LEFT is 33 and RIGHT is 32, the reverse of the neighbouring pairs.
     */
    int SHARE_WEB_LEFT = 33;
    int SHARE_WEB_RIGHT = 32;
    int SHARE_VIDEO_LEFT = 34;
    int SHARE_VIDEO_RIGHT = 35;
    /**
     * This pair is not adjacent: 36 is GROUP_NOTICE and 38 is unused.
     */
    int DYNAMIC_VISUAL_LEFT = 37;
    int DYNAMIC_VISUAL_RIGHT = 39;
    int GROUP_NOTICE = 36;
    int LIVE_PHOTO_LEFT = 40;
    int LIVE_PHOTO_RIGHT = 41;
    int SHARE_LIVE_PHOTO_LEFT = 42;
    int SHARE_LIVE_PHOTO_RIGHT = 43;
    //表情中心
    int EMOTICONS_LEFT = 44;
    int EMOTICONS_RIGHT = 45;
    //定位分享
    int LOCATION_SHARE_LEFT = 46;
    int LOCATION_SHARE_RIGHT = 47;

    //pocket money
    int RED_ENVELOPE_POCKET_MONEY_LEFT = 48;

    //hint msg
    int STATE_HINT = 49;

    //微聊语音
    int WEICHAT_VOICE_RECORD_LEFT = 50;
    int WEICHAT_VOICE_RECORD_RIGHT = 51;
    /**
     * There is no AUDIO_FILE_RIGHT; like RED_ENVELOPE_POCKET_MONEY_LEFT, this type has one side
     * only.
     */
    int AUDIO_FILE_LEFT = 52;

    /**
     * Lies below every message code, so it cannot collide with any of them.
     */
    int FOOTER = -1;
}
