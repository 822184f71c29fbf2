/*
 * Keeps one shared instance, created lazily through a nested holder class. init does nothing, and
 * upload only writes the event id and the parameter map to the debug log; it sends nothing itself.
 */
package com.vivo.speechsdk.core.internal.datatrack;

import android.app.Application;

import com.vivo.speechsdk.base.utils.log.LogUtil;

import java.util.Map;

public class DataTracker {

    private final static String SDK_PACKAGE_NAME = "com.vivo.speechsdk.external";

    public static final String MODULE_ID = "S33";

    public static DataTracker getInstance() {

        return DataTrackerHolder.sDataTracker;
    }

    public void init(Application application, String token, String eventId) {

    }



    /**
     * A null map is logged as "null" rather than dereferenced, so callers may pass null values.
     */
    public void upload(String eventId, Map<String, String> values) {

        LogUtil.d("VCode","eventId: " + eventId + " params="+(values == null ? null : values.toString()));
    }


    /**
     * The JVM initialises this holder only on the first getInstance call, which gives lazy,
     * thread-safe creation without locking.
     */
    static class DataTrackerHolder {
        private static final DataTracker sDataTracker = new DataTracker();

        private DataTrackerHolder() {
        }
    }
}
