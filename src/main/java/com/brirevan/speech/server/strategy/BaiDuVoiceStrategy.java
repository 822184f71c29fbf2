package com.brirevan.speech.server.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.SpeechConstant;
import com.brirevan.log.LogUtil;
import com.brirevan.speech.RecogResult;
import com.brirevan.speech.resource.interfaces.ResultCallback;
import com.brirevan.speech.server.StrategyUtil;
import com.brirevan.speech.server.lib.VoiceServiceForLibraryImpl;
import com.brirevan.speech.server.utils.StrategyBehaviorUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton Baidu recognition strategy. STRATEGY_TYPE is what StrategyUtil gets as the current
 * type when it picks the next strategy after an error.
 */
public class BaiDuVoiceStrategy implements IVoiceStrategy {
    private static final String TAG                      = "asr - BaiDuVoiceStrategy";
    private static final boolean DEBUG                   = false;
    private static final int    STRATEGY_TYPE            = 1;
    private volatile static BaiDuVoiceStrategy singleton = null;
    private Map params = createDefaultParams();
    private ResultCallback resultCallback;
    private Context context;
    private EventManager eventManager;
    /**
     * 百度的识别监听器，实现识别结果的处理
     */
    private EventListener eventListener = new EventListener() {

        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            LogUtil.d(TAG, "called with: name = [" + name + "]");
            // With no callback set, every event is dropped, so an ASR error then neither gets
            // recorded nor switches strategy.
            if(resultCallback != null){
                // Partial events carry both partial and final text; handleResult tells them apart
                // by result_type.
                if (name.equals(SpeechConstant.CALLBACK_EVENT_ASR_PARTIAL)) {
                    // 识别相关的结果都在这里
                    handleResult(params);
                }else if(name.equals(SpeechConstant.CALLBACK_EVENT_ASR_EXIT)){
                    resultCallback.onExit();
                }else if(name.equals(SpeechConstant.CALLBACK_EVENT_ASR_FINISH)){
                    RecogResult recogResult = RecogResult.parse(params);
                    // A finish event without an error does nothing here, because the final text
                    // has already arrived through the partial event.
                    if(recogResult.hasError()){
                        int errorCode = recogResult.getErrorCode();
                        int subErrorCode = recogResult.getSubErrorCode();
                        String descMessage = recogResult.getDescMessage();
                        resultCallback.onAsrFinishError(errorCode, subErrorCode, descMessage, recogResult);
                    }
                }else if (Objects.equals(name, SpeechConstant.CALLBACK_EVENT_ASR_ERROR)){
                    StrategyBehaviorUtil.asrTranslateSuccess(context, VoiceServiceForLibraryImpl.getInstance(context).getSessionKey(), 1, 2, params);
                    switchToNextStrategy(params);
                }
            }
        }
    };

    private BaiDuVoiceStrategy(Context context) {
        this.context = context;
        eventManager = EventManagerFactory.create(this.context, "asr");
    }

    public static BaiDuVoiceStrategy getInstance(Context context) {
        if (singleton == null) {
            synchronized (BaiDuVoiceStrategy.class) {
                if (singleton == null) {
                    // Only the first caller's context is kept; contexts passed in later are
                    // ignored.
                    singleton = new BaiDuVoiceStrategy(context);
                }
            }
        }
        return singleton;
    }

    public EventManager getEventManager() {
        if (eventManager == null) {
            return null;
        }
        return eventManager;
    }

    private boolean switchToNextStrategy(String errorMessage){
        LogUtil.i(TAG, "onErrorRestart");
        // Returns true once every strategy has been tried and none is left, which leaves the
        // failing strategy in place.
        IVoiceStrategy strategy = StrategyUtil.changeStrategyOnFailure(context, STRATEGY_TYPE, errorMessage);
        if(strategy == null){
            LogUtil.i(TAG, "already loop all strategys");
            return true;
        }
        StrategyUtil.restartCurrentStrategy(context, strategy, errorMessage);
        return false;
    }

    private void handleResult(String params) {
        if(resultCallback == null){
            return;
        }
        try {
            JSONObject result = new JSONObject(params);
            // Read before result_type, so an event without best_result throws, is logged, and
            // delivers nothing.
            String bestResult = result.getString("best_result");
            LogUtil.d(TAG, "json=" + result);
            if(Objects.equals(result.getString("result_type"), "final_result")){
                // The text is stored before the callback runs, so getResult inside
                // onFinalResult already returns it.
                VoiceServiceForLibraryImpl.getInstance(context).setResult(bestResult);
                resultCallback.onFinalResult(bestResult);
                VoiceServiceForLibraryImpl.getInstance(context).resetErrorCount();
            }else if (Objects.equals(result.getString("result_type"), "partial_result")){
                VoiceServiceForLibraryImpl.getInstance(context).setResult(bestResult);
                resultCallback.onPartialResult(bestResult);
            }
        } catch (JSONException e) {
           LogUtil.e(TAG, "handleResult: ", e);
        }
    }

    /**
     * Rebuilt on every start so that file-only keys (infile, touch VAD) never carry over into a
     * later microphone session.
     */
    private static Map createDefaultParams() {
        Map params = new HashMap();
        params.put("decoder", 0);
        params.put("decoder-server.auth", false);// 我方关闭鉴权
        params.put("auth", false);
        params.put("pid", 597);
        params.put("decoder-server.url", "https://vse.baidu.com/v2");// 服务器地址
        params.put("url", "https://vse.baidu.com/v2");

        params.put("key", "com.baidu.input_nlu");// 目标key
        params.put("basic.dec-type", 1);
        params.put("basic.smart-finish", false);
        params.put("vad.endpoint-timeout", 1000);

        params.put("dec-type", 1);
        params.put("prop", 20000);

        params.put("decoder-offline.disable-pv", true);    // 不上报百度PV数据
        params.put("punctuation-mode", (byte) 2);        //返回标点
        params.put("vad", "mfe");

        return params;
    }

    @Override
    public void registerListener() {
        eventManager.registerListener(eventListener);
    }

    @Override
    public void unregisterListener() {
        eventManager.unregisterListener(eventListener);
    }

    @Override
    public void startAsr() {
        // Any running session is stopped first, so a repeated start restarts instead of
        // overlapping.
        params = createDefaultParams();
        VoiceServiceForLibraryImpl.getInstance(context).setResult(null);
        stopAsr();
        LogUtil.i(TAG, "发送asr.start事件"+ " isOffline=" + false);
        String json = new JSONObject(params).toString();
        eventManager.send("asr.start", json, null, 0, 0);
        // Sent after asr.start, so it configures the session that was just started.
        enableLongPress();
    }

    @Override
    public void startFromFile(String audioPath) {
        LogUtil.i(TAG, "mmp ->:" + audioPath);
        VoiceServiceForLibraryImpl.getInstance(context).setResult(null);
        params = createDefaultParams();
        // An empty path sends nothing, but the result text and params have already been reset by
        // then.
        if (!TextUtils.isEmpty(audioPath)) {
            params.put("infile", audioPath);
            params.put("accept-audio-volume", false);
            params.put("vad", "touch");
            String json = new JSONObject(params).toString();
            LogUtil.i(TAG, "发送asr.start事件"+ " isOffline=" + false);
            eventManager.send("asr.start", json, null, 0, 0);
        } else {
            LogUtil.i(TAG, "外部音频转文字 文件路径为空，不处理");
        }
    }

    @Override
    public void cancelAsr(boolean createNew) {
        LogUtil.i(TAG, "发送asr.cancel事件");
        // The old manager gets no asr.cancel. It only loses the listener, and the new manager is
        // wired to the same listener so events keep arriving.
        if(createNew){
            synchronized (BaiDuVoiceStrategy.this){
                eventManager.unregisterListener(eventListener);
                eventManager = EventManagerFactory.create(context, "asr");
                eventManager.registerListener(eventListener);
            }

        }else{
            eventManager.send("asr.cancel", null, null, 0, 0);
        }
    }

    @Override
    public void enableLongPress() {
        LogUtil.i(TAG, "发送asr.config");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("vad_enable_long_press.bool", true);
        } catch (JSONException e) {
           LogUtil.e(TAG, "enableLongPress: ", e);
        }
        eventManager.send("asr.config", jsonObject.toString(), null, 0, 0);
    }

    @Override
    public void stopAsr() {
        LogUtil.i(TAG, "发送asr.stop事件");
        eventManager.send("asr.stop", new JSONObject().toString(), null, 0, 0);
    }

    @Override
    public String getResultText() {
        return VoiceServiceForLibraryImpl.getInstance(context).getResult();
    }

    @Override
    public void clearResult() {
        VoiceServiceForLibraryImpl.getInstance(context).setResult(null);
    }

    @Override
    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public int getStrategyType() {
        return STRATEGY_TYPE;
    }

    @Override
    public void startAsrLoop() {
        LogUtil.i(TAG, "asrLoopStart, but baidu strrategy not support");
        startAsr();
    }

    @Override
    public void endAsrLoop() {
        LogUtil.i(TAG, "endAsrLoop, but baidu asr not support");
        startAsr();
    }

    @Override
    public void setAudioSource(int mediaSource) {
        LogUtil.i(TAG, "setAudioSource mediaSource = "+mediaSource);
    }

    @Override
    public void initSdk() {
        LogUtil.i(TAG, "initSdk");
    }

    @Override
    public void setSampleRate(int sampleRate) {
        LogUtil.i(TAG, "setSampleRate, but baidu strategy is ignore");
    }
}
