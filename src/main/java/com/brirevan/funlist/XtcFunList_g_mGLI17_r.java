/*
 * Builds the GLI17 feature list: short video, pictures and national emoji.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * GLI17参数数组
 *
 */
final class XtcFunList_g_mGLI17_r {
    private final FunList funs = FunList.newInstance(
            IXtcFunList.SEND_SHORT_VIDEO_1005,
            IXtcFunList.SEND_PICTURE_1006,
            IXtcFunList.NATIONAL_EMOJI_1013
    );
}
