package com.brirevan.chat.message.module.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.view.activity.ChatActivity;
import com.brirevan.chat.message.module.view.interfaces.MsgView;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.data.group.bean.GetClassOwnerVoteDetailResult;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeGrabResult;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeParam;
import com.brirevan.chat.message.serve.RedEnvelopeServeImpl;
import com.brirevan.chat.message.serve.interfaces.IRedEnvelopeServe;
import com.brirevan.httplib.bean.NetBaseResult;
import rx.functions.Action1;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.shareobject.XTCImageObject;
import com.brirevan.shareapi.share.shareobject.XTCLivePhotoObject;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.shareapi.share.interfaces.IShareObject;

import com.brirevan.audio.play.AudioPlayer;
import com.brirevan.audio.play.DefaultPlayListener;
import com.brirevan.audio.record.SendData;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.widget.RecordImageView;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.behavior.EmojiBehavior;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.deal.message.bigdata.MessageBigDataSender;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.export.emoji.bean.CollectPhotoBody;
import com.brirevan.export.emoji.bean.MyPictures;
import com.brirevan.im.core.common.voice.ISliceSender;
import com.brirevan.media.constants.VoiceMsgToWordStatus;
import com.brirevan.media.tts.OnTtsPlayFinishListener;
import com.brirevan.media.tts.TextToSpeechServer;
import com.brirevan.media.voice.record.VoiceRecordServe;
import com.brirevan.media.voice.record.interfaces.IVoiceRecordServe;
import com.brirevan.media.voice.toword.VoiceToWordServe;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.data.SmallPicSouce;
import com.brirevan.msg.reouter.IDealMessageService;
import com.brirevan.msg.reouter.IVoiceSendServe;
import com.brirevan.msg.reouter.callback.OnSendVoiceListener;
import com.brirevan.router.XtcRouter;
import com.brirevan.shareapi.share.bean.SerializableMap;
import com.brirevan.shareapi.share.shareobject.XTCTextObject;
import com.brirevan.shareapi.share.shareobject.XTCVideoObject;
import com.brirevan.shareapi.share.shareobject.XTCWebObject;
import com.brirevan.utils.date.SystemDateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 聊天消息页（MsgFragment）的 presenter：语音播放与录音状态、删除、撤回、转发消息
 */
public class MsgPresenter extends MvpBasePresenter<MsgView> {

    private static final String TAG = MsgPresenter.class.getSimpleName();

    /** 正在播放的语音消息 id，没有时为 null */
    private static volatile String playingMsgId;
    private static volatile boolean isPlay = false;
    private static volatile boolean isRecording = false;

    /** 每次从数据库读取的消息条数 */
    public static final int PAGE_SIZE = 20;

    private Context mContext;
    /** 正在录制的语音消息 id，取消录音时删除 */
    private String mVoiceMsgId;
    private AudioPlayer mAudioPlayer;
    private TextToSpeechServer mTtsServer;
    /** 正在朗读的文字消息 */
    private TextMsg mTtsMsg;
    /** 正在转文字的语音消息 */
    private VoiceMsg mToWordVoiceMsg;

    public MsgPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * 从数据库读取会话消息：currentCount 为 0 时读取最新一页，否则读取更早的一页。
     * 结果按时间升序交给页面，更早的一页以 isDesc = true 交给页面
     */
    public void loadLocalData(final DbChatConversation conversation, final long currentCount) {
        if (conversation == null) {
            LogUtil.w(TAG, "loadLocalData: conversation is null");
            return;
        }
        Observable.fromCallable(() -> queryLocalMessages(conversation, currentCount))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatMsgs -> {
                    MsgView view = getView();
                    if (view == null) {
                        return;
                    }
                    view.showLocalData(chatMsgs, currentCount > 0);
                    if (currentCount == 0 && conversation.getUnreadCount() > 0) {
                        view.dealUnReadCountView(conversation.getUnreadCount());
                        view.jumpToTopUnReadMsg(chatMsgs, conversation.getUnreadCount());
                    }
                    if (currentCount == 0) {
                        clearUnreadCount(conversation);
                    }
                }, throwable -> LogUtil.e(TAG, "loadLocalData error", throwable));
    }

    /**
     * 会话消息已读：数据库中的未读数清零，清除该会话的通知，广播新的未读总数并刷新会话列表（微聊和 OS 微聊）
     */
    private void clearUnreadCount(final DbChatConversation conversation) {
        conversation.setUnreadCount(0);
        final long conversationId = conversation.getConversationId();
        final int conversationType = conversation.getConversationType();
        final DBServeImpl dbServe = DBServeImpl.getInstance(mContext);
        dbServe.clearConversationUnreadCountAsync(conversationId, conversationType)
                .subscribeOn(Schedulers.io())
                .subscribe(count -> {
                    LogUtil.i(TAG, "clearUnreadCountAsync#onNext: " + count);
                    // 0 表示没有清除任何未读数
                    if (count == null || count == 0) {
                        return;
                    }
                    INotificationService notificationService = XtcRouter.getService(INotificationService.class);
                    if (notificationService != null) {
                        notificationService.clearConversationNotification((int) conversationId);
                        notificationService.sendUnreadNumber(TAG + "#clearUnreadCount");
                    }
                    DbChatConversation cleared = dbServe.queryConversation(conversationId, conversationType);
                    if (cleared != null) {
                        EventBus.getDefault().post(cleared);
                        ProviderNotifyUtils.notifyItemConversationChange(mContext, cleared);
                    }
                }, throwable -> LogUtil.e(TAG, "clearUnreadCountAsync#onError: ", throwable));
    }

    private List<ChatMsg> queryLocalMessages(DbChatConversation conversation, long currentCount) {
        List<ChatMsg> chatMsgs = new ArrayList<>();
        List<DbChatMessage> dbChatMessages = DBServeImpl.getInstance(mContext).queryConversationMsgForPages(
                conversation.getConversationId(), conversation.getConversationType(), currentCount, PAGE_SIZE);
        if (dbChatMessages == null) {
            return chatMsgs;
        }
        // 查询结果按时间倒序，插到最前面后即为升序
        for (DbChatMessage dbChatMessage : dbChatMessages) {
            if (dbChatMessage == null) {
                continue;
            }
            ChatMsg chatMsg = BeanConvert.toChatMsg(mContext, dbChatMessage, conversation);
            if (chatMsg != null) {
                chatMsgs.add(0, chatMsg);
            }
        }
        LogUtil.i(TAG, "queryLocalMessages: " + chatMsgs.size() + " from " + currentCount);
        return chatMsgs;
    }

    private ISendMessageService getMsgBinder(Context context) {
        return context instanceof ChatActivity ? ((ChatActivity) context).getMsgBinder() : null;
    }

    /**
     * 发送文字消息
     */
    public void sendTextMsg(final Context context, final String text) {
        final DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        final ISendMessageService msgBinder = getMsgBinder(context);
        if (conversation == null || msgBinder == null || TextUtils.isEmpty(text)) {
            LogUtil.w(TAG, "sendTextMsg: conversation or binder is null");
            ToastUtil.showShort(mContext, mContext.getString(R.string.send_msg_fail));
            return;
        }
        HandlerUtil.runOnBackground(() -> msgBinder.sendTextMsg(TextMsg.toTextMsg(text, conversation)));
    }

    /**
     * 重发失败的消息
     */
    public void resendMsg(Context context, ChatMsg chatMsg) {
        ISendMessageService msgBinder = getMsgBinder(context);
        if (msgBinder == null || chatMsg == null) {
            LogUtil.w(TAG, "resendMsg: binder or msg is null");
            return;
        }
        if (chatMsg instanceof TextMsg) {
            msgBinder.resendTextMsg((TextMsg) chatMsg);
        } else if (chatMsg instanceof VoiceMsg) {
            msgBinder.resendVoiceMsg((VoiceMsg) chatMsg);
        } else if (chatMsg instanceof EmojiMsg) {
            msgBinder.resendEmojiMsg((EmojiMsg) chatMsg);
        } else if (chatMsg instanceof VideoMsg) {
            msgBinder.resendVideoMsg((VideoMsg) chatMsg, this::postProgress);
        } else if (chatMsg instanceof LivePhotoMsg) {
            msgBinder.resendLivePhotoMsg((LivePhotoMsg) chatMsg);
        } else if (chatMsg instanceof PhotoMsg) {
            msgBinder.resendPhotoMsg((PhotoMsg) chatMsg, this::postProgress);
        } else {
            LogUtil.w(TAG, "resendMsg: not support " + chatMsg.getMsgType());
        }
    }

    private void postProgress(ChatMsg chatMsg) {
        ChatData<ChatMsg> chatData = new ChatData<>();
        chatData.setType(7);
        chatData.setData(chatMsg);
        EventBus.getDefault().post(chatData);
    }

    /*--------------------------------- 录音 ---------------------------------*/

    /**
     * 开始录音，录音开始后记录消息 id 供取消时删除
     */
    public void startRecord(IVoiceRecordServe voiceRecordServe, RecordImageView recordImageView) {
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation == null || voiceRecordServe == null) {
            if (getView() != null) {
                getView().showStartRecordError();
            }
            return;
        }
        mVoiceMsgId = null;
        VoiceRecordServe.OnRecordListener recordListener = new VoiceRecordServe.OnRecordListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onStart(String msgId, long createTime) {
                LogUtil.d(TAG, "onStart: " + msgId);
                mVoiceMsgId = msgId;
                setIsRecording(true);
                if (recordImageView != null) {
                    recordImageView.setStartRecordTime(System.currentTimeMillis());
                }
                // 录音回调在录音线程，界面在主线程更新
                HandlerUtil.runOnUIThread(() -> {
                    if (getView() != null) {
                        getView().showRecording();
                    }
                });
            }

            @Override
            public void onVolume(double volume) {
            }

            @Override
            public void onError(int errorCode) {
                LogUtil.d(TAG, "onError:" + errorCode);
                setIsRecording(false);
                HandlerUtil.runOnUIThread(() -> {
                    if (getView() != null) {
                        getView().showStartRecordError();
                    }
                });
            }

            @Override
            public void onStop() {
                LogUtil.d(TAG, "onStop");
                setIsRecording(false);
                HandlerUtil.runOnUIThread(() -> {
                    if (getView() != null) {
                        getView().showCompleteRecord();
                    }
                });
            }

            @Override
            public void onCountTime(int time) {
                HandlerUtil.runOnUIThread(() -> {
                    if (getView() != null) {
                        getView().showRecordCountDown(time);
                    }
                });
            }

            @Override
            public void onMaxTime() {
                LogUtil.d(TAG, "onMaxTime");
                HandlerUtil.runOnUIThread(() -> {
                    if (getView() != null) {
                        getView().arriveRecordMaxTime();
                    }
                });
            }

            @Override
            public boolean checkCanSendMsg(IVoiceSendServe voiceSendServe, String id, List<SendData> sends,
                    ISliceSender sender, long createTime, int msgType, OnSendVoiceListener onSendVoiceListener) {
                return true;
            }
        };
        voiceRecordServe.startRecording(conversation.getConversationId(), conversation.getConversationType(),
                recordListener, null, new OnSendVoiceListener() {
                    @Override
                    public void onSendSuccess(String msgId, long newMsgId) {
                        LogUtil.d(TAG, "onSendSuccess: " + msgId);
                        postVoiceMsg(msgId);
                    }

                    @Override
                    public void onSendFailure(String msgId, int errorCode) {
                        LogUtil.d(TAG, "onSendFailure: " + msgId + " " + errorCode);
                        postVoiceMsg(msgId);
                    }
                });
    }

    /**
     * 把数据库中的语音消息交给页面刷新
     */
    private void postVoiceMsg(String msgId) {
        DbChatMessage dbChatMessage = DBServeImpl.getInstance(mContext).queryConversationMessage(msgId);
        if (dbChatMessage == null) {
            return;
        }
        ChatData<ChatMsg> chatData = new ChatData<>();
        chatData.setType(-10);
        chatData.setData(BeanConvert.toChatMsg(mContext, dbChatMessage));
        EventBus.getDefault().post(chatData);
    }

    /**
     * 结束录音：录音未被取消却已不在录音中时重置录音面板
     */
    public void stopRecord(final IVoiceRecordServe voiceRecordServe) {
        if (voiceRecordServe == null) {
            return;
        }
        Observable.fromCallable(voiceRecordServe::isCancelled)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isCancelled -> {
                    if (getView() != null && !isCancelled) {
                        getView().showResetRecord();
                    }
                }, throwable -> LogUtil.e(TAG, "stopRecord error", throwable));
    }

    /**
     * 取消录音并删除已保存的语音消息
     */
    public void cancelRecord(final IVoiceRecordServe voiceRecordServe) {
        if (voiceRecordServe == null) {
            if (getView() != null) {
                getView().showStartRecordError();
            }
            return;
        }
        // isRecording() cancels the recorder; cancelRecord() only deletes the voice changer's files
        voiceRecordServe.isRecording();
        setIsRecording(false);
        if (TextUtils.isEmpty(mVoiceMsgId)) {
            if (getView() != null) {
                getView().showCancelRecord();
                getView().showResetRecord();
            }
            return;
        }
        DBServeImpl.getInstance(mContext).deleteConversationMessageAsync(mVoiceMsgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    LogUtil.i(TAG, "cancelRecord delete " + mVoiceMsgId + ": " + success);
                    if (getView() != null) {
                        getView().showCancelRecord();
                        getView().showResetRecord();
                    }
                }, throwable -> LogUtil.e(TAG, "cancelRecord error", throwable));
    }

    /*--------------------------------- 语音播放 ---------------------------------*/

    /**
     * 播放语音消息；本地没有文件时重新下载
     */
    public void playVoice(Context context, final VoiceMsg voiceMsg) {
        if (voiceMsg == null) {
            return;
        }
        if (isPlay) {
            stopPlayer();
        }
        String path = voiceMsg.getVoicePath();
        if (!isFile(path)) {
            LogUtil.w(TAG, "playVoice: no file " + path);
            ISendMessageService msgBinder = getMsgBinder(context);
            if (msgBinder != null) {
                msgBinder.reloadVoiceMsg(voiceMsg);
            }
            if (getView() != null) {
                getView().playError(path);
            }
            return;
        }
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer(mContext.getApplicationContext(), new DefaultPlayListener() {
                @Override
                public void onStartPlay(android.media.AudioManager audioManager) {
                    HandlerUtil.runOnUIThread(() -> {
                        if (getView() != null) {
                            getView().startPlayVoiceAnimation();
                        }
                    });
                }

                @Override
                public void onCompletePlay(android.media.AudioManager audioManager) {
                    HandlerUtil.runOnUIThread(() -> {
                        setPlaying(null);
                        if (getView() != null) {
                            getView().stopPlayVoiceAnimation();
                            getView().showPlayVoiceEnd(true);
                        }
                    });
                }

                @Override
                public void onPlayError(String error) {
                    LogUtil.e(TAG, "play voice error: " + error);
                    HandlerUtil.runOnUIThread(() -> {
                        String route = playingMsgId;
                        setPlaying(null);
                        if (getView() != null) {
                            getView().stopPlayVoiceAnimation();
                            getView().playError(route);
                        }
                    });
                }
            }, 16384);
        }
        setPlaying(voiceMsg.getMsgId());
        // 未读的语音（6）播放后记为已读（7）
        if (voiceMsg.getMsgStatus() == 6) {
            voiceMsg.setMsgStatus(7);
            HandlerUtil.runOnBackground(() -> DBServeImpl.getInstance(mContext).updateMessageStatus(voiceMsg));
            if (getView() != null) {
                getView().sendReadReceipt(voiceMsg);
            }
        }
        mAudioPlayer.play(path);
    }

    private void stopPlayer() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }
    }

    /*--------------------------------- 文字转语音 ---------------------------------*/

    /**
     * 朗读文字消息，朗读结束后页面可继续朗读下一条
     */
    public void startTextToSpeech(final TextMsg textMsg, Context context, final MsgView msgView,
            boolean isViewAttached, boolean isUserClick) {
        if (textMsg == null) {
            return;
        }
        if (isPlay) {
            stopPlay();
        }
        if (mTtsServer == null) {
            mTtsServer = new TextToSpeechServer(mContext);
        }
        if (mTtsMsg != null && !TextUtils.equals(mTtsMsg.getMsgId(), textMsg.getMsgId())) {
            resetTtsMsg(msgView, isViewAttached);
        }
        mTtsMsg = textMsg;
        textMsg.setTextToVoiceStatus(1);
        if (msgView != null && isViewAttached) {
            msgView.textToSpeechStateUpdate(textMsg);
        }
        mTtsServer.speak(textMsg, new OnTtsPlayFinishListener() {
            @Override
            public void textToSpeechStartPlay() {
                updateTtsState(textMsg, 2, msgView);
            }

            @Override
            public void textToSpeechFinishPlay() {
                textMsg.setFinishTtsStatus(true);
                updateTtsState(textMsg, 0, msgView);
                mTtsMsg = null;
                if (msgView != null) {
                    msgView.textToSpeechFinishPlay(textMsg, true);
                }
            }

            @Override
            public void textToSpeechDownError() {
                ttsError(textMsg, msgView);
            }

            @Override
            public void textToSpeechPlayError() {
                ttsError(textMsg, msgView);
            }

            @Override
            public void textToSpeechFocusChange() {
                stopTts(msgView, true);
            }

            @Override
            public void textToSpeechStartDownPcm() {
                updateTtsState(textMsg, 2, msgView);
            }
        }, isUserClick);
        // 提前下载下一条
        if (msgView != null) {
            TextMsg nextTextTts = msgView.getNextTextTts(textMsg);
            if (nextTextTts != null) {
                mTtsServer.prefetch(nextTextTts, false);
            }
        }
    }

    private void updateTtsState(TextMsg textMsg, int status, MsgView msgView) {
        textMsg.setTextToVoiceStatus(status);
        if (msgView != null) {
            msgView.textToSpeechStateUpdate(textMsg);
        }
    }

    private void ttsError(TextMsg textMsg, MsgView msgView) {
        HandlerUtil.runOnUIThread(() -> {
            if (mTtsServer != null) {
                mTtsServer.stopTts();
            }
            mTtsMsg = null;
            updateTtsState(textMsg, 0, msgView);
            if (msgView != null) {
                msgView.textToSpeechError();
            }
        });
    }

    private void resetTtsMsg(MsgView msgView, boolean updateView) {
        if (mTtsMsg == null) {
            return;
        }
        TextMsg textMsg = mTtsMsg;
        mTtsMsg = null;
        textMsg.setTextToVoiceStatus(0);
        if (msgView != null && updateView) {
            msgView.textToSpeechStateUpdate(textMsg);
        }
    }

    /**
     * 停止朗读
     */
    public void stopTts(MsgView msgView, boolean updateView) {
        if (mTtsServer != null) {
            mTtsServer.stopTts();
        }
        resetTtsMsg(msgView, updateView);
    }

    /**
     * 正在朗读这条消息时停止朗读
     */
    public void stopTtsWithMsg(ChatMsg chatMsg) {
        if (chatMsg == null || mTtsMsg == null || !TextUtils.equals(chatMsg.getMsgId(), mTtsMsg.getMsgId())) {
            return;
        }
        stopTts(getView(), true);
    }

    public boolean isTtsPlaying() {
        return mTtsMsg != null;
    }

    /*--------------------------------- 语音转文字 ---------------------------------*/

    /**
     * 语音消息转文字，转换结果保存到数据库
     */
    public void startVoiceToWord(final VoiceMsg voiceMsg, Context context, final MsgView msgView,
            final boolean isViewAttached) {
        if (voiceMsg == null) {
            return;
        }
        if (!isFile(voiceMsg.getVoicePath())) {
            if (msgView != null) {
                msgView.voiceMsgToWordError(voiceMsg, mContext.getString(R.string.net_work_exception));
            }
            return;
        }
        if (mToWordVoiceMsg != null && msgView != null) {
            msgView.stopPreVoiceMsgToWord(mToWordVoiceMsg);
        }
        mToWordVoiceMsg = voiceMsg;
        voiceMsg.setVoiceWordContent("");
        voiceMsg.setVoiceToWordStatus(VoiceMsgToWordStatus.STATUS_RECOGNIZING);
        if (msgView != null && isViewAttached) {
            msgView.startVoiceMsgToWord(voiceMsg);
            msgView.showVoiceToWordLayout(voiceMsg);
        }
        VoiceToWordServe.getInstance(mContext).startVoiceToWord(voiceMsg.getVoicePath(),
                new VoiceToWordServe.VoiceToWordListener() {
                    @Override
                    public void voiceToWordFinish(String result) {
                        HandlerUtil.runOnUIThread(() -> {
                            voiceMsg.setVoiceWordContent(result);
                            voiceMsg.setVoiceToWordStatus(VoiceMsgToWordStatus.STATUS_FINISHED);
                            finishVoiceToWord(voiceMsg);
                            if (msgView != null) {
                                msgView.voiceMsgToWordFinish(voiceMsg, result);
                            }
                        });
                    }

                    @Override
                    public void voiceToWordPartialResult(String partialResult) {
                        HandlerUtil.runOnUIThread(() -> {
                            if (msgView != null) {
                                msgView.voiceMsgToWordPartialResult(voiceMsg, partialResult);
                            }
                        });
                    }

                    @Override
                    public void voiceToWordError(String errMsg) {
                        HandlerUtil.runOnUIThread(() -> {
                            voiceMsg.setVoiceToWordStatus(VoiceMsgToWordStatus.STATUS_ERROR);
                            finishVoiceToWord(voiceMsg);
                            if (msgView != null) {
                                msgView.voiceMsgToWordError(voiceMsg, errMsg);
                            }
                        });
                    }

                    @Override
                    public void transcoderError(String errMsg) {
                        voiceToWordError(errMsg);
                    }

                    @Override
                    public void transcoderFinsh() {
                        LogUtil.d(TAG, "transcoderFinsh: " + voiceMsg.getMsgId());
                    }

                    @Override
                    public void voiceToWordExit() {
                        HandlerUtil.runOnUIThread(() -> {
                            if (mToWordVoiceMsg == voiceMsg) {
                                mToWordVoiceMsg = null;
                            }
                            if (msgView != null) {
                                msgView.voiceMsgToWordExit(voiceMsg);
                            }
                        });
                    }
                });
    }

    private void finishVoiceToWord(VoiceMsg voiceMsg) {
        if (mToWordVoiceMsg == voiceMsg) {
            mToWordVoiceMsg = null;
        }
        saveVoiceMsg(voiceMsg);
    }

    private void saveVoiceMsg(final VoiceMsg voiceMsg) {
        HandlerUtil.runOnBackground(() -> {
            DbChatMessage dbChatMessage = XtcRouter.getService(IDealMessageService.class).toDbChatMessage(voiceMsg, null);
            if (dbChatMessage != null) {
                DBServeImpl.getInstance(mContext).updateConversationMsg(dbChatMessage);
            }
        });
    }

    /**
     * 收起语音转出的文字；仍在识别时先停止识别
     */
    public void stopVoiceToWord(VoiceMsg voiceMsg, MsgView msgView, boolean isViewAttached) {
        if (voiceMsg == null) {
            return;
        }
        if (mToWordVoiceMsg != null && TextUtils.equals(mToWordVoiceMsg.getMsgId(), voiceMsg.getMsgId())) {
            VoiceToWordServe.getInstance(mContext).stopVoiceToWord();
            mToWordVoiceMsg = null;
            if (msgView != null) {
                msgView.voiceMsgToWordExit(voiceMsg);
            }
        }
        voiceMsg.setVoiceToWordStatus(VoiceMsgToWordStatus.STATUS_IDLE);
        saveVoiceMsg(voiceMsg);
        if (msgView != null && isViewAttached) {
            msgView.packUpVoiceMsgToWord(voiceMsg);
        }
    }

    /*--------------------------------- 收藏 ---------------------------------*/

    /**
     * 默认表情：表情包中本地已有的表情，不可再收藏
     */
    public boolean isDefaultEmoji(EmojiMsg emojiMsg) {
        if (emojiMsg == null || TextUtils.isEmpty(emojiMsg.getPackageName()) || TextUtils.isEmpty(emojiMsg.getCode())) {
            return false;
        }
        return DbEmojiServeImpl.getInstance(mContext).getEmojiByPkgAndCode(emojiMsg.getPackageName(), emojiMsg.getCode()) != null;
    }

    /**
     * 收藏表情，最多收藏 100 个；结果的第二个参数为 true 表示已达上限
     */
    public void collectEmoji(final String emojiTag, final EmojiMsg emojiMsg, Context context, final MsgView msgView,
            final boolean updateView) {
        Observable.fromCallable(() -> {
            if (DbEmojiServeImpl.getInstance(mContext).getCollectEmojiCount() >= 100) {
                LogUtil.w(TAG, "collected emoji is more than max limit count");
                return new android.util.Pair<DbCollectEmoji, Boolean>(null, true);
            }
            DbCollectEmoji collectEmoji = new DbCollectEmoji();
            collectEmoji.setCollectTimestamp(System.currentTimeMillis());
            collectEmoji.setEmojiTag(emojiTag);
            collectEmoji.setUrl(emojiMsg.getUrl());
            collectEmoji.setThumPath(emojiMsg.getUrl());
            collectEmoji.setAppEmojiTag(emojiMsg.getAppEmojiTag());
            collectEmoji.setAppPath(emojiMsg.getAppPath());
            collectEmoji.setWatchPath(emojiMsg.getWatchPath());
            collectEmoji.setDescribtion(emojiMsg.getDesc());
            collectEmoji.setEcode(emojiMsg.getCode());
            collectEmoji.setCode(emojiMsg.getCode());
            collectEmoji.setPkgName(emojiMsg.getPackageName());
            collectEmoji.setExpressionType(emojiMsg.getExpressionType());
            collectEmoji.setExtendType(emojiMsg.getExtendType());
            collectEmoji.setSeriesId(emojiMsg.getSeriesId());
            collectEmoji.setSeriesName(emojiMsg.getSeriesName());
            boolean saved = DbEmojiServeImpl.getInstance(mContext).saveCollectEmoji(collectEmoji);
            return new android.util.Pair<>(saved ? collectEmoji : null, false);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    if (msgView != null && updateView) {
                        msgView.collectEmojiResult(pair.first, pair.second);
                    }
                }, throwable -> LogUtil.e(TAG, "collectEmoji error", throwable));
    }

    /**
     * 取消收藏表情
     */
    public void cancelCollectEmoji(final String emojiTag, EmojiMsg emojiMsg, Context context, final MsgView msgView,
            final boolean updateView) {
        Observable.fromCallable(() -> DbEmojiServeImpl.getInstance(mContext).removeCollectEmoji(emojiTag))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (msgView != null && updateView) {
                        msgView.cancelCollectEmojiResult(success, emojiTag);
                    }
                }, throwable -> LogUtil.e(TAG, "cancelCollectEmoji error", throwable));
    }

    /**
     * 收藏照片：上传到收藏后保存本地记录，最多收藏 100 个
     */
    public void collectPhoto(final PhotoMsg photoMsg, Context context, final MsgView msgView, final boolean updateView) {
        EmojiBehavior.collectPhoto(mContext);
        if (DbEmojiServeImpl.getInstance(mContext).getCollectEmojiCount() >= 100) {
            if (msgView != null && updateView) {
                msgView.collectPhotoResult(null, true);
            }
            return;
        }
        CollectPhotoBody collectPhotoBody = new CollectPhotoBody();
        collectPhotoBody.setWatchId(WeiChatApp.getWatchId());
        SmallPicSouce smallPicSouce = photoMsg.getSmallPic();
        if (smallPicSouce != null) {
            if (SystemDateUtil.getCurrentTime() > smallPicSouce.getUrlDeadline()) {
                ToastUtil.showShort(mContext, mContext.getString(R.string.photo_invalid));
                return;
            }
            collectPhotoBody.setPicKey(smallPicSouce.getKey());
        }
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        collectPhotoBody.setSource(conversation != null ? conversation.getConversationType() : 3);
        collectPhotoBody.setFormat(".webp");
        XtcRouter.getService(IEmojiService.class).collect(collectPhotoBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<MyPictures>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "collectPhoto onError: " + e);
                        HandlerUtil.runOnUIThread(() -> {
                            if (msgView != null && updateView) {
                                msgView.collectPhotoResult(null, false);
                            }
                        });
                    }

                    @Override
                    public void onNext(MyPictures myPictures) {
                        DbCollectEmoji collectPhoto = myPictures == null ? null : saveCollectPhoto(photoMsg, myPictures);
                        HandlerUtil.runOnUIThread(() -> {
                            if (msgView != null && updateView) {
                                msgView.collectPhotoResult(collectPhoto, false);
                            }
                        });
                    }
                });
    }

    private DbCollectEmoji saveCollectPhoto(PhotoMsg photoMsg, MyPictures myPictures) {
        DbCollectEmoji collectPhoto = new DbCollectEmoji();
        collectPhoto.setCollectTimestamp(System.currentTimeMillis());
        collectPhoto.setType(1);
        if (photoMsg.getSmallPic() != null) {
            collectPhoto.setPhotoKey(photoMsg.getSmallPic().getKey());
        }
        collectPhoto.setPicKey(myPictures.getPicKey());
        collectPhoto.setPicId(myPictures.getPicId());
        collectPhoto.setUrl(myPictures.getDownloadUrl());
        collectPhoto.setWatchPath(myPictures.getDownloadUrl());
        collectPhoto.setAppPath(myPictures.getDownloadUrl());
        collectPhoto.setThumPath(myPictures.getDownloadUrl());
        collectPhoto.setUrlDeadline(myPictures.getExpireTime());
        collectPhoto.setDownloadUrl(myPictures.getDownloadUrl());
        collectPhoto.setPhotoType(photoMsg.getType());
        collectPhoto.setPhotoZone(photoMsg.getZone());
        collectPhoto.setEmojiTag(myPictures.getPicId());
        collectPhoto.setTrackMd5Value(photoMsg.getTrackMd5Value());
        boolean result = DbEmojiServeImpl.getInstance(mContext).savePhotoToCollect(collectPhoto);
        LogUtil.d(TAG, "collected: " + result + " photo: " + collectPhoto);
        return result ? collectPhoto : null;
    }

    /**
     * 取消收藏照片：删除云端收藏后删除本地记录
     */
    public void cancelCollectPhoto(final PhotoMsg photoMsg, Context context, final MsgView msgView, final boolean updateView) {
        EmojiBehavior.cancelCollectPhoto(mContext);
        final String photoKey = photoMsg.getSmallPic() == null ? null : photoMsg.getSmallPic().getKey();
        final DbCollectEmoji collectPhoto = TextUtils.isEmpty(photoKey) ? null
                : DbEmojiServeImpl.getInstance(mContext).getCollectPhotoByKey(photoKey);
        if (collectPhoto == null) {
            if (msgView != null && updateView) {
                msgView.cancelCollectPhotoResult(false, null);
            }
            return;
        }
        XtcRouter.getService(IEmojiService.class).delete(collectPhoto.getPicId())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<MyPictures>() {
                    @Override
                    public void onCompleted() {
                        boolean result = DbEmojiServeImpl.getInstance(mContext).removeCollectPhoto(photoKey);
                        HandlerUtil.runOnUIThread(() -> {
                            if (msgView != null && updateView) {
                                msgView.cancelCollectPhotoResult(result, photoKey);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "cancelCollectPhoto onError: " + e);
                        HandlerUtil.runOnUIThread(() -> {
                            if (msgView != null && updateView) {
                                msgView.cancelCollectPhotoResult(false, photoKey);
                            }
                        });
                    }

                    @Override
                    public void onNext(MyPictures myPictures) {
                    }
                });
    }

    /**
     * 读取班长竞选详情：竞选存在时进入投票页，不存在时提示
     */
    public void getClassOwnerVoteDetail(String electionId, final MsgView msgView) {
        msgView.classVoteDetailLoading();
        XtcRouter.getService(IGroupChatService.class).getClassGroupOwnerVoteDetail(electionId)
                .subscribe(detail -> {
                    if (JSONUtil.fromJson(detail, GetClassOwnerVoteDetailResult.class) == null) {
                        msgView.showClassGroupOwnerVoteNoExist();
                    } else {
                        msgView.startToClassOwnerVoteActivity(detail);
                    }
                }, throwable -> {
                    LogUtil.e(TAG, "getClassOwnerVoteDetail error", throwable);
                    msgView.showClassGroupOwnerVoteNoExist();
                });
    }

    /**
     * 抢红包：自己发的不抢；已抢过（3）或自己发的红包先取详情，再进入红包页；红包不存在（1）时提示
     */
    public void grabRedEnvelope(final String watchId, final RedEnvelopeMsg redEnvelopeMsg, final MsgView msgView) {
        msgView.showLoadingDialog(null);
        final RedEnvelopeParam param = new RedEnvelopeParam();
        param.setSendWatchId(redEnvelopeMsg.getSendId());
        param.setWatchId(watchId);
        param.setRedPacketId(redEnvelopeMsg.getRedPacketId());
        final IRedEnvelopeServe serve = RedEnvelopeServeImpl.getInstance(mContext);
        final Action1<Throwable> onError = throwable -> {
            LogUtil.e(TAG, "grabRedEnvelope error", throwable);
            msgView.dealGrabRedEnvelopeResult(mContext.getString(R.string.net_work_exception), 0, redEnvelopeMsg);
        };
        (redEnvelopeMsg.isSendMsg() ? Observable.just((NetBaseResult<RedEnvelopeGrabResult>) null) : serve.grabRedEnvelope(param))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result != null && !"000001".equals(result.getCode())) {
                        msgView.dealGrabRedEnvelopeResult(result.getDesc(), 0, redEnvelopeMsg);
                        return;
                    }
                    final int grabType = result == null ? 0 : result.getData().getResult();
                    if (grabType == 1) {
                        msgView.showRedEnvelopeNoExist();
                    } else if (grabType == 3 || redEnvelopeMsg.isSendMsg()) {
                        serve.getRedEnvelopeDetail(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(detail -> msgView.startToRedEnvelopeActivity(watchId, grabType, redEnvelopeMsg, detail), onError);
                    } else {
                        msgView.startToRedEnvelopeActivity(watchId, grabType, redEnvelopeMsg, null);
                    }
                }, onError);
    }

    public static String getPlayingMsgId() {
        return playingMsgId;
    }

    public static boolean isPlay() {
        return isPlay;
    }

    public static boolean isRecording() {
        return isRecording;
    }

    public static void setIsRecording(boolean recording) {
        isRecording = recording;
    }

    /**
     * 记录开始播放的语音消息
     */
    public static void setPlaying(String msgId) {
        playingMsgId = msgId;
        isPlay = !TextUtils.isEmpty(msgId);
    }

    public boolean isPlaying() {
        return isPlay;
    }

    /**
     * 停止语音播放，清除播放状态并通知页面停止动画
     */
    public void stopPlay() {
        LogUtil.d(TAG, "stopPlay: " + playingMsgId);
        stopPlayer();
        setPlaying(null);
        MsgView view = getView();
        if (view != null) {
            view.stopPlayVoiceAnimation();
            view.completePlay();
        }
    }

    /**
     * 在后台删除数据库中的消息，成功后从列表移除
     */
    public void deleteDBChatMsgAsync(final ChatMsg chatMsg, final MsgView msgView) {
        if (chatMsg == null || TextUtils.isEmpty(chatMsg.getMsgId())) {
            LogUtil.w(TAG, "deleteDBChatMsgAsync: no msg id");
            return;
        }
        DBServeImpl.getInstance(mContext).deleteConversationMessageAsync(chatMsg.getMsgId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    LogUtil.i(TAG, "delete msg " + chatMsg.getMsgId() + ": " + success);
                    if (Boolean.TRUE.equals(success) && msgView != null) {
                        msgView.removeChatMsg(chatMsg);
                    }
                }, throwable -> LogUtil.e(TAG, "deleteDBChatMsgAsync error", throwable));
    }

    /**
     * 通过聊天页的发送服务撤回消息；没有网络或服务不可用时告知页面撤回失败
     */
    public void retractMsg(Context context, ChatMsg chatMsg, MsgView msgView, boolean updateView) {
        if (!NetworkUtil.isConnected(mContext)) {
            if (updateView && msgView != null) {
                msgView.retractError(mContext.getString(R.string.net_work_exception));
            }
            return;
        }
        ISendMessageService msgBinder = context instanceof ChatActivity ? ((ChatActivity) context).getMsgBinder() : null;
        if (msgBinder == null) {
            LogUtil.w(TAG, "retractMsg: no send service");
            if (updateView && msgView != null) {
                msgView.retractError(mContext.getString(R.string.send_msg_fail));
            }
            return;
        }
        msgBinder.retractMsg(chatMsg);
    }

    /**
     * 转发文字消息
     */
    public void relayTextMsg(ChatMsg chatMsg, Context context, MsgView msgView) {
        if (!(chatMsg instanceof TextMsg) || TextUtils.isEmpty(((TextMsg) chatMsg).getText())) {
            ToastUtil.showShort(context, context.getString(R.string.relay_fail));
            return;
        }
        MessageBigDataSender.relayMsg("text");
        XTCTextObject textObject = new XTCTextObject();
        textObject.setText(((TextMsg) chatMsg).getText());
        relay(textObject, null, msgView);
    }

    /**
     * 转发视频：视频在云端的地址和本地文件一起交给分享
     */
    public void relayVideo(VideoMsg videoMsg, Context context, MsgView msgView) {
        if (videoMsg == null || videoMsg.getTransfer() == null) {
            ToastUtil.showShort(context, context.getString(R.string.relay_fail));
            return;
        }
        MessageBigDataSender.relayMsg("video");
        XTCVideoObject videoObject = new XTCVideoObject();
        videoObject.setVideoPath(isFile(videoMsg.getLocalVideoPath()) ? videoMsg.getLocalVideoPath() : null);
        videoObject.setThumbnailPath(isFile(videoMsg.getLocalThumbnailPath()) ? videoMsg.getLocalThumbnailPath() : null);
        videoObject.setDuration((long) videoMsg.getVideoLength());
        videoObject.setType(videoMsg.getType());
        videoObject.setZone(videoMsg.getZone());
        videoObject.setWangSuUrl(videoMsg.getWangSuUrl());
        SerializableMap customParamMap = new SerializableMap();
        customParamMap.setMap(videoMsg.getCustomParamMap() == null ? new HashMap<>()
                : new HashMap<>(videoMsg.getCustomParamMap()));
        videoObject.setCustomParamMap(customParamMap);
        videoObject.setVideoKey(videoMsg.getTransfer().getKey());
        videoObject.setVideoDownloadUrl(videoMsg.getTransfer().getDownloadUrl());
        videoObject.setVideoDeadline(videoMsg.getTransfer().getUrlDeadline());
        if (videoMsg.getIcon() != null) {
            videoObject.setThumbnailKey(videoMsg.getIcon().getKey());
            videoObject.setThumbnailDownloadUrl(videoMsg.getIcon().getDownloadUrl());
            videoObject.setThumbnailDeadline(videoMsg.getIcon().getUrlDeadline());
        }
        if (videoMsg.getSource() != null) {
            videoObject.setSourceKey(videoMsg.getSource().getKey());
            videoObject.setSourceDownloadUrl(videoMsg.getSource().getDownloadUrl());
            videoObject.setSourceDeadline(videoMsg.getSource().getUrlDeadline());
        }
        relay(videoObject, null, msgView);
    }

    /**
     * 转发网页分享消息
     */
    public void relayWebMsg(ShareWebMsg shareWebMsg, Context context, MsgView msgView) {
        if (shareWebMsg == null || TextUtils.isEmpty(shareWebMsg.getUrl())) {
            ToastUtil.showShort(context, context.getString(R.string.relay_fail));
            return;
        }
        MessageBigDataSender.relayMsg("web");
        XTCWebObject webObject = new XTCWebObject();
        webObject.setUrl(shareWebMsg.getUrl());
        webObject.setExtInfo(shareWebMsg.getExtInfo());
        SerializableMap extMap = new SerializableMap();
        extMap.setMap(shareWebMsg.getArgs() == null ? new HashMap<>() : new HashMap<>(shareWebMsg.getArgs()));
        webObject.setExtMap(extMap);
        webObject.setRtosSupport(shareWebMsg.getRtosSupport());
        relay(webObject, shareWebMsg.getDesc(), msgView);
    }

    /**
     * 转发照片：本地文件存在时交给分享
     */
    public void relayPhotoMsg(PhotoMsg photoMsg, Context context, MsgView msgView) {
        if (photoMsg == null || TextUtils.isEmpty(photoMsg.getLocalPath()) || !isFile(photoMsg.getLocalPath())) {
            ToastUtil.showShort(context, context.getString(R.string.relay_fail));
            return;
        }
        XTCImageObject imageObject = new XTCImageObject();
        imageObject.setImagePath(photoMsg.getLocalPath());
        relay(imageObject, photoMsg.getTrackMd5Value(), msgView);
    }

    /**
     * 转发动态照片：照片和视频都在本地时交给分享
     */
    public void relayPhotoMsg(LivePhotoMsg livePhotoMsg, MsgView msgView, Context context) {
        String videoPath = livePhotoMsg == null || livePhotoMsg.getVideoMsg() == null ? null
                : livePhotoMsg.getVideoMsg().getLocalVideoPath();
        if (livePhotoMsg == null || !isFile(livePhotoMsg.getLocalPath()) || !isFile(videoPath)) {
            ToastUtil.showShort(context, context.getString(R.string.relay_fail));
            return;
        }
        XTCLivePhotoObject livePhotoObject = new XTCLivePhotoObject();
        livePhotoObject.localPhotoPath = livePhotoMsg.getLocalPath();
        livePhotoObject.localVideoPath = videoPath;
        relay(livePhotoObject, livePhotoMsg.getTrackMd5Value(), msgView);
    }

    private static boolean isFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    private void relay(IShareObject shareObject, String description, MsgView msgView) {
        XTCShareMessage shareMessage = new XTCShareMessage();
        shareMessage.setShareObject(shareObject);
        //使用 description设置发现追踪协议
        shareMessage.setDescription(description);
        SendMessageToXTC.Request request = new SendMessageToXTC.Request();
        request.setMessage(shareMessage);
        if (msgView != null) {
            msgView.relayMessage(request);
        } else {
            LogUtil.d(TAG, "view is null while relay");
        }
    }

    /**
     * 页面销毁时停止播放、朗读和语音转文字
     */
    public void release() {
        stopPlayer();
        setPlaying(null);
        if (mTtsServer != null) {
            mTtsServer.release();
            mTtsServer = null;
        }
        mTtsMsg = null;
        if (mToWordVoiceMsg != null) {
            VoiceToWordServe.getInstance(mContext).stopVoiceToWord();
            mToWordVoiceMsg = null;
        }
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }
}
