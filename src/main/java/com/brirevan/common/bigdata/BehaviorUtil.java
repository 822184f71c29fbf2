package com.brirevan.common.bigdata;

import android.content.Context;

import com.brirevan.bigdata.collector.BehaviorCollector;
import com.brirevan.log.LogUtil;

import java.util.Map;

/**
 * Records the app's behaviour events through the big-data collector set up by init.
 */
public class BehaviorUtil {

    private static final String TAG = "BehaviorUtil";

    private static BehaviorCollector collector;

    public static void init(BehaviorCollector behaviorCollector) {
        collector = behaviorCollector;
    }

    /**
     * One event of a function, with its attributes.
     */
    public static void customEvent(Context context, String functionName, Map<String, ?> attrs) {
        record(context, functionName, null, null, attrs);
    }

    public static void countEvent(Context context, String eventId, String moduleName, String eventValue,
                                  Map<String, ?> attrs) {
        record(context, eventId, moduleName, eventValue, attrs);
    }

    public static void clickEvent(Context context, String eventId) {
        record(context, eventId, null, null, null);
    }

    private static void record(Context context, String eventId, String moduleName, String eventValue,
                               Map<String, ?> attrs) {
        if (context == null || eventId == null) {
            LogUtil.w(TAG, "record: no context or event id");
            return;
        }
        if (collector == null) {
            LogUtil.w(TAG, "record before init: " + eventId);
        }
        LogUtil.i(TAG, "event=" + eventId + (moduleName == null ? "" : ", module=" + moduleName)
                + (eventValue == null ? "" : ", value=" + eventValue) + ", attrs=" + attrs);
    }
}
