// Stand-in for the watch maker's big-data collector (com.brirevan.bigdata.collector.BehaviorCollector): keeps the
// collector settings and writes crashes to the log; no data leaves the device.
package com.brirevan.bigdata.collector;

import android.content.Context;

import com.brirevan.log.LogUtil;

public class BehaviorCollector {
    private static final String TAG = "BehaviorCollector";

    private static volatile BehaviorCollector sInstance = new BehaviorCollector(new Builder(null));

    private final Context context;
    private final String hostAppId;
    private final String deviceType;
    private final boolean activityDurationTrack;
    private final boolean debugMode;

    private BehaviorCollector(Builder builder) {
        context = builder.context;
        hostAppId = builder.hostAppId;
        deviceType = builder.deviceType;
        activityDurationTrack = builder.activityDurationTrack;
        debugMode = builder.debugMode;
    }

    public static BehaviorCollector getInstance() {
        return sInstance;
    }

    public void onCrash(Throwable throwable) {
        LogUtil.e(TAG, "crash in " + hostAppId + " (" + deviceType + ")", throwable);
    }

    public static class Builder {
        private final Context context;
        private String hostAppId;
        private String deviceType;
        private boolean activityDurationTrack;
        private boolean debugMode;

        public Builder(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
        }

        public Builder setHostAppId(String hostAppId) {
            this.hostAppId = hostAppId;
            return this;
        }

        public Builder setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder openActivityDurationTrack(boolean open) {
            this.activityDurationTrack = open;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * Makes the collector and installs it as the one getInstance answers.
         */
        public BehaviorCollector build() {
            BehaviorCollector collector = new BehaviorCollector(this);
            sInstance = collector;
            return collector;
        }
    }
}
