/*
 * Keeps a list of 15 codes, passed to FunList.newInstance whenever an instance is constructed.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * 支持功能列表
 */
final class XtcFunList_g_mI18_rMY {


    /**
     * Here 9001 is the last code, after 1023, and both 1008 and 1009 are absent.
     */
    private final FunList funs = FunList.newInstance(
            1002,
            1003,
            1005,
            1006,
            1007,
            1010,
            1012,
            1013,
            1014,
            1015,
            1016,
            1017,
            1019,
            1023,
            9001
    );
}
