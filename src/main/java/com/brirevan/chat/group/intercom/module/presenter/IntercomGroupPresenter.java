/*
 * Runs the intercom group screen: it gets the speak lock from the server, records voice, and sends
 * a voice message only while the local user holds that lock. trySpeakLock requests the lock. The
 * recorder's checkCanSendMsg callback sends only when the lock is held locally. If a lock request
 * is still pending, it parks the message in mIntercomVoiceSendData for checkNeedSendVoiceMsg.
 * Otherwise it refuses. After a send succeeds or fails, updateSpeakLock tells the server how long
 * the lock remains in use and the view is updated. Server results are observed on the main thread,
 * and each one, as well as init, checks the IM connection and asks for a reconnect when offline
 * with a network. init must run first because the lock calls read the group id from mGroupInfo.
 */
package com.brirevan.chat.group.intercom.module.presenter;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.audio.record.SendData;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.widget.RecordImageView;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.bigdata.IntercomGroupStateRecord;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.chat.group.intercom.module.bean.IntercomVoiceSendData;
import com.brirevan.chat.group.intercom.module.view.IntercomGroupView;
import com.brirevan.chat.group.intercom.util.IntercomUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.PwrHistorianUtil;
import com.brirevan.common.util.StartupManage;
import com.brirevan.common.util.servertime.ServerTimeSyncUtil;
import com.brirevan.data.group.net.IntercomGroupProxy;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupInfo;
import com.brirevan.data.group.net.bean.intercom.IntercomSpeakLock;
import com.brirevan.data.group.net.bean.intercom.RespTrySpeakLock;
import com.brirevan.data.group.net.bean.intercom.RespUpdateSpeakLock;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.monitor.NetMonitorManager;
import com.brirevan.deal.message.monitor.PushStatusChangedReceiver;
import com.brirevan.im.core.common.voice.ISliceSender;
import com.brirevan.log.LogUtil;
import com.brirevan.media.voice.record.VoiceRecordServe;
import com.brirevan.media.voice.record.interfaces.IVoiceRecordServe;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.reouter.IVoiceSendServe;
import com.brirevan.msg.reouter.callback.OnSendVoiceListener;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IntercomGroupPresenter extends MvpBasePresenter<IntercomGroupView> {
    private static final String TAG = "IC_IntercomGroupPresenter";
    private IntercomGroupProxy mIntercomGroupProxy;
    private Context mContext;
    /**
     * Set before a lock request and cleared in both its success and error callbacks; it blocks
     * overlapping requests and makes checkCanSendMsg defer sending.
     */
    private boolean isTryingSpeakLock;

    /**
     * Static, so it is shared by every presenter; the recorder callbacks set it true in onStart
     * and false in onError and onStop.
     */
    public static boolean isRecording;

    private IntercomGroupInfo mGroupInfo;

    private IntercomGroupStateRecord mIntercomGroupStateRecord;
    /**
     * elapsedRealtime when a send was allowed; onVoiceMsgSendSuccess subtracts it to find the
     * seconds spent sending.
     */
    private long startSendVoiceMsgTime;

    /** 发送语音消息的 msgId */
    private String mVoiceMsgId;
    /**
     * At most one deferred message; a newer one replaces it, checkNeedSendVoiceMsg sends and
     * clears it, and resetVoiceSendData drops it.
     */
    private IntercomVoiceSendData mIntercomVoiceSendData;
    /**
     * Created lazily by getOnSendVoiceListener and cleared by onDestroy.
     */
    private OnSendVoiceListener mOnSendVoiceListener;
    private DBServeImpl mDBServe;

    public IntercomGroupPresenter(Context mContext) {
        mIntercomGroupProxy = new IntercomGroupProxy(mContext);
        this.mContext = mContext;
        mDBServe = DBServeImpl.getInstance(this.mContext.getApplicationContext());
    }

    /**
     * Passing true counts this screen entry when IM is offline; server responses later pass false
     * so they trigger a reconnect without counting an entry.
     */
    public void init(IntercomGroupInfo groupInfo) {
        mGroupInfo = groupInfo;
        mIntercomGroupStateRecord = IntercomGroupManager.getInstance().getIntercomGroupStateRecord();
        checkIfNeedReconnectIm(true);
    }

    /**
     * 抢锁
     */
    public void trySpeakLock() {
        // A second request while one is pending is ignored, not queued.
        if (isTryingSpeakLock) {
            return;
        }
        isTryingSpeakLock = true;
        mIntercomGroupProxy.trySpeakLock(mGroupInfo.getGroupId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespTrySpeakLock>() {
                    @Override
                    public void call(RespTrySpeakLock respTrySpeakLock) {
                        checkIfNeedReconnectIm(false);
                        isTryingSpeakLock = false;
                        if (respTrySpeakLock == null || respTrySpeakLock.getSpeakLock() == null) {
                            onTrySpeakLockError();
                            return;
                        }
                        IntercomSpeakLock speakLock = respTrySpeakLock.getSpeakLock();
                        // Stamps the lock with server-synced time before it is handed to the group
                        // manager.
                        speakLock.setSendTime(ServerTimeSyncUtil.getCurrentMillTime(mContext.getApplicationContext()));
                        // The manager is updated first so that isSelfHoldLock below reflects this
                        // response.
                        IntercomGroupManager.getInstance().onSpeakLockUpdate(speakLock, false);
                        if (getView() != null) {
                            getView().onDealSpeakLockUpdate(speakLock, true);
                        }
                        if (mIntercomGroupStateRecord != null) {
                            // A response counts as success only if it gives the lock to this user;
                            // a lock won by someone else counts as a failed attempt.
                            if (IntercomGroupManager.getInstance().isSelfHoldLock()) {
                                mIntercomGroupStateRecord.tryLockSuccessCount();
                            } else {
                                mIntercomGroupStateRecord.tryLockFailCount();
                            }
                        }
                    }
                }, e -> {
                    // The flag is cleared on error as well, or every later trySpeakLock would
                    // return at once.
                    isTryingSpeakLock = false;
                    LogUtil.e(TAG, "trySpeakLock error: ", e);
                    onTrySpeakLockError();
                });
    }

    /**
     * Shared by a null or empty response and a request error: shows the speak-failed message and
     * counts a failed attempt.
     */
    private void onTrySpeakLockError() {
        if (getView() != null) {
            getView().onTrySpeakLockError(R.string.intercom_speak_fail);
        }
        if (mIntercomGroupStateRecord != null) {
            mIntercomGroupStateRecord.tryLockFailCount();
        }
    }

    private void dismissCommonLoading() {
        if (getView() != null) {
            getView().dismissCommonLoading();
        }
    }

    private void showCommonLoading() {
        if (getView() != null) {
            getView().showCommonLoading();
        }
    }

    /**
     * Negative durations are clamped to 0, e.g. 5 - 7 = -2 becomes 0. The view always gets
     * onDealSpeakLockUpdate, with a null lock when the response is missing or unsuccessful. A send
     * failure is passed to the view only after this request finishes, on both the success path and
     * the error path.
     */
    public void updateSpeakLock(int duration, boolean isSendVoiceError) {
        if (duration < 0) {
            duration = 0;
        }
        mIntercomGroupProxy.updateSpeakLock(mGroupInfo.getGroupId(), duration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespUpdateSpeakLock>() {
                    @Override
                    public void call(RespUpdateSpeakLock respUpdateSpeakLock) {
                        checkIfNeedReconnectIm(false);
                        if (respUpdateSpeakLock == null || !respUpdateSpeakLock.isSuccess()
                                || respUpdateSpeakLock.getSpeakLock() == null) {
                            if (getView() != null) {
                                getView().onDealSpeakLockUpdate(null, false);
                            }
                        } else {
                            if (getView() != null) {
                                getView().onDealSpeakLockUpdate(respUpdateSpeakLock.getSpeakLock(), false);
                            }
                        }
                        checkVoiceMsgSendFail(isSendVoiceError);
                    }
                }, e -> {
                    checkVoiceMsgSendFail(isSendVoiceError);
                    LogUtil.e(TAG, "updateSpeakLock error: ", e);
                });
    }

    /**
     * Lets updateSpeakLock report a failed send only once the lock update has finished.
     */
    private void checkVoiceMsgSendFail(boolean isSendVoiceError) {
        if (isSendVoiceError) {
            if (getView() != null) {
                getView().onVoiceMsgSendFail();
            }
        }
    }

    public static void setIsRecording(boolean isRecording) {
        IntercomGroupPresenter.isRecording = isRecording;
    }

    /**
     * 还原录音初始化和动画
     */
    public void cancelRecord(final IVoiceRecordServe voiceRecordServe) {
        // Reports a lock duration of 0 first, whatever the recorder state.
        updateSpeakLock(0, false);
        // The stored message row for mVoiceMsgId is deleted only when the recorder reports a send
        // in progress; otherwise the view shows a start error at once.
        if (voiceRecordServe != null && voiceRecordServe.isSending()) {
            LogUtil.d(TAG, "取消录音");
            mDBServe.deleteConversationMessageAsync(mVoiceMsgId)
                    .map(new Func1<Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean deleteResult) {
                            LogUtil.i(TAG, "cancelRecord deleteResult = ["
                                    + deleteResult + "]");
                            // The delete result is only logged; the value passed on is whether the
                            // recorder is still recording, which picks reset (true) or start error
                            // (false).
                            return voiceRecordServe != null && voiceRecordServe.isRecording();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e(TAG, "cancelRecord#onError: ", e);
                        }

                        @Override
                        public void onNext(Boolean deleteResult) {
                            // The delete finishes asynchronously, so the view may have detached by
                            // now.
                            if (!isViewAttached() || getView() == null) {
                                return;
                            }

                            if (deleteResult) {
                                getView().showResetRecord();
                            } else {
                                LogUtil.w(TAG, "cancelRecord fail showCompleteRecord");
                                getView().showStartRecordError();
                            }
                        }
                    });
        } else {
            LogUtil.w(TAG, "cancelRecord fail showCompleteRecord");
            if (getView() == null) {
                return;
            }
            getView().showStartRecordError();
        }
    }

    public void startRecord(final IVoiceRecordServe voiceRecordServe, RecordImageView recordImageView) {
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        // Held weakly so the recorder's listener does not keep the view alive; a cleared reference
        // only logs a warning in onStart.
        final WeakReference<RecordImageView> weakRecordImageViewRef = new WeakReference<>(recordImageView);
        final VoiceRecordServe.OnRecordListener onRecordListener = new VoiceRecordServe.OnRecordListener() {
            @Override
            public void onStart(String msgId, long syncKey) {
                LogUtil.d(TAG, "onStart: msgId = [" + msgId + "]");
                // Stored so that cancelRecord can delete this message row.
                mVoiceMsgId = msgId;
                setIsRecording(true);
                RecordImageView recordImageView = weakRecordImageViewRef.get();
                if (recordImageView != null) {
                    recordImageView.setStartRecordTime(System.currentTimeMillis());
                } else {
                    LogUtil.w(TAG, "startRecord recordImageView is null");
                }
            }

            @Override
            public void onError(int errorId) {
                LogUtil.d(TAG, "onError:" + errorId);
                setIsRecording(false);
                if (isViewAttached() && getView() != null) {
                    getView().showStartRecordError();
                }
            }

            @Override
            public void onStop() {
                LogUtil.d(TAG, "onStop");
                setIsRecording(false);
                if (isViewAttached() && getView() != null) {
                    getView().showCompleteRecord();
                }
            }

            @Override
            public boolean checkCanSendMsg(IVoiceSendServe voiceSendServe,
                                           String msgId,
                                           List<SendData> dataList,
                                           ISliceSender iSliceSender,
                                           long syncKey,
                                           int isIntercomMsg,
                                           OnSendVoiceListener listener) {
                // The order matters: a pending lock request is checked before lock ownership,
                // because the lock state is not yet known.
                if (isTryingSpeakLock) {
                    LogUtil.d(TAG, "checkCanSendMsg: isTryingSpeakLock");
                    showCommonLoading();
                    // All send arguments are saved and false stops the recorder from sending now;
                    // checkNeedSendVoiceMsg replays them later.
                    mIntercomVoiceSendData = new IntercomVoiceSendData(voiceSendServe,
                            msgId,
                            dataList,
                            iSliceSender,
                            syncKey,
                            isIntercomMsg,
                            listener);
                    return false;
                } else if (IntercomGroupManager.getInstance().isSelfHoldLock()) {
                    LogUtil.d(TAG, "checkCanSendMsg: isSelfSpeaking");
                    // Marks when sending starts so that the lock time used by sending can be
                    // subtracted after success.
                    startSendVoiceMsgTime = SystemClock.elapsedRealtime();
                    showCommonLoading();
                    return true;
                } else if (IntercomGroupManager.getInstance().isLockNow()) {
                    LogUtil.d(TAG, "checkCanSendMsg: isOtherSpeaking");
                    ToastUtil.showShortCover(mContext, R.string.intercom_speak_fail_other);
                    return false;
                } else {
                    LogUtil.d(TAG, "checkCanSendMsg: net error");
                    return false;
                }
            }

            @Override
            public void onVolume(double volume) {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onCountTime(int time) {
                LogUtil.d(TAG, "onCountTime:" + time);
                if (isViewAttached() && getView() != null) {
                    getView().showRecordCountDown(time);
                }
            }

            @Override
            public void onMaxTime() {
                LogUtil.d(TAG, "onMaxTime");
                if (isViewAttached() && getView() != null) {
                    getView().arriveRecordMaxTime();
                }
            }
        };
        if (conversation != null && voiceRecordServe != null) {
            PwrHistorianUtil.startSendVoice();
            // Cleared before recording starts so that a cancel cannot delete the previous message;
            // onStart stores the new id.
            mVoiceMsgId = "";
            voiceRecordServe.startRecording(conversation.getConversationId(),
                    conversation.getConversationType(),
                    onRecordListener,
                    null,
                    getOnSendVoiceListener());
        } else {
            if (isViewAttached() && getView() != null) {
                getView().showStartRecordError();
            }
        }
    }

    /**
     * Reused for each recording until onDestroy clears it.
     */
    private OnSendVoiceListener getOnSendVoiceListener() {
        if (mOnSendVoiceListener == null) {
            mOnSendVoiceListener = new IntercomOnSendVoiceListener(this);
        }
        return mOnSendVoiceListener;
    }

    /**
     * UI work is posted with HandlerUtil.runOnUIThread, so this may run off the main thread.
     */
    public void onVoiceMsgSendSuccess(String msgId, long syncKey) {
        final VoiceMsg voiceMsg = (VoiceMsg) getVoiceMsg(msgId);
        LogUtil.d(TAG, "onSendSuccess:" + voiceMsg);
        // With no stored row, only the loading indicator is dismissed; the lock is not updated and
        // no success is counted.
        if (voiceMsg == null) {
            HandlerUtil.runOnUIThread(this::dismissCommonLoading);
            return;
        }
        PwrHistorianUtil.traceSendVoice();
        StartupManage.endMethodStartupTime("发送语音消息-" + msgId);

        HandlerUtil.runOnUIThread(() -> {
            voiceMsg.setSenderWatchId(WeiChatApp.getWatchId());
            if (getView() != null) {
                getView().dismissCommonLoading();
                getView().dealPlayVoiceMsg(voiceMsg);
            }
        });

        // Checked on the calling thread; if the view is gone, the lock update and the success
        // count are skipped.
        if (getView() == null) {
            return;
        }
        //锁剩余时长 = 语音时长 - 发送已用时长，+1s作为预留
        int recordTime = (int) ((SystemClock.elapsedRealtime() - startSendVoiceMsgTime) / 1000 + 1);
        updateSpeakLock(voiceMsg.getLength() - recordTime, false);
        if (mIntercomGroupStateRecord != null) {
            mIntercomGroupStateRecord.voiceSendSuccessCount();
        }
    }

    /**
     * The local message is deleted first; updateSpeakLock(0, true) then reports a lock duration of
     * 0 and, once that request ends, tells the view the send failed.
     */
    public void onVoiceMsgSendFailure(String msgId, int errorId) {
        LogUtil.d(TAG, "onSendFailure: msgId = [" + msgId + "], errorCode = ["
                + errorId + "]");
        PwrHistorianUtil.traceSendVoice();
        IntercomUtil.deleteIntercomSingleMsg(msgId);

        if (getView() == null) {
            return;
        }

        //录音时长为0，发送语音消息失败
        updateSpeakLock(0, true);
    }

    /**
     * 检查是否有需要发送的语音消息,如果有就直接发送
     */
    public void checkNeedSendVoiceMsg() {
        LogUtil.d(TAG, "checkNeedSendVoiceMsg");
        // Sent once and then cleared, so a repeated call does not send it again.
        if (mIntercomVoiceSendData != null) {
            mIntercomVoiceSendData.send();
            mIntercomVoiceSendData = null;
        }
    }

    /**
     * 清空需要发送语音消息的数据
     */
    public void resetVoiceSendData() {
        mIntercomVoiceSendData = null;
    }

    /**
     * The recorder is checked on a background thread; unless it reports cancelled, the view is
     * told the start failed, and that call also runs on the background thread.
     */
    public void stopRecord(final IVoiceRecordServe voiceRecordServe) {
        LogUtil.d(TAG, "stopRecord");

        HandlerUtil.runOnBackground(() -> {
            boolean voiceCancelled = voiceRecordServe != null && voiceRecordServe.isCancelled();
            if (!voiceCancelled) {
                LogUtil.w(TAG, "stopRecord fail showCompleteRecord");
                if (getView() == null) {
                    return;
                }
                getView().showStartRecordError();
            }
        });
    }

    /**
     * Returns null when no row exists for msgId; otherwise it converts the stored row into a
     * ChatMsg.
     */
    private ChatMsg getVoiceMsg(String msgId) {
        ChatMsg chatMsg = null;
        DbChatMessage dbChatMessage = mDBServe.queryConversationMessage(msgId);
        if (dbChatMessage != null) {
            chatMsg = BeanConvert.toChatMsg(mContext, dbChatMessage);
        }
        return chatMsg;
    }

    /**
     * Does nothing while IM is online. An offline entry is counted only when the flag is set, and
     * a reconnect is requested and counted only when the network is connected.
     */
    private void checkIfNeedReconnectIm(boolean isCountEnterIn) {
        if (PushStatusChangedReceiver.isIMOnline()) {
            return;
        }
        if (isCountEnterIn && mIntercomGroupStateRecord != null) {
            mIntercomGroupStateRecord.enterImDisConnectCountIncrease();
        }
        if (!NetworkUtil.isConnected(mContext)) {
            return;
        }
        LogUtil.d(TAG, "checkIfNeedReconnectIm: reconnectIM");
        NetMonitorManager.getInstance().reconnectIM(false, false);
        if (mIntercomGroupStateRecord != null) {
            mIntercomGroupStateRecord.triggerImConnectCount();
        }
    }

    public void sendAnimCount() {
        if (mIntercomGroupStateRecord != null) {
            mIntercomGroupStateRecord.sendAnimCount();
        }
    }

    /**
     * Only drops the listener reference; a send already in progress still holds the old listener,
     * which reaches this presenter through its weak reference.
     */
    public void onDestroy() {
        mOnSendVoiceListener = null;
    }

    /**
     * Holds the presenter weakly so the send service cannot keep it alive; after the presenter is
     * collected, callbacks are only logged.
     */
    static class IntercomOnSendVoiceListener implements OnSendVoiceListener {
        private WeakReference<IntercomGroupPresenter> mPresenterWeakReference;

        public IntercomOnSendVoiceListener(IntercomGroupPresenter presenter) {
            mPresenterWeakReference = new WeakReference<>(presenter);
        }

        @Override
        public void onSendSuccess(String msgId, long syncKey) {
            IntercomGroupPresenter presenter = mPresenterWeakReference.get();
            if (presenter == null) {
                LogUtil.d(TAG, "onSendSuccess presenter is null: msgId = ["
                        + msgId + "], syncKey = [" + syncKey + "]");
                return;
            }
            presenter.onVoiceMsgSendSuccess(msgId, syncKey);
        }

        @Override
        public void onSendFailure(String msgId, int errorCode) {
            IntercomGroupPresenter presenter = mPresenterWeakReference.get();
            if (presenter == null) {
                LogUtil.d(TAG, "onSendFailure presenter is null: msgId = ["
                        + msgId + "], errorCode = [" + errorCode + "]");
                return;
            }
            presenter.onVoiceMsgSendFailure(msgId, errorCode);
        }
    }
}
