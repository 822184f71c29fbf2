/*
 * Runs a screen for recording a voice message, previewing it in a send view, and then sending or
 * discarding it through BirVoicePresenter. onCreate registers the phone-state, finish and
 * interruption receivers on an io thread while holding the activity's lock. It then inflates the
 * layout on the main thread and binds the presenter. Pressing the record button starts recording
 * and releasing it stops recording, then swaps in the send view after short delays. The send view
 * drives playback, sending and cancelling. Incoming calls, alarms, watch loss and class mode all
 * route to stopBusiness, and onDestroy undoes the registrations under the same lock.
 */
package com.brirevan.chat.message.module.view.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.presenter.BirVoicePresenter;
import com.brirevan.chat.message.module.view.interfaces.IBirVoiceView;
import com.brirevan.chat.message.widget.BirVoiceSendView;
import com.brirevan.chat.message.widget.VoiceRecordView;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.media.bean.VoiceRole;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述 : 留言(生日祝福)的录音界面
 */

public class BirVoiceActivity extends BaseWeiChatActivity<IBirVoiceView, BirVoicePresenter> implements
        IBirVoiceView {

    private static final String TAG                    = "Voice_Wish_BirVoiceActivity";
    /**
     * Delay in ms before showRoleRun swaps to the send view; autoFocusRun waits 300 ms, so it runs
     * after the swap has happened.
     */
    private static final int    SHOW_ROLE_DELAY_TIME   = 100;
    private static final int    AUTO_FOCUS_DELAY_TIME  = 300;
    /**
     * Milliseconds to wait after opening the storage manager before finishing this screen.
     */
    private static final int    STORAGE_MANAGER_AUTO_FINISH = 1000;
    private VoiceRecordView     mRecordView;

    private BirVoiceSendView birChangeView;

    private TelephonyManager      mTelephonyManager;
    private PhoneStateReceiver    mPhoneStateReceiver;
    private PhoneStateChangedListener mPhoneStateChangedListener;

    private boolean isRecording        = false;
    private boolean isPlaying          = false;
    private boolean isDelayInit        = false;

    /**
     * Created only on the main thread once background registration completes, so it and the views
     * are null until then; onDestroy null-checks it because destruction can come first.
     */
    private Handler mHandler;
    private FinishActivityReceiver mReceiver;
    /**
     * Kept so onDestroy can unsubscribe; the background call checks isUnsubscribed under the same
     * lock and then skips all registration.
     */
    private Subscription mInitSubscription;

    /**
     * Blocks repeated send taps: set true on the first send and cleared only through setSendClick.
     */
    private boolean isSendClick = false;
    /**
     * Swaps from recording to preview: releases the record button state, hides the recorder,
     * resets and shows the send view, and installs a new click listener on every run.
     */
    private Runnable showRoleRun = new Runnable() {
        @Override
        public void run() {
            mRecordView.upInRecordButton();
            mRecordView.setVisibility(View.GONE);
            birChangeView.resetSendView();
            birChangeView.setVisibility(View.VISIBLE);
            birChangeView.setClickListener(new ChangeViewClickListener());
        }
    };

    /**
     * Acts only if the send view is still visible, so a cancel within the 300 ms delay makes this
     * a no-op.
     */
    private Runnable autoFocusRun = new Runnable() {
        @Override
        public void run() {
            if (birChangeView.getVisibility() == View.VISIBLE) {
                birChangeView.autoFocus();
            }
        }
    };

    /**
     * Tracks whether mBroadcastReceiver is registered, so unregisterReceiver runs at most once and
     * is skipped if init never reached registerReceiver.
     */
    private boolean isRegist = false;
    /**
     * Maps each interrupting broadcast to a type in the first switch and acts on it in the second.
     * Incoming video calls and alarms always stop work. Watch loss and class mode stop work only
     * when the STATE extra is true; a missing extra reads as false and nothing stops.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i(TAG, "onReceive: "+action);
            if (action == null) {
                LogUtil.w(TAG, "onReceive: action is null.");
                return;
            }
            // -1 marks an unlisted action, which ends in the logging default branch.
            int actionType = -1;
            switch (action) {
                case "com.brirevan.videochat.callin":       //有呼叫
                    actionType = 0;
                    break;
                case "com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING":      //闹钟任务要执行
                    actionType = 1;
                    break;
                case "com.brirevan.setting.WATCH.LOSS":     //手表掉线
                    actionType = 2;
                    break;
                case "com.brirevan.setting.action.CLASS.ACTION":     //上课模式开启
                    actionType = 3;
                    break;
                default:
                    break;
            }
            boolean isWatchLoss;
            boolean isClassMode;
            switch (actionType) {
                case 0:     //有呼叫
                case 1:     //闹钟任务要执行
                    stopBusiness();
                    break;
                case 2:     //手表掉线
                    isWatchLoss = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
                    LogUtil.d(TAG, "ACTION_WATCH_LOSS isWatchLoss = "+ isWatchLoss);
                    if (isWatchLoss) {
                        stopBusiness();
                    }
                    break;
                case 3:     //上课模式开启
                    isClassMode = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
                    LogUtil.d(TAG, "ACTION_CLASS_MODE isClassMode = "+ isClassMode);
                    if (isClassMode) {
                        stopBusiness();
                    }
                    break;
                default:
                    LogUtil.w(TAG, "onReceive: other action: "+action);
                    break;
            }
        }
    };

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "录音的 onCreate: ");

       //在子线程中注册监听，完成后在主线程中初始化界面
        mInitSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // This lock is shared with onDestroy, so either registration finishes before
                // onDestroy's unregister block runs or the unsubscribe is seen here first.
                synchronized (BirVoiceActivity.this) {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    // Must be set before the receivers are registered, since
                    // PhoneStateReceiver.onReceive calls listen on it.
                    mTelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                    mPhoneStateReceiver = new PhoneStateReceiver();
                    mPhoneStateReceiver.register();
                    mReceiver = new FinishActivityReceiver();
                    mReceiver.register();

                    registerReceiver();
                }

                // Emitted outside the lock; observeOn delivers onNext on the main thread, where
                // view setup has to happen.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        })
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                LogUtil.d(TAG, "录音onCompleted: ");
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; in that case no layout is set and the view fields stay
                // null.
                LogUtil.d(TAG, "录音onError: "+e);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Built here so the Handler belongs to the main looper. setContentView must come
                // before initView's findViewById calls, and both come before initData.
                mHandler = new Handler();
                setContentView(R.layout.activity_birthday_voice);
                initView();
                initData();
            }
        });

    }
    @Override
    public void initData() {
        super.initData();
        LogUtil.d(TAG, "initData");
        // Binds the presenter's service to this activity; onDestroy unbinds it last.
        presenter.bindService(this);
    }

    @Override
    public void initView() {
        LogUtil.d(TAG, "voice initView");
        mRecordView = findViewById(R.id.birth_voice_record);
        BirRecordViewClickListener listener = new BirRecordViewClickListener();
        mRecordView.setClickListener(listener);

        birChangeView = (BirVoiceSendView)findViewById(R.id.bir_change_role_view);
        // The send view starts hidden, so the recorder is the first screen.
        birChangeView.setVisibility(View.GONE);

    }

    @Override
    public void showPlayVoice(VoiceRole voiceRole, int duration) {
        // Holds the same lock as onCancelButtonClicked so a playback report cannot interleave with
        // a cancel. Durations 0 or 1 switch to the send view and press its stop button; any other
        // value, e.g. 5, only clears the keep-screen-on flag.
        synchronized (this) {
            LogUtil.d(TAG, "showPlayVoice() called with: role = ["
                    + voiceRole + "], flag = [" + duration + "]");
            if (duration == 0 || duration == 1) {
                mRecordView.setVisibility(View.GONE);
                birChangeView.setVisibility(View.VISIBLE);
                birChangeView.clickStopButton();
            }
            disableScreenKeepOn();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground stops any playback, passing 0 to stopPlay.
        LogUtil.d(TAG, "onPause(), isPlaying: " + presenter.isPlaying());
        if (presenter.isPlaying()) {
            presenter.stopPlay(0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super runs first, then the presenter discards the changed voice.
        presenter.cancelChange();
        LogUtil.d(TAG, "onBackPressed: ");
    }

    @Override
    public void setPlayTotalLength(int voiceLength) {
        // The play UI is started before its total length is set.
        birChangeView.startPlayVoice();
        birChangeView.setPlayTotalLength(voiceLength);
    }

    @Override
    public void showVoiceTime(int time) {
        LogUtil.i(TAG, "showVoiceTime: time: "+time);
        birChangeView.setPlayLength(time);
    }

    @Override
    public void autoPlayChangeVoice() {
        LogUtil.i(TAG, "autoPlayChangeVoice: ");
        // Starts presenter playback, mirrors it on the play button and keeps the screen on;
        // showPlayVoice clears that flag again.
        presenter.playChangeVoice();
        birChangeView.clickPlayButton();
        enableScreenKeepOn();
    }

    @Override
    public void updatePlayProcess(int msec) {
        birChangeView.setPlayProgress(msec);
    }

    @Override
    public void showRoleSelect() {
        // Both runnables stay queued until they run or until onDestroy clears the handler.
        mHandler.postDelayed(showRoleRun, SHOW_ROLE_DELAY_TIME);
        mHandler.postDelayed(autoFocusRun, AUTO_FOCUS_DELAY_TIME);
    }


    private class ChangeViewClickListener implements BirVoiceSendView.OnChangeViewClickListener {


        @Override
        public void onRoleSelect(VoiceRole voiceRole) {
            LogUtil.i(TAG, "onRoleSelect: voiceRole: "+ voiceRole);
        }

        @Override
        public void onPlayButtonClicked() {
            LogUtil.i(TAG, "onPlayButtonClicked.");
            presenter.playChangeVoice();
            // Keeps the screen awake while playing, as autoPlayChangeVoice does.
            enableScreenKeepOn();
        }

        @Override
        public void onSendButtonClicked() {

            LogUtil.i(TAG, "onSendButtonClicked.");

            // A second tap is ignored until setSendClick(false) re-arms the button.
            if (isSendClick) {
                LogUtil.w(TAG, "onSendButtonClicked: isSendClick.");
                return;
            }
            isSendClick = true;
            presenter.compressVoice();
        }

        @Override
        public void onCancelButtonClicked() {
            LogUtil.i(TAG, "取消发送 onCancelButtonClicked.");
            // Stops playback with code 2, returns to the record view, drops the changed voice and
            // saves a true record result, all under the activity lock.
            synchronized (BirVoiceActivity.this) {
                presenter.stopPlay(2);
                cancelSendVoice();
                presenter.cancelChange();
                SharedTool.saveBirRecordResult(BirVoiceActivity.this, true);
            }
        }

        @Override
        public void onWaveButtonClicked() {
            // Tapping the wave stops playback with code 0.
            presenter.stopPlay(0);
        }
    }

    @Override
    public void normalResult() {
        LogUtil.i(TAG, "语音审查结果:  正常信息");
        birChangeView.showVoiceMsg();
    }

    @Override
    public void illegalResult() {
        LogUtil.i(TAG, "语音审查结果:  不健康");
        birChangeView.showIllegalReminder();
    }

    @Override
    public void errorResult() {
        LogUtil.i(TAG, "语音上传流程:  出错了");
        // Any error in the upload flow closes the screen.
        finish();
    }

    /**
     * 显示录音页面
     */
    @Override
    public void showRecordView() {
        // These view updates may come from non-UI threads, so they are posted to the main thread;
        // there they run at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecordView.setVisibility(View.VISIBLE);
                // Resets the recorder widget before the send view is hidden.
                mRecordView.cancelRecord();
                birChangeView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void cancelSendVoice() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                birChangeView.setVisibility(View.GONE);
                mRecordView.cancelRecord();
                mRecordView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void updateRecordTime(final int time) {

        LogUtil.i(TAG, "updateRecordTime: "+ time);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void updateVolume(float volume) {
        // Copied into a final local so the anonymous Runnable can capture it.
        final float vol = volume;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecordView.updateVolume(vol);
            }
        });
    }

    @Override
    public void setSendClick(boolean sendClick) {
        // Lets the presenter re-arm or block the send button guarded by isSendClick.
        isSendClick = sendClick;
    }

    @Override
    public BirVoicePresenter createPresenter() {
        // The presenter gets the application context, not the activity.
        return new BirVoicePresenter(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(TAG, "---》onStop: ");
        // Resets the play UI. The screen finishes only when isTop reports ChatActivity as the top
        // activity.
        finishPlayVoice();
        if (isTop(this)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "---》onDestroy: ");
        // The presenter stops playback with code 2 and releases its player before listeners are
        // torn down.
        super.onDestroy();
        if (presenter != null) {
            presenter.stopPlay(2);
            presenter.releasePlayer();
        }

        // Pairs with the locked block in onCreate. listen with 0 detaches a call-state listener
        // that is still attached.
        synchronized (this) {
            if (mInitSubscription != null) {
                mInitSubscription.unsubscribe();
            }
            if (mPhoneStateReceiver != null) {
                mPhoneStateReceiver.unregister();
            }
            if (mTelephonyManager != null && mPhoneStateChangedListener != null) {
                mTelephonyManager.listen(mPhoneStateChangedListener, 0);
            }
            unregisterReceiver();
        }
        if (birChangeView != null) {
            mRecordView.releaseDrawable();
        }
        if (mHandler != null) {
            // A null token removes every pending callback: showRoleRun, autoFocusRun and the
            // delayed storage finish.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mReceiver != null) {
            mReceiver.unregister();
        }
        // Unbinding comes last, after every other use of the presenter in this method.
        presenter.unbindService(this);
    }

    /**
     * 录音时间太短
     */
    private void showTooShortHint(){
        ToastUtil.showShort(this,getString(R.string.record_time_too_short));
    }

    /**
     * 给窗口添加 FLAG_KEEP_SCREEN_ON 属性，使录音或者播放过程中屏幕不会自动灭屏
     */
    public void enableScreenKeepOn() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 取消添加窗口的 FLAG_KEEP_SCREEN_ON 属性
     */
    public void disableScreenKeepOn() {
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private class BirRecordViewClickListener implements VoiceRecordView.OnBirRecordViewClickListener{


        @Override
        public void onDownInRecordButton() {
            LogUtil.i(TAG, "onDownInRecordButton.");
            // With too little system space no recording starts: the presenter moves to the message
            // fragment, the storage manager opens, and this screen finishes after 1000 ms.
            if (!StorageUtil.isSystemSpaceEnough()) {
                presenter.moveToMsgFragment();
                StorageUtil.startSpaceManager(BirVoiceActivity.this);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },STORAGE_MANAGER_AUTO_FINISH);
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRecordView != null) {
                        mRecordView.downInRecordButton();
                    }
                    // Recording starts after the widget shows its pressed state, and the screen is
                    // kept on while it runs.
                    presenter.startRecord();
                    enableScreenKeepOn();
                }
            });
        }

        @Override
        public void onUpTooShort() {
            // A short press shows a toast, cancels the presenter's recording and restores the
            // record view.
            LogUtil.i(TAG, "onUpTooShort.");
            showTooShortHint();
            presenter.cancelRecord();
            showRecordView();
        }

        @Override
        public void onUpInRecordButton() {
            LogUtil.i(TAG, " 松开手后的页面 onUpInRecordButton.");
            // Recording stops before the delayed swap to the send view is scheduled.
            presenter.stopRecord();
            showRoleSelect();
        }

        @Override
        public void onCancelRecord() {
            LogUtil.i(TAG, "onCancelRecord");
            // Reads the presenter's static recording flag, so a cancel with no recording in
            // progress leaves the view alone.
            if (BirVoicePresenter.isRecording) {
                presenter.cancelRecord();
                showRecordView();
            }
        }

        @Override
        public void onNeedRequestAudioPermission() {
            //没有麦克风权限
            requestRunTimePermission(PermissionStringUtils.audioPermissions, new PermissionListener() {
                @Override
                public void onGranted() {
                    finish();
                }

                @Override
                public void onPartPermissionDenied(List<String> deniedPermissions, List<String> grantedPermissions) {
                    finish();
                }
            });
        }

    }

    /**
     * Playback always stops, even before views exist. Clearing isDownInRecordArea keeps the next
     * ACTION_UP from being routed to the recorder, and an active recording is ended through the
     * recorder widget.
     */
    private void stopBusiness() {
       //停止播放和录音
        presenter.stopPlay(0);
        LogUtil.i(TAG, "BirVoicePresenter.isRecording  :"+ BirVoicePresenter.isRecording);
        if (mRecordView == null) {
            return;
        }
        mRecordView.isDownInRecordArea = false;
        if (BirVoicePresenter.isRecording) {
            mRecordView.dealPhoneCallStopRecord();
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirevan.videochat.callin");
        filter.addAction("com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING");
        filter.addAction("com.brirevan.setting.WATCH.LOSS");
        filter.addAction("com.brirevan.setting.action.CLASS.ACTION");
        BroadcastReceiverUtil.registerReceiver(BirVoiceActivity.this, mBroadcastReceiver, filter);
        // Set only after registration, so unregisterReceiver acts only on a receiver that was
        // registered.
        isRegist = true;
    }

    private void unregisterReceiver() {
        if (mBroadcastReceiver != null) {
            if (isRegist) {
                BroadcastReceiverUtil.unregisterReceiver(this, mBroadcastReceiver);
                isRegist = false;
            }
        }
    }

    /**
     * 判断聊天界面是否在栈顶
     */
    public static boolean isTop(Context context) {
        // Builds an Intent only to get ChatActivity's ComponentName. It then compares that name
        // with the top activity of the most recent running task. An empty task list or a null top
        // activity gives false.
        Intent in = new Intent(context, ChatActivity.class);
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos;
        runningTaskInfos = activityManager.getRunningTasks(1);
        if (CollectionUtil.isEmpty(runningTaskInfos)) {
            return false;
        }
        if (null == runningTaskInfos.get(0).topActivity) {
            return false;
        }
        return runningTaskInfos.get(0).topActivity.equals(in.getComponent());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On any finger lift in the window, a press that began in the record area is handed to the
        // recorder, and its result becomes this method's return value. Other events use normal
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {//松开
            if (mRecordView != null && mRecordView.isDownInRecordArea
                    && StorageUtil.isSystemSpaceEnough()) {//没磁盘空间在onDownInRecordButton中会finish掉页面
                return mRecordView.actionUp();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finishPlayVoice() {
        // Null when the layout was never inflated, for example when init failed.
        if (birChangeView != null) {
            birChangeView.finishPlayVoice();
        }
    }

    private class PhoneStateReceiver extends BroadcastReceiver {

        public PhoneStateReceiver() {
        }

        public void register() {
            // Listens only for phone state changes; each one arrives at onReceive.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            BroadcastReceiverUtil.registerReceiver(BirVoiceActivity.this, this, intentFilter);
        }

        public void unregister() {
            BroadcastReceiverUtil.unregisterReceiver(BirVoiceActivity.this, this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())){
                // Every phone-state broadcast attaches the PhoneStateChangedListener, which
                // removes itself once the call state returns to idle.
                if (mPhoneStateChangedListener == null) {
                    mPhoneStateChangedListener = new PhoneStateChangedListener();
                }
                // Asks only for call-state changes, which go to onCallStateChanged.
                mTelephonyManager.listen(mPhoneStateChangedListener, PhoneStateListener.LISTEN_CALL_STATE);//监听通话状态
            }
        }
    }

    private class PhoneStateChangedListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Guards against a call-state event arriving while the manager is still unset.
                    if(mTelephonyManager == null){
                        return;
                    }
                    mTelephonyManager.listen(this, 0);//取消监听状态
                    LogUtil.i(TAG, "mTelephonyManager.listen unregister");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.i(TAG, "来电话了~");
                    stopBusiness();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtil.d(TAG, "接电话~");
                default:
                    break;
            }
        }
    }

    /**
     * 收到关闭广播时结束界面
     */
    private class FinishActivityReceiver extends BroadcastReceiver {

        public FinishActivityReceiver() {
        }

        public void register() {
            // Listens for one action that finishes this screen.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brirevan.weichat.FINISH_BIR_VOICE_ACTIVITY");
            BroadcastReceiverUtil.registerReceiver(BirVoiceActivity.this, this, intentFilter);
        }

        public void unregister() {
            BroadcastReceiverUtil.unregisterReceiver(BirVoiceActivity.this, this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtil.d(TAG, "收到关闭语音活动的广播  " + intent.getAction());
            // The action is checked again before finishing, so only that exact broadcast closes
            // the screen.
            if ("com.brirevan.weichat.FINISH_BIR_VOICE_ACTIVITY".equals(intent.getAction())) {
                finish();
            }
        }
    }

}
