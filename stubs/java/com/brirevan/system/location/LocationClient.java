// Stand-in for the watch maker's location library (com.brirevan.system.location): asks the
// watch's location service to locate the watch, by a broadcast that carries the watch id and the
// asking feature's source id. It answers whether the request went out; the location service may be a
// receiver registered at run time, which the package manager does not list.
package com.brirevan.system.location;

import android.content.Context;
import android.content.Intent;

import com.brirevan.log.LogUtil;

public class LocationClient {

    private static final String TAG = "LocationClient";

    public static final String ACTION_REQUEST_LOCATION = "com.brirevan.system.location.action.REQUEST_LOCATION";
    public static final String ACTION_START_LOCATION = "com.brirevan.system.location.action.START_LOCATION";
    public static final String EXTRA_WATCH_ID = "watchId";
    public static final String EXTRA_SOURCE = "source";

    public static boolean requestLocation(Context context, String watchId, int source) {
        return send(context, ACTION_REQUEST_LOCATION, watchId, source);
    }

    public static boolean startLocation(Context context, String watchId, int source) {
        return send(context, ACTION_START_LOCATION, watchId, source);
    }

    private static boolean send(Context context, String action, String watchId, int source) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_WATCH_ID, watchId);
        intent.putExtra(EXTRA_SOURCE, source);
        try {
            context.sendBroadcast(intent);
            return true;
        } catch (RuntimeException e) {
            LogUtil.w(TAG, "location request not sent: " + action, e);
            return false;
        }
    }
}
