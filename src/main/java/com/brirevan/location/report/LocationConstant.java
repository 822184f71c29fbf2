/*
 * Keys and timing values for location reporting: names for delay-time settings, a 60-second local
 * delay in milliseconds and a 5-second map refresh interval.
 */
package com.brirevan.location.report;

public class LocationConstant {
    public static final String IS_USE_LOCAL_DELAY_TIME = "isUseLocalDelayTime";
    public static final String SERVE_DELAY_TIME = "serveDelayTime";
    public static final String LOCAL_DELAY_TIME = "localDelayTime";

    /**
     * 本地设置的延时时间 60s
     */
    public static final long LOCAL_DELAY_TIME_VALUE = 60*1000L;

    /**
     * 地图位置刷新时间 5s
     */
    public static final int MAP_LOCATION_REFRESH_TIME = 5 * 1000;
}
