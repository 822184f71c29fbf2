// Stand-in for the watch maker's shared utils library (com.brirevan.utils.storage.SharedManager): keeps values in
// SharedPreferences, in the app's default file or in a named one.
package com.brirevan.utils.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedManager {
    @SuppressLint("StaticFieldLeak")
    private static volatile SharedManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private SharedManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = mContext.getSharedPreferences(mContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedManager getInstance(Context context) {
        SharedManager instance = sInstance;
        if (instance == null) {
            synchronized (SharedManager.class) {
                instance = sInstance;
                if (instance == null) {
                    instance = new SharedManager(context);
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    public boolean saveBoolean(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public boolean saveInt(String key, int value) {
        return mPreferences.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public boolean saveLong(String key, long value) {
        return mPreferences.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public boolean saveFloat(String key, float value) {
        return mPreferences.edit().putFloat(key, value).commit();
    }

    public boolean saveString(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean remove(String key) {
        return mPreferences.edit().remove(key).commit();
    }

    /**
     * Keeps the value in the named preferences file.
     */
    public boolean saveString(String fileName, String key, String value) {
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public String getString(String fileName, String key, String defValue) {
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
