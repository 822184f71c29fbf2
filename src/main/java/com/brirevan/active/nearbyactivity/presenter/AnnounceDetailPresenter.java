/*
 * Drives the activity announcement detail screen: it saves a sign-up flag, Base64-encodes a plant
 * picture into a shared holder, connects a speech recognition service to the view, and runs a
 * voice recording pipeline. Recording flows from startRecord, which lazily builds the recorder and
 * its callbacks, through onStartRecord creating the files and onRecording appending raw PCM, to
 * onStopRecord converting to WAV, fetching an upload token, uploading with retries, resolving a
 * download URL and giving the view a JSON result. Every failure ends in dealRecordResult with a
 * numeric code. The isRecording flag, the recorder and the current file names are shared by the
 * delayed, background, io and callback threads involved.
 */
package com.brirevan.active.nearbyactivity.presenter;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.brirevan.active.nearbyactivity.bean.RecordCallBackBean;
import com.brirevan.active.nearbyactivity.net.NearbyActivityHttpProxy;
import com.brirevan.active.nearbyactivity.net.bean.VoiceDownLoad;
import com.brirevan.active.nearbyactivity.net.bean.VoiceDownRequest;
import com.brirevan.active.nearbyactivity.net.bean.VoiceToken;
import com.brirevan.active.nearbyactivity.net.bean.VoiceTokenParam;
import com.brirevan.active.nearbyactivity.serve.AnnounceServeImpl;
import com.brirevan.active.nearbyactivity.util.AnnounceUtil;
import com.brirevan.active.nearbyactivity.view.interfaces.IAnnounceDetailView;
import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.audio.record.AudioRecorder;
import com.brirevan.audio.record.SendData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.common.util.ChatFileUtil;
import com.brirevan.common.util.PcmToWavUtil;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.ICloudService;
import com.brirevan.qiniu.TokenManager;
import com.brirevan.speech.RecogResult;
import com.brirevan.speech.resource.interfaces.ResultCallback;
import com.brirevan.speech.server.lib.VoiceServiceForLibraryImpl;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.Base64Util;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * description: active announce detail presenter
 */

public class AnnounceDetailPresenter extends MvpBasePresenter<IAnnounceDetailView> {
    private static final String TAG = "AnnounceDetailPresenter";

    /**
     * Created lazily by initSimpleRecordListener on the first startRecord, so it stays null until
     * then; stopRecord and releaseRecordResource check for that.
     */
    private AudioRecorder audioRecorder;

    private Context mContext;

    /**
     * Set in initSimpleRecordListener and passed to startRecordWithInit; it only logs the init
     * outcome.
     */
    private AudioRecorder.InitCallback initCallback;

    private AudioRecorder.RecordCallback simpleRecordListener;

    /**
     * Voice directory from ChatFileManager; paths are formed by appending a file name to it
     * directly, with no separator added.
     */
    private String voiceFileDir;

    /**
     * Names for the current recording, both taken from one UUID in onStartRecord: the WAV name
     * ends in ".rwf" and the PCM name has no extension. Each new recording overwrites them, so the
     * conversion and upload steps always read the latest pair.
     */
    private String wavFileName;
    private String pcmFileName;

    private final Integer RECORD_MAX_TIME = 360000;

    /**
     * Guards startRecord against a second start. It is set to true only after startRecordWithInit
     * returns on a background task, and cleared by dealRecordResult, onCancelRecord or a
     * successful getDownLoadUrl.
     */
    private boolean isRecording = false;

    /**
     * Codes passed to the view through dealRecordError; UPLOAD_FAILED (2) is also the retry limit
     * in uploadVoice.
     */
    private static final int UPLOAD_FAILED  = 2;
    private static final int RECORD_FAILED  = 1;
    private static final int OVER_RECORD_MAX_TIME  = 3;

    private int uploadCount;

    public AnnounceDetailPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * 保存报名状态到数据库
     */
    public void signUp(int activityId) {
        // Writes the signed-up flag for the activity on an io thread; the result is only logged on
        // the main thread and the view is not told.
        AnnounceServeImpl.getInstance(mContext).updateSignUpStatusToDb(activityId, true).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "signUp#onError: ", e);
            }

            @Override
            public void onNext(Boolean result) {
                LogUtil.i(TAG, "signUp#onNext: result: " + result);
            }
        });
    }

    /**
     * 获取植物图片的Base64字符串
     * @param filePath 待转化图片的路径地址
     */
    public void getPlantPicture(final String filePath) {
        // Reads the whole file and Base64-encodes it on an io thread, then stores the result in
        // AnnounceUtil on the main thread. A read or encoding failure is only logged, and the
        // holder is not updated by this call.
        Observable.create(new Observable.OnSubscribe<StringBuffer>() {
            @Override
            public void call(Subscriber<? super StringBuffer> subscriber) {
                subscriber.onNext(new StringBuffer(Base64Util.encode(FileUtils.readFile(filePath))));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<StringBuffer>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "get plant picture string error" + e);
            }

            @Override
            public void onNext(StringBuffer stringBuffer) {
                LogUtil.d(TAG, "get plant picture string success");
                AnnounceUtil.setPlantPictureStringBuffer(stringBuffer);
            }
        });
    }

    /** - - - - - - - - - - - - - - - - - - - - 初始化asr服务 - - - - - - - - - - - - - - - - - - - - */
    private VoiceServiceForLibraryImpl mVoiceService;

    private ResultCallback iResultCallback;

    /**
     * Builds a callback that forwards partial text, final text and exit events to the view,
     * checking the view for null each time because it can detach before the service answers. Does
     * nothing when no view is attached.
     */
    private void initVoiceRecognizer() {
        if (getView() == null || !isViewAttached()) {
            return;
        }
        LogUtil.i(TAG, "initVoiceRecognizer: " + Thread.currentThread().getName());
        iResultCallback = new ResultCallback() {
            @Override
            public void onPartialResult(String s) {
                LogUtil.i(TAG, "onPartialResult: " + s);
                if (getView() != null) {
                    getView().onChatToWordPartialResult(s);
                }
            }

            @Override
            public void onFinalResult(String s) {
                LogUtil.i(TAG, "onFinalResult: " + s);
                if (getView() != null) {
                    getView().onChatToWordFinalResult(s);
                }
            }

            // Recognition errors end here, so the view gets no error event from the recognizer.
            @Override
            public void onAsrFinishError(int i, int i1, String s, RecogResult recogResult) {

            }

            @Override
            public void onExit() {
                LogUtil.i(TAG, "onExit. ");
                if (getView() != null) {
                    getView().onChatToWordExit();
                }
            }

            @Override
            public void onInitSdkSuccess() {
                LogUtil.i(TAG, "onInitSdkSuccess");
            }

            @Override
            public void onInitSdkFailed(String s) {
                LogUtil.i(TAG, "onInitSdkFailed");
            }
        };
        mVoiceService = VoiceServiceForLibraryImpl.getInstance(mContext);
        // The service is bound by package name before the callback is registered under TAG, the
        // same key that startAsrRecognize later passes to startAsr.
        mVoiceService.bindService("com.brirevan.speech");
        mVoiceService.initCallback(TAG, iResultCallback);
    }

    /**
     * Returns an empty string when the recognizer was never set up, for example before the task
     * from initVoicePlayerTask has run.
     */
    public String getAsrResult() {
        if (mVoiceService == null) {
            LogUtil.w(TAG, "mVoiceService must not be null!");
            return "";
        }
        return mVoiceService.getResult();
    }

    /**
     * Requires initVoiceRecognizer to have run first; otherwise only a warning is logged and
     * recognition does not start.
     */
    public void startAsrRecognize() {
        if (mVoiceService == null) {
            LogUtil.w(TAG, "mVoiceService must not be null!");
            return;
        }
        mVoiceService.startAsr(TAG);
        LogUtil.d(TAG, "start asr recognize");
    }

    public void stopAsrRecognize() {
        if (mVoiceService == null) {
            LogUtil.w(TAG, "mVoiceService must not be null!");
            return;
        }
        mVoiceService.stopAsr();
        synchronized (this) {
        }
        LogUtil.i(TAG, "stop asr recognize");
    }

    /**
     * Registering a null callback under the same TAG stops results from reaching this presenter's
     * view.
     */
    public void releaseAsrRecognize() {
        if (mVoiceService == null) {
            return;
        }

        mVoiceService.initCallback(TAG,(ResultCallback)null);
    }

    /**
     * Returns the setup as a task so the caller can schedule it. The attachment check runs again
     * at run time because the view may have detached in between.
     */
    public Runnable initVoicePlayerTask() {
        return new Runnable() {
            @Override
            public void run() {
                if (getView() == null || !isViewAttached()) {
                    LogUtil.w(TAG, "initVoicePlayerTask view or is not Attached");
                    return;
                }
                initVoiceRecognizer();
            }
        };
    }


    // 开始录音。
    public void startRecord() {
        // Runs on a background thread after a 200 ms delay. The order matters:
        // initSimpleRecordListener creates audioRecorder and voiceFileDir, so it must run before
        // the recorder is set up (raw data on, 8000 Hz sample rate, countdown of 10) and started
        // with type 0.
        HandlerUtil.runOnBackgroundDelay(new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    LogUtil.i(TAG, "isRecording, ");
                    return;
                }
                if (simpleRecordListener == null) {
                    initSimpleRecordListener();
                }
                audioRecorder.setRawDataEnabled(true);
                audioRecorder.setSampleRate(8000);
                audioRecorder.setCountdownSeconds(10);
                initAndStartRecordAsync(simpleRecordListener, 0);
            }
        }, 200);
    }

    /**
     * Resets the recorder's cancelled flag, then calls startRecordWithInit on another background
     * task with the init callback, the supported version and RECORD_MAX_TIME. isRecording turns
     * true only after that call returns.
     */
    private void initAndStartRecordAsync(final AudioRecorder.RecordCallback listener, final int type) {
        if (audioRecorder == null) {
            LogUtil.w(TAG, "initAndStartRecordAsync mRecorder is null");
            return;
        }
        audioRecorder.setCancelled(false);
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // 参数的含义：初始化数据callback、微表版本号(int)、录音最大时长
                audioRecorder.startRecordWithInit(initCallback, VersionUtil.getSupportVer(), RECORD_MAX_TIME,
                        listener, type);
                isRecording = true;
            }
        });
    }

    private void initSimpleRecordListener() {
        simpleRecordListener = new AudioRecorder.RecordCallback() {

            @Override
            public void onStartRecord() {
                LogUtil.d(TAG, "onStartSimpleRecord");
                // Both files share one UUID base, so the PCM source and its WAV output stay
                // paired. Each failed creation, and any IOException, reports RECORD_FAILED to the
                // view.
                String temp = UUIDUtil.getUUID();
                wavFileName = temp + ".rwf";
                pcmFileName = temp;
                File wavFile = new File(voiceFileDir + wavFileName);
                File pcmFile = new File(voiceFileDir + pcmFileName);
                try {
                    if (!wavFile.createNewFile()) {
                        LogUtil.e(TAG, "create wavFile error");
                        dealRecordResult(RECORD_FAILED);
                    }
                    if (!pcmFile.createNewFile()) {
                        LogUtil.e(TAG, "create pcmFile error");
                        dealRecordResult(RECORD_FAILED);
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                    dealRecordResult(RECORD_FAILED);
                }
            }

            // Chunks are appended in arrival order, so the PCM file grows into the full raw
            // recording that onStopRecord converts.
            @Override
            public void onRecording(byte[] result) {
                // 最终的结果存储到pcm文件里
                ChatFileUtil.saveOrAppendDataToFile(result, voiceFileDir,
                        voiceFileDir + pcmFileName);
            }

            @Override
            public void onRecording(SendData sendData, long totalSampleNum) {
            }

            @Override
            public void onStopRecord() {
                // The PCM-to-WAV conversion runs on an io thread, and the token request then
                // starts on that thread too. An exception from the conversion reports
                // RECORD_FAILED and skips the upload.
                LogUtil.i(TAG, "onStopRecord");
                //Cannot run on main thread
                Observable.just(true).map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean b) {
                        PcmToWavUtil.pcmToWav(audioRecorder, voiceFileDir, pcmFileName, wavFileName);
                        return true;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean bool) {
                                getVoiceToken();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtil.e(TAG, "pcmToWav or upload file error");
                                dealRecordResult(RECORD_FAILED);
                            }
                        });


            }


            @Override
            public void onCancelRecord() {
                LogUtil.d(TAG, "onCancelSimpleRecord");
                // Clearing the flag lets the next startRecord proceed. A cancel sends no callback
                // to the view.
                isRecording = false;
                FileUtils.delete(voiceFileDir + pcmFileName);
            }

            @Override
            public void onStartRecordError(int errCode) {
                LogUtil.d(TAG, "onStartSimpleRecordError. code: " + errCode);
                dealRecordResult(RECORD_FAILED);
            }

            @Override
            public void onCountTime(int countTime) {

            }

            @Override
            public void onMaxTime() {
                LogUtil.d(TAG, "SimpleRecord onMaxTime");
                // Reports code 3 to the view; dealRecordResult also clears isRecording.
                dealRecordResult(OVER_RECORD_MAX_TIME);
            }
        };

        initCallback = new AudioRecorder.InitCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "init record callback success");
            }

            @Override
            public void onFailed(int code) {
                LogUtil.i(TAG, "init record callback failed");

            }
        };

        // Created here, inside the lazy listener setup, which is why startRecord calls
        // initSimpleRecordListener before it touches audioRecorder.
        audioRecorder = new AudioRecorder(mContext);
        voiceFileDir = ChatFileManager.getVoiceDir();

    }

    /**
     * Second step of the pipeline: requests an upload token for the finished WAV file. A token
     * leads to the first upload attempt with count 0, and an error reports RECORD_FAILED.
     */
    private void getVoiceToken() {
        NearbyActivityHttpProxy nearbyActivityHttpProxy = new NearbyActivityHttpProxy(mContext);
        nearbyActivityHttpProxy.getVoiceToken(getVoiceTokenBean(voiceFileDir + wavFileName))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<VoiceToken>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "getVoiceToken#onError: ", e);
                        dealRecordResult(RECORD_FAILED);
                    }

                    @Override
                    public void onNext(VoiceToken voiceToken) {
                        LogUtil.i(TAG, "voiceToken = " + voiceToken);
                        uploadVoice(voiceToken, 0);
                    }
                });
    }


    /**
     * The MD5 is taken from the WAV file at call time. onStopRecord calls getVoiceToken only after
     * pcmToWav returns, so the hash covers the converted file. The token list carries exactly one
     * WAV-format entry.
     */
    private VoiceTokenParam getVoiceTokenBean(String filePath) {
        VoiceTokenParam voiceTokenParam = new VoiceTokenParam();
        voiceTokenParam.setWatchId(WeiChatApp.getWatchId());
        voiceTokenParam.setFormat(VoiceTokenParam.WAV_FORMAT);
        voiceTokenParam.setMd5(ChatFileUtil.getPhotoMd5(filePath));

        VoiceTokenParam.SoundTokenList soundTokenList = new VoiceTokenParam.SoundTokenList();
        soundTokenList.setFormat(VoiceTokenParam.WAV_FORMAT);
        List<VoiceTokenParam.SoundTokenList> soundTokenLists = new LinkedList<>();
        soundTokenLists.add(soundTokenList);
        voiceTokenParam.setSoundTokenList(soundTokenLists);
        return voiceTokenParam;
    }

    /**
     * Uploads the WAV file under the token's source key and logs the tag that uploadFile returns.
     * A failure of type 401 fetches a fresh token through getUploadToken. Any other failure
     * retries directly until uploadCount reaches UPLOAD_FAILED: attempts run with counts 0, 1 and
     * 2, and a failure at 2 reports code 2, so there are three attempts in all. Success moves on
     * to getDownLoadUrl with the returned key.
     */
    private void uploadVoice(final VoiceToken voiceToken, final int uploadCount) {
        LogUtil.d(TAG, "uploadFile: tag = [" + ICloudService.uploadFile(mContext,
                voiceFileDir + wavFileName,
                voiceToken.getSourceKey(),
                voiceToken.getUploadToken(),
                new ICloudManager.OnUpLoadListener() {
                    @Override
                    public void onSuccess(String key) {
                        LogUtil.i(TAG, "uploadFile success key = " + key);
                        getDownLoadUrl(key);
                    }

                    @Override
                    public void onFailure(String key, int errorType, String errorMsg) {
                        //上传失败，重新获取token或重新上传
                        //上传token失败，获取新token
                        if (errorType == 401) {
                            LogUtil.w(TAG, "upload file fail:" + errorType + ",error:" + errorMsg);
                            getUploadToken(voiceToken, uploadCount);
                        } else {
                            //重试2次后仍失败则提示上传失败
                            LogUtil.e(TAG, "upload file fail:" + errorType + ",error:" + errorMsg);
                            if (uploadCount >= UPLOAD_FAILED) {
                                dealRecordResult(UPLOAD_FAILED);
                            } else {
                                uploadVoice(voiceToken, uploadCount + 1);
                            }
                        }
                    }

                    @Override
                    public void onProgress(String key, double percent) {

                    }
                }) + "]");
    }

    /**
     * Asks for download URLs of the uploaded key with request type 1 and uses only the first
     * entry. A null response, an empty list or a null first entry reports UPLOAD_FAILED. Results
     * arrive on an io thread, so the view's methods are called off the main thread.
     */
    private void getDownLoadUrl(final String voiceKey) {
        VoiceDownRequest request = new VoiceDownRequest();
        request.setKey(voiceKey);
        request.setType(1);
        NearbyActivityHttpProxy nearbyActivityHttpProxy = new NearbyActivityHttpProxy(mContext);
        nearbyActivityHttpProxy.getVoiceDownLoad(request)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<VoiceDownLoad>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "getVoiceToken#onError: ", e);
                        dealRecordResult(UPLOAD_FAILED);
                    }

                    @Override
                    public void onNext(VoiceDownLoad voiceDownLoad) {
                        if (voiceDownLoad == null || CollectionUtil.isEmpty(voiceDownLoad.getUrls())) {
                            LogUtil.i(TAG, "voiceToken is empty");
                            dealRecordResult(UPLOAD_FAILED);
                            return;
                        }
                        VoiceDownLoad.DownLoadInfo downLoadInfo = voiceDownLoad.getUrls().get(0);
                        if (downLoadInfo == null) {
                            LogUtil.i(TAG, "voiceToken is empty");
                            dealRecordResult(UPLOAD_FAILED);
                            return;
                        }
                        String downloadUrl = downLoadInfo.getDownloadUrl();
                        LogUtil.i(TAG, "dowmload url = " + downloadUrl);
                        // Stays 0 when the WAV length cannot be read, so the view still gets a
                        // success result, with zero length.
                        long voiceLength = 0;
                        try {
                            voiceLength = ChatFileUtil.readWavLength(mContext,
                                    voiceFileDir + wavFileName);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "readWavLength error");
                        }

                        RecordCallBackBean recordCallBackBean = new RecordCallBackBean();
                        recordCallBackBean.setUrl(downloadUrl);
                        recordCallBackBean.setVoiceLength(voiceLength);
                        recordCallBackBean.setKey(voiceKey);
                        if (getView() != null) {
                            getView().dealRecordSuccess(JSONUtil.toJSON(recordCallBackBean));
                        }
                        // Cleared only after the view has the result, so startRecord stays blocked
                        // for the whole upload pipeline and cannot overwrite the shared file names
                        // while they are still in use.
                        isRecording = false;
                    }
                });
    }

    /**
     * Requests a new upload token with type 1 and writes it into the same VoiceToken, so the
     * source key stays the same and only the token changes.
     */
    private void getUploadToken(final VoiceToken voiceToken, final int uploadCount) {
        //上传token失败，重新获取新token
        TokenManager.getUploadToken(mContext, 1, new TokenManager.OnNewUpLoadTokenListener() {
            @Override
            public void onSuccess(String uploadToken) {
                // Retries with the new token and uses the next attempt number.
                voiceToken.setUploadToken(uploadToken);
                uploadVoice(voiceToken, uploadCount + 1);
            }

            @Override
            public void onFailure(String code, Throwable error) {
                dealRecordResult(UPLOAD_FAILED);

            }
        });
    }








    /**
     * 停止录音
     */
    public void stopRecord() {
        // The recorder is null until the first startRecord has built it.
        if (audioRecorder != null) {
            audioRecorder.stopRecord();
        }
    }

    public void releaseRecordResource() {
        // Cancels rather than stops the recorder; the same null guard applies before the first
        // startRecord.
        if (audioRecorder != null) {
            audioRecorder.cancelRecord();
        }
    }

    /**
     * 保持屏幕常亮
     */
    public void keepScreenOn(final Window window) {
        // A null window is ignored. The flag change is posted to the UI thread because window
        // attributes must be changed there.
        if (window == null) {
            return;
        }
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /**
     * 取消保持屏幕常亮
     */
    public void cancelKeepScreenOn(final Window window) {
        if (window == null) {
            return;
        }
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /**
     * Common exit for every failure code. Clearing isRecording lets the next startRecord run. The
     * view call may happen on an io or background thread, depending on the caller.
     */
    private void dealRecordResult(int code) {
        if (getView() != null) {
            getView().dealRecordError(code);
        }
        isRecording = false;
    }
}
