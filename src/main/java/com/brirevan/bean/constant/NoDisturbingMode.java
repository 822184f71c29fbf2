/*
 * Converts the do-not-disturb setting between its int form, 0 off and 1 on, and a boolean.
 */
package com.brirevan.bean.constant;

/**
 * @name NoDisturbingMode
 * @description 免打扰模式
 */
public class NoDisturbingMode {

    public static final int DISABLE_NO_DISTURBING = 0;//关闭免打扰

    public static final int ENABLE_NO_DISTURBING = 1;//开启免打扰

    /**
     * Any int but 1, such as 2 or -1, reads as off.
     */
    public static boolean isNoDisturbing(int noDisturbingMode) {
        return ENABLE_NO_DISTURBING == noDisturbingMode;
    }

    public static int coverToNoDIsturbing(boolean isNoDisturbing) {
        return isNoDisturbing ? ENABLE_NO_DISTURBING : DISABLE_NO_DISTURBING;
    }
}
