/*
 * Keeps a list of 15 codes, built through FunList.newInstance for each instance.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * 支持功能列表
 */
final class XtcFunList_g_mRI1901_r {

    /**
     * Stops after 9001 and 1018, so none of the codes from 1020 to 1032 are included.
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
            1018
    );
}
