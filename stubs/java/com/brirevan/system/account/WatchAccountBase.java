// Stand-in for the watch maker's account library (com.brirevan.system.account): reads the watch's
// account (watch id, names, open id, IM account, bind number) and the module switches that the
// watch's account app publishes through its content provider. Without that provider every query
// gives null, and the switch queries give the caller's default.
package com.brirevan.system.account;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.log.LogUtil;

public class WatchAccountBase {

    private static final String TAG = "WatchAccountBase";

    public static final String AUTHORITY = "com.brirevan.system.account";
    public static final Uri WATCH_ACCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/watchAccount");
    public static final Uri MODULE_SWITCH_URI = Uri.parse("content://" + AUTHORITY + "/moduleSwitch");

    public static Cursor getWatchAccountCursor(Context context) {
        try {
            return context.getContentResolver().query(WATCH_ACCOUNT_URI, null, null, null, null);
        } catch (Exception e) {
            LogUtil.w(TAG, "getWatchAccountCursor: " + e);
            return null;
        }
    }

    static String queryAccountColumn(Context context, String column) {
        Cursor cursor = getWatchAccountCursor(context);
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex(column);
            if (index == -1 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(index);
        } finally {
            cursor.close();
        }
    }

    public static String getAccountWatchId(Context context) {
        return queryAccountColumn(context, "watchId");
    }

    public static String getAccountName(Context context) {
        return queryAccountColumn(context, "name");
    }

    public static String getRealName(Context context) {
        return queryAccountColumn(context, "realName");
    }

    public static String getLocalIconPath(Context context) {
        return queryAccountColumn(context, "localIconPath");
    }

    public static String getOpenID(Context context) {
        return queryAccountColumn(context, "openId");
    }

    public static boolean queryModuleSwitchByBoolean(Context context, int switchId, boolean defaultValue) {
        String state = queryModuleSwitch(context, switchId, "state");
        if (state == null) {
            return defaultValue;
        }
        return "1".equals(state) || "true".equalsIgnoreCase(state);
    }

    public static String queryModuleSwitchExtraByInt(Context context, int switchId, String defaultValue) {
        String extra = queryModuleSwitch(context, switchId, "extra");
        return extra == null ? defaultValue : extra;
    }

    private static String queryModuleSwitch(Context context, int switchId, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MODULE_SWITCH_URI, null, "id=?",
                    new String[]{String.valueOf(switchId)}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndex(column);
            return index == -1 ? null : cursor.getString(index);
        } catch (Exception e) {
            LogUtil.w(TAG, "queryModuleSwitch " + switchId + ": " + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
