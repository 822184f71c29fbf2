// Stand-in for the watch maker's web library (com.brirevan.web): puts an XtcWebView into a page's root
// layout and runs it: loading view while a page loads, load success/failure listeners, native
// objects for the page's JavaScript (including voice recognition and recording under "asr" and
// "record"), and pausing/resuming with the activity.
package com.brirevan.web.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirevan.log.LogUtil;
import com.brirevan.web.core.callback.ASRCallback;
import com.brirevan.web.core.callback.CompletionHandler;
import com.brirevan.web.core.callback.RecordCallback;
import com.brirevan.web.core.data.resp.RespVoiceResult;
import com.brirevan.web.core.loading.LoadingView;
import com.brirevan.web.core.manager.LifecycleDispatcher;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class WebManager implements LifecycleDispatcher.LifecycleListener {

    private static final String TAG = "WebManager";

    public interface PreLoadWebViewKernelListener {
        void onPreLoadFinish();

        void onPreLoadFail();
    }

    public interface LoadSuccessListener {
        void onLoadSuccess(String url);
    }

    public interface LoadFailListener {
        void onLoadFail(String url);
    }

    private final ViewGroup rootView;
    private XtcWebView webView;
    private LoadingView loadingView;
    private LoadSuccessListener loadSuccessListener;
    private LoadFailListener loadFailListener;
    private ASRCallback asrCallback;
    private RecordCallback recordCallback;
    private boolean loadFailed;

    public static WebManager getInstance(Activity activity, ViewGroup rootView) {
        return new WebManager(activity, rootView);
    }

    private WebManager(final Activity activity, final ViewGroup rootView) {
        this.rootView = rootView;
        // pages may be set up from a worker thread; the web view and the layout are made on the main thread
        onMain(new Runnable() {
            @Override
            public void run() {
                webView = new XtcWebView(activity);
                webView.setWebViewClient(new PageClient());
                rootView.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
        webView.addJavascriptObject(new AsrJsObject(), "asr");
        webView.addJavascriptObject(new RecordJsObject(), "record");
        LifecycleDispatcher.getInstance().register(this);
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        FutureTask<Void> task = new FutureTask<>(runnable, null);
        new Handler(Looper.getMainLooper()).post(task);
        try {
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    public XtcWebView getWebView() {
        return webView;
    }

    public void setLoadingView(final LoadingView view) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null) {
                    rootView.removeView(loadingView);
                }
                loadingView = view;
                if (view != null) {
                    view.setVisibility(View.GONE);
                    rootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        });
    }

    public void setLoadSuccessListener(LoadSuccessListener listener) {
        this.loadSuccessListener = listener;
    }

    public void setLoadFailListener(LoadFailListener listener) {
        this.loadFailListener = listener;
    }

    public LoadFailListener getLoadFailListener() {
        return loadFailListener;
    }

    public void setASRCallback(ASRCallback callback) {
        this.asrCallback = callback;
    }

    public void setRecordCallback(RecordCallback callback) {
        this.recordCallback = callback;
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (webView != null) {
            webView.addJavascriptObject(object, namespace);
        }
    }

    public void loadUrl(String url) {
        if (webView == null) {
            LogUtil.w(TAG, "loadUrl after release: " + url);
            return;
        }
        LogUtil.d(TAG, "loadUrl: " + url);
        webView.loadUrl(url);
    }

    public void release() {
        LifecycleDispatcher.getInstance().unregister(this);
        if (webView == null) {
            return;
        }
        rootView.removeView(webView);
        if (loadingView != null) {
            rootView.removeView(loadingView);
            loadingView = null;
        }
        webView.destroy();
        webView = null;
        asrCallback = null;
        recordCallback = null;
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onStop() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        release();
    }

    private void showLoading(boolean show) {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            loadingView.startLoading();
        } else {
            loadingView.stopLoading();
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadFailed = false;
            showLoading(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            showLoading(false);
            if (!loadFailed && loadSuccessListener != null) {
                loadSuccessListener.onLoadSuccess(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (!request.isForMainFrame()) {
                return;
            }
            loadFailed = true;
            showLoading(false);
            LogUtil.w(TAG, "load failed: " + request.getUrl() + ", " + error.getDescription());
            if (loadFailListener != null) {
                loadFailListener.onLoadFail(request.getUrl().toString());
            }
        }
    }

    public class AsrJsObject {
        @JavascriptInterface
        public void startASR(Object args, CompletionHandler<RespVoiceResult> handler) {
            if (asrCallback != null) {
                asrCallback.startASR(handler);
            }
        }

        @JavascriptInterface
        public void stopASR(Object args) {
            if (asrCallback != null) {
                asrCallback.stopASR();
            }
        }
    }

    public class RecordJsObject {
        @JavascriptInterface
        public void startRecord(Object args, CompletionHandler<RespVoiceResult> handler) {
            if (recordCallback != null) {
                recordCallback.startRecord(handler);
            }
        }

        @JavascriptInterface
        public void stopRecord(Object args) {
            if (recordCallback != null) {
                recordCallback.stopRecord();
            }
        }
    }
}
