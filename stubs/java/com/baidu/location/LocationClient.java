// Stand-in for the Baidu Location SDK's LocationClient (no Baidu SDK and no location service
// here). It reports the location given by the system property "baidu.location" as
// "latitude,longitude[,radius]" (read at each report), or a failure (type 62, no coordinates) when
// the property is unset or unreadable. Reports arrive on the main thread: one on start and on each
// requestLocation, then one every scan span while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

    private static final String TAG = "LocationClient";

    public static final String PROPERTY_LOCATION = "baidu.location";

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();

    private LocationClientOption option = new LocationClientOption();

    private boolean started;

    private final Runnable periodic = new Runnable() {
        @Override
        public void run() {
            report();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(periodic);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(periodic);
    }

    public void requestLocation() {
        if (!started) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    private void report() {
        if (!started) {
            return;
        }
        BDLocation location = readLocation();
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private static BDLocation readLocation() {
        String value = System.getProperty(PROPERTY_LOCATION);
        if (value == null || value.trim().isEmpty()) {
            return new BDLocation();
        }
        String[] parts = value.split(",");
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            float radius = parts.length > 2 ? Float.parseFloat(parts[2].trim()) : 0f;
            return new BDLocation(BDLocation.TypeGpsLocation, latitude, longitude, radius);
        } catch (RuntimeException e) {
            Log.w(TAG, PROPERTY_LOCATION + " is not \"latitude,longitude[,radius]\": " + value);
            return new BDLocation();
        }
    }
}
