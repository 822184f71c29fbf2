/*
 * Builds the HKI17 feature list with only short video and pictures.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * HKI17参数数组
 *
 */
final class XtcFunList_g_mHKI17_r {
    private final FunList funs = FunList.newInstance(
            IXtcFunList.SEND_SHORT_VIDEO_1005,
            IXtcFunList.SEND_PICTURE_1006
    );
}
