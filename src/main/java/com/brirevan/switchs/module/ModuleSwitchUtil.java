package com.brirevan.switchs.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirevan.log.LogUtil;
import com.brirevan.system.account.WatchAccountBase;

/**
 * Reads and writes the module (network-wide) switches by id. Each switch has a state, 1 open and
 * 0 closed, and an optional extra string that carries its configuration. Values are kept in a
 * preferences file and cached in memory while the cache is on.
 */
public class ModuleSwitchUtil {

    private static final String TAG = "ModuleSwitchUtil";

    private static final String SP_NAME = "module_switch";

    private static final String KEY_STATE = "state_";

    private static final String KEY_EXTRA = "extra_";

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

    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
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

    public static void setSwitch(Context context, int switchId, boolean open) {
        if (!enabled || context == null) {
            LogUtil.w(TAG, "setSwitch ignored: " + switchId);
            return;
        }
        int state = open ? 1 : 0;
        getSp(context).edit().putInt(KEY_STATE + switchId, state).apply();
        STATE_CACHE.put(switchId, state);
    }

    /**
     * The switch state, 1 open and 0 closed; the watch's own module switch (or defaultValue) when the app never set it.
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
        SharedPreferences sp = getSp(context);
        if (!sp.contains(KEY_STATE + switchId)) {
            // A switch the app never set is the watch's own (the account app's module switch).
            return WatchAccountBase.queryModuleSwitchByBoolean(context, switchId, defaultValue == 1) ? 1 : 0;
        }
        int state = sp.getInt(KEY_STATE + switchId, defaultValue);
        if (isOpenCache) {
            STATE_CACHE.put(switchId, state);
        }
        return state;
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
        String extra = getSp(context).getString(KEY_EXTRA + switchId, null);
        if (extra == null) {
            return WatchAccountBase.queryModuleSwitchExtraByInt(context, switchId, defaultValue);
        }
        if (isOpenCache) {
            EXTRA_CACHE.put(switchId, extra);
        }
        return extra;
    }

    /**
     * Drops the cached values so that the next reads go to the store again.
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
