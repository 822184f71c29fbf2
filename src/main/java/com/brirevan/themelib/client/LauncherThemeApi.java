package com.brirevan.themelib.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.themelib.common.ThemeProviderConstant;
import com.brirevan.themelib.common.background.BackgroundConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 读取launcher当前主题的配置，并在主题或背景变化时通知监听者。
 * 配置由主题服务的contentProvider给出：URI_CURRENT_LAUNCHER_THEME的第一行config列为json。
 */
public class LauncherThemeApi {
    private static final String TAG = "LauncherThemeApi";

    private static final String KEY_TEXT_COLOR = "textColor";
    private static final String KEY_CONTACT_ITEM_BG = "contactItemBgPath";
    private static final String KEY_WEICHAT_GROUP_ITEM_BG = "weichatGroupItemBgPath";
    private static final String KEY_WEICHAT_SINGLE_ITEM_BG = "weichatSingleItemBgPath";

    private static volatile LauncherThemeApi instance;

    private final Context context;
    private final List<LauncherThemeChangeListener> listeners = new CopyOnWriteArrayList<>();
    private ContentObserver themeObserver;
    private BroadcastReceiver backgroundReceiver;

    private LauncherThemeApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LauncherThemeApi getInstance(Context context) {
        if (instance == null) {
            synchronized (LauncherThemeApi.class) {
                if (instance == null) {
                    instance = new LauncherThemeApi(context);
                }
            }
        }
        return instance;
    }

    public String getTextColor() {
        return readConfig(KEY_TEXT_COLOR);
    }

    public String getContactItemBgPath() {
        return readConfig(KEY_CONTACT_ITEM_BG);
    }

    public String getWeichatGroupItemBgPath() {
        return readConfig(KEY_WEICHAT_GROUP_ITEM_BG);
    }

    public String getWeichatSingleItemBgPath() {
        return readConfig(KEY_WEICHAT_SINGLE_ITEM_BG);
    }

    public synchronized void registerBgListener(LauncherThemeChangeListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (themeObserver == null) {
            themeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    notifyThemeChange();
                }
            };
            try {
                context.getContentResolver().registerContentObserver(
                        Uri.parse(ThemeProviderConstant.URI_CURRENT_LAUNCHER_THEME), true, themeObserver);
                context.getContentResolver().registerContentObserver(
                        Uri.parse(ThemeProviderConstant.URI_CURRENT_BACKGROUND), true, themeObserver);
            } catch (SecurityException e) {
                LogUtil.w(TAG, "registerContentObserver failed: " + e.getMessage());
            }
            backgroundReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    notifyThemeChange();
                }
            };
            context.registerReceiver(backgroundReceiver, new IntentFilter(BackgroundConstant.BACKGROUND_CHANGE));
        }
    }

    public synchronized void unRegisterBgListener(LauncherThemeChangeListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && themeObserver != null) {
            context.getContentResolver().unregisterContentObserver(themeObserver);
            context.unregisterReceiver(backgroundReceiver);
            themeObserver = null;
            backgroundReceiver = null;
        }
    }

    private void notifyThemeChange() {
        LogUtil.d(TAG, "onLauncherThemeChange, listeners: " + listeners.size());
        for (LauncherThemeChangeListener listener : listeners) {
            listener.onLauncherThemeChange();
        }
    }

    /**
     * 读取当前主题配置中的一项，没有主题服务或没有该项时返回""
     */
    private String readConfig(String key) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.parse(ThemeProviderConstant.URI_CURRENT_LAUNCHER_THEME), null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return "";
            }
            int index = cursor.getColumnIndex(ThemeProviderConstant.CONFIG);
            String config = index >= 0 ? cursor.getString(index) : null;
            if (TextUtils.isEmpty(config)) {
                return "";
            }
            return new JSONObject(config).optString(key, "");
        } catch (JSONException | RuntimeException e) {
            LogUtil.w(TAG, "readConfig " + key + " failed: " + e.getMessage());
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * launcher主题（含背景）变化的监听
     */
    public interface LauncherThemeChangeListener {
        void onLauncherThemeChange();
    }
}
