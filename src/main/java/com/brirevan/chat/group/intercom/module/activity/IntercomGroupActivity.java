/*
 * Runs the push-to-talk screen of an intercom group: a four-column member grid, a line showing who
 * is speaking or about to speak, the group's remaining-time countdown, a hold-to-record button and
 * a sticker button. Group info and the speak lock come from IntercomGroupManager, and its listener
 * pushes updates. The presenter tries the lock and drives recording through a record serve that
 * exists only after the message service connects. Playback callbacks from IntercomPlayVoiceImpl
 * and EventBus chat events route voices to playback and text messages to sticker animations.
 * Record state is kept in two activity flags plus the presenter's static isRecording, and every
 * end path must reset all of them.
 */
package com.brirevan.chat.group.intercom.module.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.bean.widget.HorizontalRecycleView;
import com.brirevan.business.common.listener.EmptyAnimatorListener;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.business.common.utils.SecToTimeUtil;
import com.brirevan.business.common.widget.AnimFinishCallback;
import com.brirevan.business.common.widget.BaseVolumeView;
import com.brirevan.business.common.widget.RecordImageView;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.manager.IntercomBeanConvert;
import com.brirevan.chat.group.intercom.manager.IntercomGroupListener;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.chat.group.intercom.module.adapter.IntercomMemberAdapter;
import com.brirevan.chat.group.intercom.module.dialog.IntercomShakeDialog;
import com.brirevan.chat.group.intercom.module.handle.IntercomAnimHandle;
import com.brirevan.chat.group.intercom.module.presenter.IntercomGroupPresenter;
import com.brirevan.chat.group.intercom.module.view.IntercomGroupView;
import com.brirevan.chat.group.intercom.playvoice.IntercomPlayVoiceImpl;
import com.brirevan.chat.group.intercom.playvoice.IntercomPlayVoiceListener;
import com.brirevan.chat.group.intercom.util.IntercomUtil;
import com.brirevan.chat.group.widget.DispatchSwipeFrameLayout;
import com.brirevan.chat.group.widget.IntercomVolumeView;
import com.brirevan.common.event.ReceiveChatData;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.StartupManage;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.servertime.ServerTimeSyncUtil;
import com.brirevan.common.widget.WaveImageView;
import com.brirevan.data.group.bean.intercom.IntercomMemberItem;
import com.brirevan.data.group.constant.IntercomConstant;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupInfo;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupMember;
import com.brirevan.data.group.net.bean.intercom.IntercomSpeakLock;
import com.brirevan.data.safety.illegal.config.IllegalConfigHandler;
import com.brirevan.data.safety.illegal.config.IllegalSanctionConfig;
import com.brirevan.data.safety.illegal.handler.IllegalMessageHandler;
import com.brirevan.data.safety.illegal.record.IllegalRecordManger;
import com.brirevan.data.safety.illegal.widget.SendDelayMessageDialog;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.deal.message.service.MsgService;
import com.brirevan.deal.message.service.delegate.MsgBinderDelegate;
import com.brirevan.discovery.service.eggs.IWeiChatEggsService;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.media.voice.record.VoiceRecordServe;
import com.brirevan.media.voice.record.interfaces.IVoiceRecordServe;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.reouter.IVoiceSendServe;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as the view for IntercomGroupPresenter and also listens for clicks, voice playback events,
 * illegal-state changes and outgoing-message interception. After a press ends, through any path,
 * the record flags, the keep-screen-on flag and mFlMain's horizontal scrolling must all return to
 * their idle values, or the next press is refused.
 */
public class IntercomGroupActivity extends BaseIntercomActivity<IntercomGroupView, IntercomGroupPresenter>
        implements View.OnClickListener, IntercomGroupView, IntercomPlayVoiceListener,
        IllegalMessageHandler.ActiveChangeIllegalStateListener, MsgBinderDelegate.SendMessageInterceptorListener {
    private static final String TAG = "IC_IntercomGroupActivity";
    /**
     * Intent extra key written by start and read in initData, where a missing extra counts as
     * false.
     */
    private static final String SHOW_SHAKE = "ShowShake";
    /**
     * 最后一次消息是否发送完毕（包括动画播放等）
     */
    private boolean isLastMsgSendAnimationFinish = true;

    /**
     * 是否在发送区域按下
     */
    private boolean isDownInRecordArea = false;

    /**
     * 记录现在是否正在申请音频权限
     */
    private boolean isRequestAudioPermissionNow = false;

    /**
     * Copied from the SHOW_SHAKE extra; when true, initData opens the shake dialog.
     */
    private boolean isShowShake;

    /**
     * 检测发言是否结束
     */
    private Runnable mCheckSpeakRunnable = () -> {
        // Posted on mChatRecordIv with a delay equal to the lock's remaining time
        // (showReadyToSpeakView) or to the voice length (showSpeakingView), so the screen
        // re-evaluates its speaker state when that time is up.
        LogUtil.d(TAG, "mCheckSpeakRunnable");
        checkSpeakViewShow();
    };
    /**
     * Remaining group time in seconds. showCountDownView reloads it from mGroupInfo on every call,
     * so the countdown text always follows the group info rather than a local tally.
     */
    private int groupRemainTime;
    /**
     * 倒计时runnable
     */
    private Runnable mCountDowRunnable = null;
    /**
     * 五分钟提示runnable
     */
    private Runnable mRemainFiveMinuteRunnable = null;
    /**
     * Hold-to-talk button; its gestures arrive through mRecordTouchListener, and it also hosts the
     * delayed mCheckSpeakRunnable posts.
     */
    private RecordImageView mChatRecordIv;
    /**
     * Member list, laid out by showMemberView as a vertical grid of four columns.
     */
    private HorizontalRecycleView mRvMember;
    /**
     * 一分钟内超过5次动画不处理
     */
    private List<Long> lastFiveAnimTimeList = new ArrayList<>();

    /**
     * Maps the record button's gestures to the recording lifecycle: down starts, moves switch
     * between recording and cancel hints, and up, too-short, no-space or max-time end it. Each
     * ending path clears isRecording and isDownInRecordArea, stops horizontal scrolling and drops
     * the keep-screen-on flag.
     */
    private RecordImageView.OnRecordTouchListener mRecordTouchListener = new RecordImageView.OnRecordTouchListener() {

        @Override
        public void onRecordTimeTooShort() {
            // Resets every flag that onDownInRecordArea set, then cancels through the presenter
            // instead of stopping, after a short-record toast.
            LogUtil.d(TAG, "onRecordTimeTooShort");
            ToastUtil.showShortCover(IntercomGroupActivity.this, R.string.record_time_too_short);
            IntercomGroupPresenter.setIsRecording(false);
            isLastMsgSendAnimationFinish = true;
            mFlMain.setCanScrollHorizontally(false);
            isDownInRecordArea = false;
            disableScreenKeepOn();
            presenter.cancelRecord(mVoiceRecordServe);
        }

        @Override
        public void onDownInRecordArea() {
            LogUtil.d(TAG, "onDownInRecordArea");
            // Refuses a new press while the previous send animation is still running or a
            // recording is already active, so two recordings can never overlap.
            if (!isLastMsgSendAnimationFinish || IntercomGroupPresenter.isRecording) {
                LogUtil.i(TAG, "onDownInRecordArea but "
                        + "isLastMsgSendAnimationFinish or isRecording, "
                        + "isLastMsgSendAnimationFinish:" + isLastMsgSendAnimationFinish
                        + " isRecording:" + IntercomGroupPresenter.isRecording);
                return;
            }
            // 功能被关闭

            if (IntercomUtil.isIntercomFunClose()) {
                stopIfRecording();
                finish();
                return;
            }
            // 检查对讲权（对讲锁）
            presenter.trySpeakLock();
            // 修改UI状态
            isDownInRecordArea = true;
            // The speak lock is requested before recording starts. A try result goes to
            // onDealSpeakLockUpdate, and from there dealSelfTrySpeakLockResult either asks the
            // presenter to check the voice send or calls onTrySpeakLockError, which stops this
            // recording.
            mFlMain.setCanScrollHorizontally(true);
            isLastMsgSendAnimationFinish = false;

            // The screen stays on for the whole recording. The following steps stop any playing
            // voice, block the calling thread for 100 ms, show the record UI and only then start
            // recording with the current record serve, which is null until the message service has
            // connected.
            enableScreenKeepOn();
            // 停止当前正在播放的录音
            IntercomPlayVoiceImpl.getInstance().stopIfPlaying();
            // 延时 100 ms
            SystemClock.sleep(100);
            // 显示开始录音的页面
            showStartRecord();
            // 开始录音
            presenter.startRecord(mVoiceRecordServe, mChatRecordIv);
        }

        @Override
        public void onMoveToCancelArea() {
            LogUtil.d(TAG, "onMoveToCancelArea");
            // Moves are ignored unless a recording is active, for example after the down event was
            // refused.
            if (!IntercomGroupPresenter.isRecording) {
                LogUtil.d(TAG, "onMoveToCancelArea but "
                        + "isLastMsgSendAnimationFinish:" + isLastMsgSendAnimationFinish
                        + " isRecording:" + IntercomGroupPresenter.isRecording);
                return;
            }
            showCancelRecord();
        }

        @Override
        public void onMoveToRecordArea() {
            LogUtil.d(TAG, "onMoveToRecordArea");
            // Same guard as the cancel-area move: hints switch back to recording only while a
            // recording runs.
            if (!IntercomGroupPresenter.isRecording) {
                LogUtil.d(TAG, "onMoveToRecordArea but "
                        + "isLastMsgSendAnimationFinish:" + isLastMsgSendAnimationFinish
                        + " isRecording:" + IntercomGroupPresenter.isRecording);
                return;
            }
            showRecording();
        }

        @Override
        public void onUpInRecordArea() {
            LogUtil.d(TAG, "onUpInRecordArea");
            // Releasing inside the button ends the recording through stopIfRecording, which calls
            // presenter.stopRecord rather than cancelRecord.
            stopIfRecording();
        }

        @Override
        public void onUpInCancelArea() {
            LogUtil.d(TAG, "onUpInCancelArea");
            // Releasing in the cancel area: the same full reset as the too-short case, without a
            // toast.
            IntercomGroupPresenter.setIsRecording(false);
            isDownInRecordArea = false;
            mFlMain.setCanScrollHorizontally(false);
            disableScreenKeepOn();
            isLastMsgSendAnimationFinish = true;
            presenter.cancelRecord(mVoiceRecordServe);
        }

        @Override
        public void onSpaceNotEnough() {
            LogUtil.d(TAG, "onSpaceNotEnough");
            // Opens the storage manager first, then resets the flags and cancels the recording
            // that could not be stored.
            StorageUtil.startSpaceManager(getApplicationContext());
            IntercomGroupPresenter.setIsRecording(false);
            isDownInRecordArea = false;
            mFlMain.setCanScrollHorizontally(false);
            disableScreenKeepOn();
            isLastMsgSendAnimationFinish = true;
            presenter.cancelRecord(mVoiceRecordServe);
        }

        @Override
        public void onUpForArriveMaxTime() {
            LogUtil.d(TAG, "onUpForArriveMaxTime");
            // Clears only the press flags and the keep-screen-on flag here; it calls no presenter
            // method and leaves isLastMsgSendAnimationFinish false, so the next press waits for
            // showRecordEndAnim or showResetRecord.
            IntercomGroupPresenter.setIsRecording(false);
            isDownInRecordArea = false;
            mFlMain.setCanScrollHorizontally(false);
            disableScreenKeepOn();
        }

        @Override
        public void onNeedRequestAudioPermission() {
            // Skips while the activity is finishing or a request is already open; the flag is
            // cleared in both outcomes, so a later press may ask again.
            if (isActivityFinish() || isRequestAudioPermissionNow) {
                return;
            }

            isRequestAudioPermissionNow = true;
            requestRunTimePermission(PermissionStringUtils.audioPermissions, new PermissionListener() {
                @Override
                public void onGranted() {
                    isRequestAudioPermissionNow = false;
                }

                @Override
                public void onPartPermissionDenied(List<String> deniedPermission,
                                                   List<String> foreverDeniedPermission) {
                    isRequestAudioPermissionNow = false;
                    LogUtil.d(TAG, "onPartPermissionDenied: ");
                }
            });
        }
    };

    /**
     * On connect, registers this activity as the send interceptor, takes the message binder and,
     * when that binder also implements IVoiceSendServe, builds the record serve. Without a
     * connection mMsgBinder stays null and sendText drops the message.
     */
    private MessageServeImpl.MessageServiceConnectListener messageServiceConnectListener = new MessageServeImpl.MessageServiceConnectListener() {
        @Override
        public void onServiceConnected() {
            LogUtil.d(TAG, "message service serviceConnected");

            if (MsgService.getInstance() != null) {
                MsgService.getInstance().setSendMessageInterceptorListener(IntercomGroupActivity.this);
            }
            // Used by sendText on a background thread to send sticker text messages.
            mMsgBinder = MessageServeImpl.getInstance(IntercomGroupActivity.this).getMessageManage();
            // If the binder does not implement IVoiceSendServe, no record serve is made and the
            // presenter's record calls receive null.
            if (mMsgBinder instanceof IVoiceSendServe) {
                createVoiceRecordServe(getApplicationContext(), (IVoiceSendServe) mMsgBinder);
            }
        }

        @Override
        public void onServiceDisconnected() {
            LogUtil.i(TAG, "message service serviceDisconnected");

            // Disconnecting only removes the interceptor; mMsgBinder and mVoiceRecordServe keep
            // their earlier values.
            if (MsgService.getInstance() != null) {
                MsgService.getInstance().removeSendMessageInterceptorListener();
            }
        }
    };
    /**
     * Null until the message service connects.
     */
    private ISendMessageService mMsgBinder;
    /**
     * 录音按钮的遮罩层
     */
    private View mChatMaskIv;
    /**
     * Built off the main thread by addView and attached through a post; onDestroy sets it to null,
     * and the recording UI callbacks return early when it is null.
     */
    private BaseVolumeView mChatVolumeView; // 录音音量
    /**
     * Used to build outgoing TextMsg objects and to drop EventBus events from other conversations
     * by id and type; replaced on every group update.
     */
    private DbChatConversation mDbChatConversation; // 数据库对象
    private IntercomMemberAdapter mIntercomMemberAdapter;
    private IntercomShakeDialog mIntercomShakeDialog;
    private WaveImageView mIvIcon;
    private ImageView mIvAnim;
    private ImageView mIvMore;
    /**
     * Non-null only while the delay dialog is showing; its dismiss listener clears it, which lets
     * onSendMessageInterceptor open a new one.
     */
    private SendDelayMessageDialog delayMessageDialog;

    /**
     * Exists only when the module switch checked in initAnimView is open and the eggs load
     * succeeded, so every use checks it for null.
     */
    private IntercomAnimHandle mIntercomAnimHandle;
    private TextView mTvName;
    private TextView mTvSpeakTip;
    /**
     * Volatile because it is written from the service-connect callback inside the synchronized
     * createVoiceRecordServe and read by the touch handlers and presenter calls.
     */
    private volatile IVoiceRecordServe mVoiceRecordServe;
    /**
     * Root layout; it also hosts the volume view, the post that binds the message service and the
     * five-minute refresh runnable.
     */
    private DispatchSwipeFrameLayout mFlMain;
    /**
     * Latest speak lock. When it is null or released, the screen shows the no-speaker state.
     * resetMsgAndLockData clears it once the holder's voice has finished.
     */
    private IntercomSpeakLock mCurrentSpeakLock;
    private IntercomGroupInfo mGroupInfo;

    /**
     * isShowShake travels as an intent extra, so the shake dialog appears only on the launch that
     * asked for it.
     */
    public static void start(Context context, boolean isShowShake) {
        Intent intent = new Intent(context, IntercomGroupActivity.class);
        intent.putExtra(SHOW_SHAKE, isShowShake);
        context.startActivity(intent);
    }

    @Override
    public Class getActivityName() {
        return getClass();
    }

    /**
     * The layout must be set before initView, because initView looks up every view, and initView
     * must run before initData, which reads those views. The base-class flag isDealGroupTimeOut is
     * set before both.
     */
    @Override
    public void permissionReminderCallback() {
        setContentView(R.layout.activity_intercom_group);
        // 不需要背景
        getWindow().setBackgroundDrawable(null);

        isDealGroupTimeOut = true;
        initView();
        initData();
    }

    @Override
    public void initView() {
        // 成员 RecyclerView
        mRvMember = (HorizontalRecycleView) findViewById(R.id.rv_member);
        // 根布局
        mFlMain = (DispatchSwipeFrameLayout) findViewById(R.id.fl_main);
        // 录音按钮
        mChatRecordIv = (RecordImageView) findViewById(R.id.iv_voice);
        // 录音按钮的遮罩层
        mChatMaskIv = findViewById(R.id.v_record_cover);
        // 更多按钮
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        // 发言者图标
        mIvIcon = (WaveImageView) findViewById(R.id.iv_icon);
        // 发言者名字
        mTvName = (TextView) findViewById(R.id.tv_name);
        // 发言提示
        mTvSpeakTip = (TextView) findViewById(R.id.tv_speak_tip);
        // 动画贴纸
        mIvAnim = (ImageView) findViewById(R.id.iv_anim);

        // Only the more button is wired here; the sticker button gets its click listener later,
        // once its image URL is known in initAnimView.
        mIvMore.setOnClickListener(this);

        // Settings of RecordImageView are used as they are: network checking on and record type 1.
        mChatRecordIv.setNeedCheckNet(true);
        mChatRecordIv.setRecordType(1);
        mChatRecordIv.setTouchListener(mRecordTouchListener);

        // Reset so a press is accepted on a fresh view. addView then runs on a background thread,
        // builds only the volume view there and posts the attach to mFlMain.
        isLastMsgSendAnimationFinish = true;
        isDownInRecordArea = false;
        // 放到后台线程中执行
        HandlerUtil.runOnBackground(this::addView);

        // 动画
        initAnimView();
    }

    /**
     * Returns early when the module switch is off, which leaves mIntercomAnimHandle null.
     * Otherwise it loads all intercom eggs asynchronously and, back on the main thread, creates
     * the handle and routes its start and end events to dealMemberAnimShow so members show or hide
     * their sticker.
     */
    private void initAnimView() {
        if (!ModuleSwitchUtil.isSwitchOpen(getApplicationContext(), 3134, false)) {
            LogUtil.d(TAG, "initAnimView Switch close");
            return;
        }
        XtcRouter.getService(IWeiChatEggsService.class).loadAllIntercomEggs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A failed load leaves mIntercomAnimHandle null, so later stickers are neither
                    // sent nor played.
                    if (!result) {
                        LogUtil.d(TAG, "加载对讲动效失败");
                        return;
                    }
                    mIntercomAnimHandle = new IntercomAnimHandle(this);
                    mIntercomAnimHandle.setOnAnimPlayListener(new IntercomAnimHandle.OnAnimPlayListener() {
                        @Override
                        public void OnAnimStar(String watchId, String path) {
                            dealMemberAnimShow(watchId, path, true);
                        }

                        @Override
                        public void OnAnimEnd(String watchId) {
                            dealMemberAnimShow(watchId, null, false);
                        }
                    });
                    // With an empty URL the handle still exists, so incoming stickers still
                    // animate, but the send button stays hidden and unclickable.
                    String buttonImgUrl = XtcRouter.getService(IWeiChatEggsService.class).getFirstIntercomEggButtonUrl();
                    if (TextUtils.isEmpty(buttonImgUrl)) {
                        LogUtil.d(TAG, "initAnimView: url null");
                        return;
                    }
                    GlideApp.with(this).load(buttonImgUrl).into(mIvAnim);
                    mIvAnim.setVisibility(View.VISIBLE);
                    mIvAnim.setOnClickListener(this);
                    LogUtil.d(TAG, "showAnim");
                }, e -> {
                    LogUtil.d(TAG, "loadAllIntercomEggs error: ", e);
                });
    }

    /**
     * 初始化录音音量显示视图
     */
    private synchronized void addView() {
        // Synchronized, and the null check makes repeated calls do nothing, so only one volume
        // view is ever built.
        if (mChatVolumeView != null) {
            return;
        }
        LogUtil.d(TAG, "addView");
        mChatVolumeView = new IntercomVolumeView(WeiChatApp.getAppContext());
        // -1 is MATCH_PARENT for both sizes, and gravity 48 is Gravity.TOP.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 48;
        mChatVolumeView.setLayoutParams(layoutParams);
        mChatVolumeView.setVisibility(View.GONE);

        // Runs on the main thread through mFlMain's queue. The message service is bound here, so
        // the record serve appears only after this post. If onDestroy has already set the volume
        // view to null, the bind still happens but nothing is added.
        mFlMain.post(() -> {
            bindMsgService();
            if (mChatVolumeView != null) {
                mFlMain.addView(mChatVolumeView);
            }
        });
    }

    @Override
    public void initData() {
        // Registration comes first and is undone in onDestroy. The lock is copied before
        // initGroupData, so the first checkSpeakViewShow already sees it.
        EventBus.getDefault().register(this);
        mCurrentSpeakLock = IntercomGroupManager.getInstance().getCurrentSpeakLock();
        initGroupData();
        dealIllegal();
        isShowShake = getIntent().getBooleanExtra(SHOW_SHAKE, false);
        if (isShowShake) {
            showShakeDialog();
        }
        // 数据变化回调
        IntercomGroupManager.getInstance().setIntercomGroupListener(new IntercomGroupListener() {
            @Override
            public void onGroupUpdate(IntercomGroupInfo intercomGroupInfo) {
                // A group update replaces both the group info and the conversation, so later event
                // filtering uses the new conversation.
                mGroupInfo = intercomGroupInfo;
                mDbChatConversation = IntercomGroupManager.getInstance().getDbChatConversation();
                mIntercomMemberAdapter.setData(IntercomBeanConvert.memberToItem(mGroupInfo.getMemberList()));
            }

            @Override
            public void onMemberExitGroup(String exitWatchId) {
                mIntercomMemberAdapter.removeMember(exitWatchId);
            }

            @Override
            public void onSpeakLockUpdate(IntercomSpeakLock speakLock) {
                // Updates from the manager are polled lock states, passed with false so they never
                // trigger the self-lock handling.
                onDealSpeakLockUpdate(speakLock, false);
            }
        });
    }

    /**
     * Called by initData and onNewIntent. It closes the screen when either the group info or the
     * conversation is missing, and otherwise binds playback, registers for playback callbacks and
     * refreshes the members and the speaker state.
     */
    private void initGroupData() {
        // 小组信息
        mGroupInfo = IntercomGroupManager.getInstance().getGroupInfo();
        if (mGroupInfo == null) {
            LogUtil.d(TAG, "initGroupData: mGroupInfo is null");
            finish();
            return;
        }
        presenter.init(mGroupInfo);
        // 小组会话
        mDbChatConversation = IntercomGroupManager.getInstance().getDbChatConversation();
        if (mDbChatConversation == null) {
            LogUtil.d(TAG, "initGroupData: mDbChatConversation is null");
            finish();
            return;
        }

        // Playback callbacks are removed again in onDestroy. The activity manager clears every
        // other intercom activity from its stack and keeps this one.
        IntercomPlayVoiceImpl.getInstance().bindPlayVoiceService();
        IntercomPlayVoiceImpl.getInstance().addIntercomPlayVoiceListener(this);
        IntercomActivityManager.getInstance().clearActivityStackWithoutCurrent(this);
        showMemberView();
        checkSpeakViewShow();
    }

    /**
     * A new intent reloads the group data in place. If the timeout dialog is showing, the screen
     * closes instead.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
        if (showingTimeOutDialog) {
            // 当前显示超时弹窗,直接退出
            finish();
            return;
        }
        // 重载数据
        initGroupData();
    }

    /**
     * The change listener is set on every call, but the sanction config loads only while the
     * handler is uninitialized. That load runs in the background and ends by refreshing the idle
     * view through onIllegalStateChange.
     */
    private void dealIllegal() {
        IllegalMessageHandler illegalMessageHandler = IllegalMessageHandler.getInstance(getApplicationContext());
        illegalMessageHandler.setActiveChangeListener(this);
        if (illegalMessageHandler.isInitialized()) {
            LogUtil.d(TAG, "dealIllegal: is init");
            return;
        }
        LogUtil.d(TAG, "dealIllegal");
        HandlerUtil.runOnBackground(() -> {
            IllegalSanctionConfig illegalSanctionConfig = IllegalConfigHandler.getSanctionConfig(getApplicationContext());
            illegalMessageHandler.initIllegalConfig(getApplicationContext(), illegalSanctionConfig, new IllegalMessageHandler.InitIllegalListener() {
                @Override
                public void onIIllegalFinish() {
                    LogUtil.d(TAG, "onIIllegalFinish");
                    onIllegalStateChange();
                }
            });

        });

    }

    private void bindMsgService() {
        MessageServeImpl.getInstance(this).bindMsgService(this, messageServiceConnectListener);
    }

    /**
     * On later calls the adapter already exists and only its data is swapped, so layout manager
     * and click listener are set once.
     */
    private void showMemberView() {

        if (mIntercomMemberAdapter != null) {
            mIntercomMemberAdapter.setData(IntercomBeanConvert.memberToItem(mGroupInfo.getMemberList()));
            return;
        }
        GridLayoutManager manager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRvMember.setLayoutManager(manager);
        mIntercomMemberAdapter = new IntercomMemberAdapter(this);
        mIntercomMemberAdapter.setItemOnClickListener(new IntercomMemberAdapter.OnItemClickListener() {
            @Override
            public void clickItem(IntercomGroupMember member) {
                // A null member from the adapter is ignored, so no personal screen opens.
                if (member == null) {
                    return;
                }
                IntercomPersonalActivity.start(IntercomGroupActivity.this, member);
            }
        });
        mRvMember.setConflictFix(false);
        mIntercomMemberAdapter.setData(IntercomBeanConvert.memberToItem(mGroupInfo.getMemberList()));
        mRvMember.setAdapter(mIntercomMemberAdapter);
    }

    /**
     * The dialog closes by itself after the group config's shake timeout, in milliseconds as
     * postDelayed takes them, unless the activity is already finishing.
     */
    private void showShakeDialog() {
        mIntercomShakeDialog = new IntercomShakeDialog(this);
        DialogUtil.showDialog(mIntercomShakeDialog);
        mIvMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityFinish()) {
                    return;
                }
                DialogUtil.dismissDialog(mIntercomShakeDialog);
            }
        }, IntercomGroupManager.getInstance().getGroupConfig().getShakeTimeOut());
    }

    /**
     * onStop removes the countdown posts, so each return to the foreground restarts the countdown
     * or five-minute refresh here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        showCountDownView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIntercomAnimHandle != null) {
            mIntercomAnimHandle.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mIntercomAnimHandle != null) {
            mIntercomAnimHandle.onPause();
        }
    }

    /**
     * Leaving the foreground cancels any recording the way a call would, stops the speaker wave
     * and removes both countdown posts; mCheckSpeakRunnable is removed only in onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // 取消录音
        cancelRecordForCall();
        mIvIcon.stopAnimation();
        // stop Activity 的时候 取消倒计时
        mTvSpeakTip.removeCallbacks(mCountDowRunnable);
        mFlMain.removeCallbacks(mRemainFiveMinuteRunnable);
    }

    /**
     * Undoes everything set up in init: presenter, EventBus, playback listener, all delayed posts,
     * animation handle, dialogs, group listener, send interceptor and illegal-state listener.
     * Setting the volume view to null makes late record callbacks return early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        presenter.onDestroy();
        //取消注册eventBus
        EventBus.getDefault().unregister(this);
        IntercomPlayVoiceImpl.getInstance().removeIntercomPlayVoiceListener(this);
        mChatRecordIv.removeCallbacks(mCheckSpeakRunnable);
        mTvSpeakTip.removeCallbacks(mCountDowRunnable);
        mFlMain.removeCallbacks(mRemainFiveMinuteRunnable);
        if (mIntercomAnimHandle != null) {
            mIntercomAnimHandle.onDestroy();
        }
        dismissDialog(mIntercomShakeDialog);
        dismissDialog(delayMessageDialog);
        mChatVolumeView = null;
        IntercomGroupManager.getInstance().setIntercomGroupListener(null);
        if (MsgService.getInstance() != null) {
            MsgService.getInstance().setSendMessageInterceptorListener(null);
        }
        IllegalMessageHandler.getInstance(getApplicationContext()).setActiveChangeListener(null);
    }

    @Override
    public IntercomGroupPresenter createPresenter() {
        return new IntercomGroupPresenter(this);
    }


    /**
     * trySpeakLockResult tells this screen's own lock attempt apart from polled updates. Both
     * refresh the view, and only an own attempt goes on to dealSelfTrySpeakLockResult.
     */
    @Override
    public void onDealSpeakLockUpdate(IntercomSpeakLock speakLock, boolean trySpeakLockResult) {
        //保存锁对象
        LogUtil.d(TAG, "onDealSpeakLockUpdate: speakLockRemainTime = ["
                + (speakLock == null ? 0 : speakLock.getRemainTime()) + "], isTryResult = [" + trySpeakLockResult + "]");
        mCurrentSpeakLock = speakLock;
        checkSpeakViewShow(); //显示发言视图
        if (!trySpeakLockResult) {
            // 自动轮循更新锁状态,不需要处理自己的锁状态
            return;
        }
        // 如果自身想持有锁
        dealSelfTrySpeakLockResult();
    }

    /**
     * Three outcomes: this user now holds the lock, so the presenter checks whether to send the
     * voice; someone else holds it; or nobody got it. The last two report an error and stop the
     * recording.
     */
    private void dealSelfTrySpeakLockResult() {
        LogUtil.d(TAG, "dealSelfTrySpeakLockResult");
        //最新的持有锁人是自己
        if (IntercomGroupManager.getInstance().isSelfHoldLock()) {
            //检查是否需要发送语音消息
            presenter.checkNeedSendVoiceMsg();
        } else if (IntercomGroupManager.getInstance().isLockNow()) {
            // 场景: 自己获取锁失败,但是现在有人持有锁
            onTrySpeakLockError(R.string.intercom_speak_fail_other);
        } else {
            // 尝试获取锁失败,发言失败
            onTrySpeakLockError(R.string.intercom_speak_fail);
        }

    }

    /**
     * Ends the attempt: hides loading, stops any recording, shows the failure text in the volume
     * view only if it is visible, and clears the presenter's pending voice data.
     */
    @Override
    public void onTrySpeakLockError(int stringId) {
        LogUtil.d(TAG, "onTrySpeakLockError");
        dismissCommonLoading();
        ToastUtil.showShortCover(this, stringId);
        stopIfRecording();
        if (mChatVolumeView != null && mChatVolumeView.getVisibility() == View.VISIBLE) {
            mChatVolumeView.cancelAnimation();
            mChatVolumeView.showCountDownHint(getString(R.string.intercom_speak_fail));
        }
        presenter.resetVoiceSendData();
    }


    /**
     * 检查展示(不判断自己是否是持有锁者)
     */
    private void checkSpeakViewShow() {
        if (isActivityFinish()) {
            return;
        }

        if (showingTimeOutDialog) {
            LogUtil.d(TAG, "checkSpeakViewShow: showingTimeOutDialog");
            return;
        }
        // 对讲功能被关闭
        if (IntercomUtil.isIntercomFunClose()) {
            finish();
            return;
        }
        LogUtil.d(TAG, "checkSpeakViewShow");
        if (IntercomPlayVoiceImpl.getInstance().isPlaying()) {
            LogUtil.d(TAG, "speaking");
            // The speaking view is rebuilt only when the icon is hidden, so repeated checks during
            // one playback don't restart its wave or repost its timer.
            if (mIvIcon.getVisibility() != View.VISIBLE) {
                showSpeakingView(IntercomPlayVoiceImpl.getInstance().getPlayIngVoiceMsg(), false);
            }
            return;
        }
        // 有效对讲锁且对讲锁是非释放的
        if (mCurrentSpeakLock != null && !mCurrentSpeakLock.isReleased()) {
            showReadyToSpeakView();
        } else { //没有发言者
            showNoSpeakerView();
        }
    }

    /**
     * 没有发言者  显示 按住录音可以发言
     */
    private void showNoSpeakerView() {
        // The button is enabled unless the user is delay-blocked. The speaker highlight and any
        // pending recheck are cleared before the countdown decides the tip text.
        LogUtil.d(TAG, "按住录音可以发言");
        mChatRecordIv.setEnabled(!isDisableSend());
        mIvIcon.setVisibility(View.GONE);
        mIvIcon.stopAnimation();
        mTvName.setVisibility(View.GONE);
        mIntercomMemberAdapter.setSpeakingWatchId(null);
        mChatRecordIv.removeCallbacks(mCheckSpeakRunnable);
        showCountDownView();
    }

    /**
     * Chooses the tip line. While a name is shown it stops ticking; at zero or less it opens the
     * timeout dialog. Before countdown mode it posts one refresh at the five-minute mark and shows
     * the press or muted tip. In countdown mode it redraws every 1000 ms. With 420 s left outside
     * countdown mode, the refresh fires (420 − FIVE_MINUTES_SECONDS) × 1000 ms later.
     */
    private void showCountDownView() {
        // 已经有用户准备说话了,不会更新倒计时
        if (mTvName.getVisibility() == View.VISIBLE) {
            mTvSpeakTip.removeCallbacks(mCountDowRunnable);
            return;
        }
        groupRemainTime = (int) mGroupInfo.getRemainTime();
        if (groupRemainTime <= 0) {
            // 显示超时弹窗,不更新倒计时
            showTimeOutDialog();
            return;
        }

        if (!mGroupInfo.isEnterCountdown()) {
            // 还没进入倒计时
            if (mRemainFiveMinuteRunnable == null) {
                // Created once and reused so that removeCallbacks can match the same instance and
                // never leaves two refreshes queued.
                mRemainFiveMinuteRunnable = () -> showCountDownView();
            }
            mFlMain.removeCallbacks(mRemainFiveMinuteRunnable);
            // 剩余时间到达五分钟时再刷新
            mFlMain.postDelayed(mRemainFiveMinuteRunnable, (groupRemainTime - IntercomConstant.FIVE_MINUTES_SECONDS) * 1000L);

            if (isDisableSend()) {
                LogUtil.d(TAG, "showCountDownView：禁言中");
                mTvSpeakTip.setText(R.string.text_disable_send);
            } else {
                mTvSpeakTip.setText(R.string.intercom_press_to_speak);
            }
            mTvSpeakTip.setTextColor(ContextCompat.getColor(this, R.color.white));
            return;
        }
        // 进入倒计时,展示倒计时
        if (groupRemainTime % 10 == 0) {
            LogUtil.d(TAG, "showCountDownView");
        }
        String prefix = getString(R.string.intercom_count_down);
        String timeHint = prefix + IntercomUtil.getRemainTimeShow(groupRemainTime);

        mTvSpeakTip.setText(timeHint);
        // Colors only the time part: with a five-character prefix and a twelve-character text,
        // characters 5 up to 12 change color.
        IntercomUtil.setTextPartColor(this, prefix.length(), timeHint.length(), R.color.color_ff18E6DB, mTvSpeakTip);

        if (mCountDowRunnable == null) {
            // Lazily created once, like the five-minute runnable. Each tick removes its earlier
            // post before posting again, so only one tick is ever pending.
            mCountDowRunnable = () -> {
                if (isActivityFinish()) {
                    return;
                }
                groupRemainTime--;
                showCountDownView();
            };
        }

        mTvSpeakTip.removeCallbacks(mCountDowRunnable);
        mTvSpeakTip.postDelayed(mCountDowRunnable, 1000);
    }

    /**
     * 准备发言 显示 发言名字和准备发言
     */
    private void showReadyToSpeakView() {
        if (mCurrentSpeakLock == null) {
            LogUtil.d(TAG, "showReadyToSpeakView：mCurrentSpeakLock is null");
            return;
        }
        if (mGroupInfo == null) {
            LogUtil.d(TAG, "showReadyToSpeakView：mGroupInfo is null");
            return;
        }
        //持有锁者如果是自己，那么不显示正在准备说话
        if (mCurrentSpeakLock.isSelf()) {
            LogUtil.d(TAG, "showReadyToSpeakView：自己准备发言不显示");
            return;
        }

        mTvName.setVisibility(View.GONE);
        String lockWatchId = mCurrentSpeakLock.getHolderLockWatchId();
        long remainTime = mCurrentSpeakLock.getRemainTime();
        LogUtil.d(TAG, "准备发言Id: " + lockWatchId + ", 剩余时间：" + remainTime + "ms");
        mIntercomMemberAdapter.setSpeakingWatchId(lockWatchId);
        mChatRecordIv.setEnabled(false);
        mIvIcon.setVisibility(View.GONE);
        mIvIcon.stopAnimation();
        mTvName.setVisibility(View.VISIBLE);
        mTvName.setText(mGroupInfo.getMemberNameByWatchId(lockWatchId));
        mTvSpeakTip.setText(R.string.intercom_prepare_to_speak);
        mChatRecordIv.removeCallbacks(mCheckSpeakRunnable);
        mChatRecordIv.postDelayed(mCheckSpeakRunnable, remainTime);

    }

    /**
     * Guards run in a set order: double-click, group timeout, intercom closed, then network. Only
     * then are the sticker and more buttons handled.
     */
    @Override
    public void onClick(View v) {
        if (SystemUtil.isFastDoubleClick()) {
            LogUtil.d(TAG, "onClick too fast");
            return;
        }
        // 小组超时
        if (isGroupTimeOut) {
            LogUtil.d(TAG, "onClick: isGroupTimeOut");
            showTimeOutDialog();
            return;
        }
        // 功能被关闭

        if (IntercomUtil.isIntercomFunClose()) {
            finish();
            return;
        }

        // 网络未连接时提示
        if (!NetworkUtil.isConnected(getApplicationContext())) {
            ToastUtil.showShort(this, R.string.network_error_tip);
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_anim) {
            if (mIntercomAnimHandle == null) {
                LogUtil.d(TAG, "onClick: mIntercomAnimHandle null");
                return;
            }
            String str = mIntercomAnimHandle.getSendText();
            if (TextUtils.isEmpty(str)) {
                ToastUtil.showShortCover(this, R.string.intercom_anim_load);
                return;
            }
            // A sticker is sent as a text message whose content comes from the animation handle;
            // an empty text means the stickers are still loading.
            sendText(str);
        } else if (id == R.id.iv_more) {
            // The result comes back in onActivityResult, where RESULT_OK with request code 100
            // closes this screen.
            IntercomMoreActivity.startActivityForResult(this);
        }
    }

    /**
     * 显示正在发言视图
     *
     * @param isError 是否播放错误
     */
    private void showSpeakingView(VoiceMsg voiceMsg, boolean isError) {
        if (voiceMsg == null) {
            LogUtil.d(TAG, "showSpeakingView：voiceMsg is null");
            return;
        }
        mChatRecordIv.setEnabled(false);
        String watchId = IntercomGroupManager.getInstance().getMemberWatchIdByMsg(voiceMsg);
        LogUtil.d(TAG, "正在发言：" + "isError = " + isError + ", watchId = " + watchId);
        mIntercomMemberAdapter.setSpeakingWatchId(watchId);
        // 被屏蔽的成员特殊处理
        if (IntercomGroupManager.getInstance().isBlockWatchId(watchId)) {
            mIvIcon.stopAnimation();
            mIvIcon.setImageResource(R.drawable.ic_intercom_speak_block);
        } else {
            mIvIcon.setImageResource(R.drawable.anim_intercom_voice_play_wave);
            mIvIcon.startAnimation();
        }
        mIvIcon.setVisibility(View.VISIBLE);
        mTvName.setVisibility(View.VISIBLE);

        // The sender is matched against the app's own watch id to show the self label instead of a
        // member name.
        boolean isSend = Objects.equals(watchId, WeiChatApp.getWatchId());
        if (isSend) {
            mTvName.setText(R.string.str_self);
        } else {
            mTvName.setText(mGroupInfo.getMemberNameByWatchId(watchId));
        }
        mTvSpeakTip.setText(isError ? R.string.intercom_speaking_play_error : R.string.intercom_speaking);
        long time = isSend ? IntercomGroupManager.getInstance().getNextSpeakSeconds() : 0;
        long times = voiceMsg.getLength() * 1000 + time;
        mChatRecordIv.removeCallbacks(mCheckSpeakRunnable);
        mChatRecordIv.postDelayed(mCheckSpeakRunnable, times);
    }

    /**
     * 发送文字信息
     *
     * @param text 文字
     */
    private void sendText(String text) {
        if (!NetworkUtil.isConnected(getApplicationContext())) {
            LogUtil.d(TAG, "network is not connected");
            ToastUtil.showShort(this, R.string.network_error_tip);
            return;
        }

        if (isAnimOverTopLimit()) {
            ToastUtil.showShortCover(this, R.string.frequent_request_new);
            return;
        }
        LogUtil.i(TAG, "sendText: " + text);

        final TextMsg textMsg = TextMsg.toTextMsg(text, mDbChatConversation);
        if (textMsg == null) {
            return;
        }
        StartupManage.startMethodStartupTime("发送文本消息-" + textMsg.getMsgId());
        showCommonLoading();
        // Runs off the main thread. If the activity is finishing or the binder is not connected
        // yet, it returns without sending.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (isActivityFinish()) {
                    LogUtil.e(TAG, "sendText isActivityDestroy");
                    return;
                }
                if (mMsgBinder == null) {
                    LogUtil.e(TAG, "get msg binder is null!!!");
                    return;
                }
                mMsgBinder.sendTextMsg(textMsg);
            }
        });

        presenter.sendAnimCount();
    }

    /**
     * 判断贴纸是否超出当前限制(60秒内有大于5条)
     */
    private boolean isAnimOverTopLimit() {
        long time = SystemClock.elapsedRealtime();
        if (lastFiveAnimTimeList.size() < 5) {
            // 小于5条,不判断
            lastFiveAnimTimeList.add(time);
            LogUtil.d(TAG, "isAnimOverTopLimit: add");
            return false;
        }

        // 大于5条,需要处理
        if (time - lastFiveAnimTimeList.get(0) > 60 * 1000) {
            // 超过1分钟,判断并删除
            for (Iterator<Long> iterator = lastFiveAnimTimeList.iterator(); iterator.hasNext(); ) {
                Long timeLong = iterator.next();
                if (time - timeLong > 60 * 1000) {
                    iterator.remove();
                }
            }
            lastFiveAnimTimeList.add(time);
            LogUtil.d(TAG, "isAnimOverTopLimit: size = " + lastFiveAnimTimeList.size());
            return false;
        }
        // 60s内大于5条
        return true;
    }

    /**
     * Only request code 100 with RESULT_OK closes this screen; every other result is just logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "]");
        if (resultCode == RESULT_OK && requestCode == 100) {
            finish();
        }
    }

    /**
     * Marks the record button as interrupted by a call before cancelling, so the button drops its
     * own recording state as well.
     */
    public void cancelRecordForCall() {
        LogUtil.d(TAG, "取消录音:cancelRecordForCall");
        if (mChatRecordIv != null) {
            mChatRecordIv.setOnCall(true);
            mChatRecordIv.setClickRecording(false);
        }
        cancelRecord();
    }

    /**
     * 取消录音处理
     */
    private void cancelRecord() {
        //不在录音或Activity正在销毁时不继续执行
        if (!IntercomGroupPresenter.isRecording || isActivityFinish()) {
            return;
        }
        LogUtil.d(TAG, "取消录音");
        IntercomGroupPresenter.setIsRecording(false);
        disableScreenKeepOn();
        presenter.cancelRecord(mVoiceRecordServe);
    }

    /**
     * Needs both the button and the volume view, which may not be attached yet right after start.
     * It shows the mask, makes sure the button is visible and switches the volume view to its
     * start state.
     */
    public void showStartRecord() {
        LogUtil.i(TAG, "showStartRecord.");
        if (mChatRecordIv == null || mChatVolumeView == null) {
            return;
        }
        if (isActivityFinish()) {
            return;
        }
        mChatMaskIv.setVisibility(View.VISIBLE);

        showView();

        mChatVolumeView.setVisibility(View.VISIBLE);
        mChatVolumeView.showStartRecord();
    }

    /**
     * The touch listener is set again only when the button has no focus change listener; in every
     * case the button is made visible.
     */
    private void showView() {
        LogUtil.i(TAG, "showView.");
        if (mChatRecordIv.getOnFocusChangeListener() == null) {
            mChatRecordIv.setTouchListener(mRecordTouchListener);
        } else {
            LogUtil.i(TAG, "showView: mChatRecordIv.getOnFocusChangeListener() is not null.");
        }

        mChatRecordIv.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the finger moves back from the cancel area and restores the recording hint.
     */
    @Override
    public void showRecording() {
        if (mChatRecordIv == null || mChatVolumeView == null) {
            return;
        }
        mChatMaskIv.setVisibility(View.VISIBLE);

        mChatVolumeView.setVisibility(View.VISIBLE);
        mChatVolumeView.showRecording();
    }

    @Override
    public void showCancelRecord() {
        if (mChatVolumeView == null) {
            return;
        }
        mChatVolumeView.showCancelRecordHint();
        mChatVolumeView.cancelVoiceAnim();
    }

    /**
     * Full return to idle: hides mask and volume view and clears every press flag, so a new press
     * is accepted at once.
     */
    @Override
    public void showResetRecord() {
        if (mChatVolumeView == null) {
            return;
        }
        LogUtil.d(TAG, "showResetRecord");
        mChatMaskIv.setVisibility(View.GONE);
        mChatVolumeView.setVisibility(View.GONE);
        mChatVolumeView.cancelVoiceAnim();
        isDownInRecordArea = false;
        mFlMain.setCanScrollHorizontally(false);
        isLastMsgSendAnimationFinish = true;
        IntercomGroupPresenter.setIsRecording(false);
    }

    /**
     * Posts to the UI thread, so the presenter may report a start failure from any thread.
     */
    @Override
    public void showStartRecordError() {
        LogUtil.d(TAG, "showStartRecordError");
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityFinish()) {
                    return;
                }
                showResetRecord();
            }
        });
    }

    /**
     * Only marks the button; the button's own listener then ends the press through
     * onUpForArriveMaxTime.
     */
    @Override
    public void arriveRecordMaxTime() {
        mChatRecordIv.setArriveMaxTime(true);
    }

    /**
     * Shows the elapsed time one second ahead of the reported value, so second 0 shows as one
     * second.
     */
    @Override
    public void updateRecordTime(final int second) {
        if (isActivityFinish()) {
            return;
        }

        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mChatVolumeView == null) {
                    return;
                }
                mChatVolumeView.setTitle(SecToTimeUtil.formatSecondsToTime(second + 1));
            }
        });
    }

    @Override
    public void showCompleteRecord() {
        LogUtil.d(TAG, "showCompleteRecord");
        showRecordEndAnim();
    }

    /**
     * 录音结束:遮罩层淡出并播放发送动画
     */
    private void showRecordEndAnim() {
        LogUtil.d(TAG, "showRecordEndAnim");
        ObjectAnimator animator = ObjectAnimator.ofFloat(mChatMaskIv, "alpha", 1.0f, 0.0f);
        animator.setDuration(650);
        animator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After onDestroy the volume view is null and the mask is left as it is.
                if (mChatVolumeView == null) {
                    return;
                }
                mChatMaskIv.setVisibility(View.GONE);
                mChatMaskIv.setAlpha(1.0f);
                mChatVolumeView.setVisibility(View.GONE);
                LogUtil.i(TAG, "onAnimFinish isLastMsgSendAnimationFinish:" + isLastMsgSendAnimationFinish);
                isLastMsgSendAnimationFinish = true;
                mChatVolumeView.setVisibility(View.GONE);
                mChatVolumeView.cancelAnimation();
            }
        });
        animator.start();
        if (mChatVolumeView == null) {
            return;
        }
        mChatVolumeView.showSendAnimation(new AnimFinishCallback() {
            @Override
            public void onAnimFinish() {
            }
        });
    }

    /**
     * Posts to the UI thread and drops the update once the volume view is gone or the activity is
     * finishing.
     */
    @Override
    public void showRecordCountDown(final int second) {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mChatVolumeView == null || isActivityFinish()) {
                    return;
                }
                mChatVolumeView.updateCountDownTime(second);
            }
        });
    }

    /**
     * Playback start always shows the speaking view, even if a lock view was showing.
     */
    @Override
    public void onStartPlay(VoiceMsg msg) {
        if (isActivityFinish()) {
            return;
        }
        LogUtil.d(TAG, "onStartPlay");
        showSpeakingView(msg, false);
    }

    /**
     * Clears the lock if its holder sent this voice, then re-evaluates the view at once.
     */
    @Override
    public void onStopPlay(VoiceMsg msg) {
        if (isActivityFinish()) {
            return;
        }
        LogUtil.d(TAG, "onStopPlay");
        resetMsgAndLockData(msg);
        checkSpeakViewShow();
    }

    /**
     * Removes the pending recheck. The lock is cleared only when its holder sent the finished
     * voice, so a lock taken by someone else during playback survives.
     */
    private void resetMsgAndLockData(VoiceMsg msg) {
        if (msg == null) {
            return;
        }
        LogUtil.d(TAG, "resetMsgAndLockData");
        // 移除回调
        mChatRecordIv.removeCallbacks(mCheckSpeakRunnable);
        //本地数据释放
        String watchId = IntercomGroupManager.getInstance().getMemberWatchIdByMsg(msg);
        //清理对讲锁
        if (mCurrentSpeakLock != null && Objects.equals(mCurrentSpeakLock.getHolderLockWatchId(), watchId)) {
            mCurrentSpeakLock = null;
        }
    }

    /**
     * When isContinue is false the view is re-evaluated after a delay: getNextSpeakSeconds() for
     * this user's own voice, otherwise zero. When it is true no recheck is scheduled here.
     */
    @Override
    public void completePlay(boolean isContinue, VoiceMsg msg) {
        if (isActivityFinish()) {
            return;
        }
        LogUtil.d(TAG, "completePlay");
        long time = msg != null && msg.isSendMsg() ?
                IntercomGroupManager.getInstance().getNextSpeakSeconds() : 0;
        resetMsgAndLockData(msg);
        if (!isContinue) {
            HandlerUtil.runOnUIThreadDelay(() -> checkSpeakViewShow(), time);
        }
    }

    /**
     * A failed playback keeps the speaker shown but with the error tip.
     */
    @Override
    public void playError(VoiceMsg msg, String errorInfo) {
        if (isActivityFinish()) {
            return;
        }
        showSpeakingView(msg, true);
    }

    /**
     * Posted to the UI thread because the record callbacks that call it may run elsewhere; every
     * path that ends a press calls disableScreenKeepOn.
     */
    public void enableScreenKeepOn() {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public void disableScreenKeepOn() {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /**
     * Always clears the static recording flag. It stops through the presenter only when a press
     * was accepted or the record serve is still sending; otherwise it just logs.
     */
    private void stopIfRecording() {
        LogUtil.d(TAG, "recording? " + IntercomGroupPresenter.isRecording);
        IntercomGroupPresenter.setIsRecording(false);
        if (isDownInRecordArea || (mVoiceRecordServe != null && mVoiceRecordServe.isSending())) {
            isDownInRecordArea = false;
            mFlMain.setCanScrollHorizontally(false);
            disableScreenKeepOn();
            presenter.stopRecord(mVoiceRecordServe);
        } else {
            LogUtil.w(TAG, "stopIfRecording: not record");
        }
    }

    /**
     * Synchronized with a null check, so the first serve made is kept even if the service connects
     * again; a null send serve is ignored.
     */
    public synchronized void createVoiceRecordServe(Context context, IVoiceSendServe voiceSendServe) {
        if (mVoiceRecordServe != null) {
            return;
        }

        if (voiceSendServe == null) {
            return;
        }

        mVoiceRecordServe = new VoiceRecordServe(context, voiceSendServe);
    }

    /**
     * Checks the app's current conversation from ConversationManager rather than
     * mDbChatConversation. If that conversation needs no handling, sending continues at once. For
     * type 1 a delay dialog opens and sending continues only when the delay is lifted. Other
     * types, and type 1 while a dialog is already open, return without calling the listener.
     */
    @Override
    public void onSendMessageInterceptor(int type, MsgBinderDelegate.DealNextProcessListener dealNextProcessListener) {
        LogUtil.i(TAG, "onSendMessageInterceptor action：" + type);

        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        IllegalMessageHandler illegalHandler = IllegalMessageHandler.getInstance(getApplicationContext());
        IllegalSanctionConfig sanctionConfig = illegalHandler.getSanctionConfig();
        if (!illegalHandler.isNeedDealConversation(dbChatConversation)) {
            // 当前会话不需要处理,直接继续
            if (dealNextProcessListener != null) {
                dealNextProcessListener.onDealNextProcess();
            }
            LogUtil.i(TAG, "now conversion don't deal delay send dialog conversation:" + dbChatConversation);
            return;
        }
        if (type == 1) {
            //不允许重复弹出
            if (delayMessageDialog != null) {
                LogUtil.e(TAG, "dialog is exist don't deal");
                return;
            }
            delayMessageDialog = new SendDelayMessageDialog(this, sanctionConfig.getDelaySendTime(), new SendDelayMessageDialog.RelieveDelayListener() {
                @Override
                public void onRelieve() {
                    LogUtil.i(TAG, "结束发送延迟");
                    if (dealNextProcessListener != null) {
                        dealNextProcessListener.onDealNextProcess();
                    }
                }
            });
            delayMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    delayMessageDialog = null;
                }
            });
            delayMessageDialog.show();
        }
    }

    /**
     * Handles batch events: only this conversation, only types -2 and 1, and only text messages
     * are passed to the sticker animation. Messages older than getMsgValidTime are dropped, so
     * with a valid time of 30000 ms a message created 40000 ms before server time is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ReceiveChatData<List<ChatMsg>> chatData) {
        if (chatData == null) {
            return;
        }

        if (isActivityFinish()) {
            return;
        }

        List<ChatMsg> chatMsgList = chatData.getData();
        if (CollectionUtil.isEmpty(chatMsgList)) {
            LogUtil.w(TAG, "onMainEvent: chatMsgList is null");
            return;
        }

        // 不保存的会话不进行处理
        if (!(chatData.getConversationId() == mDbChatConversation.getConversationId()
                && chatData.getConversationType() == mDbChatConversation.getConversationType())) {
            LogUtil.d(TAG, "onMainEvent: not save Conversation");
            return;
        }

        // 只处理新增的文本消息
        switch (chatData.getType()) {
            case -2:
            case 1:
                for (int i = 0; i < chatMsgList.size(); i++) {
                    ChatMsg chatMsg = chatMsgList.get(i);
                    if (chatMsg instanceof TextMsg) {
                        // 屏蔽超时消息
                        long msgTime = chatMsg.getCreateTime();
                        long currentTime = ServerTimeSyncUtil.getCurrentMillTime(getApplicationContext());
                        if (currentTime - msgTime > IntercomGroupManager.getInstance().getMsgValidTime()) {
                            LogUtil.d(TAG, "onMainEvent: msg time out msgTime = [" + msgTime + "]，currentTime = ["
                                    + currentTime + "]");
                        } else {
                            LogUtil.d(TAG, "onMainEvent 添加消息:" + chatMsg);
                            dealAnimTextMsg((TextMsg) chatMsg);
                        }
                    }
                }
                break;
            default:
        }
    }

    /**
     * Handles single-message events for this conversation that are still within the valid time.
     * Delete and retract types are only logged. Types -2 and 1 play others' voices or animate
     * text. Type 2 animates updated text messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventSingle(ChatData<ChatMsg> chatData) {
        if (chatData == null) {
            return;
        }

        if (isActivityFinish()) {
            return;
        }

        ChatMsg chatMsg = chatData.getData();
        if (chatMsg == null) {
            LogUtil.w(TAG, "onMainEventSingle: chatMsg is null");
            return;
        }

        // 不保存的会话不进行处理
        if (!(chatMsg.getConversationId() == mDbChatConversation.getConversationId()
                && chatMsg.getConversationType() == mDbChatConversation.getConversationType())) {
            LogUtil.d(TAG, "onMainEventSingle: not save Conversation");
            return;
        }

        LogUtil.d(TAG, "onMainEventSingle: chatData type = [" + chatData.getType() + "]");

        // 屏蔽超时消息
        long msgTime = chatMsg.getCreateTime();
        long currentTime = ServerTimeSyncUtil.getCurrentMillTime(getApplicationContext());
        if (currentTime - msgTime > IntercomGroupManager.getInstance().getMsgValidTime()) {
            LogUtil.d(TAG, "msg time out msgTime = [" + msgTime + "]，currentTime = [" + currentTime + "]");
            return;
        }

        switch (chatData.getType()) {
            case -9:
                // 将无效的消息删除成功后
                LogUtil.i(TAG, "delete invalid ChatMsg success! message: " + chatMsg);
                return;
            case -6:
                // 敏感消息删除
                LogUtil.d(TAG, "delete sensitive message : " + chatMsg);
                return;
            case -5:
                // 消息删除
                LogUtil.d(TAG, "delete message : " + chatMsg);
                return;
            case -7:
                LogUtil.i(TAG, "retract message: " + chatMsg);
                return;
            case -2:
            case 1:
                // The block filter applies only to type 1. While illegal- or delay-blocked, a
                // message is dropped unless its type is in the allow list; an empty allow list
                // disables the filter.
                if (chatData.getType() == 1) {
                    // 违规受限且消息类型不在允许类型之中，则不添加消息
                    IllegalMessageHandler illegalMessageHandler = IllegalMessageHandler.getInstance(getApplicationContext());
                    boolean illegalBlocked = illegalMessageHandler.getRecordManager().isIllegalBlocked();
                    boolean delayBlocked = illegalMessageHandler.getRecordManager().isDelayBlocked();
                    List<Integer> allowTypeList = illegalMessageHandler.getSanctionConfig().getAllowMsgTypeList();
                    if ((illegalBlocked || delayBlocked) && !CollectionUtil.isEmpty(allowTypeList)) {
                        if (!allowTypeList.contains(chatMsg.getMsgType())) {
                            LogUtil.i(TAG, "当前不允许添加消息，不做处理 chatMsg:" + chatMsg);
                            return;
                        }
                    }
                }
                LogUtil.d(TAG, "添加消息:" + chatMsg);
                if (chatMsg instanceof VoiceMsg) {
                    VoiceMsg voiceMsg = (VoiceMsg) chatMsg;
                    // This user's own voice is never played back here.
                    if (voiceMsg.isSendMsg()) {
                        // 自己发送的语音不播放
                        LogUtil.d(TAG, "self send msg");
                        return;
                    }
                    // 播放语音消息
                    dealPlayVoiceMsg(voiceMsg);
                } else if (chatMsg instanceof TextMsg) {
                    dealAnimTextMsg((TextMsg) chatMsg);
                }
                break;
            case 2:
                if (!(chatMsg instanceof TextMsg)) {
                    return;
                }
                LogUtil.i(TAG, "update message: " + chatMsg);
                dealAnimTextMsg((TextMsg) chatMsg);
                break;
            default:
                break;
        }

    }

    /**
     * Hides any loading first, then leaves queueing and playback to IntercomPlayVoiceImpl.
     */
    @Override
    public void dealPlayVoiceMsg(VoiceMsg chatMsg) {
        dismissCommonLoading();
        //播放语音方法实现
        IntercomPlayVoiceImpl.getInstance().dealPlayVoiceMsg(chatMsg);
    }


    /**
     * Loading is hidden even while finishing; the toast is shown only while the activity is alive.
     */
    @Override
    public void onVoiceMsgSendFail() {
        dismissCommonLoading();
        if (isActivityFinish()) {
            return;
        }
        ToastUtil.showShortCover(IntercomGroupActivity.this, R.string.send_msg_fail);
    }


    /**
     * 展示动画贴纸
     */
    private void dealAnimTextMsg(TextMsg textMsg) {
        if (isActivityFinish()) {
            return;
        }
        if (textMsg == null) {
            return;
        }
        LogUtil.d(TAG, "dealAnimTextMsg");
        if (textMsg.isSendMsg()) {
            // 发送失败
            if (textMsg.getMsgStatus() == 3) {
                ToastUtil.showShortCover(IntercomGroupActivity.this, R.string.send_msg_fail);
                dismissCommonLoading();
                IntercomUtil.deleteIntercomSingleMsg(textMsg.getMsgId());
                return;
            }
            // 未发送成功
            if (textMsg.getMsgStatus() != 2) {
                return;
            }
            dismissCommonLoading();
        }
        IntercomUtil.deleteIntercomSingleMsg(textMsg.getMsgId());
        // 防止在超时弹窗展示时交互贴纸
        if (showingTimeOutDialog) {
            LogUtil.d(TAG, "dealAnimTextMsg: showingTimeOutDialog");
            return;
        }
        if (mIntercomAnimHandle != null) {
            mIntercomAnimHandle.playIntercomAnimation(textMsg);
        }
    }

    /**
     * Pauses sticker animations along with the base dialog; dealAnimTextMsg also skips new
     * stickers while that dialog shows.
     */
    @Override
    protected void showTimeOutDialog() {
        super.showTimeOutDialog();
        if (mIntercomAnimHandle != null) {
            mIntercomAnimHandle.onPause();
        }
    }

    /**
     * 设置成员是否显示贴纸
     *
     * @param watchId      用户对应的watchId
     * @param aniUrl       贴纸URL
     * @param isShowAnim 是否显示贴纸ANIM
     */
    final void dealMemberAnimShow(String watchId, String aniUrl, boolean isShowAnim) {
        List<IntercomMemberItem> members = mIntercomMemberAdapter.getData();
        if (CollectionUtil.isEmpty(members)) {
            return;
        }
        for (int i = 0; i < members.size(); i++) {
            IntercomMemberItem item = members.get(i);
            if (item == null || item.getGroupMember() == null) {
                continue;
            }
            if (Objects.equals(item.getGroupMember().getWatchId(), watchId)) {
                item.setShowAnim(isShowAnim);
                item.setAnimUrl(isShowAnim ? aniUrl : null);
                mIntercomMemberAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Every illegal-state change leads to the same refresh of the idle view.
     */
    @Override
    public void onActiveChangeIllegalState(int currentState) {
        LogUtil.d(TAG, "onActiveChangeIllegalState: currentState = [" + currentState + "]");
        onIllegalStateChange();
    }

    /**
     * 违规状态更改：发言刷新
     */
    final void onIllegalStateChange() {
        if (mTvName.getVisibility() == View.VISIBLE) {
            // 有人正在说话,不从头显示,等结束了再展示新逻辑
            return;
        }
        showNoSpeakerView();
    }

    /**
     * 当前是否是禁言状态
     */
    private boolean isDisableSend() {
        final IllegalRecordManger recordManager = IllegalMessageHandler.getInstance(getApplicationContext()).getRecordManager();
        if (recordManager == null) {
            return false;
        }
        return recordManager.isDelayBlocked();
    }

    /**
     * Returns the same TAG used in this screen's own log lines.
     */
    @Override
    public String getTag() {
        return TAG;
    }

}
