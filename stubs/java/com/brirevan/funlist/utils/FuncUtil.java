// Stand-in for the watch maker's function-list library (com.brirevan.funlist.utils.FuncUtil): each check asks
// whether this watch's function list (com.brirevan.funlist.XtcFunList_*) holds the IXtcFunList id.
package com.brirevan.funlist.utils;

import com.brirevan.funlist.IXtcFunList;
import com.brirevan.utils.system.XtcFunListUtils;

public class FuncUtil {

    public static boolean supportPersonalityDress() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.PERSONALITY_DRESS_1019);
    }

    public static boolean supportNationalEmojiWatch() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.NATIONAL_EMOJI_1013);
    }

    public static boolean supportLocalDeleteFriendWatch() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.LOCALE_DELETE_FRIEND_1012);
    }

    public static boolean supportWeichatShowBleAddFriend() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.WEICHAT_BLE_ADD_FRIEND_9001);
    }

    public static boolean supportGroupChatWatch() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.GROUP_MODULE_1007);
    }

    public static boolean supportGroupNoDisturbWatch() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.GROUP_NO_DISTURB_1002);
    }

    public static boolean supportMoreEmojiWatch() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.MORE_EMOJI_1014);
    }

    public static boolean supportScrollPicture() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.SCROLL_PICTURE_1023);
    }

    public static boolean supportClassGroupChatWatch() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.CLASS_GROUP_MODULE_1008);
    }

    public static boolean isLowMachine() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.LOW_PERFORMANCE_MODEL_1032);
    }

    public static boolean supportFriendVirtualSelf() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.FRIEND_VIRTUAL_SELF_1028);
    }

    public static boolean supportSendLocationNavigation() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.SEND_LOCATION_NAVIGATION_1030);
    }

    public static boolean supportWeichatNavigationWatch() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.WEICHAT_NAVI_1001);
    }

    public static boolean supportGroupNotice() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.GROUP_NOTICE_1021);
    }

    public static boolean supportCameraIntegration() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.CAMERA_INTEGRATION_1029);
    }

    public static boolean supportShowDoutuWatch() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.SHOW_DOUTU_1015);
    }

    public static boolean supportGroupAddFriendWatch() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.GROUP_ADD_FRIEND_1003);
    }

    public static boolean supportChangeVoiceWatch() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.CHANGE_VOICE_1010);
    }

    public static boolean supportVirtualSelfEmoji() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.WEICHAT_VIRTUAL_SELF_EMOJI_1024);
    }

    public static boolean supportSendShortVideoWatch() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.SEND_SHORT_VIDEO_1005);
    }

    public static boolean supportSendPictureWatch() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.SEND_PICTURE_1006);
    }

    public static boolean supportIntegralRedEnvelope() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.INTEGRAL_RED_ENVELOPE_1009);
    }

    public static boolean supportVocieToWord() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.VOICE_TO_WORD_1022);
    }

    public static boolean isSupportPreschoolStatus() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.PRESCHOOL_STATUS_MODEL_1033);
    }

    public static boolean supportBigFaceEmoji() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.BIG_FACE_EMOJI_1026);
    }

    public static boolean supportEmoticonEmoji() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.EMOTICON_EMOJI_1027);
    }

    public static boolean supportShowCameraEmoticon() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.CAMERA_EMOTICON_1031);
    }

    public static boolean supportClassActivities() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.CLASS_ACTIVITIES_H5_1020);
    }

    public static boolean supportIronManWatch() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.IRON_MAN_1025);
    }

    public static boolean supportBumblebeeWatch() {
        return XtcFunListUtils.isFunSupported(IXtcFunList.BUMBLEBEE_1017);
    }
}
