/*
 * Detects two watch variants by combining a feature check with the dial number from DialUtil. Both
 * constants equal 3, so the two checks differ only in their feature test.
 */
package com.brirevan.conversation.util;

import com.brirevan.funlist.utils.FuncUtil;

public class WeiChatResUtil {

    public static final int I20_IRONMAN_NUM = 3;
    public static final int I13_BUMBLEBEE_NUM = 3;

    public static boolean isIronManVersion() {
        return FuncUtil.supportIronManWatch() && DialUtil.getDefaultDialNum() == I20_IRONMAN_NUM;
    }

    public static boolean isBumblebeeVersion() {
        return FuncUtil.supportBumblebeeWatch() && DialUtil.getDefaultDialNum() == I13_BUMBLEBEE_NUM;
    }

}
