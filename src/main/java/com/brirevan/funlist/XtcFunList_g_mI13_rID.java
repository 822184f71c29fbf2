/*
 * Builds the ID I13 feature list with FunList.newInstance.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * I13参数数组
 *
 */
public class XtcFunList_g_mI13_rID {
    /**
     * Twelve IDs, the same set as the MY, TH and IDI13 lists; the HK variant drops only
     * BIG_FACE_EMOJI_1026.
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
            IXtcFunList.WEICHAT_BLE_ADD_FRIEND_9001,
            IXtcFunList.BIG_FACE_EMOJI_1026
    );
}
