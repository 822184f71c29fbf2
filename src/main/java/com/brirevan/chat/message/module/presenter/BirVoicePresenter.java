/*
 * Drives a birthday voice-wish screen: it binds to BirVoiceWishService, records through its
 * binder, and converts the finished recording to text. It then asks the service for a token and
 * finally sends the wish, while an AudioPlayer replays the voice-changed file with progress
 * updates. Data flows from onRecordComplete to startVoiceToWord, then to
 * publishService.getVoiceToken, then to the Callback that stores myUploadKey, and then to
 * compressVoice, which uploads on a background thread. bindService(Context) must connect first,
 * because every publishService call returns early while it is null. The static isRecording flag
 * and a SharedTool record-result flag are shared with other code.
 */
package com.brirevan.chat.message.module.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Vibrator;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.audio.play.AudioPlayer;
import com.brirevan.audio.play.DefaultPlayListener;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.view.interfaces.IBirVoiceView;
import com.brirevan.chat.message.router.ChatMessageService;
import com.brirevan.chat.message.service.BirVoiceWishService;
import com.brirevan.common.util.ChatFileUtil;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.log.LogUtil;
import com.brirevan.media.bean.VoiceRole;
import com.brirevan.media.voice.toword.VoiceToWordServe;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 生日录音
 */
public class BirVoicePresenter extends MvpBasePresenter<IBirVoiceView> {
    private static final String  TAG = "Voice_Wish_BirVoicePresenter";

    /**
     * True only after bindService returned true. unbindService checks it so unbinding happens once
     * and never after a failed bind.
     */
    private boolean bindResult;
    private VoiceRole               mVoiceRole;
    private ServiceConnection       serviceConnection;
    private ISendMessageService     mMsgBinder;
    /**
     * Set only in onServiceConnected and not cleared on disconnect. It stays null until the
     * connection arrives, so early record and send calls are ignored.
     */
    private BirVoiceWishService.PublishBinder                 publishService;
    private DbChatConversation      mConversation;
    private AudioPlayer             mPlayer;

    private boolean isUploaded                        = false;
    /**
     * Built once in the constructor by initRecorder and handed to the service on each startRecord.
     */
    public  BirVoiceWishService.OnSimpleRecordListener mRecordListener;
    /**
     * Stored by both the legal and illegal callbacks, then passed to uploadingVoiceWish by
     * compressVoice.
     */
    public  String myUploadKey;
    /**
     * Holds the recognized text from voiceToWordFinish and is sent along with the wish upload.
     */
    public  String voiceToWordData;

    private String                  mChangeFilePath; //变声文件播放时候路径
    private VoiceToWordServe mVoiceToWordServe;
    /**
     * Static, so it is shared by every presenter instance. Write it through setIsRecording so
     * ChatMessageService.isChangeVoiceRecording stays in step.
     */
    public  static boolean           isRecording = false; //是够处在录音状态

    public static  final int COMPLETE = 1;  //播放完成
    public static  final int CANCEL   = 2;  //播放取消
    public static final  int PLAY     = -1; //开始播放
    public static final  int STOP     = 0;  //播放暂停
    /**
     * stopPlay writes its flag here before stopping. This lets onStopPlay and onCompletePlay tell
     * a cancel from a normal pause or end, and onStartPlay resets it to PLAY.
     */
    private              int   currentStatus = PLAY;
    private Context mContext;
    /**
     * In whole seconds, and it stays 0 until onRecordComplete measures a file. compressVoice
     * refuses to send while it is 0 or less.
     */
    private int     voiceTime;       //语音录音时长
    private Vibrator              mVibrator;
    /**
     * The player and record listener are created eagerly, so the context must be usable here. The
     * service binding is still needed before recording.
     */
    public BirVoicePresenter(Context context) {
        mContext = context;
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        initPlayer();
        initRecorder();
        mVoiceToWordServe=VoiceToWordServe.getInstance(context);
    }


    /**
     * 绑定服务
     *
     * @param context
     */
    public void bindService(Context context) {
        Intent intent = new Intent(context, BirVoiceWishService.class);
        intent.setAction("com.brirevan.weichat.ACTION_BIR_VOICE_WISH_SERVICE_BIND");
        // A fresh connection is created on every call and replaces the old reference.
        // unbindService only releases the latest one.
        serviceConnection = createServiceConnection();
        bindResult = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService(Context context) {
        if (serviceConnection != null && bindResult) {
            bindResult = false;
            context.unbindService(serviceConnection);
        }
    }

    /**
     * Step one of sending: it recognizes speech in the changed-voice file. On success, the
     * recognized text and both paths go to the service to fetch a token. A transcoding error or an
     * empty result both end in error().
     */
    public void startVoiceToWord(final String voiceLocalPath, final String upLoadWavVoicePath){
        LogUtil.i(TAG,"开始语音转文字");
        if(voiceLocalPath==null){
            LogUtil.i(TAG,"语音转文字时候，路径为空");
            return;
        }
        // Captured once so that the transcode callback and the exit callback can log the elapsed
        // milliseconds since the call.
        final long start=System.currentTimeMillis();
        mVoiceToWordServe.startVoiceToWord(voiceLocalPath, new VoiceToWordServe.VoiceToWordListener() {
            @Override
            public void transcoderFinsh() {
                long end=System.currentTimeMillis();
                long cost=(end-start);

                LogUtil.d(TAG,"转码完成 cost:"+cost+"ms");
            }
            @Override
            public void transcoderError(String errormsg) {
                LogUtil.i(TAG,"转码出错 errormsg:"+errormsg);
                error();
            }
            @Override
            public void voiceToWordPartialResult(String msg) {
                LogUtil.i(TAG,"识别中"+" 部分文字："+msg);
            }
            @Override
            public void voiceToWordFinish(String msg) {
                LogUtil.i(TAG,"识别完成"+" 识别文字："+msg);
                voiceToWordData=msg;
                // onRecordComplete only calls startVoiceToWord after checking that publishService
                // is non-null.
                publishService.getVoiceToken(voiceLocalPath,msg,upLoadWavVoicePath);  //第二步取token
            }
            @Override
            public void voiceToWordExit() {
                LogUtil.i(TAG,"退出语音转文字");
                final long end=System.currentTimeMillis();
                final long cost=end-start;
                LogUtil.d(TAG,"识别总计耗时"+" cost:"+cost+"ms");
            }
            @Override
            public void voiceToWordError(String normal) {
                LogUtil.i(TAG,"语音识别内容为空"+"  重新许愿录音:"+normal);
                error();
            }
        });
    }

    /**
     * Returns the screen to its normal state after failed recognition: it cancels sending, stops
     * playback as CANCEL and discards the changed file. It resets the stored record result to true
     * so the next compressVoice does not treat the recording as failed. Nothing is reset if the
     * view is detached.
     */
    private void error() {
        if (getView() == null || !isViewAttached()) {
            return;
        }
        getView().cancelSendVoice();//取消发送，正常状态
        stopPlay(CANCEL);
        cancelChange();
        SharedTool.saveBirRecordResult(mContext,true);
        ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.voice_to_word_error));
    }

    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    // The binder must be a PublishBinder. The upload callback is registered here,
                    // so legal, illegal and failure results come back to this presenter.
                    publishService = ((BirVoiceWishService.PublishBinder) iBinder);
                    LogUtil.d(TAG, "publish service connected!");
                    publishService.getService().setCallback(createVoiceUploadCallback());
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                LogUtil.d(TAG, "publish service disconnected!");
            }
        };
    }

    private BirVoiceWishService.Callback createVoiceUploadCallback() {
        return new BirVoiceWishService.Callback() {
            @Override
            public void onLegalVoice(String uploadKey) {
                LogUtil.e(TAG,"上传语音 合法 onLegalVoice ");
                myUploadKey = uploadKey;
                if (isViewAttached() && getView() != null) {
                    getView().normalResult();
                    getView().autoPlayChangeVoice();
                }
            }

            @Override
            public void onIllegalVoice(String uploadKey) {
                // The key is kept even for an illegal voice, but playback is not started.
                LogUtil.e(TAG,"上传语音 涉黄合法  onIllegalVoice");
                myUploadKey = uploadKey;

                if (isViewAttached() && getView() != null) {
                    getView().illegalResult();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                if (isViewAttached() && getView() != null) {
                    getView().errorResult();
                }
            }
        };
    }


    /**
     * Checks run in order: the service must be bound, then the stored record result must be true,
     * then voiceTime must be positive. Only then is the upload queued.
     */
    public void compressVoice() {
        LogUtil.d("Birthday2022BBK", " 开始真正的发送消息: "+" compressVoice ");
        if (publishService == null){
            LogUtil.d(TAG, "compressVoice is null ");
            return;
        }
        setIsRecording(false);
        // A false stored result means the recording failed. It cancels the recording, returns the
        // view to recording with the send button off, and restores the flag to true for the next
        // try.
        if(!SharedTool.getBirRecordResult(mContext)){
            ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.record_voice_error));//录音失败
            publishService.cancelRecord();
            getView().showRecordView();
            getView().setSendClick(false);
            SharedTool.saveBirRecordResult(mContext,true);
            return;
        }
        if (voiceTime<=0&&mContext!=null){
            LogUtil.d(TAG, "voiceTime<=0 && mContext!=null ");
            ToastUtil.showShort(mContext, mContext.getResources().getString(R.string.send_msg_fail));//发送失败
            return;
        }

        // The fields are read when the runnable runs, not when it is queued. A later change to
        // myUploadKey or voiceToWordData before then is what gets uploaded.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {

                String watchId = WeiChatApp.getWatchId();

                publishService.uploadingVoiceWish(myUploadKey, voiceTime,voiceToWordData,mContext);
                LogUtil.d(TAG,"确认发送语音 录音时长: "+" compressVoice watchId "+watchId+"，myUploadKey: "+myUploadKey+",voiceTime: "+voiceTime+", voiceToWordData: "+voiceToWordData);
            }

        });
    }


    /**
     * Static, so it can be called without an instance. It updates both the local flag and the
     * ChatMessageService flag together.
     */
    public static void setIsRecording(boolean mIsRecoding) {
        isRecording = mIsRecoding;
        ChatMessageService.isChangeVoiceRecording=mIsRecoding;
    }


    /**
     * Different from the Context overload: it only fetches the message manager that
     * moveToMsgFragment uses. It does not touch BirVoiceWishService.
     */
    public void bindService() {
        mMsgBinder = MessageServeImpl.getInstance(mContext).getMessageManage();
    }


    private void initPlayer() {
        mPlayer = new AudioPlayer(mContext, new DefaultPlayListener() {
            @Override
            public void onStartPlay(AudioManager audioManager) {
                LogUtil.i(TAG, "onStartPlay.");

                if (isViewAttached() && getView() != null) {
                    // The total length is sent first so the view can scale the progress values
                    // that readCurrentProcess then delivers.
                    getView().setPlayTotalLength(mPlayer.getDuration());
                    readCurrentProcess();
                    currentStatus = PLAY;
                }
            }

            @Override
            public void onPlayError(String s) {
                LogUtil.e(TAG, "onPlayError: " + s);
            }

            @Override
            public void onStopPlay(AudioManager audioManager) {
                LogUtil.i(TAG, "onStopPlay. currentStatus: " + currentStatus);
                // Only a plain PLAY becomes STOP. A CANCEL or COMPLETE set earlier by stopPlay is
                // passed to the view unchanged.
                if (currentStatus == PLAY) {
                    currentStatus = STOP;
                }

                if (isViewAttached() && getView() != null) {
                    getView().showPlayVoice(mVoiceRole, currentStatus);
                }

            }

            @Override
            public void onCompletePlay(AudioManager audioManager) {
                LogUtil.i(TAG, "onCompletePlay.");
                if (isViewAttached() && getView() != null) {
                    // A cancelled playback skips the completed display, but finishPlayVoice still
                    // runs so the view leaves its playing state.
                    if (currentStatus != CANCEL) {
                        getView().showPlayVoice(mVoiceRole,COMPLETE);
                    }
                    getView().finishPlayVoice();
                }

            }
        });
    }

    private void initRecorder() {
        mRecordListener = new  BirVoiceWishService.OnSimpleRecordListener() {
            @Override
            public void onRecordStart(String msgId) {
                LogUtil.i(TAG, "onRecordStart: msgId: " + msgId);

                //开始录音回调
                setIsRecording(true);
                if (isViewAttached() && getView() != null) {
                    getView().updateVolume(0);
                    getView().updateRecordTime(0);
                }
            }

            @Override
            public void onRecordError(int errorCode) {
                LogUtil.e(TAG, "error:" + errorCode);
                setIsRecording(false);
            }

            @Override
            public void onRecordComplete(String changeVoicePath, String originVoicePath) {
                setIsRecording(false);
                //语音的本地路径
                LogUtil.i(TAG, "onChangeComplete: 许愿录音本地路径 changeFilePath: " + changeVoicePath + " ，wav格式：" + originVoicePath);
                setIsRecording(false);
                isUploaded = false;
                mChangeFilePath = changeVoicePath; //变声录音，播放时候路径

                try {
                    // The measured length is divided by 1000 and then increased by one. For
                    // example, 3500 gives 3 + 1 = 4, and exactly 3000 also gives 4.
                    voiceTime = (int) (ChatFileUtil.readWavLength(mContext, changeVoicePath)/1000 + 1);
                    //显示语音时长
                    if (isViewAttached() && getView() != null) {
                        getView().showVoiceTime(voiceTime);
                    }
                    // The duration is shown even when the service is not bound, but recognition,
                    // and so sending, is skipped.
                    if (publishService==null){
                        LogUtil.d(TAG, "onRecordComplete   publishService  is null ");
                        return;
                    }
                    //开始语音转文字
                    startVoiceToWord(changeVoicePath,originVoicePath);
                } catch (Exception e) {
                    // Any exception from measuring the file or starting recognition sends the view
                    // back to the recording screen.
                    e.printStackTrace();//异常就要去回退状态
                    if (isViewAttached() && getView() != null) {
                        getView().showRecordView();
                    }
                }
            }
            @Override
            public void onRecording(int time) {
                if (isViewAttached() && getView() != null) {
                    getView().updateRecordTime(time);
                }

            }

            // Reaching the time limit ends the recording state and moves the view on to role
            // selection.
            @Override
            public void onMaxTime() {
                setIsRecording(false);
                if (isViewAttached() && getView() != null) {
                    getView().showRoleSelect();
                }
            }

            @Override
            public void onCountTime(int i) {

            }
        };

    }

    public void setConversation(DbChatConversation conversation) {
        mConversation = conversation;
    }

    public void playChangeVoice() {
        mPlayer.play(mChangeFilePath);
    }

    private Subscriber<Long> processSub;

    /**
     * Unsubscribing the old subscriber first keeps only one poller alive when playback restarts.
     */
    private void readCurrentProcess() {
        if (processSub != null) {
            processSub.unsubscribe();
        }
        processSub = new Subscriber<Long>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onNext(Long aLong) {
                // The poller stops itself once playback ends or the view detaches, so no separate
                // stop call is needed.
                if (isViewAttached() && getView() != null && mPlayer.isPlaying()) {
                    getView().updatePlayProcess(mPlayer.getCurrentPosition());
                } else {
                    unsubscribe();
                }
            }
        };
        // It ticks immediately and then every 20 ms on the io scheduler. Updates are delivered on
        // the main thread so the view can be touched.
        Observable.interval(0L, 20L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(processSub);
    }

    /**
     * 取消变声录音操作，删除对应文件
     */
    public void cancelChange() {
        if(publishService==null){
            return;
        }
        publishService.cancelChange();
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        LogUtil.i(TAG, "startRecord.");
        if (publishService == null){
            LogUtil.d(TAG, "startRecord publishService is null ");
            return;
        }
        publishService.startSimpleRecord(mRecordListener);
    }



    /**
     * 是否正在播放语音
     *
     * @return 是否播放语音
     */
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * 停止播放
     */
    public void stopPlay(int flag) {
        // Nothing happens unless audio is playing, so the flag is only recorded for a stop that
        // really triggers onStopPlay.
        if (mPlayer != null && mPlayer.isPlaying()) {
            LogUtil.d(TAG, "stopPlay. flag: " + flag);
            currentStatus=flag;
            mPlayer.stop();
        }
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        if(publishService==null){
            return;
        }
        publishService.stopRecord();
    }

    /**
     * The recording flag is cleared before the service is told to cancel, but only when the
     * service is bound.
     */
    public void cancelRecord() {
        if (publishService == null){
            return;
        }
        setIsRecording(false);
        publishService.cancelRecord();
    }
    public void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    //发送消息之后回到聊聊页面
    public void moveToMsgFragment() {
        // Requires the no-argument bindService to have run first; otherwise the call is silently
        // skipped.
        if (mMsgBinder != null) {
            mMsgBinder.moveToMsgFragment(mConversation);
        }
    }
}
