package com.brirevan.dataservice.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.dataservice.api.domain.DataPoint;
import com.brirevan.dataservice.api.listener.OnDataProvideListener;
import com.brirevan.dataservice.api.request.RegisterProvideListenerRequest;
import com.brirevan.ipc.client.Task;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client of the watch's data service for provided data. A listener is registered with the service
 * for its data types; the service sends the data points by broadcast, and singleProvideData asks
 * it for one round of data. Registration fails where no data service takes the request (an older
 * watch).
 */
public class ProvideClient {

    private static final String TAG = "ProvideClient";

    public static final String ACTION_REGISTER_PROVIDE = "com.brirevan.dataservice.action.REGISTER_PROVIDE";

    public static final String ACTION_UNREGISTER_PROVIDE = "com.brirevan.dataservice.action.UNREGISTER_PROVIDE";

    public static final String ACTION_SINGLE_PROVIDE = "com.brirevan.dataservice.action.SINGLE_PROVIDE";

    /**
     * Sent by the data service with the data points in EXTRA_DATA_POINTS.
     */
    public static final String ACTION_DATA_PROVIDE = "com.brirevan.dataservice.action.DATA_PROVIDE";

    public static final String EXTRA_PACKAGE_NAME = "packageName";

    public static final String EXTRA_REQUEST = "request";

    public static final String EXTRA_DATA_POINTS = "dataPoints";

    private final Context context;

    private final Map<OnDataProvideListener, ProvideReceiver> receivers = new ConcurrentHashMap<>();

    public ProvideClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> registerDataProvideListener(RegisterProvideListenerRequest request, OnDataProvideListener listener) {
        Task<Void> task = new Task<>();
        Intent intent = newRequestIntent(ACTION_REGISTER_PROVIDE, request);
        if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
            LogUtil.w(TAG, "registerDataProvideListener: no data service");
            task.setException(new IllegalStateException("no data service for " + ACTION_REGISTER_PROVIDE));
            return task;
        }
        ProvideReceiver receiver = new ProvideReceiver(request, listener);
        ProvideReceiver old = receivers.put(listener, receiver);
        if (old != null) {
            context.unregisterReceiver(old);
        }
        context.registerReceiver(receiver, new IntentFilter(ACTION_DATA_PROVIDE));
        context.sendBroadcast(intent);
        LogUtil.d(TAG, "registerDataProvideListener: " + request.getDataTypes());
        task.setResult(null);
        return task;
    }

    public void unregisterDataProvideListener(OnDataProvideListener listener) {
        ProvideReceiver receiver = receivers.remove(listener);
        if (receiver == null) {
            return;
        }
        context.unregisterReceiver(receiver);
        context.sendBroadcast(newRequestIntent(ACTION_UNREGISTER_PROVIDE, receiver.request));
        LogUtil.d(TAG, "unregisterDataProvideListener: " + receiver.request.getDataTypes());
    }

    /**
     * Asks the data service to provide the request's data once, to the registered listeners.
     */
    public void singleProvideData(RegisterProvideListenerRequest request) {
        LogUtil.d(TAG, "singleProvideData: " + request.getDataTypes());
        context.sendBroadcast(newRequestIntent(ACTION_SINGLE_PROVIDE, request));
    }

    private Intent newRequestIntent(String action, RegisterProvideListenerRequest request) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
        intent.putExtra(EXTRA_REQUEST, request);
        return intent;
    }

    private static class ProvideReceiver extends BroadcastReceiver {

        private final RegisterProvideListenerRequest request;

        private final OnDataProvideListener listener;

        ProvideReceiver(RegisterProvideListenerRequest request, OnDataProvideListener listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.setExtrasClassLoader(DataPoint.class.getClassLoader());
            List<DataPoint> received = intent.getParcelableArrayListExtra(EXTRA_DATA_POINTS);
            // Only the points of the registered data types reach the listener; an update of other
            // types only is not handed on, an empty one is.
            List<DataPoint> dataPointList = new ArrayList<>();
            if (received != null) {
                for (DataPoint dataPoint : received) {
                    if (dataPoint != null && request.getDataTypes().contains(dataPoint.getDataType())) {
                        dataPointList.add(dataPoint);
                    }
                }
                if (!received.isEmpty() && dataPointList.isEmpty()) {
                    return;
                }
            }
            listener.onDataUpdate(dataPointList);
        }
    }
}
