/*
 * Keeps 11 codes, built by FunList.newInstance for each instance.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * 支持功能列表
 */
final class XtcFunList_g_mTHI17_r {

	/**
	 * The only list with 1004, and the only one without 9001.
	 */
	private final FunList funs = FunList.newInstance(
			1002,
			1003,
			1004,
			1005,
			1006,
			1007,
			1010,
			1012,
			1013,
			1014,
			1016
	);
}
