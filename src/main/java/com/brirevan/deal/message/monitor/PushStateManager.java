/*
 * Keeps the last known IM online state in memory and notifies registered listeners when it flips.
 * getInstance creates one stored instance via compareAndSet, seeded from
 * PushStatusChangedReceiver. addListener and removeListener maintain a lazily created list, and
 * onStateChange updates the flag and calls onConnected or onDisconnected on each listener.
 */
package com.brirevan.deal.message.monitor;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 推送状态信息管理器
 *
 * <p>使用内存Flag 存储状态，状态改变时通知监听器</p>
 */
public class PushStateManager {

    private static final String TAG = "PushStateManager";
    private static final AtomicReference<PushStateManager> INSTANCE = new AtomicReference<>();

    private boolean isImOnline;
    private List<PushStateChangeListener> mPushStateChangeListeners;

    public static PushStateManager getInstance() {
        // cas
        for (; ; ) {
            PushStateManager inst = INSTANCE.get();
            if (inst != null) {
                return inst;
            }

            // A losing thread's extra instance is discarded, and the loop returns the stored one.
            inst = new PushStateManager();
            if (INSTANCE.compareAndSet(null, inst)) {
                return inst;
            }
        }
    }

    private PushStateManager() {
        isImOnline = PushStatusChangedReceiver.isIMOnline();
    }

    public void addListener(PushStateChangeListener listener) {
        if (listener == null) {
            return;
        }

        // Created on first add, so removeListener and onStateChange must handle a null list.
        if (mPushStateChangeListeners == null) {
            mPushStateChangeListeners = new LinkedList<>();
        }

        // Duplicates are rejected by equals, so a listener is notified once per change.
        if (mPushStateChangeListeners.contains(listener)) {
            return;
        }

        LogUtil.d(TAG, "addListener: listener = [" + listener + "]");
        mPushStateChangeListeners.add(listener);
    }

    public void removeListener(PushStateChangeListener listener) {
        if (listener == null) {
            return;
        }

        if (mPushStateChangeListeners == null) {
            return;
        }

        mPushStateChangeListeners.remove(listener);
        LogUtil.d(TAG, "removeListener: listener = [" + listener + "]");
    }

    public void onStateChange(boolean isImOnlineNew) {

        // With no listeners the new state is stored silently, so a later listener is not told
        // about a change that happened before it registered.
        if (CollectionUtil.isEmpty(mPushStateChangeListeners)) {
            this.isImOnline = isImOnlineNew;
            return;
        }

        // Repeated reports of the same state do not re-notify.
        if (this.isImOnline == isImOnlineNew) {
            LogUtil.d(TAG, "onStateChange: no change");
            return;
        }

        LogUtil.d(TAG, "onStateChange: isImOnlineNew = [" + isImOnlineNew + "]");
        this.isImOnline = isImOnlineNew;

        for (PushStateChangeListener listener : mPushStateChangeListeners) {
            if (listener == null) {
                continue;
            }

            // Reads the field just updated, so every listener sees the same new state.
            if (isImOnline) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
        }
    }

}
