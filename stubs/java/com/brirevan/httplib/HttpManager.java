// Stand-in for the watch maker's shared network library (com.brirevan.httplib): owns the OkHttp 3
// client. Once the user has confirmed the privacy permission, each request carries the app facts
// from OnGetAppInfoListener as headers (before that, none are sent); a successful reply to a path
// that is not in the no-monitor list is reported to OnHttpSuccessMonitorListener.
package com.brirevan.httplib;

import android.content.Context;

import com.brirevan.httplib.bean.AppInfo;
import com.brirevan.httplib.okhttp.OnGetAppInfoListener;
import com.brirevan.httplib.okhttp.OnHttpSuccessMonitorListener;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpManager {

    private static final String TAG = "HttpManager";

    private static volatile HttpManager sInstance;

    private final Context mContext;
    private final HttpClient mHttpClient;
    private volatile boolean haveConfirmPermission;
    private volatile List<String> noNeedMonitor = new ArrayList<>();
    private volatile OnGetAppInfoListener onGetAppInfoListener;
    private volatile OnHttpSuccessMonitorListener onHttpSuccessMonitorListener;

    public static HttpManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HttpManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    private HttpManager(Context context) {
        mContext = context;
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new WatchInterceptor())
                .build();
        mHttpClient = new HttpClient(okHttpClient);
    }

    public HttpClient getHttpClient() {
        return mHttpClient;
    }

    public void setHaveConfirmPermission(boolean haveConfirmPermission) {
        LogUtil.i(TAG, "setHaveConfirmPermission: " + haveConfirmPermission);
        this.haveConfirmPermission = haveConfirmPermission;
    }

    public void setNoNeedMonitor(List<String> paths) {
        this.noNeedMonitor = paths == null ? new ArrayList<String>() : new ArrayList<>(paths);
    }

    public void setOnGetAppInfoListener(OnGetAppInfoListener listener) {
        this.onGetAppInfoListener = listener;
    }

    public void setOnHttpSuccessMonitorListener(OnHttpSuccessMonitorListener listener) {
        this.onHttpSuccessMonitorListener = listener;
    }

    private boolean isMonitored(String path) {
        for (String filter : noNeedMonitor) {
            String plain = filter.replaceAll("\\{[^}]*\\}", "");
            if (!plain.isEmpty() && path.contains(plain)) {
                return false;
            }
        }
        return true;
    }

    private class WatchInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder()
                    .header("packageName", mContext.getPackageName());
            OnGetAppInfoListener listener = onGetAppInfoListener;
            AppInfo appInfo = listener == null || !haveConfirmPermission ? null : listener.getAppInfo();
            if (appInfo != null) {
                if (appInfo.getVersion() != null) {
                    builder.header("version", appInfo.getVersion());
                }
                if (appInfo.getGrey() != null) {
                    builder.header("grey", appInfo.getGrey());
                }
                if (appInfo.getEncSwitch() != null) {
                    builder.header("encSwitch", appInfo.getEncSwitch());
                }
            }
            Response response = chain.proceed(builder.build());
            String path = request.url().encodedPath();
            OnHttpSuccessMonitorListener monitorListener = onHttpSuccessMonitorListener;
            if (response.isSuccessful() && monitorListener != null && isMonitored(path)) {
                monitorListener.onHttpSuccessMonitor();
            }
            return response;
        }
    }
}
