/*
 * Reads step counts, target step and motion state from a content provider addressed by
 * ProviderConstants URIs, and writes today's step count. Each read queries one URI, takes the
 * first row's column, closes the cursor and falls back to a default when the cursor is null or has
 * no rows. Listeners live in a copy-on-write set. One ContentObserver is registered when the set
 * gains its first listener and unregistered when it becomes empty, and it fans each change out to
 * every listener.
 */
package com.brirevan.system.motion;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.log.LogUtil;
import com.brirevan.system.motion.core.ProviderConstants;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 运动信息客户端
 *
 */

public class MotionClient {
    private static final String TAG = "MotionClient";
    /**
     * A copy-on-write set lets the observer iterate on the main thread while listeners are added
     * or removed from other threads. Adding a listener that is already present is ignored.
     */
    private final Set<StepUpdateListener> listeners = new CopyOnWriteArraySet<>();
    private final Context context;
    /**
     * The Handler on the main looper makes onChange, and so every onStepChanged, run on the main
     * thread. selfChange is ignored.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            for (StepUpdateListener listener : listeners) {
                listener.onStepChanged();
            }
        }
    };

    public MotionClient(Context context) {
        Objects.requireNonNull(context, "创建MotionClient失败，context 不能为 null");
        // Only the application context is kept, and every query, the insert and the observer
        // registration go through it.
        this.context = context.getApplicationContext();
    }

    /**
     * 传感器计算的步数
     *
     * @return 步数
     */
    public int getSensorStep() {
        Cursor cursor = context.getContentResolver().query(ProviderConstants.URI_SENSOR_STEP, null, null, null, null);
        if (cursor == null) {
            return 0;
        }
        // Only the first row is read. An empty cursor yields 0, the same as a null cursor, so the
        // caller cannot tell a missing value from a real zero.
        int step = cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndex("step")) : 0;
        cursor.close();
        return step;
    }

    /**
     * 今天步数
     *
     * @return 步数
     */
    public int getTodayStep() {
        Cursor cursor = context.getContentResolver().query(ProviderConstants.URI_TODAY_STEP, null, null, null, null);
        if (cursor == null) {
            return 0;
        }
        int step = cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndex("step")) : 0;
        cursor.close();
        return step;
    }

    /**
     * 保存今天步数
     *
     * @param step 今天步数
     * @return 是否插入成功
     */
    public boolean saveTodayStep(int step) {
        ContentValues values = new ContentValues();
        values.put("step", step);
        try {
            Uri uri = context.getContentResolver().insert(ProviderConstants.URI_TODAY_STEP, values);
            // Success means the provider returned exactly URI_TODAY_STEP. A null result or any
            // other URI gives false. Only IllegalArgumentException is caught, so other exceptions
            // reach the caller.
            return ProviderConstants.URI_TODAY_STEP.equals(uri);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "插入数据失败", e);
            return false;
        }
    }

    /**
     * 昨天步数
     *
     * @return 步数
     */
    public int getYesterdayStep() {
        Cursor cursor = context.getContentResolver().query(ProviderConstants.URI_YESTERDAY_STEP, null, null, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "getYesterdayStep cursor=null");
            return 0;
        }
        int step = cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndex("step")) : 0;
        cursor.close();
        return step;
    }


    /**
     * 运动状态
     *
     * @return 运动状态，查询失败时返回 1
     */
    public int getMotionState() {
        Cursor cursor = context.getContentResolver().query(ProviderConstants.URI_MOTION_STATUS, null, null, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "getMotionState cursor=null");
            return 1;
        }
        // State defaults to 1 for both a null and an empty cursor, unlike the step queries, which
        // default to 0.
        int state = cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndex("motionState")) : 1;
        cursor.close();
        return state;
    }

    /**
     * 目标步数
     *
     * @return 目标步数，查询失败时返回 0
     */
    public int getTargetStep() {
        Cursor cursor = context.getContentResolver().query(ProviderConstants.URI_TARGET_STEP, null, null, null, null);
        if (cursor == null) {
            LogUtil.w(TAG, "getTargetStep cursor=null");
            return 0;
        }
        int step = cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndex("step")) : 0;
        cursor.close();
        return step;
    }

    /**
     * 注册监听器以监听步数数据变化
     *
     * @param listener 步数变化监听器
     */
    public void addListener(StepUpdateListener listener) {
        // For a duplicate, add returns false, so adding the same listener again cannot register
        // the observer a second time.
        boolean added = listeners.add(listener);
        if (added && listeners.size() == 1) {
            // The observer is registered only when the first listener is added. Only
            // URI_SENSOR_STEP is observed, without descendants, so the today, yesterday and target
            // URIs never trigger callbacks.
            context.getContentResolver().registerContentObserver(ProviderConstants.URI_SENSOR_STEP, false, observer);
        }
    }

    /**
     * 反注册监听器以取消监听步数数据变化
     *
     * @param listener 步数变化监听器
     */
    public void removeListener(StepUpdateListener listener) {
        listeners.remove(listener);
        // The observer is unregistered whenever the set is empty after removal, even if the
        // listener was never in it.
        if (listeners.size() == 0) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }
}
