/*
 * Caches, in a process-wide singleton, whether the active network is connected and whether it is
 * Wi-Fi, as two volatile flags. init stores the context and reads the state once. registerReceiver
 * is a separate call, and after it connectivity broadcasts refresh both flags. destroy clears the
 * initialised mark and unregisters the receiver. While not initialised, each query reads the state
 * again instead of using the cached flags, and this needs a context already stored by an earlier
 * init.
 */
package com.vivo.speechsdk.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.speechsdk.base.utils.log.LogUtil;

public class NetworkUtil {

    private static final String TAG = "NetworkUtil";
    private volatile boolean mWifiConnect = false;
    private volatile boolean mNetWorkConnect = false;
    private volatile boolean isInit = false;
    /**
     * Set only by init and never cleared, so after destroy the queries still read state through
     * it.
     */
    private Context mContext;

    private static volatile NetworkUtil sInstance;

    private NetworkUtil() {
    }

    /**
     * A broadcast without network info is ignored. Otherwise the extra only triggers a refresh,
     * and the flags come from the current active network, not from the broadcast.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.v(TAG, "onReceive action: " + action);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info == null) {
                    return;
                }
                getNetworkState();
            }
        }
    };

    public static NetworkUtil getInstance() {
        if (sInstance == null) {
            synchronized (NetworkUtil.class) {
                if (sInstance == null) {
                    sInstance = new NetworkUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null context is ignored. A repeat call does nothing until destroy resets isInit, and init
     * after destroy stores the new context.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        if (isInit) {
            return;
        }
        mContext = context;
        getNetworkState();
        isInit = true;
    }

    /**
     * Android throws IllegalArgumentException when a receiver that is not registered is
     * unregistered, so destroy expects registerReceiver to have run first.
     */
    public void destroy() {
        isInit = false;
        unregisterReceiver();
    }

    public void registerReceiver() {
        if (mContext != null) {
            mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void unregisterReceiver() {
        if (mContext != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Outcomes: a connected Wi-Fi network sets both flags true. A connected network of another
     * type, such as mobile, sets network true and Wi-Fi false. No active network, or one not
     * connected, sets both false. A missing ConnectivityManager leaves both flags as they were.
     */
    private void getNetworkState() {
        Context applicationContext = mContext.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            this.mNetWorkConnect = false;
            this.mWifiConnect = false;
            LogUtil.v(TAG, "netWorkConnect =" + mNetWorkConnect + " wifiConnect =" + mWifiConnect);
            return;
        }
        NetworkInfo.State state_wifi = activeNetworkInfo.getState();
        if (state_wifi == NetworkInfo.State.CONNECTED) {
            this.mNetWorkConnect = true;
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                this.mWifiConnect = true;

                LogUtil.v(TAG, "netWorkConnect =" + mNetWorkConnect + " wifiConnect =" + mWifiConnect);
            } else {
                this.mWifiConnect = false;
            }
        } else {
            this.mNetWorkConnect = false;
            this.mWifiConnect = false;

            LogUtil.v(TAG, "netWorkConnect =" + mNetWorkConnect + " wifiConnect =" + mWifiConnect);
        }
    }

    /**
     * @return true代表当前wifi已经连接，false代表当前无wifi,
     */
    public boolean isWifiConnected() {
        // Before init, or after destroy, the state is read fresh on each call instead of taken
        // from the flags.
        if (!isInit) {
            getNetworkState();
        }
        return mWifiConnect;
    }

    /**
     * @return true 表示网络可用，false 表示网络不可用
     */
    public boolean isNetWorkAvailable() {
        if (!isInit) {
            getNetworkState();
        }
        return mNetWorkConnect;
    }

}
