/*
 * Keeps a list of 24 codes, created by FunList.newInstance each time the class is instantiated.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * 支持功能列表
 */
final class XtcFunList_g_mI18_rCN {


    /**
     * Same set as XtcFunList_gI13_m_r minus 1017, but 1018 is placed after 9001 rather than before
     * it.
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
            1032
    );
}
