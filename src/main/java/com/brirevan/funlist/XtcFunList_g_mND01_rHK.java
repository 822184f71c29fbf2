/*
 * Keeps a list of 27 codes built by FunList.newInstance; unlike the other list classes here, it is
 * public and not final, so other packages can reference or subclass it.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * 支持功能列表
 */
public class XtcFunList_g_mND01_rHK {

    /**
     * Same codes and order as XtcFunList_g_mND01_r, ending with 1030 and 1031.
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
            1030,
            1031
    );
}
