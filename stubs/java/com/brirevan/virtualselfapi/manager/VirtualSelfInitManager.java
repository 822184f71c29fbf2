// Stand-in for the watch maker's virtual-self library (com.brirevan.virtualselfapi): sets up the library for an app: which
// database holds its tables.
package com.brirevan.virtualselfapi.manager;

import android.content.Context;

import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.virtualselfapi.helper.VirtualSelfDbHelper;

public class VirtualSelfInitManager {

    private static final VirtualSelfInitManager INSTANCE = new VirtualSelfInitManager();

    private volatile Context context;
    private volatile String dbName;

    public static VirtualSelfInitManager getInstance() {
        return INSTANCE;
    }

    public void initData(Context context, String dbName, boolean isDebug) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.dbName = dbName;
        VirtualSelfDbHelper.registerTable(DatabaseHelper.getInstance(this.context, dbName));
    }

    Context getContext() {
        return context;
    }

    String getDbName() {
        return dbName;
    }
}
