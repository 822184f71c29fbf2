/*
 * Formats a second count as minutes and seconds, dropping hours through the modulo: 3725 seconds
 * gives 62 % 60 = 2 minutes and 5 seconds, so the result is "02:05".
 */
package com.brirevan.business.common.utils;

import java.util.Formatter;

/**
 * 秒转换为分秒
 */
public class SecToTimeUtil {

    public static String formatSecondsToTime(int secTime) {
        int minutes = (secTime / 60) % 60;
        int seconds = secTime % 60;

        Formatter formatter = new Formatter();
        String time = formatter.format("%02d:%02d", minutes, seconds).toString();
        return time;
    }
}
