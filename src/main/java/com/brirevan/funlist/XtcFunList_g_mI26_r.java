/*
 * Builds the I26 feature list, nineteen IDs, through FunList.newInstance.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * I26参数数组
 *
 */
final class XtcFunList_g_mI26_r {
    /**
     * Every ID here is also in I28, which adds BIG_FACE_EMOJI_1026, EMOTICON_EMOJI_1027,
     * LOW_PERFORMANCE_MODEL_1032 and PRESCHOOL_STATUS_MODEL_1033; the base IDs 1000 and 9000 are
     * not listed.
     */
    private final FunList funs = FunList.newInstance(
            IXtcFunList.GROUP_NO_DISTURB_1002,
            IXtcFunList.GROUP_ADD_FRIEND_1003,
            IXtcFunList.SEND_SHORT_VIDEO_1005,
            IXtcFunList.SEND_PICTURE_1006,
            IXtcFunList.GROUP_MODULE_1007,
            IXtcFunList.CLASS_GROUP_MODULE_1008,
            IXtcFunList.INTEGRAL_RED_ENVELOPE_1009,
            IXtcFunList.CHANGE_VOICE_1010,
            IXtcFunList.LOCALE_DELETE_FRIEND_1012,
            IXtcFunList.MORE_EMOJI_1014,
            IXtcFunList.SHOW_DOUTU_1015,
            IXtcFunList.SHOW_SEND_ME_VIDEO_1016,
            IXtcFunList.WEICHAT_SEND_CHARACTER_1018,
            IXtcFunList.WEICHAT_BLE_ADD_FRIEND_9001,
            IXtcFunList.CLASS_ACTIVITIES_H5_1020,
            IXtcFunList.GROUP_NOTICE_1021,
            IXtcFunList.VOICE_TO_WORD_1022,
            IXtcFunList.SCROLL_PICTURE_1023,
            IXtcFunList.WEICHAT_VIRTUAL_SELF_EMOJI_1024
    );
}
