/*
 * Wraps the private SharedPreferences file "speech_sdk", which holds SDK settings: a last-init
 * time and init count, a grammar refresh flag, the user id, a hot word and its result, and the
 * selected engine type. init must run before any getter or setter, since each one uses
 * sharedPrefs, which is null until then. Setters use apply, which updates memory at once and
 * writes to disk in the background, so a get right after a set sees the new value.
 */
package com.vivo.speechsdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.speechsdk.base.utils.log.LogUtil;

public class SharedPrefsUtil {

    private static final String TAG = "SharedPrefsUtil";

    private static final String XUNFEI_LAST_INIT_TIME = "xunfei_last_init_time";
    private static final String XUNFEI_INIT_COUNT = "xunfei_init_count";
    /**
     * Changing this key string makes earlier stored values unreadable, so getGrammarsFlush falls
     * back to its default of true.
     */
    private static final String GRAMMARS_FLUSH = "grammars_flush_20190129";
    private static final String USER_ID = "user_id";
    private static final String HOT_WORD = "hot_word";
    private static final String HOT_WORD_RESULT = "hot_word_result";
    private static final String ENGINE_TYPE = "engine_type";
    /**
     * Values used with setEngineType and getEngineType. Nothing restricts the stored int to these
     * three.
     */
    public static final int ENGINE_IFLY = 0;
    public static final int ENGINE_VIVO = 1;
    public static final int ENGINE_SBC = 2;

    private SharedPreferences sharedPrefs;

    private static volatile SharedPrefsUtil sInstance;

    private SharedPrefsUtil() {
    }

    public static SharedPrefsUtil getInstance() {
        if (sInstance == null) {
            synchronized (SharedPrefsUtil.class) {
                if (sInstance == null) {
                    sInstance = new SharedPrefsUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Expects a non-null context. Calling it again opens the same file again.
     */
    public void init(Context context) {
        sharedPrefs = context.getSharedPreferences("speech_sdk", Context.MODE_PRIVATE);
    }

    public long getXunfeiLastInitTime() {
        return sharedPrefs.getLong(XUNFEI_LAST_INIT_TIME, 0);
    }

    /**
     * Records the current wall-clock time in milliseconds rather than a value from the caller. The
     * getter returns 0 when no time has been stored.
     */
    public void setXunfeiLastInitTime() {
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putLong(XUNFEI_LAST_INIT_TIME, System.currentTimeMillis());
        edit.apply();
    }

    public int getXunfeiInitCount() {
        return sharedPrefs.getInt(XUNFEI_INIT_COUNT, 0);
    }

    public void setXunfeiInitCount(int count) {
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putInt(XUNFEI_INIT_COUNT, count);
        edit.apply();
    }

    /**
     * Defaults to true, so a refresh is reported as needed until false is stored.
     */
    public boolean getGrammarsFlush() {
        return sharedPrefs.getBoolean(GRAMMARS_FLUSH, true);
    }

    public void setGrammarsFlush(boolean b) {
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putBoolean(GRAMMARS_FLUSH, b);
        edit.apply();
    }

    /**
     * Returns an empty string, not null, when no user id has been stored.
     */
    public String getUserId() {
        return sharedPrefs.getString(USER_ID, "");
    }

    public void setUserId(String userId) {
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putString(USER_ID, userId);
        edit.apply();
    }

    public String getHotWord() {
        return sharedPrefs.getString(HOT_WORD, "");
    }

    public void setHotWord(String hotWord) {
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putString(HOT_WORD, hotWord);
        edit.apply();
    }

    public boolean getHotWordResult() {
        return sharedPrefs.getBoolean(HOT_WORD_RESULT, false);
    }

    public void setHotWordResult(boolean result) {
        SharedPreferences.Editor edit = sharedPrefs.edit();
        edit.putBoolean(HOT_WORD_RESULT, result);
        edit.apply();
    }

    public int getEngineType() {
        // getInt throws ClassCastException if the key holds a value that is not an int. This catch
        // also covers a call before init. In both cases the result is ENGINE_VIVO, the same as
        // when nothing is stored.
        try {
            return sharedPrefs.getInt(ENGINE_TYPE, ENGINE_VIVO);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            return ENGINE_VIVO;
        }
    }

    public void setEngineType(int type) {
        // Any failure, including a call before init, is only logged, and the type is not saved.
        try {
            SharedPreferences.Editor edit = sharedPrefs.edit();
            edit.putInt(ENGINE_TYPE, type);
            edit.apply();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }
}
