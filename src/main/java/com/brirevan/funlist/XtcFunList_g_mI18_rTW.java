/*
 * Builds the TW I18 feature list with FunList.newInstance.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * I18参数数组
 *
 */
final class XtcFunList_g_mI18_rTW {
    /**
     * Fifteen IDs; against the HK variant it adds national emoji, BUMBLEBEE_1017,
     * PERSONALITY_DRESS_1019 and SCROLL_PICTURE_1023 but has no SHOW_DOUTU_1015.
     */
    private final FunList funs = FunList.newInstance(
            IXtcFunList.GROUP_NO_DISTURB_1002,
            IXtcFunList.GROUP_ADD_FRIEND_1003,
            IXtcFunList.SEND_SHORT_VIDEO_1005,
            IXtcFunList.SEND_PICTURE_1006,
            IXtcFunList.GROUP_MODULE_1007,
            IXtcFunList.CHANGE_VOICE_1010,
            IXtcFunList.LOCALE_DELETE_FRIEND_1012,
            IXtcFunList.NATIONAL_EMOJI_1013,
            IXtcFunList.MORE_EMOJI_1014,
            IXtcFunList.SHOW_SEND_ME_VIDEO_1016,
            IXtcFunList.BUMBLEBEE_1017,
            IXtcFunList.PERSONALITY_DRESS_1019,
            IXtcFunList.SCROLL_PICTURE_1023,
            IXtcFunList.WEICHAT_SEND_CHARACTER_1018,
            IXtcFunList.WEICHAT_BLE_ADD_FRIEND_9001
            );

}
