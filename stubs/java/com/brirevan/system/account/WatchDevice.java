// Stand-in for the watch maker's account library (com.brirevan.system.account): facts about the
// watch device held by the watch's account app (the number of the phone it is bound to).
package com.brirevan.system.account;

import android.content.Context;

public class WatchDevice {

    private final Context context;

    public WatchDevice(Context context) {
        this.context = context;
    }

    public String getBindNumber() {
        return WatchAccountBase.queryAccountColumn(context, "bindNumber");
    }
}
