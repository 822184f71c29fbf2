// Stand-in for the vivo speech SDK's OkHttpWsUtils (that part of the SDK is not in the tree): the SDK's shared OkHttp client. The
// connection-pool switches are kept, but this stand-in opens a new web socket for every call.
package com.vivo.speechsdk.core.vivospeech.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class OkHttpWsUtils {

    private static final OkHttpWsUtils INSTANCE = new OkHttpWsUtils();

    private volatile OkHttpClient client;

    private volatile boolean connPoolEnable = true;

    private volatile long connPoolConnKeepTime;

    private OkHttpWsUtils() {
    }

    public static OkHttpWsUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void init(long connectTimeOut, long readTimeOut, long writeTimeOut) {
        client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * A default client until init is called.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void setConnPoolEnable(boolean enable) {
        connPoolEnable = enable;
    }

    public void setConnPoolConnKeepTime(long keepTime) {
        connPoolConnKeepTime = keepTime;
    }
}
