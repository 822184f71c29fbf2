/*
 * Receives the alarm broadcasts set up by LocationReportHeartbeatService and starts that service
 * again with the matching action. The branch is chosen by the request code, which the alarm
 * carries as the intent's type string. Heartbeat alarms pass on all three delay extras. App-push
 * alarms pass on serveDelayTime only, and are dropped when it is missing. The delayed-finish alarm
 * starts the exit action with no extras.
 */
package com.brirevan.location.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.log.LogUtil;

import java.util.Objects;

public class LocationReportReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.brirevan.location.receiver.share.action.REPORT_HEARTBEAT";

    private static final String TAG = "LocationReportReceiver";

    /**
     * Each request code is also written into the intent type, which keeps the alarm intents
     * distinct and lets onReceive tell them apart.
     */
    public static final int REPORT_HEARTBEAT_REQUEST_CODE = 101;

    public static final int NOTIFY_APP_PUSH_REQUEST_CODE = 102;

    public static final int OPEN_DELAY_FINISH_TIME_REQUEST_CODE = 103;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Objects.equals(intent.getAction(), ACTION)) {

            LogUtil.d(TAG, "onReceive: " + intent);

            // Integer.parseInt throws NumberFormatException on a null or non-numeric type, so
            // every ACTION intent must carry one of these codes as its type.
            if (REPORT_HEARTBEAT_REQUEST_CODE == Integer.parseInt(intent.getType())) {
                // These defaults are the same ones dealReportAction reads, so a missing
                // serveDelayTime arrives there as -1 and makes the service stop.
                long delayTime = intent.getLongExtra("localDelayTime", 0);
                boolean isUseLocalDelayTime = intent.getBooleanExtra("isUseLocalDelayTime", false);
                long serveDelayTime = intent.getLongExtra("serveDelayTime", -1);
                Intent startServeIntent = new Intent(context.getApplicationContext(), LocationReportHeartbeatService.class);
                startServeIntent.putExtra("localDelayTime", delayTime);
                startServeIntent.putExtra("isUseLocalDelayTime", isUseLocalDelayTime);
                startServeIntent.putExtra("serveDelayTime", serveDelayTime);
                startServeIntent.setAction(LocationReportHeartbeatService.ACTION);
                context.getApplicationContext().startService(startServeIntent);
                LogUtil.d(TAG, "onReceive: startService again！ ");
            } else if (NOTIFY_APP_PUSH_REQUEST_CODE == Integer.parseInt(intent.getType())) {
                long serveDelayTime = intent.getLongExtra("serveDelayTime", -1);

                // -1 is the default when the extra is missing; without a next time the app-push
                // cycle is not started again.
                if (serveDelayTime == -1) {
                    LogUtil.d(TAG, "onReceive: serveDelayTime == -1");
                    return;
                }

                Intent startServeIntent = new Intent(context.getApplicationContext(), LocationReportHeartbeatService.class);
                startServeIntent.putExtra("serveDelayTime", serveDelayTime);
                startServeIntent.setAction(LocationReportHeartbeatService.NOTIFY_APP_PUSH_LOCATION);
                context.getApplicationContext().startService(startServeIntent);
            } else if (OPEN_DELAY_FINISH_TIME_REQUEST_CODE == Integer.parseInt(intent.getType())) {
                Intent deleyFinishIntent = new Intent(context.getApplicationContext(), LocationReportHeartbeatService.class);
                deleyFinishIntent.setAction(LocationReportHeartbeatService.Exit_SELF_SHARING);
                context.getApplicationContext().startService(deleyFinishIntent);
            }
        }
    }
}
