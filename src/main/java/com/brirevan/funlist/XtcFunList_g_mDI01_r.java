/*
 * Builds the DI01 feature-ID list, six IDs; the I16 list holds these same IDs plus
 * WEICHAT_NAVI_1001.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * G01参数数组
 *
 */
public class XtcFunList_g_mDI01_r {
    private final FunList funs = FunList.newInstance(
            IXtcFunList.GROUP_NO_DISTURB_1002,
            IXtcFunList.GROUP_ADD_FRIEND_1003,
            IXtcFunList.CHANGE_VOICE_1010,
            IXtcFunList.MORE_EMOJI_1014,
            IXtcFunList.LOCALE_DELETE_FRIEND_1012,
            IXtcFunList.CLASS_GROUP_MODULE_1008
            );
}
