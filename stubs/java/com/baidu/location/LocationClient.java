// Stand-in for the Baidu Location SDK's LocationClient (no Baidu SDK and no location service
// here). It reports the watch's fix that the seed's "position" gives (Hosts.fix, read at each
// report), or a failure (type 62, no coordinates) when the seed gives none. Reports arrive on the
// main thread: one on start and on each requestLocation, then one every scan span while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.hosts.Hosts;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {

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
        JsonObject fix = Hosts.fix();
        if (fix == null) {
            return new BDLocation();
        }
        return new BDLocation(BDLocation.TypeGpsLocation, fix.get("lat").getAsDouble(), fix.get("lon").getAsDouble(),
                fix.get("radius").getAsFloat());
    }
}
