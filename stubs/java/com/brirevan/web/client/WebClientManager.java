// Stand-in for the watch maker's web library (com.brirevan.web): opens pages of the maker's cloud in a
// WebManager, by address or by page type. The address of a page type is asked for at the gateway
// once and then kept in the DbWebUrl table of the given database; parameters go into its query.
package com.brirevan.web.client;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.httplib.HttpManager;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.log.LogUtil;
import com.brirevan.web.client.db.DbWebUrl;
import com.brirevan.web.client.manager.UrlCacheManager;
import com.brirevan.web.core.WebManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WebClientManager {

    private static final String TAG = "WebClientManager";

    private final WebManager webManager;
    private final Context context;
    private final String dbName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebClientManager(WebManager webManager, Context context, String dbName) {
        this.webManager = webManager;
        this.context = context;
        this.dbName = dbName;
    }

    /**
     * The system WebView needs no kernel of its own, so it is ready at once.
     */
    public void setPreLoadWebViewKernel(boolean preLoad, WebManager.PreLoadWebViewKernelListener listener) {
        if (listener != null) {
            listener.onPreLoadFinish();
        }
    }

    public void requestFromUrl(String url) {
        webManager.loadUrl(url);
    }

    public void requestFromType(int type) {
        requestFromType(type, null);
    }

    public void requestFromType(final int type, final HashMap<String, String> params) {
        String cached = queryCachedUrl(type);
        if (cached != null) {
            webManager.loadUrl(withParams(cached, params));
            return;
        }
        HttpManager.getInstance(context).getHttpClient()
                .request(BaseUrlManager.getGatewayUrl(context), IWebUrlHttp.class)
                .getUrl(Collections.singletonMap("type", type))
                .map(new HttpRxJavaCallback<String>())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String url) {
                        saveUrl(type, url);
                        final String full = withParams(url, params);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                webManager.loadUrl(full);
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.w(TAG, "get url of type " + type + " failed: " + throwable);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                WebManager.LoadFailListener failListener = webManager.getLoadFailListener();
                                if (failListener != null) {
                                    failListener.onLoadFail(null);
                                }
                            }
                        });
                    }
                });
    }

    public void release() {
        webManager.release();
    }

    private Dao<DbWebUrl, Integer> dao() {
        return UrlCacheManager.getInstance(context).getDao(dbName);
    }

    private String queryCachedUrl(int type) {
        try {
            DbWebUrl webUrl = dao().queryForId(type);
            return webUrl == null ? null : webUrl.getUrl();
        } catch (SQLException | RuntimeException e) {
            LogUtil.w(TAG, "queryCachedUrl: " + e);
            return null;
        }
    }

    private void saveUrl(int type, String url) {
        try {
            dao().createOrUpdate(new DbWebUrl(type, url, System.currentTimeMillis()));
        } catch (SQLException | RuntimeException e) {
            LogUtil.w(TAG, "saveUrl: " + e);
        }
    }

    private static String withParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
