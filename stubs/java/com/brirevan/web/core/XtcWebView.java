// Stand-in for the watch maker's web library (com.brirevan.web): a WebView with a JavaScript bridge. Native
// objects are added under a namespace; the page calls them through
// window._xtcbridge.call("namespace.method", argsJson, callbackName), and the method gets the
// parsed argument and a CompletionHandler whose result is passed to the page's callback function.
// callHandler calls a function of the page with arguments.
package com.brirevan.web.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brirevan.log.LogUtil;
import com.brirevan.web.core.callback.CompletionHandler;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XtcWebView extends WebView {

    private static final String TAG = "XtcWebView";
    private static final String BRIDGE_NAME = "_xtcbridge";

    private final Map<String, Object> jsObjects = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public XtcWebView(Context context) {
        super(context);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void addJavascriptObject(Object object, String namespace) {
        jsObjects.put(namespace == null ? "" : namespace, object);
    }

    public void callHandler(String method, Object[] args) {
        final String script = "window." + method + " && window." + method + ".apply(null, "
                + gson.toJson(args == null ? new Object[0] : args) + ")";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String name, String argsJson, final String callback) {
            int dot = name.lastIndexOf('.');
            String namespace = dot < 0 ? "" : name.substring(0, dot);
            String methodName = name.substring(dot + 1);
            Object target = jsObjects.get(namespace);
            if (target == null) {
                LogUtil.w(TAG, "no js object for " + name);
                return null;
            }
            Object args = argsJson == null ? null : gson.fromJson(argsJson, Object.class);
            CompletionHandler<Object> handler = new CompletionHandler<Object>() {
                @Override
                public void complete(Object result) {
                    if (callback == null || callback.isEmpty()) {
                        return;
                    }
                    callHandler(callback, new Object[]{result});
                }
            };
            try {
                for (Method method : target.getClass().getMethods()) {
                    if (!method.getName().equals(methodName)
                            || method.getAnnotation(JavascriptInterface.class) == null) {
                        continue;
                    }
                    method.setAccessible(true);
                    Class<?>[] types = method.getParameterTypes();
                    Object result;
                    if (types.length == 2 && types[1] == CompletionHandler.class) {
                        result = method.invoke(target, args, handler);
                    } else if (types.length == 1) {
                        result = method.invoke(target, args);
                    } else if (types.length == 0) {
                        result = method.invoke(target);
                    } else {
                        continue;
                    }
                    return result == null ? null : gson.toJson(result);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "call " + name + " failed", e);
                return null;
            }
            LogUtil.w(TAG, "no js method " + name);
            return null;
        }
    }
}
