/*
 * Runs a two-step lookup in a started service. On the "get_ip_detail_message" action it asks the
 * gateway's "ip" endpoint for the device's public address. If the trimmed reply is a dotted IPv4
 * address, it then requests "json/<ip>" from the same gateway. The first request reports through
 * the listener built in onCreate, which either moves on to the location request or retries the
 * address request once, guarded by stopService. The location reply is sent as a local broadcast
 * with the success action, and isUnregisterBroadcast is set; whenever the service is destroyed
 * without that flag set, onDestroy sends the failure broadcast instead.
 */
package com.brirevan.chat.message.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LocationInfoByIpService extends Service {

    private static final String TAG = "LocationInfoByIpService";

    /**
     * The start intent must carry this action; an intent with no action or any other action makes
     * onStartCommand return without making a request.
     */
    public static final String ACTION_GET_IP_DETAIL_MESSAGE = "get_ip_detail_message";

    /**
     * Broadcast action for a finished location request; the reply text travels in the
     * "location_info" extra.
     */
    public static final String ACTION_GET_IP_DETAIL_SUCCESS = "action_get_ip_detail_success";

    /**
     * Broadcast action with no extras, sent only from onDestroy when no success broadcast went
     * out.
     */
    public static final String ACTION_GET_IP_DETAIL_FAILED = "action_get_ip_detail_failed";

    private OkHttpClient okHttpClient;

    /**
     * Retry flag: it is false until the first retry, so the public-address request runs at most
     * twice before the service stops itself. It is read and written from OkHttp callback threads.
     */
    private volatile boolean stopService;

    private final String IPV4_REGEX = "^(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";


    private OnRequestIpResultListener listener;

    /**
     * Set only after the success broadcast; onDestroy reads it to decide whether to send the
     * failure broadcast.
     */
    private boolean isUnregisterBroadcast;

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener must exist before any request is enqueued, since both callbacks of
        // getPublicIpAddress go through it.
        initRequestListener();
        okHttpClient = new OkHttpClient();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent or an intent with no action means there is nothing to do.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return START_NOT_STICKY;
        }

        String action = intent.getAction();
        LogUtil.d(TAG, "receive action = " + action);

        switch (action) {
            case ACTION_GET_IP_DETAIL_MESSAGE:
                String url = BaseUrlManager.getGatewayUrl(this) + "ip";
                getPublicIpAddress(url);
                break;

            default:
                return START_NOT_STICKY;
        }

        // Only the known action reaches this point, and it returns the base class result rather
        // than START_NOT_STICKY.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 获取外网ip
     *
     * @param url
     */
    private void getPublicIpAddress(String url) {
        // The request is asynchronous. A network failure goes to listener.onFailed, which may
        // retry, and any response body goes to listener.onSuccess.
        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "getPublicIpAddress error, ", e);
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d(TAG, "listener == null? -> " + (listener == null) + ", response == null? -> " + (response == null));
                // Stopping here leaves isUnregisterBroadcast false, so onDestroy sends the failure
                // broadcast.
                if (listener == null || response == null) {
                    stopSelf();
                    return;
                }

                ResponseBody responseBody = response.body();
                // string() reads the whole body, and trim removes surrounding whitespace or a
                // newline. This lets the IPv4 pattern, anchored at both ends, match.
                String ip = responseBody.string(); // 获取在线的ip地址
                ip = ip.trim();
                listener.onSuccess(ip);
            }
        });
    }

    /**
     * 根据ip地址，获取所在国家、省等信息
     *
     * @param ip
     */
    private void getLocationFromIp(String ip) {
        // A network failure stops the service with no success broadcast, so onDestroy reports
        // failure. Any HTTP response, even one with an error status, is broadcast as success.
        String url = BaseUrlManager.getGatewayUrl(this) + "json/" + ip;
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "request failed: " + url + ", error: ", e);
                stopSelf();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = "";
                // A non-2xx status leaves responseString as "", so receivers get the success
                // action with an empty "location_info".
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    responseString = responseBody.string();
                    responseString = responseString.trim();
                }
                response.close();
                LogUtil.d(TAG, "location info = " + responseString);

                Intent intent = new Intent(ACTION_GET_IP_DETAIL_SUCCESS);
                intent.putExtra("location_info", responseString);
                LocalBroadcastManager.getInstance(LocationInfoByIpService.this).sendBroadcast(intent);
                // This must be set before stopSelf so that onDestroy skips the failure broadcast.
                isUnregisterBroadcast = true;
                stopSelf();
            }
        });
    }


    /**
     * 获取公网ip结果回调
     */
    interface OnRequestIpResultListener {

        /**
         * Receives the trimmed reply body, which may not be an address at all.
         */
        void onSuccess(String ipAddress);

        void onFailed();
    }

    /**
     * Called only from onDestroy.
     */
    private void getNetDetailFailed() {
        Intent intent = new Intent(ACTION_GET_IP_DETAIL_FAILED);
        LocalBroadcastManager.getInstance(LocationInfoByIpService.this).sendBroadcast(intent);
    }

    /**
     * 请求ip结果回调
     */
    private void initRequestListener() {
        // Both callbacks fall back to retrieveIp, so a malformed reply and a failed request share
        // the single retry.
        listener = new OnRequestIpResultListener() {
            @Override
            public void onSuccess(String ipAddress) {
                LogUtil.d(TAG, "get ip detail success: " + ipAddress);
                if (isIPV4(ipAddress)) {
                    getLocationFromIp(ipAddress);
                } else {
                    retrieveIp();
                }

            }

            @Override
            public void onFailed() {
                LogUtil.e(TAG, "get ip detail failed");
                retrieveIp();
            }
        };
    }

    /**
     * 重试 获取公网ip地址
     */
    private void retrieveIp() {
        // 重试
        if (stopService) {
            // Second failure, e.g. the reply "abc" twice: the first call set the flag and asked
            // again, so this call ends the service and onDestroy broadcasts failure.
            stopSelf();
        } else {
            // The flag is set before the new request, so that request's own failure ends the
            // chain.
            stopService = true;
            String url = BaseUrlManager.getGatewayUrl(this) + "ip";
            getPublicIpAddress(url);
        }
    }

    private boolean isIPV4(String ipAddress) {
        return Pattern.matches(IPV4_REGEX, ipAddress);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "destroy this service");
        if (!isUnregisterBroadcast) {
            getNetDetailFailed();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService intents.
        return null;
    }


}
