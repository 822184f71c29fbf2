/*
 * Recognition engine built on the static setup in VivoAsrSpeechCore. init creates an error filter,
 * a one-slot pool of VivoAsrServiceImpl and an AsrJobManager, and merges the Bundle into the
 * inherited mParams. Clients made by newAsrClient and newAsrAssitClient receive this engine and
 * reach those objects and the main-thread handler through the getters. destroyEngine tears
 * everything down and resets the flags so that init can build fresh objects; between destroy and
 * the next init, getJobManager and getsAsrImplPool return null.
 */
package com.vivo.speechsdk.core.vivospeech.asr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pools;

import com.vivo.speechsdk.base.utils.log.LogUtil;
import com.vivo.speechsdk.core.internal.monitor.ErrorMonitor;
import com.vivo.speechsdk.core.portinglayer.service.IInitializeListener;
import com.vivo.speechsdk.core.portinglayer.service.IRecognizeListener;
import com.vivo.speechsdk.core.portinglayer.service.ServiceEngine;
import com.vivo.speechsdk.core.portinglayer.service.ServiceEngineImpl;
import com.vivo.speechsdk.core.vivospeech.asr.exception.VivoRecognizeException;
import com.vivo.speechsdk.core.vivospeech.asr.impl.AsrErrorFilter;
import com.vivo.speechsdk.core.vivospeech.asr.impl.VivoAsrAssistClient;
import com.vivo.speechsdk.core.vivospeech.asr.impl.VivoAsrClient;
import com.vivo.speechsdk.core.vivospeech.asr.impl.VivoAsrRequest;
import com.vivo.speechsdk.core.vivospeech.asr.impl.VivoAsrServiceImpl;
import com.vivo.speechsdk.volume.VolumeCalculater;

import java.util.concurrent.atomic.AtomicBoolean;

public final class VivoRecognizeEngine extends ServiceEngineImpl {

    private static final String TAG = "VivoRecognizeEngine";
    /**
     * UI线程
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private AsrJobManager mJobManager;
    private AsrErrorFilter mAsrErrorFilter;

    public Pools.SynchronizedPool<VivoAsrServiceImpl> getsAsrImplPool() {
        return sVivoAsrImplPool;
    }

    /**
     * Capacity 1, set in init; null before init and after destroyEngine.
     */
    private Pools.SynchronizedPool<VivoAsrServiceImpl> sVivoAsrImplPool;

    private AtomicBoolean mHasInit = new AtomicBoolean(false);

    private AtomicBoolean mHasDestroyed = new AtomicBoolean(false);

    @Override
    public synchronized ServiceEngine init(Bundle bundle, IInitializeListener listener) {

        // init and destroyEngine are both synchronized on this engine, so they cannot interleave;
        // a repeated init returns this without calling the listener.
        if (mHasInit.get()) {
            return this;
        }
        // Fails with 20002 while VivoAsrSpeechCore.init has not succeeded, leaving mHasInit false
        // so that a later init can retry.
        if (!VivoAsrSpeechCore.isInit()) {
            if (listener != null) {
                listener.onInitFailed(20002,
                        "sdk没有初始化或者没有初始化成功");
            }
            return this;
        }
        mAsrErrorFilter = new AsrErrorFilter();
        sVivoAsrImplPool = new Pools.SynchronizedPool<>(1);
        mJobManager = new AsrJobManager();
        if (bundle != null) {
            mParams.putAll(bundle);
        }
        VolumeCalculater.getInstance().init();
        //注册asr错误过滤器
        ErrorMonitor.getInstance().addFilter(mAsrErrorFilter);
        // The flags are set only after all setup, so isInit turns true only once the filter is
        // registered.
        mHasInit.set(true);
        mHasDestroyed.set(false);
        if (listener != null) {
            listener.onInitSuccess();
        }
        return this;
    }

    @Override
    public boolean isInit() {
        return mHasInit.get();
    }

    @Override
    public boolean isDestroy() {
        return mHasDestroyed.get();
    }

    public VivoAsrClient newAsrClient(VivoAsrRequest request, IRecognizeListener listener) {
        if (request == null) {
            // A null request is rejected with code 30100 before any client is built; a null
            // listener is passed through.
            throw new VivoRecognizeException(30100, "request not null");
        }
        return new VivoAsrClient(this, request, listener);
    }

    public VivoAsrAssistClient newAsrAssitClient() {
        return new VivoAsrAssistClient(this);
    }

    public Handler getUIHandler() {
        return mUIHandler;
    }

    public AsrJobManager getJobManager() {
        return mJobManager;
    }

    @Override
    public synchronized void destroyEngine() {
        if (!mHasInit.get()) {
            return;
        }
        if (mHasDestroyed.get()) {
            return;
        }
        LogUtil.i(TAG, "destroyEngine");
        VolumeCalculater.getInstance().destroy();
        AsrJobManager jobManager = mJobManager;
        // Takes the manager's own lock, the one its methods use, so jobs cannot change while each
        // one is destroyed and the list is cleared.
        synchronized (jobManager.lock) {
            for (AsrJob job : jobManager.jobs) {
                job.destroyJob();
            }
            jobManager.jobs.clear();
        }
        ErrorMonitor.getInstance().removeFilter(mAsrErrorFilter);
        // A null token removes every callback and message still pending on this main-thread
        // handler, so nothing queued through it runs after destroy.
        mUIHandler.removeCallbacksAndMessages(null);

        if (sVivoAsrImplPool != null) {
            // Drains the pool by acquiring until it reports empty, dropping each instance, and
            // then releases the pool itself.
            while (true) {
                VivoAsrServiceImpl obj = sVivoAsrImplPool.acquire();
                if (obj == null) {
                    break;
                }
            }
            sVivoAsrImplPool = null;
        }
        mJobManager = null;
        // isDestroy stays true and isInit false until the next successful init resets both.
        mHasDestroyed.set(true);
        mHasInit.set(false);
    }
}
