/*
 * Builds the I17D feature list with FunList.newInstance.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * I17D参数数组
 *
 */
final class XtcFunList_g_mI17D_r {
    /**
     * Twelve IDs: the full I17 and DI02 set plus WEICHAT_NAVI_1001.
     */
    private final FunList funs = FunList.newInstance(
            IXtcFunList.GROUP_ADD_FRIEND_1003,
            IXtcFunList.GROUP_NO_DISTURB_1002,
            IXtcFunList.SEND_SHORT_VIDEO_1005,
            IXtcFunList.SEND_PICTURE_1006,
            IXtcFunList.INTEGRAL_RED_ENVELOPE_1009,
            IXtcFunList.CHANGE_VOICE_1010,
            IXtcFunList.GROUP_MODULE_1007,
            IXtcFunList.LOCALE_DELETE_FRIEND_1012,
            IXtcFunList.MORE_EMOJI_1014,
            IXtcFunList.SHOW_SEND_ME_VIDEO_1016,
            IXtcFunList.WEICHAT_NAVI_1001,
            IXtcFunList.CLASS_GROUP_MODULE_1008
            );
}
