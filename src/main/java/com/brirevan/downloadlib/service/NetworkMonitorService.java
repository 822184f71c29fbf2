/*
 * Listens for connectivity-change broadcasts while the service is alive and forwards the current
 * network class to the download queue singleton. The receiver is created and registered in
 * onCreate and unregistered in onDestroy, so it lives exactly as long as the service. Each
 * broadcast is mapped through NetUtil.getNetworkType to 2 for wifi, 1 for mobile or 0 for none,
 * and the result goes to DownloadRequestQueue.onNetworkChanged.
 */
package com.brirevan.downloadlib.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.brirevan.downloadlib.request.DownloadRequestQueue;
import com.brirevan.downloadlib.util.Constant;
import com.brirevan.downloadlib.util.NetUtil;
import com.brirevan.log.LogUtil;

/**
 * Describe: 监听网络切换，并把当前网络类型通知给下载队列
 */
public class NetworkMonitorService extends Service {

    private static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private BroadcastReceiver connectivityReceiver;
    private IntentFilter intentFilter;

    @Override
    public void onCreate() {
        super.onCreate();
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Stays -1 only if none of the three checks matches; each check calls
                // getNetworkType again instead of reusing one result.
                int netWorkState = -1;
                if (NetUtil.getNetworkType(context)==2) {
                    LogUtil.d(Constant.LOG_TAG,"monitor networkType = wifi");
                    netWorkState = 2;
                } else if (NetUtil.getNetworkType(context)==1) {
                    LogUtil.d(Constant.LOG_TAG,"monitor networkType =（2G、3G、4G）");
                    netWorkState = 1;
                }else if (NetUtil.getNetworkType(context)==0){
                    LogUtil.d(Constant.LOG_TAG,"monitor networkType =  no network");
                    netWorkState = 0;
                }

                DownloadRequestQueue.getInstance().onNetworkChanged(netWorkState);
            }
        };

        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction(CONNECTIVITY_ACTION);

        // Registration here is paired with unregisterReceiver in onDestroy.
        registerReceiver(connectivityReceiver, this.intentFilter);
        LogUtil.d(Constant.LOG_TAG,"monitor networkType start");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding yields no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
        LogUtil.d(Constant.LOG_TAG,"monitor networkType stop");
    }
}
