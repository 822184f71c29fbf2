/*
 * Keeps a process-wide map of IWatchBaseData providers keyed by name and returns the one for where
 * the code runs. It uses the plugin key when a BasePlugin instance exists and the package is not
 * the host, and the host key otherwise. A missing provider is replaced by a new
 * EmptyWatchBaseData.
 */
package com.brirevan.basics.conversation.util;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.plugin.plugin.BasePlugin;

import java.util.HashMap;
import java.util.Objects;

public class BaseDataRouter {
    private static final String TAG = "BaseDataRouter";
    public static final String PLUGIN_DATA_KEY = "ow_weichat_data";
    public static final String HOST_DATA_KEY = "weichat_data";

    /**
     * Shared across the process; writes are synchronized but reads in getService are not.
     */
    private static HashMap<String, Object> services = new HashMap<>();

    /**
     * Null or empty names are ignored, and registering the same name again replaces the earlier
     * service.
     */
    public static synchronized <T extends IWatchBaseData> void registerService(String serviceName, T service) {
        if (TextUtils.isEmpty(serviceName)) {
            return;
        }
        services.put(serviceName, service);
    }

    /**
     * The cast to T is unchecked, so a caller expecting the wrong subtype fails with
     * ClassCastException where it uses the result. Each miss builds a new EmptyWatchBaseData
     * rather than reusing one.
     */
    public static <T extends IWatchBaseData>  T getService(Context context) {
        LogUtil.i(TAG, "getService isPlugin ? " + isPlugin(context) + " services size = " + services.size());
        if (isPlugin(context)) {
            if (services.containsKey(PLUGIN_DATA_KEY)) {
                return (T) services.get(PLUGIN_DATA_KEY);
            } else {
                return (T) new EmptyWatchBaseData();
            }
        } else {
            if (services.containsKey(HOST_DATA_KEY)) {
                return (T) services.get(HOST_DATA_KEY);
            } else {
                return (T) new EmptyWatchBaseData();
            }
        }
    }

    static boolean isPlugin(Context context) {
        return BasePlugin.getInstance() != null && !isHostPackage(context);
    }

    private static boolean isHostPackage(Context context) {
        // Compares the package name with the literal shown; a null package name gives false
        // through Objects.equals.
        return Objects.equals(context.getPackageName(), "HOST_PKG");
    }
}
