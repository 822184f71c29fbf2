/*
 * Presenter that connects a bound speech recognition service to a speech-to-text view. The
 * constructor binds the service and registers a result callback keyed by TAG. Partial, final and
 * exit events pass through an AsrResultListener to the view and are dropped when no view is
 * attached. Start and stop toggle a flag under the presenter's lock, so a second start before a
 * stop is ignored. Recognition errors and SDK init outcomes are only logged.
 */
package com.brirevan.chat.group.module.groupnotice.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.business.common.speech.AsrResultListener;
import com.brirevan.chat.group.module.view.interfaces.SpeechToWordView;
import com.brirevan.log.LogUtil;
import com.brirevan.speech.RecogResult;
import com.brirevan.speech.resource.interfaces.ResultCallback;
import com.brirevan.speech.server.lib.VoiceServiceForLibraryImpl;

public class VoiceToWordPresenter extends MvpBasePresenter<SpeechToWordView> {
    public static final String TAG = "VoiceToWordPresenter";

    private VoiceServiceForLibraryImpl voiceService = null;
    private Context mContext = null;

    /**
     * Set by startAsrRecognize and cleared by stopAsrRecognize, both times inside synchronized
     * (this).
     */
    private boolean mIsAsrStarted = false;

    private AsrResultListener mAsrResultListener = null;

    public VoiceToWordPresenter(Context context) {
        mContext = context;
        initVoiceRecognizer(context);
    }

    private void initVoiceRecognizer(Context context) {
        // 初始化语音识别器
        LogUtil.i(TAG, "initVoiceRecognizer: " + Thread.currentThread().getName());
        // Each forward checks getView() because results can arrive after the view has detached.
        mAsrResultListener = new AsrResultListener() {
            @Override
            public void onPartialResult(String partialResult) {
                LogUtil.i(TAG, "onPartialResult: " + partialResult);
                if (getView() != null) {
                    getView().onChatToWordPartialResult(partialResult);
                }
            }

            @Override
            public void onFinalResult(String finalResult) {
                LogUtil.i(TAG, "onFinalResult: " + finalResult);
                if (getView() != null) {
                    getView().onChatToWordFinalResult(finalResult);
                }
            }

            @Override
            public void onExit() {
                LogUtil.i(TAG, "onExit. ");
                if (getView() != null) {
                    getView().onChatToWordExit();
                }
            }
        };
        // Reads mContext, so the constructor must assign mContext before calling this method.
        voiceService = VoiceServiceForLibraryImpl.getInstance(mContext);
        voiceService.bindService("com.brirevan.speech");

        // TAG is the key for this callback and is the same key that onDestroy removes and startAsr
        // passes.
        voiceService.initCallback(TAG, new ResultCallback() {

            @Override
            public void onPartialResult(String result) {
                // The listener is assigned before initCallback, so the check only matters if the
                // field is later cleared.
                if (mAsrResultListener != null) {
                    mAsrResultListener.onPartialResult(result);
                }
            }

            @Override
            public void onFinalResult(String result) {
                if (mAsrResultListener != null) {
                    mAsrResultListener.onFinalResult(result);
                }
            }

            @Override
            public void onExit() {
                if (mAsrResultListener != null) {
                    mAsrResultListener.onExit();
                }
            }

            @Override
            public void onAsrFinishError(int errorType, int subErrorType, String errorMessage,
                    RecogResult recogResult) {
                LogUtil.d(TAG, "onAsrFinishError() called with: errorCode = [" + errorType
                        + "], subErrorCode = [" + subErrorType + "], descMessage = ["
                        + errorMessage + "], recogResult = [" + recogResult + "]");
            }

            @Override
            public void onInitSdkSuccess() {
                LogUtil.i(TAG, "onInitSdkSuccess");
            }

            @Override
            public void onInitSdkFailed(String msg) {
                LogUtil.i(TAG, "onInitSdkFailed");
            }
        });
    }


    /**
     * Removes just the callback keyed by TAG; after this, results no longer reach the listener or
     * the view.
     */
    public void onDestroy() {
        if (voiceService != null) {
            voiceService.removeCallback(TAG);
        }
    }

    /**
     * voiceService is set in the constructor, so this delegates directly with no null check.
     */
    public String getAsrResult() {
        return voiceService.getResult();
    }

    public void startAsrRecognize() {
        // 启动识别中不能再次启动识别
        if (voiceService == null) {
            LogUtil.w(TAG, "voiceService must not be null!");
            return;
        }
        // The check and the set happen as one step, so of two concurrent callers only the first
        // reaches startAsr. The second returns early until stopAsrRecognize clears the flag.
        synchronized (this) {
            // 防止进入多次
            if (mIsAsrStarted) {
                return;
            }
            mIsAsrStarted = true;
        }
        voiceService.startAsr(TAG);
        LogUtil.d(TAG, "start asr recognize");
    }

    public void stopAsrRecognize() {
        if (voiceService == null) {
            LogUtil.w(TAG, "voiceService is null");
            return;
        }
        // The flag is cleared only after stopAsr returns, so a start attempted meanwhile is still
        // rejected.
        voiceService.stopAsr();
        synchronized (this) {
            mIsAsrStarted = false;
        }
        LogUtil.i(TAG, "stop asr recognize");
    }

    public boolean isAsrStarted() {
        return mIsAsrStarted;
    }
}
