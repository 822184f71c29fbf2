// Stand-in for the watch maker's account library (com.brirevan.system.account): the app facts the
// maker's cloud needs with each request (encryption switch, grey-release flag, RSA public key,
// version), read from the watch's account app; the version falls back to this app's versionName.
package com.brirevan.system.account;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoImpl {

    private final Context context;

    public static AppInfoImpl getDefaultInstance(Context context) {
        return new AppInfoImpl(context);
    }

    private AppInfoImpl(Context context) {
        this.context = context;
    }

    public String getEncSwitch() {
        return WatchAccountBase.queryAccountColumn(context, "encSwitch");
    }

    public String getGrey() {
        return WatchAccountBase.queryAccountColumn(context, "grey");
    }

    public String getRsaPublicKey() {
        return WatchAccountBase.queryAccountColumn(context, "rsaPublicKey");
    }

    public String getVersion() {
        String version = WatchAccountBase.queryAccountColumn(context, "version");
        if (version != null) {
            return version;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
