package com.brirevan.architecture.mvp;

import android.content.Context;

/**
 * Base of the module serves; keeps the application context.
 */
public class BaseServe {

    protected Context mContext;

    public BaseServe(Context context) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
