package com.brirevan.system.motion.core;

import android.net.Uri;

/**
 * Addresses of the watch's motion (step counter) provider.
 */
public class ProviderConstants {

    public static final String AUTHORITY = "com.brirevan.system.motion.provider";

    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    public static final Uri URI_SENSOR_STEP = Uri.withAppendedPath(BASE_URI, "sensor_step");

    public static final Uri URI_TODAY_STEP = Uri.withAppendedPath(BASE_URI, "today_step");

    public static final Uri URI_YESTERDAY_STEP = Uri.withAppendedPath(BASE_URI, "yesterday_step");

    public static final Uri URI_MOTION_STATUS = Uri.withAppendedPath(BASE_URI, "motion_status");

    public static final Uri URI_TARGET_STEP = Uri.withAppendedPath(BASE_URI, "target_step");
}
