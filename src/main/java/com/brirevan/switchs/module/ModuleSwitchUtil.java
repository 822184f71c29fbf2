package com.brirevan.switchs.module;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;

/**
 * Reads the module (network-wide) switches by id from the watch (the account app's module
 * switches). Each switch has a state, 1 open and 0 closed, and an optional extra string that
 * carries its configuration. Values are cached in memory while the cache is on.
 */
public class ModuleSwitchUtil {

    private static final String TAG = "ModuleSwitchUtil";

    private static volatile boolean enabled = true;

    private static volatile boolean isOpenCache = true;

    private static final DataCacheContainer<Integer, Integer> STATE_CACHE = new DataCacheContainer<>(64);

    private static final DataCacheContainer<Integer, String> EXTRA_CACHE = new DataCacheContainer<>(16);

    private static InitModuleSwitchFinishListener initFinishListener;

    /**
     * Told when the module switches have been (re)initialised.
     */
    public interface InitModuleSwitchFinishListener {
        void onChanged();
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void setIsOpenCache(boolean openCache) {
        isOpenCache = openCache;
        if (!openCache) {
            clearCache();
        }
    }

    /**
     * Loads the watch's switch into the cache, with open as its default when the watch has none.
     */
    public static void setSwitch(Context context, int switchId, boolean open) {
        if (!enabled || context == null) {
            LogUtil.w(TAG, "setSwitch ignored: " + switchId);
            return;
        }
        STATE_CACHE.put(switchId, WatchAccountBase.queryModuleSwitchByBoolean(context, switchId, open) ? 1 : 0);
    }

    /**
     * The switch state, 1 open and 0 closed: the cached one, else the watch's own (or defaultValue).
     */
    public static int getSwitchValue(Context context, int switchId, int defaultValue) {
        if (!enabled || context == null) {
            return defaultValue;
        }
        if (isOpenCache) {
            Integer cached = STATE_CACHE.get(switchId);
            if (cached != null) {
                return cached;
            }
        }
        return WatchAccountBase.queryModuleSwitchByBoolean(context, switchId, defaultValue == 1) ? 1 : 0;
    }

    public static boolean isSwitchOpen(Context context, int switchId, boolean defaultValue) {
        return getSwitchValue(context, switchId, defaultValue ? 1 : 0) == 1;
    }

    public static String getSwitchExtra(Context context, int switchId, String defaultValue) {
        if (!enabled || context == null) {
            return defaultValue;
        }
        if (isOpenCache) {
            String cached = EXTRA_CACHE.get(switchId);
            if (cached != null) {
                return cached;
            }
        }
        return WatchAccountBase.queryModuleSwitchExtraByInt(context, switchId, defaultValue);
    }

    /**
     * Drops the cached values so that the next reads go to the watch again.
     */
    public static void refresh() {
        clearCache();
    }

    public static void clearCache() {
        STATE_CACHE.clear();
        EXTRA_CACHE.clear();
    }

    public static void setInitModuleSwitchFinishListener(InitModuleSwitchFinishListener listener) {
        initFinishListener = listener;
    }

    public static void notifyModuleInitFinish() {
        InitModuleSwitchFinishListener listener = initFinishListener;
        if (listener != null) {
            listener.onChanged();
        }
    }
}
