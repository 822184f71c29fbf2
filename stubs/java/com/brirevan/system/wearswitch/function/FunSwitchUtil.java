// Stand-in for the watch maker's switch library (com.brirevan.system.wearswitch): the in-memory
// cache of function switches (one state per function package) that the library keeps for an app.
package com.brirevan.system.wearswitch.function;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FunSwitchUtil {

    private static final Map<String, Boolean> CACHE = new ConcurrentHashMap<>();
    private static volatile boolean enabled = true;
    private static volatile boolean cacheState = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void setCacheState(boolean state) {
        cacheState = state;
        if (!state) {
            CACHE.clear();
        }
    }

    public static void setSwitch(Context context, String packageName, boolean open) {
        if (!enabled || !cacheState || packageName == null) {
            return;
        }
        CACHE.put(packageName, open);
    }

    public static void refresh() {
        CACHE.clear();
    }

    public static void clearAllCache() {
        CACHE.clear();
    }
}
