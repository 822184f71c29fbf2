/*
 * Plays incoming intercom voice messages for the current intercom group one at a time, as a bound
 * service. Voice messages arrive through EventBus events and are filtered by conversation, sender
 * and age in dealReceiveMsg. They then go to dealPlayVoiceMsg, which starts them through
 * startPlayVoice or queues them when this service or the chat page is busy. startPlay waits 200 ms
 * on a background handler, requests a download when the file is missing and replays the message
 * once its update event arrives; otherwise it hands the path to the AudioPlayer. Player callbacks
 * update mPlayVoiceMsg, playingMsgId and isPlay and notify the listener on the UI thread, and
 * dealOnCompletePlay starts the next queued message.
 */
package com.brirevan.chat.group.intercom.playvoice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brirevan.audio.play.AudioPlayer;
import com.brirevan.audio.play.DefaultPlayListener;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.chat.group.intercom.util.IntercomNotify;
import com.brirevan.chat.group.intercom.util.IntercomUtil;
import com.brirevan.common.event.ReceiveChatData;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.PwrHistorianUtil;
import com.brirevan.common.util.servertime.ServerTimeSyncUtil;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.log.LogUtil;
import com.brirevan.media.utils.AudioHelper;
import com.brirevan.media.utils.BatteryServe;
import com.brirevan.media.utils.VoiceHandlerUtil;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.storage.FileUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 1.在service创建一个播放器
 * 2.接收界面传入的播放消息
 * 3.播放线程中播放消息
 * 4.播放完成回调上层对象的播放完成方法
 * 5.提供播放和停止的方法给外部调用
 * 6.回调中都需要在主线程中处理
 */
public class IntercomPlayVoiceService extends Service {

    private static final String TAG = "IC_IntercomPlayVoiceService";
    /**
     * Created on a background thread by initPlayer, so it can still be null just after onCreate;
     * startPlay and the stop paths check for null.
     */
    private AudioPlayer player;
    private BatteryServe mBatteryServe;
    /**
     * Messages waiting because playback was busy. It is created lazily in dealPlayVoiceMsg, and
     * only dealOnCompletePlay takes messages off it.
     */
    private LinkedList<VoiceMsg> mVoiceMsgList;
    /**
     * Message that currently owns playback, real or simulated for a blocked sender; null means
     * idle. It is set in startPlayVoice and cleared only by resetPlayMsg, and it is read from both
     * the UI and background threads.
     */
    volatile VoiceMsg mPlayVoiceMsg;
    /**
     * Set just before player.play and cleared in the stop, complete and error callbacks, so it is
     * non-null only while the player holds this message.
     */
    volatile String playingMsgId;
    IntercomPlayVoiceListener mIntercomPlayVoiceListener;
    /**
     * Milliseconds that startPlay waits before its background task runs.
     */
    public static final int DELAY_START_PLAY_VOICE_TIME = 200;
    private DbChatConversation mDbChatConversation;
    /**
     * True from the player's onStartPlay until its stop, complete or error callback. It does not
     * cover the start delay or simulated playback.
     */
    volatile boolean isPlay;
    private IntercomPlayVoiceBinder mIntercomPlayVoiceBinder;
    /**
     * This instance's hash code, used as the key for its conversation in ConversationManager.
     */
    private int taskId;
    private boolean isBackgroundIntercom;
    private IntercomNotify mIntercomNotify;
    private AudioManager mAudioManager;
    /**
     * Messages whose voice file was missing when play began and whose download was requested,
     * keyed by message id. startPlay's background task adds to it and the main-thread update
     * handling removes from it, so a concurrent map is used.
     */
    private ConcurrentHashMap<String, VoiceMsg> mNotFileVoiceMsg;
    /**
     * Set first in onDestroy; initPlayer, startPlay, dealPlayVoiceMsg and both event handlers
     * check it and return early.
     */
    private volatile boolean isDestroy;
    /**
     * True from a startPlay call until its delayed task begins. This lets isPlaying report busy
     * during the 200 ms gap, so a second message is queued instead of starting over the first.
     */
    private volatile boolean isStartPending;
    private TelephonyManager telephonyManager;
    /**
     * Kept up to date by the call-state listener; while true, startPlayVoice drops new messages.
     */
    private boolean isTelephonyOrRing;
    /**
     * Kept up to date by the video chat broadcasts; while true, startPlayVoice drops new messages.
     */
    private boolean isInVideoChat;
    private static final String BROADCAST_VIDEO_CHAT_START = "com.brirevan.videochat.start";
    private static final String BROADCAST_VIDEO_CHAT_STOP = "com.brirevan.videochat.stop";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate");
        mBatteryServe = BatteryServe.getInstance();

        // Registered before the player exists; a message that reaches startPlay before initPlayer
        // has run is skipped by its null check.
        EventBus.getDefault().register(this);
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                initPlayer();
                registerBatteryChange(getApplicationContext());
            }
        });
        // The same key is later used by refreshConversationData and removed in onDestroy.
        taskId = hashCode();
        mDbChatConversation = IntercomGroupManager.getInstance().getDbChatConversation();
        if (mDbChatConversation != null) {
            ConversationManager.getInstance().putConversation(taskId, mDbChatConversation);
        } else {
            LogUtil.e(TAG, "onCreate: mDbChatConversation is null");
        }
        mIntercomNotify = new IntercomNotify(this);
        mNotFileVoiceMsg = new ConcurrentHashMap<>();
        registerListener();
    }

    /**
     * Listens for the video chat start and stop broadcasts and for call-state changes.
     * unregisterListener undoes both in onDestroy.
     */
    private void registerListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_VIDEO_CHAT_START);
        filter.addAction(BROADCAST_VIDEO_CHAT_STOP);
        BroadcastReceiverUtil.registerReceiver(getApplicationContext(), mBroadcastReceiver, filter);
        //注册电话状态监听
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(mPhoneStateChangedListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterListener() {
        telephonyManager.listen(mPhoneStateChangedListener, PhoneStateListener.LISTEN_NONE);
        BroadcastReceiverUtil.unregisterReceiver(getApplicationContext(), mBroadcastReceiver);
    }

    /**
     * An off-hook or ringing call stops the current playback and blocks new starts. Any other
     * state, such as CALL_STATE_IDLE, lifts the block. Messages already queued stay in the queue.
     */
    private PhoneStateListener mPhoneStateChangedListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
            LogUtil.d(TAG, "state---->>" + state);
            if (state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING) {
                isTelephonyOrRing = true;
                stopIfPlaying();
            } else {
                isTelephonyOrRing = false;
            }
        }
    };



    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(TAG, "onReceive: " + action);
            if (BROADCAST_VIDEO_CHAT_START.equals(action)) {
                // Playback is stopped before the flag is set. After that, startPlayVoice refuses
                // new messages until the stop broadcast clears the flag.
                stopIfPlaying();
                isInVideoChat = true;
            } else if (BROADCAST_VIDEO_CHAT_STOP.equals(action)) {
                isInVideoChat = false;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d(TAG, "onBind");
        mIntercomPlayVoiceBinder = new IntercomPlayVoiceBinder();
        return mIntercomPlayVoiceBinder;
    }

    /**
     * Runs on a background thread from onCreate and returns if the service was destroyed first. It
     * builds the callbacks that drive the shared playback state and then creates the player.
     */
    public void initPlayer() {
        if (isDestroy) {
            return;
        }
        DefaultPlayListener playListener = new DefaultPlayListener() {

            @Override
            public void onStartPlay(AudioManager audioManager) {
                PwrHistorianUtil.startPlayVoice();
                isPlay = true;
                LogUtil.d(TAG, "开始播放对讲语音...");
                // mPlayVoiceMsg is read when the UI task runs, not when playback started.
                HandlerUtil.runOnUIThread(() -> {
                    if (mIntercomPlayVoiceListener != null) {
                        mIntercomPlayVoiceListener.onStartPlay(mPlayVoiceMsg);
                    }
                });
            }

            // Handles an explicit stop. It clears the state, leaves the audio mode and deletes the
            // message from the database. Queued messages are not started here; only
            // dealOnCompletePlay starts them.
            @Override
            public void onStopPlay(AudioManager audioManager) {
                playingMsgId = null;
                isPlay = false;
                PwrHistorianUtil.tracePlayVoice();
                AudioHelper.disableWeichatModeInBackground(audioManager);
                deleteIntercomSingleMsg(mPlayVoiceMsg);
                LogUtil.i(TAG, "onStopPlay: stop play voice.");
                HandlerUtil.runOnUIThread(() -> {
                    // Captured before resetPlayMsg nulls the field, so the listener still receives
                    // the stopped message.
                    VoiceMsg voiceMsg = mPlayVoiceMsg;
                    resetPlayMsg();
                    if (mIntercomPlayVoiceListener != null) {
                        mIntercomPlayVoiceListener.onStopPlay(voiceMsg);
                    }
                });
            }

            @Override
            public void onCompletePlay(AudioManager audioManager) {
                playingMsgId = null;
                isPlay = false;
                PwrHistorianUtil.tracePlayVoice();
                // dealOnCompletePlay notifies the listener, deletes the message and starts the
                // next queued one. The audio mode is switched off 30 ms later on the voice
                // background handler.
                dealOnCompletePlay();
                VoiceHandlerUtil.postToBackground(() -> {
                    AudioHelper.disableWeichatModeDelayed(30L, audioManager);
                });
                LogUtil.i(TAG, "onCompletePlay: complete play voice.");
            }

            @Override
            public void onPlayError(String errorMsg) {
                playingMsgId = null;
                isPlay = false;
                PwrHistorianUtil.tracePlayVoice();
                // After reporting the error, the queue advances only after the message's own
                // length has passed: the delay is length × 1000 ms, so length 5 waits 5000 ms.
                // With no current message the delay is 0.
                HandlerUtil.runOnUIThread(() -> {
                    if (mIntercomPlayVoiceListener != null) {
                        mIntercomPlayVoiceListener.playError(mPlayVoiceMsg, errorMsg);
                    }
                    HandlerUtil.runOnUIThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            dealOnCompletePlay();
                        }
                    }, mPlayVoiceMsg == null ?
                            0L : mPlayVoiceMsg.getLength() * 1000);
                });
                LogUtil.e(TAG, "PlayVoice onError : " + errorMsg);
            }
        };
        player = new AudioPlayer(this, playListener, 16384);
    }

    /**
     * Always posts to the UI thread, so queue and state changes happen on one thread. It is called
     * from completion, from errors and from the simulated playback of blocked senders. The null
     * check makes a repeated call a no-op once the message has been reset.
     */
    final void dealOnCompletePlay() {
        HandlerUtil.runOnUIThread(() -> {
            if (mPlayVoiceMsg == null) {
                LogUtil.d(TAG, "dealOnCompletePlay：已处理过");
                return;
            }
            LogUtil.d(TAG, "dealOnCompletePlay");
            // Computed before the listener runs, so the listener is told whether anything was
            // queued at completion time.
            boolean hasMore = !CollectionUtil.isEmpty(mVoiceMsgList);
            VoiceMsg voiceMsg = mPlayVoiceMsg;
            resetPlayMsg();
            if (mIntercomPlayVoiceListener != null) {
                mIntercomPlayVoiceListener.completePlay(hasMore, voiceMsg);
            }
            deleteIntercomSingleMsg(voiceMsg);

            if (hasMore) {
                // Polls until startPlayVoice accepts a message, which it shows by setting
                // mPlayVoiceMsg. Rejected messages are discarded. For a queue of A (expired), B
                // and C: A is dropped, B starts, the loop stops and C waits for B to finish.
                while (mPlayVoiceMsg == null && !CollectionUtil.isEmpty(mVoiceMsgList)) {
                    VoiceMsg msg = mVoiceMsgList.poll();
                    startPlayVoice(msg);
                }
            }
        });
    }

    /**
     * Releases the group's speak lock for the current message's sender, so it must run before the
     * field is cleared, because the watch id comes from that message. It is called on the UI
     * thread and also from startPlay's background task.
     */
    final void resetPlayMsg() {
        LogUtil.d(TAG, "resetPlayMsg");
        IntercomGroupManager.getInstance().resetCurrentSpeakLockByWatchId(IntercomGroupManager.getInstance()
                .getMemberWatchIdByMsg(mPlayVoiceMsg));
        mPlayVoiceMsg = null;
    }

    /**
     * 删除DB中对讲语音消息。
     *
     * @param voiceMsg 语音消息
     */
    final void deleteIntercomSingleMsg(VoiceMsg voiceMsg) {
        // Callers pass a captured mPlayVoiceMsg, which may already be null.
        if (voiceMsg == null) {
            return;
        }
        IntercomUtil.deleteIntercomSingleMsg(voiceMsg.getMsgId());
    }

    /**
     * Busy check used by dealPlayVoiceMsg to decide between starting a message and queuing it. It
     * is false when no message is owned, and true for a blocked sender's simulated playback.
     * Otherwise it is true during the start delay or while the player reports playing. A player in
     * a bad state counts as not playing.
     */
    public boolean isPlaying() {
        if (mPlayVoiceMsg == null) {
            LogUtil.d(TAG, "isPlaying: no msg play");
            return false;
        }
        String targetWatchId = IntercomGroupManager.getInstance()
                .getMemberWatchIdByMsg(mPlayVoiceMsg);
        if (IntercomGroupManager.getInstance().isBlockWatchId(targetWatchId)) {
            return true;
        }
        try {
            return player != null && (isStartPending || player.isPlaying());
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "isPlaying: ", e);
        }
        return false;
    }

    /**
     * The stop runs asynchronously, and only when the player reports it is playing. A start still
     * inside its 200 ms delay is not cancelled by this.
     */
    public void stopPlay() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if (player != null && player.isPlaying()) {
                        LogUtil.e(TAG, "player.stop()");
                        player.stop();
                    }
                } catch (IllegalStateException e) {
                    LogUtil.e(TAG, "stopPlay: ", e);
                }
            }
        });
    }

    /**
     * Runs on a background thread from onDestroy; it requests a stop, then releases the player.
     */
    public void releasePlayer() {
        LogUtil.d(TAG, "releasePlayer");
        try {
            stopIfPlaying();
            if (player != null) {
                player.release();
            }
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "releasePlayer: ", e);
        }
    }


    /**
     * 开启BatteryServe监听
     */
    public void registerBatteryChange(Context context) {
        // Runs on a background thread from onCreate. Entering low-power mode while the player is
        // playing stops playback.
        if (null == context || null == mBatteryServe) {
            LogUtil.w(TAG, "registerBatteryChange but context or mBatteryServe is null");
            return;
        }

        mBatteryServe.registerBatteryChange(context.getApplicationContext(), new BatteryServe.BatteryChangeCallback() {
            @Override
            public void onBatteryChange(boolean isLowPowerMode) {
                if (isLowPowerMode && player != null && player.isPlaying()) {
                    stopPlay();
                }
            }
        });
    }

    /**
     * 取消BatteryServe监听
     */
    public void unRegisterBatteryChange(Context context) {
        // Setting mBatteryServe to null makes a second call return early. The context argument is
        // only checked for null; unregistering uses the application context from WeiChatApp.
        if (null == context || null == mBatteryServe) {
            LogUtil.w(TAG, "unRegisterBatteryChange but context or mBatteryServe is null");
            return;
        }

        mBatteryServe.unregisterBatteryChange(WeiChatApp.getAppContext());
        mBatteryServe = null;
    }

    public void startPlay(VoiceMsg voiceMsg, ISendMessageService sendMessageService) {
        // Set synchronously, so a message arriving within the next 200 ms sees the service as
        // busy.
        isStartPending = true;
        VoiceHandlerUtil.postToBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                isStartPending = false;
                /*
                 * 收消息在这里发起下载。
                 */
                if (sendMessageService != null && !FileUtils.isFileExists(voiceMsg.getVoicePath())) {
                    LogUtil.w(TAG, "playVoice: voice file is not exists");
                    mNotFileVoiceMsg.put(voiceMsg.getMsgId(), voiceMsg);
                    receiveMsg(voiceMsg, sendMessageService);
                    resetPlayMsg();
                    return;
                }
                if (isDestroy) {
                    LogUtil.w(TAG, "startPlay: isDestroy");
                    return;
                }
                if (player == null) {
                    LogUtil.w(TAG, "player is null");
                    return;
                }
                // Set before play so getPlayingMsgId reports the message as soon as playback
                // starts.
                playingMsgId = voiceMsg.getMsgId();
                LogUtil.d(TAG, "startPlay: " + voiceMsg);
                AudioHelper.enableWeichatMode(getAudioManager());
                player.play(voiceMsg.getVoicePath());
            }
        }, DELAY_START_PLAY_VOICE_TIME); //延迟200ms播放
    }

    /**
     * stopPlay only posts a task and catches player errors inside it, so this catch covers only
     * failures while posting.
     */
    public void stopIfPlaying() {
        LogUtil.d(TAG, "stopIfPlaying");
        try {
            stopPlay();
        } catch (Exception e) {
            // 忽略停止播放时的异常
        }
    }

    public String getPlayingMsgId() {
        return playingMsgId;
    }

    /**
     * Reflects only the player callbacks, unlike isPlaying, which also counts pending starts and
     * blocked senders.
     */
    public boolean isPlay() {
        return isPlay;
    }

    /**
     * Looked up once and cached; it is first needed on the background thread in startPlay.
     */
    private AudioManager getAudioManager() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    /**
     * 重新加载（下载）语音消息
     *
     * @param chatMsg 聊天消息
     */
    public void receiveMsg(ChatMsg chatMsg, ISendMessageService sendMessageService) {
        // The message must be a VoiceMsg or the cast below throws; startPlay is the only caller
        // shown and always passes one.
        if (chatMsg == null || sendMessageService == null) {
            return;
        }
        /*
         * 只有在需要下载的情况下才会进到这个方法中。
         */
        sendMessageService.reloadVoiceMsg((VoiceMsg) chatMsg);
    }

    /**
     * Only one listener is kept; setting a new one replaces the previous one.
     */
    public void setIntercomPlayVoiceListener(IntercomPlayVoiceListener intercomPlayVoiceListener) {
        mIntercomPlayVoiceListener = intercomPlayVoiceListener;
    }

    public void removeIntercomPlayVoiceListener() {
        mIntercomPlayVoiceListener = null;
    }

    /**
     * 界面传入播放消息，放入队列中
     * @param voiceMsg 语音消息
     */
    public void dealPlayVoiceMsg(VoiceMsg voiceMsg) {
        // Messages are ignored after onDestroy.
        if (isDestroy) {
            return;
        }
        boolean isVoiceMsgBusy = isPlaying();
        IChatMessageService chatMessageService;
        // Busy also covers the chat page playing a voice message or recording. If the router has
        // no IChatMessageService, only this service's own state counts.
        if ((chatMessageService = XtcRouter.getService(IChatMessageService.class)) != null
                && (chatMessageService.isVoiceMsgPlaying() || chatMessageService.isMsgRecording())) {
            LogUtil.d(TAG, "dealPlayVoiceMsg: 聊天页正在录音或者播放语音消息");
            isVoiceMsgBusy = true;
        }
        if (isVoiceMsgBusy) {
            /*
             * 需要注意的是，拨打电话或视频通话状态中，不会将voiceMsg加入队列。
             * 这样会导致有一部分语音消息永远未进行展示。
             */
            if (mVoiceMsgList == null) {
                mVoiceMsgList = new LinkedList<>();
            }
            // Added at the tail, so messages play in arrival order; dealOnCompletePlay is the only
            // place they are started from.
            mVoiceMsgList.offer(voiceMsg);
        } else {
            startPlayVoice(voiceMsg);
        }
    }

    /**
     * 获取当前正在播放的语音消息。
     *
     * @return 返回当前正在播放的语音消息。
     */
    public VoiceMsg getPlayIngVoiceMsg() {
        return mPlayVoiceMsg;
    }

    /**
     * Each check drops the message without queuing it: null, expired, invalid group, or an active
     * call or video chat. Claiming mPlayVoiceMsg synchronously is what makes the queue loop in
     * dealOnCompletePlay stop.
     */
    private void startPlayVoice(VoiceMsg voiceMsg) {
        if (voiceMsg == null) {
            return;
        }
        if (isMsgOverPlayTime(voiceMsg)) {
            return;
        }
        if (!IntercomGroupManager.getInstance().isGroupValid()) {
            LogUtil.d(TAG, "startPlayVoice: GroupInValid");
            return;
        }
        if (isInVideoChat || isTelephonyOrRing) {
            LogUtil.d(TAG, "通话中不播放对讲语音: " + "isInVideoChat = " + isInVideoChat + ", isTelephonyOrRing = " + isTelephonyOrRing);
            return;
        }
        mPlayVoiceMsg = voiceMsg;
        String targetWatchId = IntercomGroupManager.getInstance()
                .getMemberWatchIdByMsg(mPlayVoiceMsg);
        if (IntercomGroupManager.getInstance().isBlockWatchId(targetWatchId)) {//若不能播放
            // A blocked sender is not played. The listener still sees a start, and completion is
            // faked after length × 1000 ms, so 3 gives 3000 ms. Other messages keep queuing during
            // that time because isPlaying returns true.
            HandlerUtil.runOnUIThread(() -> {
                if (mIntercomPlayVoiceListener != null) {
                    mIntercomPlayVoiceListener.onStartPlay(mPlayVoiceMsg);
                }
            });
            HandlerUtil.runOnUIThreadDelay(() -> IntercomPlayVoiceService.this.dealOnCompletePlay(),
                    mPlayVoiceMsg.getLength() * 1000);
            return;
        }
        startPlay(voiceMsg, MessageServeImpl.getInstance(getApplicationContext()).getMessageManage());
    }

    /**
     * Allows twice the group's valid time, compared against the server-synced clock. With a valid
     * time of 60000, a message 100000 ms old passes and one 130000 ms old is rejected. This gives
     * slack to messages that were fresh on arrival but waited in the queue.
     */
    private boolean isMsgOverPlayTime(VoiceMsg voiceMsg) {
        long msgTime = voiceMsg.getCreateTime();
        long currentTime = ServerTimeSyncUtil.getCurrentMillTime(getApplicationContext());
        if (currentTime - msgTime > IntercomGroupManager.getInstance().getMsgValidTime() * 2) {
            LogUtil.d(TAG, "onMainEvent: msg time out msgTime = [" + msgTime + "]，currentTime = ["
                    + currentTime + "]");
            return true;
        }
        return false;
    }

    /**
     * Handles single-message events, acting only on type 2 with a received voice message in the
     * current intercom conversation. It goes through the update path of dealReceiveMsg, which
     * plays the message only if its download was pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventSingle(ChatData <ChatMsg> chatMsgReceiveEvent) {
        if (chatMsgReceiveEvent == null) {
            return;
        }
        if (isDestroy) {
            return;
        }
        ChatMsg chatMsg = chatMsgReceiveEvent.getData();
        if (chatMsg == null) {
            LogUtil.w(TAG, "onMainEventSingle: chatMsg is null");
            return;
        }
        DbChatConversation conversation = IntercomGroupManager.getInstance().getDbChatConversation();
        if (conversation == null) {
            LogUtil.w(TAG, "onMainEventSingle: dbChatConversation is null");
            return;
        }
        // Compares against IntercomGroupManager's conversation, not the mDbChatConversation field.
        if (chatMsg.getConversationId() != conversation.getConversationId() || chatMsg.getConversationType() != conversation.getConversationType()) {
            LogUtil.d(TAG, "onMainEventSingle: not save Conversation");
            return;
        }
        if (chatMsgReceiveEvent.getType() == 2 && chatMsg instanceof VoiceMsg && !chatMsg.isSendMsg()) {
            LogUtil.i(TAG, "onMainEventSingle: update message: " + chatMsg);
            List<ChatMsg> chatMsgs = new ArrayList <>();
            chatMsgs.add(chatMsg);
            dealReceiveMsg(chatMsgs, true);
        }

    }

    /**
     * 收到消息后处理的逻辑
     *
     * @param chatMsgReceiveEvent 聊天消息事件
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ReceiveChatData<List<ChatMsg>> chatMsgReceiveEvent) {
        // Handles batched message events for the current intercom conversation, with the same
        // checks as onMainEventSingle.
        if (chatMsgReceiveEvent == null) {
            return;
        }
        if (isDestroy) {
            return;
        }
        List<ChatMsg> chatMsgList = chatMsgReceiveEvent.getData();
        if (CollectionUtil.isEmpty(chatMsgList)) {
            LogUtil.w(TAG, "onMainEvent: chatMsgList is null");
            return;
        }
        DbChatConversation conversation = IntercomGroupManager.getInstance().getDbChatConversation();
        if (conversation == null) {
            LogUtil.w(TAG, "onMainEvent: dbChatConversation is null");
            return;
        }
        if (chatMsgReceiveEvent.getConversationId() != conversation.getConversationId() || chatMsgReceiveEvent.getConversationType() != conversation.getConversationType()) {
            LogUtil.d(TAG, "onMainEvent: not save Conversation");
            return;
        }
        int type = chatMsgReceiveEvent.getType();
        switch (type) {
            case -2:
            // Cases -2 and 1 have no break, so they also run the case 2 pass. A fresh message M is
            // started by the first pass, and the second pass skips M unless its id is already
            // pending download.
            case 1:
                dealReceiveMsg(chatMsgList, false);
            case 2:
                dealReceiveMsg(chatMsgList, true);
                break;
            default:
                break;
        }
    }

    /**
     * UPDATE是万能必定处理的
     * @param chatMsgList 聊天消息列表
     */
    private void dealReceiveMsg(List<ChatMsg> chatMsgList, boolean isUpdateType) {
        LogUtil.d(TAG, "添加消息长度:" + chatMsgList.size() + ", isUpdate = " + isUpdateType);
        for (int i = 0; i < chatMsgList.size(); i++) {
            ChatMsg chatMsg = chatMsgList.get(i);
            if (chatMsg == null) {
                LogUtil.w(TAG, "onMainEvent: chatMsg is null");
                continue;
            }
            if (!(chatMsg instanceof VoiceMsg)) {
                continue;
            }
            VoiceMsg voiceMsg = (VoiceMsg) chatMsg;
            if (voiceMsg.isSendMsg()) {
                LogUtil.d(TAG, "self send msg");
                // A self-sent voice message is skipped; the rest of the batch is still handled.
                continue;
            }
            if (!isUpdateType) {
                long msgTime = chatMsg.getCreateTime();
                long currentTime = ServerTimeSyncUtil.getCurrentMillTime(getApplicationContext());
                // Only one valid time is allowed here. With a valid time of 60000, a message 70000
                // ms old is skipped.
                if (currentTime - msgTime > IntercomGroupManager.getInstance().getMsgValidTime()) {
                    LogUtil.d(TAG, "onMainEvent: msg time out msgTime = [" + msgTime + "]，currentTime = ["
                            + currentTime + "]");
                    continue;
                }
            } else {
                // Removing the id before playing means repeated update events for the same message
                // play it once.
                if (mNotFileVoiceMsg.containsKey(chatMsg.getMsgId())) {
                    mNotFileVoiceMsg.remove(chatMsg.getMsgId());
                } else {
                    LogUtil.d(TAG, "dealReceiveMsg: not need download msg");
                    continue;
                }
            }

            LogUtil.d(TAG, "onMainEvent 处理消息:" + chatMsg);
            dealPlayVoiceMsg(voiceMsg);
        }
    }

    /**
     * 对讲进入前台，取消通知
     */
    public void enterFrontIntercom() {
        // The flag makes repeated calls cancel the notification only once per switch to the
        // foreground.
        if (!isBackgroundIntercom) {
            return;
        }
        isBackgroundIntercom = false;
        LogUtil.d(TAG, "enterFrontIntercom");
        mIntercomNotify.cancelNotify();
    }

    /**
     * 对讲进入后台，显示通知
     */
    public void enterBackgroundIntercom() {
        // The flag makes repeated calls show the notification only once per switch to the
        // background.
        if (isBackgroundIntercom) {
            return;
        }
        LogUtil.d(TAG, "enterBackgroundIntercom");
        isBackgroundIntercom = true;
        mIntercomNotify.dealNotificationShow();
    }

    public void refreshConversationData(DbChatConversation dbChatConversation) {
        // A null argument is ignored. The new conversation replaces the old one under the same
        // taskId.
        if (dbChatConversation == null) {
            return;
        }
        LogUtil.d(TAG, "refreshConversationData: dbChatConversation = [" + dbChatConversation + "]");
        mDbChatConversation = dbChatConversation;
        ConversationManager.getInstance().putConversation(taskId, mDbChatConversation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // Set first so that pending delayed starts, event deliveries and initPlayer stop early.
        isDestroy = true;
        mIntercomNotify.cancelNotify();
        // Cleared so that player callbacks still in flight notify nobody.
        mIntercomPlayVoiceListener = null;
        ConversationManager.getInstance().removeConversation(taskId);
        EventBus.getDefault().unregister(this);
        // The battery listener is removed and the player released on a background thread, the same
        // kind of thread that set them up.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                unRegisterBatteryChange(getApplicationContext());
                releasePlayer();
            }
        });
        unregisterListener();
    }

    /**
     * Implements IIntercomPlayVoice for bound clients; each method forwards directly to the
     * enclosing service on the caller's thread.
     */
    public class IntercomPlayVoiceBinder extends Binder implements IIntercomPlayVoice {

        @Override
        public boolean isPlaying() {
            return IntercomPlayVoiceService.this.isPlaying();
        }

        @Override
        public void stopIfPlaying() {
            IntercomPlayVoiceService.this.stopIfPlaying();
        }

        @Override
        public void stopPlay() {
            IntercomPlayVoiceService.this.stopPlay();
        }

        @Override
        public void addIntercomPlayVoiceListener(IntercomPlayVoiceListener intercomPlayVoiceListener) {
            IntercomPlayVoiceService.this.setIntercomPlayVoiceListener(intercomPlayVoiceListener);

        }

        @Override
        public void removeIntercomPlayVoiceListener(IntercomPlayVoiceListener intercomPlayVoiceListener) {
            // The argument is ignored; whichever listener is currently set is cleared.
            IntercomPlayVoiceService.this.removeIntercomPlayVoiceListener();

        }

        @Override
        public void dealPlayVoiceMsg(VoiceMsg voiceMsg) {
            IntercomPlayVoiceService.this.dealPlayVoiceMsg(voiceMsg);
        }

        @Override
        public VoiceMsg getPlayIngVoiceMsg() {
            return IntercomPlayVoiceService.this.getPlayIngVoiceMsg();
        }

        @Override
        public void enterFrontIntercom() {
            IntercomPlayVoiceService.this.enterFrontIntercom();
        }

        @Override
        public void enterBackgroundIntercom() {
            IntercomPlayVoiceService.this.enterBackgroundIntercom();
        }

        @Override
        public void refreshConversationData(DbChatConversation dbChatConversation) {
            IntercomPlayVoiceService.this.refreshConversationData(dbChatConversation);
        }

    }

}
