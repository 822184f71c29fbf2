package com.brirevan.osweichat.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.plugin.api.mix.IMessageCallback;
import com.brirevan.system.account.WatchAccountBase;

import java.util.Arrays;

/**
 * The launcher's side of the plug-in's messages for the stand-alone start: the bind state and the
 * watch id come from the watch's account, the host's shared preferences are kept in a preferences
 * file of this app. The other messages (nav icon, buried points, header scroll) are only logged.
 */
public class HostCallback implements IMessageCallback {

    private static final String TAG = "osweichat_HostCallback";
    private final Context context;
    private final SharedPreferences hostPreferences;

    public HostCallback(Context context) {
        this.context = context.getApplicationContext();
        this.hostPreferences = this.context.getSharedPreferences("launcher_host", Context.MODE_PRIVATE);
    }

    @Override
    public Object callback(int type, Object... params) {
        LogUtil.d(TAG, "callback: type = " + type + ", params = " + Arrays.toString(params));
        switch (type) {
            case 22:
                return !TextUtils.isEmpty(WatchAccountBase.getAccountWatchId(context));
            case 23:
                return WatchAccountBase.getAccountWatchId(context);
            case 25:
                return hostPreferences.getBoolean((String) params[0], (Boolean) params[1]);
            case 32:
                return hostPreferences.getInt((String) params[0], (Integer) params[1]);
            case 33:
                return hostPreferences.getLong((String) params[0], (Long) params[1]);
            case 34:
                return hostPreferences.getString((String) params[0], (String) params[1]);
            case 35:
                return hostPreferences.getFloat((String) params[0], (Float) params[1]);
            case 36:
                hostPreferences.edit().putBoolean((String) params[0], (Boolean) params[1]).apply();
                return null;
            case 37:
                hostPreferences.edit().putInt((String) params[0], (Integer) params[1]).apply();
                return null;
            case 38:
                hostPreferences.edit().putLong((String) params[0], (Long) params[1]).apply();
                return null;
            case 39:
                hostPreferences.edit().putString((String) params[0], (String) params[1]).apply();
                return null;
            case 40:
                hostPreferences.edit().putFloat((String) params[0], (Float) params[1]).apply();
                return null;
            default:
                return null;
        }
    }
}
