/*
 * Runs speech-to-text jobs one at a time from a FIFO queue. Each queued voice file is transcoded
 * to PCM on an IO thread, then handed to the bound speech service for recognition on the main
 * thread, watched by an OverTimeServe timeout. Results arrive through the ResultCallback methods,
 * pass through the sensitive-word filter and go to the current job's listener. onExit reports
 * failure, resets per-job state and starts the next queued job. The int state field (0 idle, 1
 * transcoding, 2 recognizing, 3 failed) is shared by all these callbacks and decides whether
 * results are still delivered.
 */
package com.brirevan.media.voice.toword;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.util.sensitiveword.SensitiveWordManage;
import com.brirevan.log.LogUtil;
import com.brirevan.media.R;
import com.brirevan.media.voice.toword.bean.VoiceToWordBean;
import com.brirevan.media.voice.toword.interfaces.IVoiceToWordServe;
import com.brirevan.audio.util.OpusUtil;
import com.brirevan.speech.RecogResult;
import com.brirevan.speech.resource.interfaces.ResultCallback;
import com.brirevan.speech.server.lib.VoiceServiceForLibraryImpl;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 统一管理语音识别服务
 */
public class VoiceToWordServe implements OverTimeServe.OverTimeListener, IVoiceToWordServe, ResultCallback {
    private static final String TAG = VoiceToWordServe.class.getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile  VoiceToWordServe  instance;
    private File outputFile;

    /**
     * 语音转文字服务
     */
    private VoiceServiceForLibraryImpl voiceService;

    private Context context;

    /**
     * 解码管理
     */
    private VoiceDecoderManage decoderManage;

    /** 语音转文字回调的监听 */
    private VoiceToWordListener listener;

    /** 状态机,0:空闲,1:转码中,2,识别中,3:失败 */
    private int state;
    /** 待识别任务 */
    private LinkedBlockingQueue<VoiceToWordBean> pendingBeans;
    /** 超时检测服务 */
    private OverTimeServe overTimeServe;
    /** 超时检测延时,默认10s */
    private static int overTimeMillis = 10000;

    /**
     * 默认音频输出使用的重采样率
     */
    private static final int DEFAULT_SAMPLE_RATE = 16000;

    /**
     * 敏感词过滤服务
     */
    private SensitiveWordManage sensitiveWordManage;

    /**
     * Only the first caller's context is used; later calls ignore theirs. The constructor is
     * public, so extra instances can still be made directly.
     */
    public static  VoiceToWordServe getInstance(Context context) {
        if (instance == null){
            synchronized (VoiceToWordServe.class){
                if (instance == null){
                    instance = new VoiceToWordServe(context);
                }
            }
        }
        return instance;
    }

    /**
     * The field keeps the application context, while the raw context is what goes to
     * VoiceServiceForLibraryImpl.getInstance.
     */
    public VoiceToWordServe(Context context) {
        this.context = context.getApplicationContext();
        decoderManage = new VoiceDecoderManage();
        voiceService = VoiceServiceForLibraryImpl.getInstance(context);
        voiceService.bindService("com.brirevan.speech");
        // Registers this object as the ResultCallback under TAG, so the partial, final, error and
        // exit callbacks below arrive here.
        voiceService.initCallback(TAG, this);
        LogUtil.d(TAG, "VoiceToWordServe: "+voiceService);
        sensitiveWordManage = SensitiveWordManage.getInstance();
        state = 0;
        pendingBeans = new LinkedBlockingQueue<>();
        // One timeout service for all jobs, with the default 10000 ms period.
        overTimeServe = new OverTimeServe(this, overTimeMillis);
    }

    /**
     * 开始语音转文字任务
     */
    @Override
    public void startVoiceToWord(String voicePath, VoiceToWordListener listener) {
        if (TextUtils.isEmpty(voicePath)) {
            LogUtil.w(TAG, "startVoiceToWord voicePath is null");
            if (listener != null) {
                listener.voiceToWordError("startVoiceToWord voicePath is null");
            }
            return;
        }
        VoiceToWordBean voiceToWordBean = new VoiceToWordBean(voicePath, listener);
        // The head stays queued while it runs, so an empty queue means nothing is running and the
        // job starts now. Otherwise the job waits until finishCurrentTask removes the head before
        // it.
        if(pendingBeans.isEmpty()){
            pendingBeans.offer(voiceToWordBean);
            recognizeHead();
        }else{
            pendingBeans.offer(voiceToWordBean);
        }

    }

    /**
     * 识别队列的队头
     */
    private void recognizeHead() {
        // peek rather than poll: the running job stays at the head until finishCurrentTask polls
        // it.
        VoiceToWordBean voiceToWordBean =  pendingBeans.peek();
        if (voiceToWordBean == null) {
            LogUtil.w(TAG,"voiceToWordBean is null");
            return;
        }
        // 开启转码流程
        Observable.just(false)
                .flatMap(new Func1<Boolean, Observable<File>>() {
                    @Override
                    public Observable<File> call(Boolean isRetry) {
                        // Runs on the IO scheduler, so state 1 is set from a background thread.
                        state = 1;
                        VoiceToWordListener listener = voiceToWordBean.getVoiceToWordListener();
                        String voicePath = voiceToWordBean.getVoicePath();
                        // From here on, the head job's listener receives every callback until
                        // restoreState clears it.
                        VoiceToWordServe.this.listener = listener;
                        // The file type picks the pipeline: Opus is only decoded, anything else is
                        // decoded and resampled to DEFAULT_SAMPLE_RATE.
                        boolean isOpus = OpusUtil.isOpusFile(voicePath);
                        LogUtil.w(TAG, "voicePath："+voicePath+" voice type isOpusFile:" + isOpus);
                        outputFile = null;
                        if (isOpus) {
                            //opus文件只需要转码
                            outputFile = decoderManage.transcodeOpusToPcm(voicePath, VoiceToWordServe.this.listener);
                        } else {
                            //转码并重采样
                            outputFile = decoderManage.transcodeToFile(voicePath, true, DEFAULT_SAMPLE_RATE, VoiceToWordServe.this.listener);
                        }
                        // transcoderFinsh is called even when transcoding failed and outputFile is
                        // null; the failure was already reported through transcoderError.
                        if (VoiceToWordServe.this.listener != null) {
                            VoiceToWordServe.this.listener.transcoderFinsh();
                        }
                        return Observable.just(outputFile);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Reached when an exception other than the caught IOException escapes the
                        // transcode step; onExit then resets state and moves on to the next job.
                        if (throwable != null) {
                            if (listener != null) {
                                listener.voiceToWordError(throwable.getMessage());
                            }
                            onExit();
                        }
                    }

                    @Override
                    public void onNext(File file) {
                        onFileReady(file);
                    }

                    //文件准备完毕
                    public void onFileReady(File file) {
                        // State 0 here means stopVoiceToWord or releaseResources ran while the
                        // file was being transcoded, so recognition is not started.
                        if (state == 0) {
                            LogUtil.i(TAG, "当前识别状态被停止不需要识别");
                            voiceService.cancelAsr(false);
                            return;
                        }
                        state = 2;
                        // Setting state 0 before onExit keeps it from adding the generic
                        // to_word_fail message on top of the specific error, because onExit only
                        // adds it for state 3 or for a non-zero state with an empty result.
                        if (file == null) {
                            if (listener != null) {
                                listener.voiceToWordError("transcoder file is null");
                            }
                            state = 0;
                            onExit();
                            return;
                        }
                        //开始识别
                        voiceService.startAsrWithPath(TAG, file.getPath());
                        overTimeServe.startOverTimeDetection();
                    }
                });
    }

    /**
     * 主动停止语音识别
     */
    @Override
    public void stopVoiceToWord() {
        // State is set to 0 first, so partial and final results that still arrive are dropped; the
        // queue is not touched.
        state = 0;
        voiceService.cancelAsr(false);
    }

    @Override
    public void onPartialResult(String partialResult) {
        // Results are dropped once the job was stopped or its listener cleared.
        if (listener != null && state != 0) {
            long start = System.currentTimeMillis();
            String filterResult = sensitiveWordManage.filter(partialResult);
            listener.voiceToWordPartialResult(filterResult);
            // Each partial result counts as progress and postpones the timeout by one period.
            overTimeServe.markRest();
            LogUtil.w(TAG, "部分结果回调敏感词过滤完成 cost:" + (System.currentTimeMillis() - start) + " ms");
        } else {
            LogUtil.i(TAG, "识别状态已停止，不在回调部分识别结果");
        }
    }

    @Override
    public void onFinalResult(String finalResult) {
        // Same filtering as partial results, but without markRest.
        if (listener != null && state != 0) {
            long start = System.currentTimeMillis();
            String filterResult = sensitiveWordManage.filter(finalResult);
            LogUtil.i(TAG, "敏感词过滤完成 cost:" + (System.currentTimeMillis() - start) + " ms");
            listener.voiceToWordFinish(filterResult);
        } else {
            LogUtil.i(TAG, "识别状态已停止，不在回调识别结果");
        }
    }

    /**
     * 识别结束
     */
    @Override
    public void onExit() {
        // For example, if state is 2 and getResult is empty, the listener gets to_word_fail before
        // voiceToWordExit; with state 0 only voiceToWordExit is sent.
        String finalResult = voiceService.getResult();
        if (listener != null) {
            if(state == 3 || (TextUtils.isEmpty(finalResult) && state != 0)){
                listener.voiceToWordError(context.getResources().getString(R.string.to_word_fail));
            }
            listener.voiceToWordExit();
        }
        // Must run before restoreState, which always sets state to 0 and would make this check
        // always true.
        restartIfIdle();
        restoreState();
        // Called last so the next job's recognizeHead starts only after this job's listener, file
        // and timer are cleared.
        finishCurrentTask();
    }

    /**
     * 空闲状态下取消识别
     */
    private void restartIfIdle() {
        if(state == 0){
            voiceService.cancelAsr(true);
        }
    }

    @Override
    public void onAsrFinishError(int errorType, int errorSubType, String descMessage, RecogResult recogResult) {
        LogUtil.w(TAG, "onAsrFinishError errorCode:"+errorType+" subErrorCode:"+errorSubType+" descMessage:"+descMessage);
        // Speech too long 特殊处理，直接回调完成
        if (errorType == 6 && errorSubType == 6001 && "Speech too long".equals(descMessage)) {
            state = 2;
            if (listener != null) {
                listener.voiceToWordFinish("");
            }
            LogUtil.w(TAG,"长语音兼容处理,直接回调完成");
        } else {
            state = 3;
        }
    }

    @Override
    public void onInitSdkSuccess() {
        LogUtil.i(TAG,"onInitSdkSuccess");
    }

    @Override
    public void onInitSdkFailed(String descMessage) {
        LogUtil.i(TAG,"onInitSdkFailed");
        // A failed SDK init ends the current job at once through onExit, which reports failure and
        // starts the next queued job.
        state = 3;
        onExit();
    }

    /** 取出队头数据 */
    private void finishCurrentTask() {
        // Removes the finished head. If jobs remain, ASR is cancelled before the next head is
        // started.
        pendingBeans.poll();
        if(!pendingBeans.isEmpty()){
            voiceService.cancelAsr(true);
            recognizeHead();
        }
    }

    /**
     * 恢复初始状态
     */
    private void restoreState() {
        LogUtil.i(TAG, "restoreRecognizerState");
        // With the listener null, callbacks for the old job that still arrive are dropped by the
        // listener checks.
        listener = null;
        if (outputFile != null) {
            outputFile.delete();
        }
        outputFile = null;
        state = 0;
        // Cancelling also clears any pending rest mark for the next job.
        overTimeServe.cancelOverTimeDetection();
    }

    /**
     * 识别超时，取消本次识别
     */
    @Override
    public void onOverTime() {
        LogUtil.i(TAG, "语音转文字超时，取消本次识别");
        // The stored result is cleared, and stopVoiceToWord sets state to 0 so late results are
        // dropped. State is only restored when a listener is present, and the queue is not
        // advanced here.
        voiceService.clearResult();
        stopVoiceToWord();
        if (listener != null) {
            listener.voiceToWordError("语音转文字超时");
            restoreState();
        }
    }

    /**
     * 释放资源
     */
    public void releaseResources(){
        // Clears every pending job, including the running head, then stops the current job only if
        // it is transcoding or recognizing.
        pendingBeans.clear();
        if (state==2 || state==1){
            LogUtil.i(TAG, "release stopVoiceToWord");
            state = 0;
            stopVoiceToWord();
        }
    }

    /**
     * 语音识别结果回调接口
     */
    public interface VoiceToWordListener {

        /**
         * 语音转文字完成
         *
         * @param result
         */
        void voiceToWordFinish(String result);

        /**
         * 语音转文字过程中的部分结果
         *
         * @param partialResult
         */
        void voiceToWordPartialResult(String partialResult);

        /**
         * 语音转文字失败
         *
         * @param errMsg
         */
        void voiceToWordError(String errMsg);

        /**
         * 语音转码失败
         *
         * @param errMsg
         */
        void transcoderError(String errMsg);

        /**
         * 转码完成
         */
        void transcoderFinsh();

        /**
         * 语音转文字结束
         */
        void voiceToWordExit();
    }

}
