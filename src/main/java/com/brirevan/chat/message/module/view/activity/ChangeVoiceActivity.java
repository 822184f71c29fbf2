/*
 * Records a voice clip, lets the user pick a voice role to transform it, plays the result, and
 * sends or discards it. The presenter does the audio and network work and calls back through the
 * view methods here. onCreate runs its setup on an io thread: it binds the presenter's service,
 * registers the phone-state and system broadcast receivers, and parses the conversation from the
 * intent. It then inflates the layout on the main thread only if parsing produced a conversation.
 * The record view and the role view take turns on screen. The four listened broadcast actions and
 * a ringing call all route to stopBusiness, and onDestroy undoes the registrations, pending
 * handler work and the loading window.
 */
package com.brirevan.chat.message.module.view.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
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

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.widget.LoadingViewHolder;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.presenter.ChangeVoicePresenter;
import com.brirevan.chat.message.module.view.interfaces.ChangeVoiceView;
import com.brirevan.chat.message.widget.ChangeRecordView;
import com.brirevan.chat.message.widget.ChangeRoleView;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.media.bean.VoiceRole;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description 语音变声页面
 */

public class ChangeVoiceActivity extends BaseWeiChatActivity<ChangeVoiceView, ChangeVoicePresenter> implements ChangeVoiceView {


    private static final String TAG = "ChangeVoiceActivity";

    /**
     * Delays in milliseconds for showRoleSelect. Focus is requested 200 ms after the role view
     * becomes visible, so autoFocusRun normally finds it shown.
     */
    private static final int SHOW_ROLE_DELAY_TIME = 100;
    private static final int AUTO_FOCUS_DELAY_TIME = 300;

    private ChangeRecordView mRecordView;
    private ChangeRoleView mChangeView;
    private Handler mHandler;
    /**
     * Swaps the record view for the role view once a recording ends. It first releases the record
     * button state and installs a fresh click listener on each run.
     */
    private Runnable showRoleRun = new Runnable() {
        @Override
        public void run() {
            mRecordView.upInRecordButton();
            mRecordView.setVisibility(View.GONE);

            mChangeView.setVisibility(View.VISIBLE);
            mChangeView.setClickListener(new ChangeViewClickListener());
        }
    };

    /**
     * The visibility check matters because a cancel or a new recording can hide the role view
     * between the two delayed posts.
     */
    private Runnable autoFocusRun = new Runnable() {
        @Override
        public void run() {
            if(mChangeView.getVisibility() == View.VISIBLE){
                mChangeView.autoFocus();
            }
        }
    };

    private boolean isRecording = false;
    private boolean isPlaying = false;
    private boolean isDelayInit = false;
    /**
     * Blocks a second send while one is in progress. onSendButtonClicked sets it, and it is
     * cleared only when the presenter calls setSendClick(false).
     */
    private boolean isSendClick = false;

    private TelephonyManager mTelephonyManager;
    private PhoneStateReceiver mPhoneStateReceiver;
    private PhoneStateChangedListener mPhoneStateChangedListener;
    private Subscription mInitSubscription;
    /**
     * Records whether mBroadcastReceiver is registered, so unregisterReceiver does nothing when
     * setup never ran and acts at most once.
     */
    private boolean isRegist = false;
    /**
     * Loading window for the send, created lazily by initSendLocationPopWindow.
     */
    private LoadingViewHolder mSendLocationPopWindow;


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i(TAG, "onReceive: " + action);
            if (null == action) {
                LogUtil.w(TAG, "onReceive: action is null.");
                return;
            }
            // Maps the action string to a code first, then handles the code; anything unmatched
            // stays -1 and is only logged. For example, a WATCH.LOSS broadcast whose STATE extra
            // is false maps to 2 but does not stop anything.
            int actionCode = -1;
            switch (action) {
                case "com.brirevan.videochat.callin":
                    actionCode = 0;
                    break;

                case "com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING":
                    actionCode = 1;
                    break;

                case "com.brirevan.setting.WATCH.LOSS":
                    actionCode = 2;
                    break;

                case "com.brirevan.setting.action.CLASS.ACTION":
                    actionCode = 3;
                    break;

                default:

                    break;
            }

            switch (actionCode) {
                case 0:
                case 1:
                    stopBusiness();
                    break;

                case 2:
                    boolean isWatchLoss = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
                    LogUtil.d(TAG, "ACTION_WATCH_LOSS isWatchLoss = " + isWatchLoss );
                    if (isWatchLoss) {
                        stopBusiness();
                    }
                    break;

                case 3:
                    boolean isClassMode = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
                    LogUtil.d(TAG, "ACTION_CLASS_MODE isClassMode = " + isClassMode );
                    if (isClassMode) {
                        stopBusiness();
                    }
                    break;
                default:
                    LogUtil.w(TAG, "onReceive: other action: " + action);
                    break;

            }
        }
    };

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            // Setup runs under the activity's monitor, the same one onDestroy holds while
            // unsubscribing. Either this block sees the unsubscribe and skips registration, or it
            // finishes registering before onDestroy goes on to unregister.
            mInitSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    synchronized (ChangeVoiceActivity.this) {
                        // Skips all registration when the activity was destroyed before the io
                        // thread got here.
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        presenter.bindService();

                        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        mPhoneStateReceiver = new ChangeVoiceActivity.PhoneStateReceiver();
                        mPhoneStateReceiver.register();
                        registerReceiver();
                    }

                    // When fromJson yields null, onNext(false) makes the activity finish without
                    // ever inflating its layout.
                    DbChatConversation dbConversation = JSONUtil.fromJson(getIntent().getStringExtra("dbConversation"),
                            DbChatConversation.class);
                    if (dbConversation != null) {
                        if(null != presenter){
                            presenter.setConversation(dbConversation);
                        }
                        subscriber.onNext(true);
                    } else {
                        subscriber.onNext(false);
                    }
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Boolean isSuccess) {
                    if (isSuccess) {
                        // mHandler and the views exist only after this success path. That is why
                        // onDestroy, stopBusiness and dispatchTouchEvent check them for null.
                        mHandler = new Handler();
                        setContentView(R.layout.activity_change_voice);
                        initView();
                    } else {
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void initView() {
        mRecordView = (ChangeRecordView) findViewById(R.id.change_record_record_crv);
        RecordViewClickListener recordViewClickListener = new RecordViewClickListener();
        mRecordView.setClickListener(recordViewClickListener);
        // The record view is always given one more than the presenter's value; updateRecordTime
        // adds 1 as well, so this reset shows what a reported 0 would.
        mRecordView.setRecordTime(1);

        mChangeView = (ChangeRoleView) findViewById(R.id.change_role_view);
        mChangeView.setVisibility(View.GONE);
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
        LogUtil.d(TAG, "onPause(), isPlaying: " + presenter.isPlaying());
        // Leaving the foreground stops playback but keeps the role view and the changed voice.
        if (presenter.isPlaying()) {
            presenter.stopPlay(0);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and the presenter then discards the
        // voice change.
        super.onBackPressed();
        presenter.cancelChange();
        LogUtil.d(TAG, "onBackPressed: ");
    }

    @Override
    public void setPlayTotalLength(int playTotalLength) {
        mChangeView.setPlayTotalLength(playTotalLength);
    }

    @Override
    public void showVoiceTime(final int timeSeconds) {
        LogUtil.i(TAG, "showVoiceTime: time: " + timeSeconds);
        // View.post moves the update onto the UI thread, whichever thread the presenter calls
        // from; the record time is reset at the same time.
        mChangeView.post(new Runnable() {
            @Override
            public void run() {
                mChangeView.setPlayLength(timeSeconds);
                mRecordView.setRecordTime(1);
            }
        });

    }

    @Override
    public void autoPlayChangeVoice() {
        LogUtil.i(TAG, "autoPlayChangeVoice: ");
        // Playback starts at once, while the keep-screen-on flag and the play button state are
        // queued to the UI thread.
        presenter.playChangeVoice();
        mChangeView.post(new Runnable() {
            @Override
            public void run() {
                enableScreenKeepOn();
                mChangeView.clickPlayButton();
            }
        });
    }

    @Override
    public void updatePlayProcess(int playProcess) {
        mChangeView.setPlayProgress(playProcess);
    }

    @Override
    public void showRoleSelect() {
        // Called after stopRecord in onUpInRecordButton. Both runnables are removed in onDestroy
        // if they are still pending.
        mHandler.postDelayed(showRoleRun, SHOW_ROLE_DELAY_TIME);

        mHandler.postDelayed(autoFocusRun, AUTO_FOCUS_DELAY_TIME);


    }



    @Override
    public void showPlayVoice(VoiceRole voiceRole, int playType) {
        synchronized (this) {
            LogUtil.d(TAG, "showPlayVoice() called with: role = [" + voiceRole + "], flag = [" + playType + "]");
            // Types 0 and 1 both return to the role view with the stop state shown. Any other type
            // leaves the views as they are, yet the keep-screen-on flag is cleared on every call.
            switch (playType) {
                // 播放结束后回到角色选择页面
                case 0:
                case 1:
                    mRecordView.setVisibility(View.GONE);
                    mChangeView.setVisibility(View.VISIBLE);
                    mChangeView.clickStopButton();
                    break;
            }
            disableScreenKeepOn();
        }
    }

    @Override
    public void showRecordView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecordView.setVisibility(View.VISIBLE);
                mRecordView.cancelRecord();
                mChangeView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns from the role view to a reset record view; it is run on the UI thread like
     * showRecordView.
     */
    private void cancelSendVoice() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChangeView.resetPlayView();
                mChangeView.setVisibility(View.GONE);

                mRecordView.cancelRecord();
                mRecordView.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void updateRecordTime(final int recordTimeMs) {
        LogUtil.i(TAG, "updateRecordTime: " + recordTimeMs);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Adds 1 to the presenter's value before display; for example, a report of 0 is
                // shown as 1, the same as the reset in initView.
                mRecordView.setRecordTime(recordTimeMs + 1);

            }
        });
    }

    @Override
    public void updateVolume(float volume) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecordView.updateVolume(volume);
            }
        });

    }



    @Override
    public void setSendClick(boolean clicked) {
        this.isSendClick = clicked;
    }

    @Override
    public ChangeVoicePresenter createPresenter() {
        return new ChangeVoicePresenter(getApplicationContext());
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The activity closes itself on stop only when ChatActivity is on top. In any other stop,
        // for example screen off, it stays alive.
        if (isTop(this)) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != presenter){
            // Playback is stopped before the player is released.
            presenter.stopPlay(2);
            presenter.releasePlayer();
        }

        synchronized (this) {
            if (mInitSubscription != null) {
                mInitSubscription.unsubscribe();
            }
        }
        if(null != mPhoneStateReceiver){
            mPhoneStateReceiver.unregister();
        }

        if(null != mTelephonyManager && null != mPhoneStateChangedListener){
            mTelephonyManager.listen(mPhoneStateChangedListener, PhoneStateListener.LISTEN_NONE);
        }

        unregisterReceiver();

        // Both views are assigned together in initView, so this guard also means mRecordView was
        // set and skips release when the layout never inflated.
        if(null != mChangeView){
             mRecordView.releaseDrawable();
        }

        if(null != mHandler){
            // Drops any pending showRoleRun, autoFocusRun or the delayed finish from the
            // low-storage path.
            mHandler.removeCallbacksAndMessages(null);
        }

        if(null != mSendLocationPopWindow && mSendLocationPopWindow.isShowing()){
            mSendLocationPopWindow.dismissLoading();

        }
    }

    private void showTooShortHint() {
        ToastUtil.showShort(this, getString(R.string.record_time_too_short));
    }

    public void enableScreenKeepOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void disableScreenKeepOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * 注册广播
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.videochat.callin");
        intentFilter.addAction("com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING");
        intentFilter.addAction("com.brirevan.setting.WATCH.LOSS");
        intentFilter.addAction("com.brirevan.setting.action.CLASS.ACTION");
        // The application context is used, and the matching unregister in onDestroy uses it too.
        BroadcastReceiverUtil.registerReceiver(getApplicationContext(), mBroadcastReceiver, intentFilter);
        isRegist = true;
    }

    private void unregisterReceiver() {
        if (null != mBroadcastReceiver && isRegist) {
            BroadcastReceiverUtil.unregisterReceiver(getApplicationContext(), mBroadcastReceiver);
            isRegist = false;
        }
    }


    /**
     * Stops playback first, then returns early if the layout was never inflated. Clearing
     * isDownInRecordArea stops dispatchTouchEvent from routing the next ACTION_UP to the record
     * view. The record view ends the recording only while the presenter's static flag says one is
     * running.
     */
    private void stopBusiness() {
        presenter.stopPlay(0);
        LogUtil.i(TAG,"ChangeVoicePresenter.isRecording  :" + ChangeVoicePresenter.isRecording);
        if (null == mRecordView) {
            return;
        }
        mRecordView.isDownInRecordArea = false;
        if (ChangeVoicePresenter.isRecording) {
            mRecordView.dealPhoneCallStopRecord();
        }
    }

    public static boolean isTop(Context context) {
        // Compares the top activity of the first running task with the component of an explicit
        // ChatActivity intent. It returns false when no task info comes back.
        Intent chatActivity = new Intent(context, ChatActivity.class);
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos =
                activityManager.getRunningTasks(1);
        //判断栈顶的activity是否为ChatActivity
        if (CollectionUtil.isEmpty(taskInfos)) {
            return false;
        }
        ComponentName cn = taskInfos.get(0).topActivity;
        return cn != null && cn.equals(chatActivity.getComponent());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once a press has started in the record area, an ACTION_UP anywhere on screen goes to the
        // record view, so lifting outside the button still ends the recording. Its return value
        // replaces normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_UP&& null != mRecordView && mRecordView.isDownInRecordArea
                && StorageUtil.isSystemSpaceEnough()) {
            return mRecordView.actionUp();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     *  展示发送中的加载动画
     */
    @Override
    public void showSendingWindow() {

        if(null == mSendLocationPopWindow){
            initSendLocationPopWindow();
        }
        mSendLocationPopWindow.showLoading(getWindow().getDecorView());
    }

    /**
     * 发送成功后关闭页面
     */
    @Override
    public void initSendLocationPopWindow() {
        if (mSendLocationPopWindow == null) {
            mSendLocationPopWindow = new LoadingViewHolder(this);
            mSendLocationPopWindow.setFailedStr(getString(R.string.send_msg_fail));
            mSendLocationPopWindow.setSuccessAutoDismiss(false);
            // Auto-dismiss is off, so after a success the window stays until this action finishes
            // the activity.
            mSendLocationPopWindow.setOnSuccessAction(() -> finish());
        }
    }

    /**
     * 发送成功的情况
     */
    @Override
    public void showSendSuccess() {
        // Relies on showSendingWindow having already created the window.
        mSendLocationPopWindow.setSuccessStr(getString(R.string.send_location_success));
        mSendLocationPopWindow.loadSuccess();
    }

    /**
     * 发送失败的情况
     */
    @Override
    public void showSendFail() {
        mSendLocationPopWindow.loadFailed();
    }

    /**
     * 网络超时的情况
     */
    @Override
    public void showNetWorkError() {
        // setFailedStr persists, so after one network error a later showSendFail also shows the
        // network message.
        mSendLocationPopWindow.setFailedStr(getString(R.string.net_work_exception));
        mSendLocationPopWindow.loadFailed();
    }

    private class ChangeViewClickListener implements ChangeRoleView.OnChangeViewClickListener{

        @Override
        public void onRoleSelect(VoiceRole voiceRole) {
            LogUtil.i(TAG, "onRoleSelect: voiceRole: " + voiceRole);
            // changeVoice runs on a background thread, not on the click's UI thread.
            HandlerUtil.runOnBackground(() -> presenter.changeVoice(voiceRole));
        }

        @Override
        public void onPlayButtonClicked() {
            LogUtil.i(TAG, "onPlayButtonClicked.");
            presenter.playChangeVoice();
            enableScreenKeepOn();
        }

        @Override
        public void onSendButtonClicked() {
            LogUtil.i(TAG, "onSendButtonClicked.");
            // Repeated taps while a send is pending are ignored; compressVoice runs only for the
            // first one.
            if(isSendClick){
                LogUtil.w(TAG, "onSendButtonClicked: isSendClick.");
                return;
            }
            isSendClick = true;
            presenter.compressVoice();
        }

        @Override
        public void onCancelButtonClicked() {
            LogUtil.i(TAG, "onCancelButtonClicked.");
            // Holds the same monitor as showPlayVoice, so a cancel and the end-of-playback view
            // switch cannot interleave.
            synchronized (ChangeVoiceActivity.this){
                presenter.stopPlay(2);
                cancelSendVoice();
                presenter.uploadCancelChange();
                presenter.cancelChange();
                SharedTool.saveRecordResult(ChangeVoiceActivity.this, true);
            }

        }

        @Override
        public void onWaveButtonClicked() {
            presenter.stopPlay(0);
        }
    }

    private class RecordViewClickListener implements ChangeRecordView.OnRecordViewClickListener{

        @Override
        public void onDownInRecordButton() {
            LogUtil.i(TAG, "onDownInRecordButton.");
            // With too little storage, it opens the space manager instead of recording and
            // finishes the activity one second later through mHandler.
            if (!StorageUtil.isSystemSpaceEnough()) {
                presenter.moveToMsgFragment();
                StorageUtil.startSpaceManager(ChangeVoiceActivity.this);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(null != mRecordView){
                        mRecordView.downInRecordButton();
                    }
                    presenter.startRecord();
                    enableScreenKeepOn();
                }
            });
        }

        @Override
        public void onUpTooShort() {
            LogUtil.i(TAG, "onUpTooShort.");
            showTooShortHint();
            presenter.cancelRecord();
            // A too-short clip is discarded and the record view reset; the role view is never
            // shown.
            showRecordView();
        }

        @Override
        public void onUpInRecordButton() {
            LogUtil.i(TAG, "onUpInRecordButton.");
            presenter.stopRecord();
            showRoleSelect();

        }

        @Override
        public void onCancelRecord() {
            LogUtil.i(TAG, "onCancelRecord");
            // Does nothing unless the presenter's static flag says a recording is running.
            if (ChangeVoicePresenter.isRecording) {
                presenter.cancelRecord();
                showRecordView();
            }
        }
    }

    private class PhoneStateReceiver extends BroadcastReceiver {

        public PhoneStateReceiver() {
            super();
        }

        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            BroadcastReceiverUtil.registerReceiver(getApplicationContext(), this, intentFilter);
        }

        public void unregister() {
            BroadcastReceiverUtil.unregisterReceiver(getApplicationContext(), this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.PHONE_STATE".equals(action)) {
                // Each phone state broadcast attaches the call state listener. The listener detaches
                // itself on IDLE.
                if (null == mPhoneStateChangedListener) {
                    mPhoneStateChangedListener = new ChangeVoiceActivity.PhoneStateChangedListener();
                }
                mTelephonyManager.listen(mPhoneStateChangedListener,
                        PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    private class PhoneStateChangedListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            switch (state) {
                // Only a ringing call stops the current work; going off-hook is only logged, and
                // idle detaches this listener from the telephony manager.
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.i(TAG, "来电话了~");
                    stopBusiness();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 摘机（拨打电话时）
                    LogUtil.d(TAG, "接电话~");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // 空闲
                    if (mTelephonyManager == null) {
                        return;
                    }
                    mTelephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
                    LogUtil.i(TAG, "mTelephonyManager.listen unregister");
            }
        }
    }
}
