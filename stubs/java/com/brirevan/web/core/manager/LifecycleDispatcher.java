// Stand-in for the watch maker's web library (com.brirevan.web): hands the hosting activity's lifecycle to
// the open web pages (pages are paused when the activity stops and resumed with it, and let go
// when it is destroyed).
package com.brirevan.web.core.manager;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleDispatcher {

    public interface LifecycleListener {
        void onResume();

        void onStop();

        void onDestroy();
    }

    private static final LifecycleDispatcher INSTANCE = new LifecycleDispatcher();

    private final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public static LifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(LifecycleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(LifecycleListener listener) {
        listeners.remove(listener);
    }

    public void disPatchOnCreate(Bundle savedInstanceState) {
        // pages are created by their WebManager
    }

    public void dispatchOnStart() {
        // pages follow onResume
    }

    public void disPatchOnResume() {
        for (LifecycleListener listener : listeners) {
            listener.onResume();
        }
    }

    public void dispatchOnStop() {
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    public void dispatchOnDestroy() {
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
    }

    public void dispatchOnNewIntent(Intent intent) {
        // no page takes new intents
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // no page starts activities for a result
    }
}
