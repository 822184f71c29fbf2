/*
 * Wraps the personality dress binder. The two query calls run on the caller's thread and fall back
 * to null or false when the remote call throws. The three request calls are posted to a background
 * thread and pass their callbacks on to the binder.
 */
package com.brirevan.dress.serve;

import android.os.RemoteException;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.personalitydress.aidl.IDressCallback;
import com.brirevan.personalitydress.aidl.IDressIdCallback;
import com.brirevan.personalitydress.aidl.IDressServiceBinder;
import com.brirevan.personalitydress.aidl.RemoteBubble;

import java.util.List;

public class DressProxy {

    private static final String TAG = DressProxy.class.getSimpleName();

    private IDressServiceBinder binder;

    public DressProxy(IDressServiceBinder binder) {
        this.binder = binder;
    }

    public IDressServiceBinder getBinder() {
        return binder;
    }

    /**
     * Returns null when the binder throws RemoteException, and callers get no other sign of the
     * error.
     */
    public RemoteBubble getCurBubble() {
        RemoteBubble curBubble = null;
        try {
            curBubble = (RemoteBubble) binder.getCurBubble();
            LogUtil.d(TAG, "curBubble: " + curBubble);
        } catch (RemoteException e) {
            LogUtil.d(TAG, "getCurBubbleId error:" + e.getMessage());
            e.printStackTrace();
        }

        return curBubble;
    }

    /**
     * Returns at once, and the answer comes through the callback from the binder; on
     * RemoteException only a stack trace is printed and this class does not call the callback.
     */
    public void requestRemoteDress(final String dressId,
                                   final int type,
                                   final IDressCallback callback) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d("DressProxy", "getRemoteDress dressId:" + dressId + "type:" + type);
                    binder.getRemoteDress(dressId, type, callback, 1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Follows the same pattern as requestRemoteDress: it is posted to the background, the answer
     * comes through IDressIdCallback, and failures are only printed.
     */
    public void requestDressIdByWatchIds(final List<String> watchIds,
                                         final int type,
                                         final IDressIdCallback callback) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d("DressProxy", "去主题服务查询装扮 getDressIdByWatchId dressId:" + String.valueOf(watchIds) + ", type:" + type);
                    binder.getDressIdByWatchId(watchIds, type, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void notifyDressExpired(final String dressId, final int type) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    binder.notifyDressExpired(dressId, type);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Runs on the calling thread and reports false when the remote call fails.
     */
    public boolean isSupportDynamicBubble() {
        try {
            return binder.isSupportDynamicBubble();
        } catch (RemoteException e) {
            LogUtil.w(TAG, "isSupportDynamicBubble error :", e);
            e.printStackTrace();
        }
        return false;
    }
}
