/*
 * Holds a fixed list of 22 codes, built through FunList.newInstance for each new instance.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * 支持功能列表
 */
final class XtcFunList_g_mI12_r {

    /**
     * Same codes in the same order as XtcFunList_g_mIB_r; unlike XtcFunList_gI13_m_r, it omits
     * 1005, 1006 and 1017.
     */
    private final FunList funs = FunList.newInstance(
            1002,
            1003,
            1007,
            1008,
            1009,
            1010,
            1012,
            1014,
            1015,
            1016,
            1018,
            1019,
            9001,
            1020,
            1021,
            1022,
            1023,
            1024,
            1026,
            1027,
            1028,
            1032
    );
}
