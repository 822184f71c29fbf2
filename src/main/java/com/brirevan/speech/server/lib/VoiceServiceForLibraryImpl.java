/*
 * Process-wide singleton that owns the current VoiceForLibraryProxy and routes recognition events
 * back to client packages. bindService, or initSdk which calls it, builds a strategy through
 * StrategyUtil and attaches the shared resultCallback to it. Clients register their own
 * ResultCallback with initCallback under a package name. Each start method records that package
 * name as sessionKey, and resultCallback forwards every event to the callback stored under the
 * current sessionKey, so only the most recently started package receives events. The start, stop,
 * cancel and listener methods dereference proxy without a check, so a bind must come first.
 */
package com.brirevan.speech.server.lib;

import android.content.Context;
import android.content.ServiceConnection;

import com.brirevan.log.LogUtil;
import com.brirevan.speech.RecogResult;
import com.brirevan.speech.resource.interfaces.ResultCallback;
import com.brirevan.speech.server.StrategyUtil;
import com.brirevan.speech.server.strategy.IVoiceStrategy;
import com.brirevan.speech.server.strategy.VivoVoiceStrategy;
import com.brirevan.speech.server.utils.StrategyBehaviorUtil;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 处理不同的策略切换
 * 语音服务的代理实现类例子, 根据反馈结果切换service, 返回proxy给client
 *
 */
public class VoiceServiceForLibraryImpl implements IVoiceServiceForLibrary {
    private static final String TAG = "asr - VoiceServiceForLibraryImpl";
    private static final int REQUEST_CODE = 0xD45;
    private Context context;
    private VoiceForLibraryProxy proxy;

    private ServiceConnection serviceConnection;
    /**
     * Set to 1 by startAsr, 2 by startAsrLoop and 3 by startAsrWithPath; read back through
     * getAsrMode.
     */
    private int asrMode;
    private String path;
    /**
     * Package name of the latest started session; resultCallback looks up the client callback by
     * this key, so starting for another package redirects all later events to that package.
     */
    private String sessionKey;
    /**
     * Changed only through setResult and clearResult; getResult returns this field, not the
     * strategy's recognised text.
     */
    private String result;
    private ResultCallback callback;
    private static final int MAX_ERROR_COUNT = 3;
    /**
     * Counts switchStrategy calls that returned without switching; reset only by resetErrorCount.
     */
    private int errorCount = 0;
    /**
     * Strategy types still available to switch to, filled with 1 and 2 in the constructor and only
     * shrunk by switchStrategy.
     */
    private Set<Integer> strategyTypes = new HashSet<>();

    private static volatile VoiceServiceForLibraryImpl instance = null;

    /**
     * Single callback given to every strategy this class creates; each event is forwarded to the
     * client callback under the current sessionKey and dropped when no callback is registered for
     * that key.
     */
    ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onPartialResult(String partial) {
            LogUtil.i(TAG, "onPartialResult = " + partial);
            ResultCallback callback = getCallback(sessionKey);
            if (callback != null) {
                callback.onPartialResult(partial);
            }

        }

        @Override
        public void onFinalResult(final String results) {
            LogUtil.i(TAG, "onFinalResult = " + results);
            ResultCallback callback = getCallback(sessionKey);
            if (callback != null) {
                // Tags the success report with 2 when the active strategy is a VivoVoiceStrategy
                // and 1 otherwise, and reports before handing the text to the client.
                int strategyType;
                if (proxy.getStrategy() instanceof VivoVoiceStrategy) {
                    strategyType = 2;
                } else {
                    strategyType = 1;
                }
                StrategyBehaviorUtil.asrTranslateSuccess(context, sessionKey, strategyType, 1, null);
                callback.onFinalResult(results);
            }
        }

        @Override
        public void onExit() {
            LogUtil.i(TAG, "onExit");
            ResultCallback callback = getCallback(sessionKey);
            if (callback != null) {
                callback.onExit();
            }
        }

        @Override
        public void onAsrFinishError(int errorType, int errorCode, String errorMessage,
                                     RecogResult recogResult) {
            ResultCallback callback = getCallback(sessionKey);
            if (callback != null) {
                callback.onAsrFinishError(errorType, errorCode, errorMessage, recogResult);
            }
        }

        @Override
        public void onInitSdkSuccess() {
            ResultCallback callback = getCallback(sessionKey);
            if (callback != null) {
                callback.onInitSdkSuccess();
            }

        }

        @Override
        public void onInitSdkFailed(String error) {
            ResultCallback callback = getCallback(sessionKey);
            if (callback != null) {
                callback.onInitSdkFailed(error);
            }

        }
    };


    private void initStrategyTypes() {
        strategyTypes.add(1);
        strategyTypes.add(2);
    }


    private VoiceServiceForLibraryImpl(Context context) {
        // Keeps the application context, so the singleton does not hold a reference to the
        // caller's own context.
        this.context = context.getApplicationContext();
        callbacks = new LinkedHashMap<>();
        initStrategyTypes();

    }

    /**
     * Double-checked locking on the volatile field: only the first call creates the instance, so
     * the context passed on later calls is ignored.
     */
    public static VoiceServiceForLibraryImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (VoiceServiceForLibraryImpl.class) {
                if (instance == null) {
                    instance = new VoiceServiceForLibraryImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void bindService(String packageName) {
        LogUtil.i(TAG, "bindService, packageName = " + packageName);

        // packageName is only logged; the strategy comes from StrategyUtil.createStrategy, and
        // each call replaces the current proxy.
        IVoiceStrategy currenStrategy = StrategyUtil.createStrategy(context);
        LogUtil.i(TAG, "currenStrategy = " + currenStrategy.getClass().getName());
        currenStrategy.setResultCallback(resultCallback);
        VoiceForLibraryProxy perfectBinder = new VoiceForLibraryProxy(currenStrategy);
        setProxy(perfectBinder);
    }

    public void switchStrategy() {
        // The first MAX_ERROR_COUNT calls only count. With errorCount starting at 0, calls one to
        // three raise it to 3 and return, and the fourth call switches. errorCount is not reset
        // after a switch, so every later call switches again until resetErrorCount runs.
        if (errorCount < MAX_ERROR_COUNT) {
            errorCount += 1;
            LogUtil.i(TAG, "error count = " + errorCount + ", after " + MAX_ERROR_COUNT + " times to change");
            return;
        }

        IVoiceStrategy currenStrategy = StrategyUtil.createStrategy(context);
        // Drops the type StrategyUtil currently produces, so the next pick differs from it:
        // removing 1 from {1, 2} leaves 2. Once both types are gone the set stays empty and each
        // call returns without change.
        strategyTypes.remove(currenStrategy.getStrategyType());
        if (strategyTypes.isEmpty()) {
            return;
        }
        Integer type = strategyTypes.iterator().next();
        IVoiceStrategy voiceStrategy = StrategyUtil.createStrategyOfType(context, type);
        voiceStrategy.setResultCallback(resultCallback);
        // Registers the listener right away; bindService leaves that step to initCallback.
        voiceStrategy.registerListener();
        VoiceForLibraryProxy perfectBinder = new VoiceForLibraryProxy(voiceStrategy);
        setProxy(perfectBinder);
    }

    private LinkedHashMap<String, ResultCallback> callbacks;


    private ResultCallback getCallback(String packageName) {
        return callbacks != null ? callbacks.get(packageName) : null;
    }

    @Override
    public void unbindService3() {
        if (serviceConnection == null) {
            return;
        }
        context.getApplicationContext().unbindService(serviceConnection);
        LogUtil.d(TAG, "unbind success");
    }

    @Override
    public void setProxy(VoiceForLibraryProxy voiceProxy) {
        this.proxy = voiceProxy;
        LogUtil.d(TAG, "setProxy: " + proxy);
    }


    @Override
    public void initCallback(String packageName, ResultCallback callback) {
        // Removing before put moves an existing key to the end of the LinkedHashMap's insertion
        // order; a plain put would keep its old position. A null callback is stored as given, so
        // getCallback then returns null.
        if (callbacks != null) {
            if (callbacks.containsKey(packageName)) {
                callbacks.remove(packageName);
            }
            callbacks.put(packageName, callback);
        }
        if (proxy == null) {
            LogUtil.w(TAG, "initCallBack: voiceProxy is null");
            return;
        }
        // Registers the strategy listener on every call, including a repeat call for a package
        // already present.
        proxy.registerListener();
    }

    @Override
    public ResultCallback removeCallback(String packageName) {
        if (callbacks != null) {
            return callbacks.remove(packageName);
        }
        return null;
    }


    @Override
    public VoiceForLibraryProxy getProxy() {
        return this.proxy;
    }


    /**
     * 开启识别
     */
    @Override
    public void startAsr(String packageName) {
        // sessionKey is set before the proxy starts, so events raised during the start already
        // reach this package's callback; with no proxy bound this throws NullPointerException.
        StrategyUtil.initStrategyTypes();
        asrMode = 1; // asrStartMode: 1,
        sessionKey = packageName;
        proxy.startAsr();
    }


    /**
     * 开启识别, 文件输入流
     *
     * @param packageName
     */
    @Override
    public void startAsrWithPath(String packageName, String path) {
        StrategyUtil.initStrategyTypes();
        asrMode = 3;
        // Kept so the file path can be read back through getPath.
        this.path = path;
        sessionKey = packageName;
        proxy.startAsrWithPath(path);
    }


    @Override
    public void cancelAsr(boolean needRetry) {
        proxy.cancelAsr(needRetry);
    }

    /**
     * 停止识别并提取结果
     */
    @Override
    public void stopAsr() {

        proxy.stopAsr();
    }

    @Override
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public void clearResult() {
        result = null;
    }

    @Override
    public void registerListener() {
        proxy.registerListener();
    }

    @Override
    public void unregisterListener() {
        proxy.unregisterListener();
    }


    /**
     * Ignored when no proxy is bound yet; otherwise forwarded as the strategy's audio source.
     */
    public void setMode(int mode) {
        if (proxy != null) {
            proxy.setMode(mode);
        }
    }

    public void setLevel(int level) {
        if (proxy != null) {
            proxy.setLevel(level);
        }
    }

    /**
     * Unlike startAsr, this does nothing on the proxy when nothing is bound, but sessionKey and
     * asrMode are still updated.
     */
    public void startAsrLoop(String packageName) {
        StrategyUtil.initStrategyTypes();
        sessionKey = packageName;

        asrMode = 2;
        if (proxy != null) {
            proxy.startAsrLoop();
        }
    }

    public void initSdk(String packageName) {
        LogUtil.i(TAG, "initSdk, packageName = " + packageName);

        // Always rebinds first, so initSdk runs on a freshly created strategy that replaces any
        // previous proxy.
        bindService(packageName);
        LogUtil.i(TAG, "voiceProxy = " + proxy);
        if (proxy != null) {
            proxy.initSdk();
        }
    }

    public void endAsrLoop(String packageName) {
        LogUtil.i(TAG, "endAsrLoop, voiceProxy = " + proxy);

        if (proxy != null) {
            proxy.endAsrLoop();
        }
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public int getAsrMode() {
        return asrMode;
    }

    public String getPath() {
        return path;
    }

    public void resetErrorCount() {
        this.errorCount = 0;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
