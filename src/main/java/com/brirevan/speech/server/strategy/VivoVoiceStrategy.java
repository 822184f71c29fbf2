/*
 * Runs speech recognition through the vivo speech SDK as one process-wide singleton. The
 * constructor fetches SDK parameters over HTTP on an io thread; success leads to SpeechSdk.init,
 * then to initEngine, which builds the recognition engine. The start methods work only once
 * mInitState is SUCCESS. Each start creates a new client that shares mRecognizeListener. That
 * listener writes every result into VoiceServiceForLibraryImpl, forwards it to mResultCallback,
 * and restarts the next round in loop mode. When the strategy is not ready or an error occurs,
 * onErrorRestart may ask StrategyUtil to switch strategies, and isRestart then stops the exit
 * notice.
 */
package com.brirevan.speech.server.strategy;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.baidu.speech.EventManager;
import com.vivo.speechsdk.application.SpeechSdk;
import com.vivo.speechsdk.application.factory.VivoCoreEngineFactory;
import com.vivo.speechsdk.application.client.SpeechSdkClient;
import com.vivo.speechsdk.base.utils.SystemPropertiesUtil;
import com.vivo.speechsdk.core.internal.audio.data.DefaultAudioProvider;
import com.vivo.speechsdk.core.portinglayer.bean.AsrInfo;
import com.vivo.speechsdk.core.portinglayer.service.AsrService;
import com.vivo.speechsdk.core.portinglayer.service.IInitializeListener;
import com.vivo.speechsdk.core.portinglayer.service.IRecognizeListener;
import com.vivo.speechsdk.core.portinglayer.service.ServiceEngine;
import com.vivo.speechsdk.core.vivospeech.asr.VivoRecognizeEngine;
import com.vivo.speechsdk.core.vivospeech.asr.impl.VivoAsrClient;
import com.vivo.speechsdk.core.vivospeech.asr.impl.VivoAsrRequest;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.speech.resource.interfaces.ResultCallback;
import com.brirevan.speech.server.StrategyUtil;
import com.brirevan.speech.server.lib.VoiceServiceForLibraryImpl;
import com.brirevan.speech.server.net.VivoInfoHttpProxy;
import com.brirevan.speech.server.net.bean.VivoRequestInfo;
import com.brirevan.speech.server.utils.StrategyBehaviorUtil;
import com.brirevan.system.account.WatchAccountBase;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * description:
 * VIVO语音策略
 * 1.请求VIVO相关参数
 * 2.Vivo SDK初始化
 * 3.语音（ASR）识别
 */
public class VivoVoiceStrategy implements IVoiceStrategy {
    /**
     * Identifies this strategy to StrategyUtil and to the behavior statistics, and is returned by
     * getStrategyType.
     */
    private static final int STRATEGY_ASR_TYPE = 2;

    private static final boolean DEBUG = false;
    private static final String TAG = "asr - VivoVoiceStrategy";
    /** 初始化引擎状态 */
    private static final int ENGINE_STATE_FAIL = -1;//失败
    /**
     * mInitState starts at FAIL, which also means "never initialized", so a first check triggers a
     * fetch. The constructor moves it straight to INIT.
     */
    private static final int ENGINE_STATE_INIT = 1;//初始化中
    private static final int ENGINE_STATE_SUCCESS = 2;//成功
    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile VivoVoiceStrategy instance;
    /**
     * Taken from the first getInstance call only; contexts passed on later calls are ignored.
     */
    private Context context;
    private EventManager mAsr;
    /** 语音识别回调 */
    private ResultCallback mResultCallback;
    /**
     * Assigned right after SpeechSdk.init is called, and shared by every session; startFromFile
     * and the other start methods add or remove key_inner_recorder on this same bundle.
     */
    private Bundle mAsrBundle;
    private VivoRecognizeEngine mRecognizeEngine;
    /**
     * Replaced on every start; stopAsr, cancelAsr and feedAudioData always act on the most recent
     * client.
     */
    private VivoAsrClient mAsrClient;
    /** 初始化引擎状态：默认未初始化 */
    private int mInitState = ENGINE_STATE_FAIL;

    /** 音频源，默认 1 */
    private int mAudioSource = 1;
    /** 采样率，默认 16000 */
    private int mSampleRate = 16000;
    /**
     * Set true only by startAsrLoop; when true, onEnd begins a new round.
     */
    private boolean isLoopAsr = false;//是否循环识别
    /**
     * Set by endAsrLoop and checked in onEnd, so the current round finishes before looping stops.
     */
    private boolean isEndLoopAsr = false;//结束循环识别
    /**
     * Stops notifyExit from calling onExit twice per session; each start method resets it.
     */
    private boolean isExit = false;//是否退出
    /**
     * Set when onErrorRestart hands over to another strategy, so onEnd does not report an exit for
     * a session that is being replaced.
     */
    private boolean isRestart = false;//是否重启
    /**
     * Only startFromFile resets this and startTime, so the latency log is meaningful for file
     * recognition.
     */
    private boolean isFirst = true;//是否第一次回调
    private long startTime;//开始识别时间


    /**
     * One listener instance serves every client created by the start methods.
     */
    IRecognizeListener mRecognizeListener = new IRecognizeListener() {

        /** 识别回调 */
        @Override
        public void onAsrResult(AsrInfo asrInfo) {
            LogUtil.i(TAG, "asrInfo = " + asrInfo);
            if (asrInfo == null) {
                LogUtil.i(TAG, "onAsrResult, asrInfo is empty");
                return;
            }
            if (isFirst) {
                LogUtil.i(TAG, "首次回调耗时：" + (System.currentTimeMillis() - startTime));
                isFirst = false;
            }
            // Each callback overwrites the stored text. The callbacks then read it back from the
            // store, so getResultText and the callback see the same value.
            VoiceServiceForLibraryImpl.getInstance(context).setResult(asrInfo.getText());
            // The last result is reported as final and clears the library's error count; any
            // earlier result goes out as partial.
            if (asrInfo.isLast() && mResultCallback != null) {
                mResultCallback.onFinalResult(VoiceServiceForLibraryImpl.getInstance(context).getResult());
                VoiceServiceForLibraryImpl.getInstance(context).resetErrorCount();
            } else if (mResultCallback != null) {
                mResultCallback.onPartialResult(VoiceServiceForLibraryImpl.getInstance(context).getResult());
            }
        }

        @Override
        public void onSpeechStart() {
            LogUtil.i(TAG, "onSpeechStart");
        }

        @Override
        public void onSpeechEnd() {
            Log.i(TAG, "onSpeechEnd");
        }

        @Override
        public void onRecordStart() {
            LogUtil.i(TAG, "onRecordStart");
        }

        @Override
        public void onRecordEnd() {
            LogUtil.i(TAG, "onRecordEnd");
        }

        /** 识别结束回调：循环识别时继续下一轮，否则退出 */
        @Override
        public void onEnd() {
            LogUtil.i(TAG, "onEnd, isLoopAsr = " + isLoopAsr + " isEndLoopAsr = " + isEndLoopAsr);
            // In loop mode a finished round starts the next one through startAsrLoop, which clears
            // the stored result. Otherwise the exit is reported unless a strategy switch is in
            // progress.
            if (isLoopAsr && !isEndLoopAsr) {
                startAsrLoop();
            } else {
                if (!isRestart) {
                    notifyExit();
                }
            }
        }

        @Override
        public void onEvent(int i, Bundle bundle) {
            LogUtil.i(TAG, "onEvent i =" + i + " bundle =" + bundle.toString());
        }

        /** 识别错误 */
        @Override
        public void onError(int code, String msg) {
            LogUtil.i(TAG, "onError i =" + code + " s =" + msg);
            // Reports the error message to the behavior statistics together with this strategy's
            // type.
            StrategyBehaviorUtil.asrTranslateSuccess(context, VoiceServiceForLibraryImpl.getInstance(context).getSessionKey(), STRATEGY_ASR_TYPE, 2, msg);
            // 识别报错时尝试切换策略重新开始
            if (onErrorRestart(msg)) {
                if (mResultCallback != null) {
                    mResultCallback.onAsrFinishError(code, code, msg, null);
                }
            }
        }

        @Override
        public void onVolumeChanged(int i) {
        }

        @Override
        public void onAudioProcess(byte[] bytes, int i) {

        }

    };


    private VivoVoiceStrategy(Context context) {
        LogUtil.i(TAG, "VivoVoiceStrategy init");
        this.context = context;
        requestVivoParams();
    }


    /**
     * Double-checked locking; only the first call constructs and so starts the parameter fetch.
     */
    public static VivoVoiceStrategy getInstance(Context context) {
        if (instance == null) {
            synchronized (VivoVoiceStrategy.class) {
                if (instance == null) {
                    instance = new VivoVoiceStrategy(context);
                }
            }
        }
        return instance;
    }

    /**
     * 请求VIVO相关参数
     */
    private void requestVivoParams() {
        LogUtil.i(TAG, "requestVivoParams");
        // INIT is set synchronously before the asynchronous fetch. checkIsInitSuccess then reports
        // "initing" meanwhile, and onErrorRestart does not switch strategy.
        mInitState = ENGINE_STATE_INIT;
        // Both the fetch and its handling run on the io scheduler, so initVivoSdk and the SDK init
        // call happen off the caller's thread.
        new VivoInfoHttpProxy(context).fetchVivoInfo()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<VivoRequestInfo>() {
                    @Override
                    public void call(VivoRequestInfo vivoRequestInfo) {
                        LogUtil.i(TAG, "vivoRequestInfo = " + vivoRequestInfo);
                        initVivoSdk(context, vivoRequestInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.i(TAG, "requestVivoParams error", throwable);
                        // A failed fetch returns to FAIL, so the next checkIsInitSuccess issues a
                        // new request.
                        mInitState = ENGINE_STATE_FAIL;
                        notifyInitSdkFailed("requestVivoParams error");
                    }
                });
    }

    /**
     * 集成层注册初始化sdk第一步
     */
    private void initVivoSdk(Context context, VivoRequestInfo vivoRequestInfo) {
        LogUtil.i(TAG, "initSDK");
        // The watch id is used as both the user id and the IMEI.
        String watchId = WatchAccountBase.getAccountWatchId(context);
        try {
            SpeechSdk.SdkParams params = new SpeechSdk.SdkParams.Builder()
                    // 与开放平台上的UserId保持一致
                    .withUserId(watchId)
                    // 与开放平台上的Imei保持一致
                    .withImei(watchId)
                    // 手机型号
                    .withModel(SystemPropertiesUtil.getSystemProperty("ro.product.innermodel", null))
                    // 系统版本
                    .withSysVer(SystemPropertiesUtil.getSystemProperty("ro.product.current.softversion", null))
                    // App版本信息
                    .withAppVer(String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode))
                    // 事件渠道，填接入平台的唯一标识，必须和开放平台的对应
                    .withProduct(context.getPackageName())
                    // 安卓版本
                    .withAnVer(Build.VERSION.RELEASE)
                    // 日志级别
                    .withLogValue(Log.DEBUG)
                    // 调试模式
                    .withDebugMode(true)
                    // 与开放平台上的Pkg保持一致
                    .withPkg(context.getPackageName())
                    // VAD检测模式
                    .withVadMode(vivoRequestInfo.getVadMode())
                    // 与开放平台上的AppId保持一致
                    .withAppId(vivoRequestInfo.getAppId())
                    // 与开放平台上的ApiKey保持一致
                    .withApiKey(vivoRequestInfo.getApiKey())
                    // 长连接保持时间,单位ms
                    .withConnPoolKeepTime(30 * 1000L)
                    // 是否启用ASR API在线VAD
                    .withAsrVadEnable(false)
                    .build();
            // 初始化Sdk
            SpeechSdk.init((Application) context.getApplicationContext(), params, new IInitializeListener() {
                // 初始化成功
                @Override
                public void onInitSuccess() {
                    LogUtil.i(TAG, "onInitSuccess !!");
                    // SUCCESS is set before the engine is built, and the caller is told about
                    // success only after initEngine returns.
                    mInitState = ENGINE_STATE_SUCCESS;
                    //引擎初始化
                    initEngine();
                    if (mResultCallback != null) {
                        mResultCallback.onInitSdkSuccess();
                    }
                }

                // 初始化失败
                @Override
                public void onInitFailed(int i, String msg) {
                    LogUtil.i(TAG, "onInitFailed code = " + " msg = " + msg);
                    // FAIL here lets the next checkIsInitSuccess start the whole fetch-and-init
                    // sequence again.
                    mInitState = ENGINE_STATE_FAIL;
                    notifyInitSdkFailed("vivo sdk init failed");
                }
            });
            // 构建识别参数
            mAsrBundle = buildAsrBundle(vivoRequestInfo.getWsHost());
        } catch (Exception e) {
            // Any exception while building parameters or calling init, such as a failed package
            // lookup, marks the strategy FAIL and notifies the caller.
            LogUtil.e(TAG, "initSDK error", e);
            mInitState = ENGINE_STATE_FAIL;
            notifyInitSdkFailed(e.getMessage());
        }
    }

    /**
     * 初始化失败回调
     */
    private void notifyInitSdkFailed(String msg) {
        // Without a registered callback the failure is only logged.
        if (mResultCallback != null) {
            mResultCallback.onInitSdkFailed(msg);
        }
    }

    /**
     * 初始化识别引擎
     */
    private void initEngine() {
        // Gets the ASR service engine from the SDK factory and initializes it with null
        // parameters. Any failure, reported or thrown, sets FAIL, which forces a full
        // re-initialization on the next check. Start methods also call this again when the engine
        // is still null.
        LogUtil.i(TAG, "initEngine");
        try {
            VivoCoreEngineFactory vivoCoreEngineFactory = SpeechSdkClient.getVivoCoreEngineFactory();
            LogUtil.i(TAG, "vivoCoreEngineFactory = " + vivoCoreEngineFactory);
            ServiceEngine serviceEngine = vivoCoreEngineFactory.get(AsrService.class);
            LogUtil.i(TAG, "serviceEngine = " + serviceEngine);
            mRecognizeEngine = (VivoRecognizeEngine) serviceEngine.init(
                    null, new IInitializeListener() {
                        @Override
                        public void onInitSuccess() {
                            LogUtil.i(TAG, "Vivo识别引擎初始化成功");
                        }

                        @Override
                        public void onInitFailed(int i, String s) {
                            LogUtil.i(TAG, "Vivo识别引擎初始化失败 code == msg== " + s);
                            mInitState = ENGINE_STATE_FAIL;
                        }
                    }
            );
            LogUtil.i(TAG, "serviceEngine init success");
        } catch (Exception e) {
            mInitState = ENGINE_STATE_FAIL;
            LogUtil.e(TAG, "initEngine error", e);
        }
    }

    /**
     * 构建识别参数
     */
    private Bundle buildAsrBundle(String wsHost) {
        // Reads mAudioSource and mSampleRate only now, so setAudioSource and setSampleRate affect
        // only bundles built after they are called. Timing values are in milliseconds: 10 * 1000 =
        // 10000 for the front VAD and the timeout.
        Bundle bundle = new Bundle();
        bundle.putInt("key_session_id", 0);
        bundle.putInt("key_audio_source", mAudioSource);
        // 16bit pcm
        bundle.putInt("key_audio_format", 2);
        // 默认16000
        bundle.putInt("key_sample_rate_hz", mSampleRate);
        // 16 单通道
        bundle.putInt("key_channel_config", 16);
        // 前端静音检测时间10秒
        bundle.putInt("key_vad_front_time", 10 * 1000);
        // Trailing-silence detection time, 5 * 1000 = 5000 ms.
        bundle.putInt("key_vad_end_time", 5 * 1000);
        // 请求模式
        bundle.putInt("key_request_mode", 1);
        // 识别超时时间
        bundle.putInt("key_asr_time_out", 10 * 1000);
        // Business options are passed as a JSON string; here it enables new punctuation.
        bundle.putString("key_business_info", "{\"new_punctuation\":1}");
        // 不返回拼音
        bundle.putBoolean("key_pinyin", false);
        // websocket 地址，由服务器下发
        bundle.putString("key_websocket_host", wsHost);
        return bundle;
    }

    /**
     * Null until initEngine succeeds.
     */
    public VivoRecognizeEngine getRecognizeEngine() {
        return mRecognizeEngine;
    }

    /**
     * Runs on the background thread right after startRecognize. It reads the whole file into
     * memory, then pushes it in 1280-byte chunks with an 18 ms pause between them. At the default
     * 16 kHz, 16-bit mono format each chunk holds 40 ms of audio, so feeding runs faster than real
     * time.
     */
    private void feedDataByLocal(final File file) {
        if (!file.exists()) {
            LogUtil.i(TAG, "不存在该音频");
            // A missing file reports exit and returns without feeding anything.
            notifyExit();
            return;
        }
        byte[] content = new byte[0];
        try {
            content = readFile2Bytes(new FileInputStream(file));
            LogUtil.d(TAG, "readFile2Bytes");
        } catch (FileNotFoundException ex) {
            LogUtil.e(TAG, "feedDataByLocal FileNotFoundException", ex);
        } catch (Exception ex) {
            LogUtil.e(TAG, "feedDataByLocal Exception", ex);
        }
        // readFile2Bytes returns null on read errors. Replacing null with an empty array skips the
        // loop, so stopAsr still runs and ends the session.
        if (content == null) {
            content = new byte[0];
        }
        final int CHUNK_LENGTH = 1280;
        // The chunk buffer is reused. The last chunk may hold stale tail bytes, but only the first
        // length bytes are copied on in feedAudioData.
        final byte[] chunk = new byte[CHUNK_LENGTH];
        int chunkStartIndex = 0;
        int chunkEndIndex = 0;
        final int len = content.length;
        // Example: a 3000-byte file gives chunks [0,1279], [1280,2559] and [2560,2999]. That is
        // lengths 1280, 1280 and 440 across three feeds.
        while (chunkStartIndex < len) {
            chunkEndIndex += CHUNK_LENGTH;
            if (chunkEndIndex > len) {
                chunkEndIndex = len;
            }
            // copy range [chunkStartIndex, chunkEndIndex-1]
            System.arraycopy(content, chunkStartIndex, chunk, 0, chunkEndIndex - chunkStartIndex);
            feedAudioData(chunk, chunkEndIndex - chunkStartIndex);
            // Steps by the full chunk size; this equals chunkEndIndex except after the last,
            // shorter chunk, where the loop ends anyway.
            chunkStartIndex += CHUNK_LENGTH;
            try {
                // An interrupt is only logged; feeding continues with the next chunk.
                Thread.sleep(18);
            } catch (InterruptedException ex) {
                LogUtil.e(TAG, "feedDataByLocal InterruptedException", ex);
            } catch (Exception ex) {
                LogUtil.e(TAG, "feedDataByLocal Exception", ex);
            }
        }
        // Stopping after the last chunk tells the recognizer that the input has ended.
        stopAsr();
    }

    /**
     * Copies exactly length bytes into a fresh array, so the caller can reuse its buffer at once.
     * Requires that a start method has already created mAsrClient.
     */
    public void feedAudioData(byte[] buffer, int length) {
        byte[] buffer1 = new byte[length];
        System.arraycopy(buffer, 0, buffer1, 0, length);
        mAsrClient.feedAudioData(buffer1, length);
    }

    /**
     * Reads to end of stream in 1024-byte blocks and always closes the input stream. Any exception
     * makes it return null instead of partial data.
     */
    public byte[] readFile2Bytes(InputStream in) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            try {
                BufferedOutputStream out = new BufferedOutputStream(outStream);
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, count);
                }
                // Flushes the buffered stream so every byte reaches outStream before toByteArray.
                out.flush();
            } finally {
                closeIO(in);
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still works
                // afterwards.
                closeIO(outStream);
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "readFile2Bytes error", ex);
            return null;
        }
        return outStream.toByteArray();
    }

    /**
     * Accepts null and logs close failures instead of throwing them.
     */
    public void closeIO(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "closeIO error", ex);
        }
    }


    /**
     * Registration needs no work here; both listener methods only log.
     */
    @Override
    public void registerListener() {
        LogUtil.i(TAG, "registerListener");
    }

    @Override
    public void unregisterListener() {
        LogUtil.i(TAG, "unregisterListener");
    }

    /**
     * 识别语音
     */
    @Override
    public void startAsr() {
        LogUtil.i(TAG, "asrStart");
        // Flags are reset before the init check, so a rejected start still clears a pending exit
        // or restart state.
        this.isExit = false;
        this.isRestart = false;

        if (!checkIsInitSuccess()) {
            return;
        }

        if (mRecognizeEngine == null) {
            initEngine();
        }
        isLoopAsr = false;
        isEndLoopAsr = false;
        //初始化识别请求，并获取识别客户端
        VivoAsrRequest asrRequest = new VivoAsrRequest();
        // Drops the false value startFromFile may have left in the shared bundle, so it does not
        // carry into microphone sessions.
        mAsrBundle.remove("key_inner_recorder");
        asrRequest.putBundle(mAsrBundle);
        mAsrClient = mRecognizeEngine.newAsrClient(asrRequest, mRecognizeListener);
        //开始识别
        VoiceServiceForLibraryImpl.getInstance(context).setResult(null);
        if (mAsrClient != null) {
            // startRecognize runs on a background thread, so this method returns before
            // recognition begins.
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    mAsrClient.startRecognize();
                }
            });
        }
    }

    /**
     * 识别指定音频文件的内容
     */
    @Override
    public void startFromFile(final String path) {
        this.isExit = false;
        // isFirst and startTime start the first-callback latency measurement used in onAsrResult.
        // Unlike startAsr, the stored result is not cleared here.
        this.isFirst = true;
        this.isRestart = false;
        startTime = System.currentTimeMillis();
        LogUtil.i(TAG, "asrStartWithPath: " + path);
        if (!checkIsInitSuccess()) {
            return;
        }

        if (mRecognizeEngine == null) {
            initEngine();
        }
        isLoopAsr = false;
        isEndLoopAsr = false;
        //初始化识别请求，并获取识别客户端
        VivoAsrRequest asrRequest = new VivoAsrRequest();
        // For file input the bundle gets key_inner_recorder false and the request gets a
        // DefaultAudioProvider; audio then arrives through feedDataByLocal.
        mAsrBundle.putBoolean("key_inner_recorder", false);
        asrRequest.putBundle(mAsrBundle);
        asrRequest.setDefaultAudioProvider(new DefaultAudioProvider());
        mAsrClient = mRecognizeEngine.newAsrClient(asrRequest, mRecognizeListener);
        //开始识别
        if (mAsrClient != null) {
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    // The same runnable starts recognition and then feeds the file, so no audio is
                    // pushed before startRecognize returns.
                    mAsrClient.startRecognize();
                    feedDataByLocal(new File(path));
                }
            });
        }
    }

    private void notifyExit() {
        LogUtil.i(TAG, "onExit, isExit = " + isExit + " callback = " + mResultCallback);
        // isExit is read on the calling thread but set on the UI thread inside the runnable.
        if (mResultCallback != null && !isExit) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    isExit = true;
                    mResultCallback.onExit();
                }
            });
        }
    }

    /**
     * 取消识别
     */
    @Override
    public void cancelAsr(boolean releaseImmediately) {
        // The state check and the cancel both run on a background thread. A not-ready state still
        // triggers the re-fetch and the failure notices.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "发送asr.cancel事件");
                if (!checkIsInitSuccess()) {
                    return;
                }

                if (mAsrClient != null) {
                    mAsrClient.cancelRecognize();
                }
            }
        });
    }

    /**
     * 结束识别
     */
    @Override
    public void stopAsr() {
        // Unlike cancelAsr, this runs on the caller's thread, including the background feeding
        // thread.
        LogUtil.i(TAG, "asrStop");
        if (!checkIsInitSuccess()) {
            return;
        }
        if (mAsrClient != null) {
            mAsrClient.stopRecognize();
        }
    }

    @Override
    public String getResultText() {
        // The text lives in VoiceServiceForLibraryImpl, shared with the listener and clearResult.
        return VoiceServiceForLibraryImpl.getInstance(context).getResult();
    }

    @Override
    public void enableLongPress() {
        // not support
    }

    /**
     * 重置asr结果
     */
    @Override
    public void clearResult() {
        VoiceServiceForLibraryImpl.getInstance(context).setResult(null);
    }

    /**
     * 设置语音识别结果回调
     */
    @Override
    public void setResultCallback(ResultCallback resultCallback) {
        mResultCallback = resultCallback;
    }

    /**
     * asr循环识别
     */
    @Override
    public void startAsrLoop() {
        // Called by callers to begin looping and by onEnd for every later round until endAsrLoop
        // is called. Each round clears the stored result, so each final result covers one round
        // only.
        LogUtil.i(TAG, "asrLoopStart");
        this.isExit = false;
        this.isRestart = false;
        if (!checkIsInitSuccess()) {
            return;
        }
        isLoopAsr = true;
        isEndLoopAsr = false;
        if (mRecognizeEngine == null) {
            initEngine();
        }
        //初始化识别请求，并获取识别客户端
        VivoAsrRequest asrRequest = new VivoAsrRequest();
        mAsrBundle.remove("key_inner_recorder");
        asrRequest.putBundle(mAsrBundle);
        mAsrClient = mRecognizeEngine.newAsrClient(asrRequest, mRecognizeListener);
        VoiceServiceForLibraryImpl.getInstance(context).setResult(null);
        //开始识别
        if (mAsrClient != null) {
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    mAsrClient.startRecognize();
                }
            });
        }
    }

    /**
     * 结束循环识别
     */
    @Override
    public void endAsrLoop() {
        // Only sets the flag. The current round goes on, and its onEnd reports exit instead of
        // starting another round.
        this.isEndLoopAsr = true;
    }

    @Override
    public void setAudioSource(int source) {
        // Takes effect only when buildAsrBundle next runs, which happens during SDK
        // initialization.
        mAudioSource = source;
    }

    @Override
    public void initSdk() {
        // Used only for its side effects: when not yet initialized, it starts a fetch and sends
        // failure notices.
        LogUtil.i(TAG, "outside initSdk");
        checkIsInitSuccess();
    }

    @Override
    public void setSampleRate(int rate) {
        // Like the audio source, this only affects bundles built after the call.
        this.mSampleRate = rate;
    }

    /**
     * 检测sdk初始化状态
     */
    private boolean checkIsInitSuccess() {
        // SUCCESS returns true. FAIL starts a new fetch and sends "not init", then falls through
        // to also send "initing". Because requestVivoParams sets INIT before its asynchronous
        // fetch, onErrorRestart here normally finds INIT and does not switch strategy.
        LogUtil.i(TAG, "checkIsInitSuccess, isInit = " + mInitState);
        if (mInitState == ENGINE_STATE_SUCCESS) {
            return true;
        } else if (mInitState == ENGINE_STATE_FAIL) {
            requestVivoParams();
            notifyInitSdkFailed("vivo sdk not init");
        }
        notifyInitSdkFailed("vivo sdk is initing");
        onErrorRestart("vivo not init");
        return false;
    }

    /**
     * A true return means no switch happened: either initialization is still running, or
     * StrategyUtil returns null, the case logged as all strategies having been tried. A false
     * return means isRestart is set and StrategyUtil has restarted with the strategy it returned.
     */
    private boolean onErrorRestart(String msg) {
        LogUtil.i(TAG, "onErrorRestart");
        if (mInitState == ENGINE_STATE_INIT) {
            LogUtil.i(TAG, "onErrorRestart, initing sdk not to restart");
            return true;
        }
        IVoiceStrategy idea = StrategyUtil.changeStrategyOnFailure(context, STRATEGY_ASR_TYPE, msg);
        if (idea == null) {
            LogUtil.i(TAG, "already loop all strategys");
            return true;
        }
        isRestart = true;
        StrategyUtil.restartCurrentStrategy(context, idea, msg);
        return false;
    }

    @Override
    public int getStrategyType() {
        // Same type constant used for the statistics and for strategy switching.
        return STRATEGY_ASR_TYPE;
    }

}
