// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): which apps may share to the chat. The
// answer per package is kept in SharedPreferences ("share_support"): 1 supported (also when
// nothing is stored), 2 or 3 not supported.
package com.brirevan.shareapi.share.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareSupportManager {

    public static final int SUPPORT = 1;

    private static volatile ShareSupportManager sInstance;

    private final SharedPreferences preferences;

    public static ShareSupportManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ShareSupportManager.class) {
                if (sInstance == null) {
                    sInstance = new ShareSupportManager(context);
                }
            }
        }
        return sInstance;
    }

    private ShareSupportManager(Context context) {
        Context app = context.getApplicationContext();
        preferences = (app != null ? app : context).getSharedPreferences("share_support", Context.MODE_PRIVATE);
    }

    /**
     * Loads the stored answers; returns whether any package has one.
     */
    public boolean init() {
        return !preferences.getAll().isEmpty();
    }

    public int isSupportShareFunction(String packageName) {
        return preferences.getInt(String.valueOf(packageName), SUPPORT);
    }
}
