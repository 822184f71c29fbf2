/*
 * Keeps a list of 26 codes, built by FunList.newInstance for each new instance.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * 支持功能列表
 */
final class XtcFunList_g_mND07_r  {

    /**
     * Unlike the other XtcFunList_g_mND lists, it stops at 1030 without 1031, matching
     * XtcFunList_g_mI25D_r and XtcFunList_g_mI32_r.
     */
    private final FunList funs = FunList.newInstance(
            1002,
            1003,
            1005,
            1006,
            1007,
            1008,
            1009,
            1010,
            1012,
            1014,
            1015,
            1016,
            1017,
            1019,
            9001,
            1018,
            1020,
            1021,
            1022,
            1023,
            1024,
            1026,
            1027,
            1028,
            1029,
            1030
    );
}
