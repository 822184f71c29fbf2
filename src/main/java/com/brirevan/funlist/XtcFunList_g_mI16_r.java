/*
 * Builds the I16 feature list: the six DI01 IDs plus WEICHAT_NAVI_1001, listed first here.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * I16参数数组
 *
 */
final class XtcFunList_g_mI16_r {
    private final FunList funs = FunList.newInstance(
            IXtcFunList.WEICHAT_NAVI_1001,
            IXtcFunList.GROUP_NO_DISTURB_1002,
            IXtcFunList.GROUP_ADD_FRIEND_1003,
            IXtcFunList.CHANGE_VOICE_1010,
            IXtcFunList.MORE_EMOJI_1014,
            IXtcFunList.LOCALE_DELETE_FRIEND_1012,
            IXtcFunList.CLASS_GROUP_MODULE_1008
            );
}
