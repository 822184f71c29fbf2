package com.brirevan.switchs.funswitch;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the function switches, one per package name, from the fun-switch provider at the uri
 * given to init. Answers are cached; the refresh call reads the provider again. Without the
 * provider the caller's default stands.
 */
public class WeiChatFunSwitchUtil {

    private static final String TAG = "WeiChatFunSwitchUtil";

    public static final String COLUMN_PACKAGE_NAME = "packageName";

    public static final String COLUMN_STATE = "state";

    private static Context appContext;

    private static Uri contentUri = FunSwitchConstant.CONTENT_URI;

    private static final Map<String, Boolean> CACHE = new ConcurrentHashMap<>();

    private static final Map<FunSwitchChangeListener, ContentObserver> OBSERVERS = new ConcurrentHashMap<>();

    public interface FunSwitchChangeListener {
        void onChange();
    }

    public static void init(Context context, Uri uri) {
        appContext = context.getApplicationContext();
        contentUri = uri;
        CACHE.clear();
    }

    /**
     * The cached state of the package's switch, read from the provider the first time.
     */
    public static boolean isFunSwitchOpen(Context context, String packageName, boolean defaultValue) {
        Boolean cached = CACHE.get(packageName);
        if (cached != null) {
            return cached;
        }
        return refreshFunSwitch(context, packageName, defaultValue, true);
    }

    /**
     * With noUseCache (the switch has just changed) the provider is read again, else as above.
     */
    public static boolean isFunSwitchOpen(Context context, String packageName, boolean defaultValue, boolean noUseCache) {
        if (noUseCache) {
            return refreshFunSwitch(context, packageName, defaultValue, true);
        }
        return isFunSwitchOpen(context, packageName, defaultValue);
    }

    /**
     * Reads the provider again; with updateCache the answer replaces the cached one.
     */
    public static boolean refreshFunSwitch(Context context, String packageName, boolean defaultValue, boolean updateCache) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null || packageName == null) {
            return defaultValue;
        }
        boolean state = defaultValue;
        boolean found = false;
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver().query(contentUri, null, COLUMN_PACKAGE_NAME + "=?",
                    new String[]{packageName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(COLUMN_STATE);
                if (index >= 0) {
                    state = cursor.getInt(index) == 1;
                    found = true;
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "refreshFunSwitch: " + packageName + " " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (found && updateCache) {
            CACHE.put(packageName, state);
        }
        LogUtil.d(TAG, "refreshFunSwitch: " + packageName + " = " + state + ", found = " + found);
        return state;
    }

    public static void registerListener(Uri uri, final FunSwitchChangeListener listener) {
        if (appContext == null || listener == null || OBSERVERS.containsKey(listener)) {
            return;
        }
        ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                CACHE.clear();
                listener.onChange();
            }
        };
        OBSERVERS.put(listener, observer);
        appContext.getContentResolver().registerContentObserver(uri, true, observer);
    }

    public static void unregisterListener(Uri uri, FunSwitchChangeListener listener) {
        if (appContext == null || listener == null) {
            return;
        }
        ContentObserver observer = OBSERVERS.remove(listener);
        if (observer != null) {
            appContext.getContentResolver().unregisterContentObserver(observer);
        }
    }
}
