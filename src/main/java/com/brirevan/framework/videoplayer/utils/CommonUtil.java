package com.brirevan.framework.videoplayer.utils;

import java.text.DecimalFormat;

public class CommonUtil {

    /**
     * 网速转为文字，如 "12.50 KB/s"
     *
     * @param speed 字节每秒
     */
    public static String getTextSpeed(long speed) {
        DecimalFormat format = new DecimalFormat("#0.00");
        if (speed >= 1024 * 1024) {
            return format.format(speed / 1024f / 1024f) + " MB/s";
        } else if (speed >= 1024) {
            return format.format(speed / 1024f) + " KB/s";
        }
        return speed + " B/s";
    }
}
