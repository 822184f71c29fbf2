/*
 * Holds process-wide download settings in a lazily created singleton. init() copies the config's
 * timeouts, name and HTTP client, and picks a database-backed or a no-op DbHelper. Each getter
 * falls back to a default when its field is unset, so components still work if init() never ran.
 * getHttpClient hands out copies, so each task gets its own client from copy().
 */
package com.brirevan.downloadlib.internal;

import android.content.Context;

import com.brirevan.downloadlib.Download;
import com.brirevan.downloadlib.config.DownloadConfig;
import com.brirevan.downloadlib.data.AppDbHelper;
import com.brirevan.downloadlib.data.DbHelper;
import com.brirevan.downloadlib.data.NoOpsDbHelper;
import com.brirevan.downloadlib.http.DefaultHttpClient;
import com.brirevan.downloadlib.http.HttpClient;

public class ComponentHolder {
    private static ComponentHolder instance;
    private HttpClient httpClient;
    private DbHelper dbHelper;
    private int readTimeout;
    private int connectTimeout;
    private String name;
    private static Context appContext;

    public static ComponentHolder getInstance() {
        if(instance == null) {
            synchronized(ComponentHolder.class) {
                if(instance == null) {
                    instance = new ComponentHolder();
                }
            }
        }

        return instance;
    }

    public void init(Context context, DownloadConfig config) {
        // Only the application context is kept, in a static field that reset() leaves in place.
        appContext = context.getApplicationContext();
        this.readTimeout = config.getReadTimeout();
        this.connectTimeout = config.getConnectTimeout();
        this.name = config.getName();
        this.httpClient = config.getHttpClient();
        if(config.isDatabaseEnabled()) {
            this.dbHelper = new AppDbHelper(context);
        } else {
            this.dbHelper = new NoOpsDbHelper();
        }

        if(config.isDatabaseEnabled()) {
            // Runs only after dbHelper is assigned, and only when the database is enabled.
            Download.cleanUp(30);
        }

    }

    public int getReadTimeout() {
        // Zero counts as unset, so a configured read timeout of 0 also becomes 20000 ms.
        if(this.readTimeout == 0) {
            synchronized(ComponentHolder.class) {
                if(this.readTimeout == 0) {
                    this.readTimeout = 20000;
                }
            }
        }

        return this.readTimeout;
    }

    public int getConnectTimeout() {
        if(this.connectTimeout == 0) {
            synchronized(ComponentHolder.class) {
                if(this.connectTimeout == 0) {
                    this.connectTimeout = 20000;
                }
            }
        }

        return this.connectTimeout;
    }

    public String getName() {
        if(this.name == null) {
            synchronized(ComponentHolder.class) {
                if(this.name == null) {
                    this.name = "downloadlib";
                }
            }
        }

        return this.name;
    }

    public HttpClient getHttpClient() {
        if(this.httpClient == null) {
            synchronized(ComponentHolder.class) {
                if(this.httpClient == null) {
                    this.httpClient = new DefaultHttpClient();
                }
            }
        }

        // The stored client serves as a prototype: callers always get copy(), never the shared
        // instance.
        return this.httpClient.copy();
    }

    public DbHelper getDbHelper() {
        if(this.dbHelper == null) {
            synchronized(ComponentHolder.class) {
                if(this.dbHelper == null) {
                    // Without init(), progress and status writes go to a no-op helper.
                    this.dbHelper = new NoOpsDbHelper();
                }
            }
        }

        return this.dbHelper;
    }

    public Context getContext() {
        return appContext;
    }

    public void reset() {
        // Drops only the singleton. The next getInstance() builds a holder with defaults until
        // init() is called again.
        instance = null;
    }
}
