/*
 * Records a spoken birthday wish through an AudioRecorder and, once the caller has a WAV file,
 * runs it through a network pipeline: fetch an upload token, upload the WAV, have the server check
 * it, and report the result. During recording, raw PCM chunks and encoded payload chunks are
 * appended to two files that share a UUID base name. When recording stops, the PCM file is
 * converted to WAV. Clients reach the service through PublishBinder, and mRecorder is created only
 * in onBind, so the service must be bound before any recording call. Network outcomes reach only
 * the Callback registered through setCallback.
 */
package com.brirevan.chat.message.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirevan.audio.record.AudioRecorder;
import com.brirevan.audio.record.SendData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.view.activity.WebActivity;
import com.brirevan.chat.message.net.bean.BirthdayWish;
import com.brirevan.chat.message.net.bean.BirthdayWishParam;
import com.brirevan.chat.message.net.bean.CensorResultParam;
import com.brirevan.chat.message.net.bean.VoiceToken;
import com.brirevan.chat.message.net.bean.VoiceTokenParam;
import com.brirevan.chat.message.serve.BirVoiceWishServeImpl;
import com.brirevan.chat.message.serve.IBirVoiceServe;
import com.brirevan.chat.message.util.MD5Utils;
import com.brirevan.chat.message.util.VoiceUpload;
import com.brirevan.common.util.ChatFileUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.PcmToWavUtil;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.httplib.net.HttpSubscriber;
import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @desc 生日语音祝福的服务层（带语音校验）
 */
public class BirVoiceWishService extends Service {

    private static final String TAG = "Voice_Wish_BirVoiceWishService";
    //最大支持的录音时长
    public int changeVoiceMaxTime = 14500;

    /**
     * The constant ACTION_BIND.
     */
    public static final String ACTION_BIND = "com.brirevan.weichat.ACTION_BIR_VOICE_WISH_SERVICE_BIND";

    /**
     * Created in onBind and replaced on every bind. It is null before the first bind, and most
     * PublishBinder methods dereference it without a check.
     */
    private AudioRecorder mRecorder;
    private AudioRecorder.InitCallback mInitCallback;
    /**
     * Set once in onCreate. File names are appended to it by plain string concatenation to form
     * every path used here.
     */
    private String voiceFileDir;//语音生日祝福的文件路径
    private PublishBinder mPublishBinder;
    /**
     * Base name of the current recording. These three names are reassigned on each onStartRecord,
     * so every later conversion, upload path or deletion refers to the most recent recording only.
     */
    private String mAmrFileName;//Amr的文件名
    private String mRawPcmFileName;//Pcm的文件名
    private String mRawWavFileName;//Wav的文件名
    /**
     * Cached support-version string, refreshed through VersionUtil each time a recording starts
     * and read back by getSupportVer.
     */
    private String audioSupportVer;
    public int voiceTime;
    private IBirVoiceServe mBirVoiceServe;
    private long mUploadStartTime;
    /**
     * 录音正在准备启动的标记
     */
    private volatile boolean hasPrepareStartRecord = false;
    /**
     * Sole receiver of network outcomes. While it is null, failures and censor results are dropped
     * without notice.
     */
    private Callback callback;


    public PublishBinder getMsgBinder() {
        return this.mPublishBinder;
    }

    /**
     * 语音录制的完整流程 将录音的PCM格式文件转化为wav格式的文件
     */
    public void afterVows(OnSimpleRecordListener mRecordListener) {
        // The conversion runs on an io thread and the listener is called on the main thread. If
        // pcmToWav throws, only a log line is written and onRecordComplete is never called.
        Observable.fromCallable((Callable) new Func0<Boolean>() {
            @Override
            public Boolean call() {
                // Converts the PCM file to the WAV file, both named from the fields set by the
                // most recent onStartRecord.
                PcmToWavUtil.pcmToWav(mRecorder, voiceFileDir, mRawPcmFileName, mRawWavFileName);
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        //录制完毕，回调录音文件路径
                        mRecordListener.onRecordComplete(voiceFileDir + mAmrFileName, voiceFileDir + mRawWavFileName);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.d(TAG, "throwable:" + throwable);
                    }
                });
    }


    /**
     * 启动录音
     *
     * @param mRecordListener
     */
    public void startBirVoiceRecord(OnSimpleRecordListener mRecordListener) {
        // Wraps the caller's listener so file bookkeeping happens here before events are
        // forwarded.
        SimpleRecordListener listener = new SimpleRecordListener(mRecordListener);
        LogUtil.d(TAG, "开启录音 startBirVoiceRecord" + " : ");
        // Raw data must be enabled for onRecording(byte[]) to receive PCM chunks that are appended
        // to the PCM file.
        mRecorder.setRawDataEnabled(true);
        mRecorder.setSampleRate(8000);
        // Passes a 10-second countdown to the recorder. Countdown ticks arrive through
        // onCountTime.
        mRecorder.setCountdownSeconds(10);
        // Uses the 14500 cap from changeVoiceMaxTime and recording type 0.
        initAndStartRecordAsync(changeVoiceMaxTime, listener, 0);
    }


    private void initAndStartRecordAsync(final Integer maxTime, final AudioRecorder.RecordCallback
            recordCallback, final int type) {
        // When the service has never been bound, this returns quietly and the listener gets no
        // callback.
        if (mRecorder == null) {
            LogUtil.w(TAG, "initAndStartRecordAsync mRecorder is null");
            return;
        }
        // Set before the background hand-off so that isRecording already reports true in the gap
        // before the recorder actually starts.
        hasPrepareStartRecord = true;
        // Clears any cancelled state left by an earlier cancelRecord, so the new session is not
        // treated as cancelled.
        mRecorder.setCancelled(false);
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                audioSupportVer = VersionUtil.getAudioSupportVer(audioSupportVer);
                // Initialises and starts the recorder on a background thread, using mInitCallback
                // for init results and the wrapped listener for recording events.
                mRecorder.startRecordWithInit(mInitCallback, VersionUtil.getSupportVer(), maxTime, recordCallback, type);
                // Cleared only after startRecordWithInit returns. From then on isRecording depends
                // on the recorder alone.
                hasPrepareStartRecord = false;
            }
        });
    }


    /**
     * 返回录音机服务
     *
     * @return 返回录音机服务
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG, "绑定service");
        // Each bind builds a new recorder, so a recording in progress on the previous instance is
        // no longer reachable through the binder.
        mRecorder = new AudioRecorder(this);
        return mPublishBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d(TAG, "解绑service");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate!!!");
        // Init results are only logged. Failures reach callers through the record callback's
        // onStartRecordError, not through this listener.
        mInitCallback = new InitListener();
        voiceFileDir = ChatFileManager.getVoiceDir();
        LogUtil.d(TAG, "文件路径 !!!" + voiceFileDir);
        mPublishBinder = new PublishBinder();
        // Built with the application context so the serve object does not hold this service.
        mBirVoiceServe = new BirVoiceWishServeImpl(getApplicationContext());
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand!!!");
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy!!!");
        super.onDestroy();
    }


    /**
     * service暴露的binder类
     */
    public class PublishBinder extends Binder {
        public BirVoiceWishService getService() {
            return BirVoiceWishService.this;
        }


        /**
         * Starts the token, upload and censor chain. Results arrive through the Callback, not
         * through a return value.
         */
        public void getVoiceToken(String localPath,String voiceToWordResult,String upLoadWavVoicePath) {
            LogUtil.e(TAG, "getVoiceToken ");
            BirVoiceWishService.this.getVoiceToken(localPath,voiceToWordResult,upLoadWavVoicePath);
        }


        /**
         * Empty or null paths are logged and dropped, so the send request is never built for them.
         */
        public void uploadingVoiceWish(String voicePath, int voiceTime, String voiceToWordResult, Context context) {
            if (TextUtils.isEmpty(voicePath)) {
                LogUtil.e(TAG, "voiceLocalPath is null!!!");
                return;
            }
            BirVoiceWishService.this.uploadingVoiceWish(voicePath, voiceTime, voiceToWordResult, context);

        }

        public void startSimpleRecord(OnSimpleRecordListener recordListener) {
            LogUtil.e(TAG, "startSimpleRecord ");
            BirVoiceWishService.this.startBirVoiceRecord(recordListener);
        }

        /**
         * Delegates to the recorder. The recorder's onCancelRecord callback then deletes this
         * recording's files.
         */
        public boolean cancelRecord() {
            LogUtil.e(TAG, "生日语音 " + " cancelRecord");
            return mRecorder.cancelRecord();
        }


        public boolean stopRecord() {
            LogUtil.e(TAG, "生日语音 " + " stopRecord");
            return mRecorder.stopRecord();
        }

        public double getVolume() {
            return 0;
        }


        /**
         * Also true while a start is pending on the background thread, so callers do not begin a
         * second recording in that window.
         */
        public boolean isRecording() {
            return mRecorder.isRecording() || hasPrepareStartRecord;
        }

        /**
         * Deletes the PCM, WAV and payload files of the latest recording. Each deletion result is
         * embedded in the log message, so all three deletions run as the string is built.
         */
        public void cancelChange() {
            LogUtil.d(TAG, "取消建按下 ||语音转文字内容为空 " + "删除语音文件 amrFileName = "
                    + FileUtils.deleteFile(voiceFileDir + mAmrFileName) + " rawPcmFileName: "
                    + FileUtils.deleteFile(voiceFileDir + mRawPcmFileName) + ",rawWavFileName :"
                    + FileUtils.deleteFile(voiceFileDir + mRawWavFileName));
        }

    }


    /**
     * exposed 的接口
     */
    public interface OnSimpleRecordListener {
        /**
         * Implemented by the client. All events are relayed from SimpleRecordListener.
         */
        public void onRecordError(int code);

        public void onCountTime(int time);

        public void onRecordStart(String amrFileName);

        public void onRecordComplete(String amrPath, String voicePath);

        public void onMaxTime();

        /**
         * 开始生日祝福录音回调
         */
        void onRecording(int voiceTime);
    }


    /**
     * 录音回调处理
     */
    private class SimpleRecordListener implements AudioRecorder.RecordCallback {
        /**
         * Every call on this field except onRecordError and onCountTime is guarded by a null
         * check.
         */
        private OnSimpleRecordListener mRecordListener;

        public SimpleRecordListener(OnSimpleRecordListener recordListener) {
            mRecordListener = recordListener;
        }

        @Override
        public void onStartRecordError(final int code) {
            LogUtil.d(TAG, "SimpleRecordListener onStartRecordError. code: " + code);
            mRecordListener.onRecordError(code);
        }

        @Override
        public void onStartRecord() {
            LogUtil.d(TAG, "SimpleRecordListener onStartRecord");

            // A fresh UUID is the shared base name. The PCM file gets ".rpf", the WAV file gets
            // ".wav", and the payload file keeps the bare UUID.
            String amrFileName = UUIDUtil.getUUID();
            mRawPcmFileName = amrFileName + ".rpf";//pcm
            mRawWavFileName = amrFileName + ".wav";//wav
            mAmrFileName = amrFileName;//amr
            File pcmFile = new File(voiceFileDir + mRawPcmFileName);
            File wavFile = new File(voiceFileDir + mRawWavFileName);
            File amrFile = new File(voiceFileDir + mAmrFileName);
            LogUtil.d(TAG, "初始化路径 !!!" + voiceFileDir + "   ,mAmrFileName" + mAmrFileName);
            // The three files are created empty up front. A failure to create one is only logged
            // and recording continues, because the append helper writes to the same paths.
            try {
                if (!pcmFile.createNewFile()) {
                    LogUtil.e(TAG, "创建PCM文件失败!");
                }
                if (!wavFile.createNewFile()) {
                    LogUtil.e(TAG, "创建WAV文件失败!");
                }
                if (!amrFile.createNewFile()) {
                    LogUtil.e(TAG, "创建AMR文件失败!");
                }
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            }

            if (mRecordListener != null) {
                // Gives the client the bare UUID, not a full path.
                mRecordListener.onRecordStart(amrFileName);
            }


        }

        @Override
        public void onRecording(byte[] bytes) {
            LogUtil.d(TAG, "SimpleRecordListener onRecording bytes ");
            // Appends each raw PCM chunk to the PCM file, which afterVows later converts to WAV.
            ChatFileUtil.saveOrAppendDataToFile(bytes, voiceFileDir, voiceFileDir + mRawPcmFileName);
        }

        @Override
        public void onRecording(SendData sendData, long volume) {
            //录制中回调
            if (mRecordListener != null) {
                // The value forwarded is volume divided by 1000 with integer truncation. For
                // example, a volume of 3500 is passed as 3.
                mRecordListener.onRecording((int) (volume / 1000));
            }
            LogUtil.d(TAG, "SimpleRecordListener onRecording");
            // Appends each encoded payload chunk to the file named by mAmrFileName.
            ChatFileUtil.saveOrAppendDataToFile(sendData.payload, voiceFileDir, voiceFileDir + mAmrFileName);
        }

        @Override
        public void onStopRecord() {
            LogUtil.d(TAG, "SimpleRecordListener onStopRecord");
            // A normal stop is the only path that triggers WAV conversion and, through it,
            // onRecordComplete.
            afterVows(mRecordListener);
        }

        @Override
        public void onCancelRecord() {
            LogUtil.d(TAG, "SimpleRecordListener onCancelRecord");
            // On cancel all three files are deleted, and the client is not notified.
            FileUtils.deleteFile(voiceFileDir + mRawPcmFileName);
            FileUtils.deleteFile(voiceFileDir + mRawWavFileName);
            FileUtils.deleteFile(voiceFileDir + mAmrFileName);
        }

        @Override
        public void onCountTime(int seconds) {
            LogUtil.d(TAG, "SimpleRecordListener onCountTime");
            mRecordListener.onCountTime(seconds);
        }

        @Override
        public void onMaxTime() {
            // Only forwards the event. Stopping at the limit is left to the recorder.
            LogUtil.d(TAG, "SimpleRecordListener onMaxTime录音到达最大值");
            if (mRecordListener != null) {
                mRecordListener.onMaxTime();
            }
        }
    }

    /**
     * Only logs; no state changes on success or failure.
     */
    private class InitListener implements AudioRecorder.InitCallback {

        //初始化成功
        @Override
        public void onSuccess() {
            LogUtil.d(TAG, "录音机初始化成功!");
        }

        //初始化失败
        @Override
        public void onFailed(int errorCode) {
            LogUtil.w(TAG, "录音机初始化失败!:" + errorCode);
        }
    }

    /**
     * An empty path is logged and ignored without calling the Callback. When offline, a toast is
     * shown and onFail receives an empty Throwable, so nothing is sent.
     */
    public void getVoiceToken(String localPath,String voiceToWordResult,String upLoadWavVoicePath) {
        LogUtil.d(TAG, "getVoiceToken = " + localPath + ",   voiceToWordResult: " + voiceToWordResult);
        if(!TextUtils.isEmpty(localPath)) {
            if (!NetworkUtil.isConnected(this)) {
                LogUtil.d(TAG, "网络异常了");
                Toast.makeText(this,getString(R.string.net_work_exception),Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onFail(new Throwable());
                }
                return;
            }
            getVoiceTokenDetail(localPath,voiceToWordResult,upLoadWavVoicePath);
        } else{
            LogUtil.d(TAG, "localPath is null = " );
        }
    }


    /**
     * Uploads the WAV file at upLoadWavVoicePath with the token's source key and upload token; the
     * constant 2 is passed as given. Starting the upload is asynchronous, and success continues
     * into voiceCensor.
     */
    public void uploadToQiNiu(final VoiceToken voiceToken, String localPath, String voiceToWordResult, String upLoadWavVoicePath) {
        new VoiceUpload(this.getApplicationContext(), 2, upLoadWavVoicePath,
                voiceToken.getSourceKey(), voiceToken.getUploadToken(), new VoiceUpload.OnUploadCallback() {
            @Override
            public void onSuccess(String key, String resultUrl) {
                LogUtil.i(TAG, "得到的音频链接：" + resultUrl);
                voiceCensor(key, voiceToken, voiceToWordResult);
            }

            @Override
            public void onFailure(int order, String path) {
                // Reports the failure code and path in the log, then signals onFail with an empty
                // Throwable.
                LogUtil.i(TAG, "上传到七牛失败了： errorCode" + order + "  ，desc： " + path);
                if (callback != null) {
                    callback.onFail(new Throwable());
                }
            }
        }).start();
    }


    /**
     * Sends the wish record with the watch id, the voice reference, its length in seconds and the
     * recognised text as the wish name.
     */
    private void uploadingVoiceWish(String voicePath,int voiceTime,String wishName,final Context mContext) {
        BirthdayWishParam birthdayWishParam = new BirthdayWishParam();
        birthdayWishParam.setWatchId(WeiChatApp.getWatchId());
        birthdayWishParam.setWishVoice(voicePath);//上传语音
        birthdayWishParam.setWishVoiceSec(voiceTime);//上传time
        birthdayWishParam.setWishName(wishName);
        LogUtil.d(TAG, "VideoTokenParam:" + birthdayWishParam);
        mBirVoiceServe.sendBirthdayWish(birthdayWishParam).subscribeOn(Schedulers.io()).subscribe(new HttpSubscriber<BirthdayWish>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }



            @Override
            public void onHttpError(Throwable e) {
                super.onHttpError(e);
                if (callback != null) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onNext(BirthdayWish birthdayWish) {
                super.onNext(birthdayWish);
                LogUtil.i(TAG,"上传语音的结果 birthdayWish:" + birthdayWish);
                // State 1 opens WebActivity with page id 21. Any other state reports onFail with
                // an empty Throwable.
                if (birthdayWish.getState() == 1) {
                    WebActivity.startWebActivity(mContext, 21);
                } else {
                    if (callback != null) {
                        callback.onFail(new Throwable());
                    }
                }
            }

        });
    }


    /**
     * Because subscribeOn applies to the whole chain, the MD5 hashing in map and the token request
     * both run on an io thread. A null token ends the chain without calling the Callback.
     */
    private void getVoiceTokenDetail(final String localPath, final String voiceToWordResult, final String upLoadWavVoicePath) {
        Observable.just(upLoadWavVoicePath)
                .map(new Func1<String, VoiceTokenParam>() {
                    @Override
                    public VoiceTokenParam call(String path) {
                        return getVoiceTokenBean(path);
                    }
                }).flatMap(new Func1<VoiceTokenParam, Observable<VoiceToken>>() {
            @Override
            public Observable<VoiceToken> call(VoiceTokenParam voiceTokenParam) {
                // flatMap switches from the built parameter to the token request, so any error
                // from hashing or the request reaches onError below.
                return mBirVoiceServe.getVoiceToken(voiceTokenParam);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<VoiceToken>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "voiceTokenParam get VoiceTokenParam onError:", e);
                if (callback != null) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onNext(VoiceToken voiceToken) {
                LogUtil.d(TAG, "onNext: getVoiceToken()=" + voiceToken);
                if (voiceToken == null) {
                    return;
                }
                uploadToQiNiu(voiceToken,localPath,voiceToWordResult,upLoadWavVoicePath);
            }
        });
    }

    /**
     * Asks the server to check the uploaded voice together with its recognised text. A null source
     * key returns early with no Callback call.
     */
    private void voiceCensor(String key, VoiceToken voiceToken, final String voiceToWordResult) {
        LogUtil.d(TAG, "文字鉴黄 voiceCensor: " + "  " +
                "voiceToken= [" + voiceToken + "], voiceToWordResult:" + voiceToWordResult + "，七牛获得key：" + key);
        if (voiceToken.getSourceKey() == null) {
            return;
        }
        CensorResultParam censorResultParam = new CensorResultParam();
        censorResultParam.setWatchId(WeiChatApp.getWatchId());
        // The request uses the token's source key, while the key from the upload result is what
        // the Callback receives.
        censorResultParam.setKey(voiceToken.getSourceKey());
        censorResultParam.setVoiceText(voiceToWordResult);
        mBirVoiceServe.getCensorResult(censorResultParam).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "startVoiceCensor#onError: ", e);
                        if (callback != null) {
                            callback.onFail(e);
                        }
                    }

                    @Override
                    public void onNext(Integer errorCode) {
                        LogUtil.i(TAG, "鉴黄结果!voiceCensor：" + errorCode);
                        if (callback != null) {
                            // Result 2 means the voice was rejected and 1 means it was accepted.
                            // Any other value is logged only, with no Callback call.
                            if (errorCode.intValue() == 2) {
                                callback.onIllegalVoice(key);
                            }
                            if (errorCode.intValue() == 1) {
                                callback.onLegalVoice(key);
                            }
                        }
                    }
                });
    }


    /**
     * Describes a single WAV upload: the MD5 of the file at the given path plus a one-element
     * sound list carrying the same format.
     */
    private VoiceTokenParam getVoiceTokenBean(String upLoadWavVoicePath) {
        VoiceTokenParam tokenParam = new VoiceTokenParam();
        tokenParam.setWatchId(WeiChatApp.getWatchId());
        tokenParam.setFormat(VoiceTokenParam.WAV_FORMAT);
        tokenParam.setMd5(MD5Utils.generateMd5ByFilePath(upLoadWavVoicePath));
        VoiceTokenParam.SoundTokenList soundTokenList = new VoiceTokenParam.SoundTokenList();
        soundTokenList.setFormat(VoiceTokenParam.WAV_FORMAT);
        List<VoiceTokenParam.SoundTokenList> list = new LinkedList<>();
        list.add(soundTokenList);
        tokenParam.setSoundTokenList(list);
        return tokenParam;
    }

    /**
     * 按系统属性获取当前录音库支持版本号
     */
    private String getSupportVer() {
        // 判断是否初始化过了
        if (!TextUtils.isEmpty(audioSupportVer)) {
            // Once the field is non-empty, its stored value is returned as is, without reading the
            // property again.
            return audioSupportVer;
        }
        // Reads the device model property, defaulting to "IB". On this first read, "I12" maps to
        // "I12" and every other value maps to "IB", while the field keeps the raw property value.
        audioSupportVer = SystemProperties.get("ro.product.innermodel", "IB");
        if ("IB".equals(audioSupportVer)) {
            return "IB";
        }
        if ("I12".equals(audioSupportVer)) {
            return "I12";
        }
        // 其他未适配的与I11一致处理
        LogUtil.e(TAG, "没有匹配到相关型号，录音库默认按I11初始化 : " + audioSupportVer);
        return "IB";
    }

    /**
     * Must be called before starting the network chain; otherwise its results are dropped.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Outcomes of the token, upload, censor and send steps. onFail may receive an empty Throwable
     * when no exception exists.
     */
    public interface Callback {
        void onFail(Throwable e);

        void onLegalVoice(String key);

        void onIllegalVoice(String key);

    }
}
