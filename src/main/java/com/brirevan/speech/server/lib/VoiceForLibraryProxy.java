/*
 * Wraps one IVoiceStrategy and forwards each recognition command to it one to one, so callers hold
 * a single object while VoiceServiceForLibraryImpl swaps strategies by building a new wrapper.
 * Most forwarding methods catch any Exception, log it under a per-method message and return
 * normally, so a failing strategy does not throw into the caller. When getResultText fails,
 * getResult yields null. setMode and setLevel call the strategy without a try block, so their
 * exceptions propagate.
 */
package com.brirevan.speech.server.lib;

import com.brirevan.log.LogUtil;
import com.brirevan.speech.server.strategy.IVoiceStrategy;

public class VoiceForLibraryProxy {
    private static final String TAG = "VoiceForLibraryProxy";
    private IVoiceStrategy strategy;

    /**
     * Rejects a null strategy up front, so every later call can dereference the field without its
     * own null check.
     */
    public VoiceForLibraryProxy(IVoiceStrategy strategy) {
        if (strategy == null) {
            throw new NullPointerException("binder is empty");
        }
        this.strategy = strategy;
    }

    public IVoiceStrategy getStrategy() {
        return strategy;
    }

    public void startAsr() {
        try {
            strategy.startAsr();
        } catch (Exception e) {
            LogUtil.e(TAG, "asrStart error", e);
        }
    }

    public void startAsrWithPath(String path) {
        try {
            strategy.startFromFile(path);
        } catch (Exception e) {
            LogUtil.e(TAG, "asrStartWithPath error", e);
        }
    }

    public void cancelAsr(boolean needRetry) {
        try {
            strategy.cancelAsr(needRetry);
        } catch (Exception e) {
            LogUtil.e(TAG, "asrCancel error", e);
        }
    }

    public void stopAsr() {
        try {
            strategy.stopAsr();
        } catch (Exception e) {
            LogUtil.e(TAG, "asrStop error", e);
        }
    }

    public String getResult() {
        try {
            return strategy.getResultText();
        } catch (Exception e) {
            LogUtil.e(TAG, "getResult error", e);
        }
        // Reached only when getResultText threw, so a null result means either that failure or a
        // null returned by the strategy itself.
        return null;
    }

    public void clearResult() {
        try {
            strategy.clearResult();
        } catch (Exception e) {
            LogUtil.e(TAG, "clearResult error", e);
        }
    }

    public void registerListener() {
        try {
            strategy.registerListener();
        } catch (Exception e) {
            LogUtil.e(TAG, "registerListener error", e);
        }
    }

    public void unregisterListener() {
        try {
            strategy.unregisterListener();
        } catch (Exception e) {
            LogUtil.e(TAG, "unregisterListener error", e);
        }
    }

    /**
     * Passes mode straight through as the strategy's audio source; unlike the wrapped calls, an
     * exception thrown here reaches the caller.
     */
    public void setMode(int mode) {
        strategy.setAudioSource(mode);
    }

    /**
     * Passes level straight through as the strategy's sample rate, also without catching
     * exceptions.
     */
    public void setLevel(int level) {
        strategy.setSampleRate(level);
    }

    public void startAsrLoop() {
        try {
            strategy.startAsrLoop();
        } catch (Exception e) {
            LogUtil.e(TAG, "asrLoopStart error", e);
        }

    }

    public void initSdk() {
        try {
            strategy.initSdk();
        } catch (Exception e) {
            LogUtil.e(TAG, "initSdk error", e);
        }
    }

    public void endAsrLoop() {
        try {
            strategy.endAsrLoop();
        } catch (Exception e) {
            LogUtil.e(TAG, "endAsrLoop error", e);
        }
    }


}
