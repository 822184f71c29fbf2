/*
 * Keeps a short list of 14 codes, built with FunList.newInstance for each instance.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * 支持功能列表
 */
final class XtcFunList_g_mI18_rID {

    /**
     * Identical to the XtcFunList_g_mI18_rTH list; it includes 1013 and ends at 1026.
     */
    private final FunList funs = FunList.newInstance(
            1002,
            1003,
            1005,
            1006,
            1007,
            1009,
            1010,
            1012,
            1013,
            1014,
            1015,
            1016,
            9001,
            1026
    );
}
