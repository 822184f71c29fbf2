/*
 * Routes outgoing chat messages through a safety check before they reach the wrapped
 * ISendMessageService, and extends Binder so an instance can serve as a binder object. Most send,
 * resend and save calls first ask the safety service whether sending is delayed. If it is not,
 * they forward at once. If it is, they wrap the same call in a DealNextProcessListener and pass it
 * to sendMessageInterceptor, which posts an action code and that continuation to the registered
 * interceptor listener on the main thread. Share, navigation, location, retract and group-notice
 * calls, and the voice-slice calls, are forwarded without the check.
 */
package com.brirevan.deal.message.service.delegate;

import android.content.Context;
import android.os.Binder;

import com.brirevan.audio.record.SendData;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.bigdata.collector.utils.MainHandlerUtil;
import com.brirevan.deal.message.net.bean.UploadMulPhotoListerBean;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.deal.message.service.UploadProgressListener;
import com.brirevan.discovery.service.safety.ISafetyDataService;
import com.brirevan.im.core.common.voice.ISliceSender;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.DynamicVisualMsg;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.EmoticonsMsg;
import com.brirevan.msg.bean.EnterAnimationMsg;
import com.brirevan.msg.bean.GroupNoticeMsg;
import com.brirevan.msg.bean.GroupOwnerVoteMsg;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.LocationShareMsg;
import com.brirevan.msg.bean.NaviMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.bean.ShareLivePhotoMsg;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.bean.ShareTextMsg;
import com.brirevan.msg.bean.ShareVideoMsg;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.reouter.IVoiceSendServe;
import com.brirevan.msg.reouter.callback.OnSendVoiceListener;
import com.brirevan.msg.reouter.callback.SendMessageListener;
import com.brirevan.router.XtcRouter;

import java.util.List;

/**
 * 发消息的Binder代理，用于拦截消息发送
 */
public class MsgBinderDelegate extends Binder implements ISendMessageService,IVoiceSendServe{

    private static final String TAG = "MsgBinderDelegate";
    /**
     * The wrapped service that performs every real send; each path ends here, either directly or
     * when a continuation is invoked.
     */
    private ISendMessageService msgBinder;
    /**
     * Looked up once through the router in the constructor and never refreshed; when it is null,
     * no message is delayed and sendMessageInterceptor refuses to run.
     */
    private ISafetyDataService mSafetyDataService;
    /**
     * Continuation holding one deferred call to msgBinder; the message is sent only if the
     * interceptor listener calls onDealNextProcess, and never if it drops the continuation.
     */
    public interface DealNextProcessListener {
        void onDealNextProcess();
    }

    /**
     * Receives the action code computed in sendMessageInterceptor (1 delay, 2 disable, 0
     * otherwise) together with the continuation, always on the main thread.
     */
    public interface SendMessageInterceptorListener {
        void onSendMessageInterceptor(int aciton, DealNextProcessListener listener);
    }

    /**
     * When null, any call that takes the interceptor path is logged and discarded instead of sent.
     */
    private SendMessageInterceptorListener mListener;

    public void setSendMessageInterceptorListener(SendMessageInterceptorListener listener) {
        mListener = listener;
    }

    /**
     * If this runs after sendMessageInterceptor has posted but before the post runs, the posted
     * task finds no listener and the message is not sent.
     */
    public void removeSendMessageInterceptorListener() {
        mListener = null;
    }

    /**
     * The Context argument is not kept; only the wrapped service and the safety service are
     * stored.
     */
    public MsgBinderDelegate(Context context, ISendMessageService iSendMessageService) {
        super();
        msgBinder = iSendMessageService;
        mSafetyDataService = XtcRouter.getService(ISafetyDataService.class);
        LogUtil.d(TAG, "MsgBinderDelegate");
    }

    /**
     * 是否需要延迟发送消息
     */
    public boolean checkNeedDelaySendMessage() {
        // With no safety service every call is forwarded directly.
        if(mSafetyDataService == null) {
            return false;
        }
        // Only the delay flag decides whether a call is intercepted; the disable flag is read only
        // inside sendMessageInterceptor.
        return mSafetyDataService.isDelaySend();
    }

    @Override
    public void sendTextMsg(final TextMsg textMsg) {
        // Without delay the call goes to msgBinder synchronously on the caller's thread; with
        // delay the same call is captured in a continuation, so it runs only when and where the
        // listener invokes it. The methods below repeat this pattern.
        if (!checkNeedDelaySendMessage()) {
            msgBinder.sendTextMsg(textMsg);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.sendTextMsg(textMsg);
            }
        });
    }

    @Override
    public void sendEmojiMsg(final EmojiMsg emojiMsg, final boolean isResend, final boolean isNeedChangeToMsgList) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.sendEmojiMsg(emojiMsg, isResend, isNeedChangeToMsgList);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.sendEmojiMsg(emojiMsg, isResend, isNeedChangeToMsgList);
            }
        });
    }

    @Override
    public void resendEmojiMsg(final EmojiMsg emojiMsg) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.resendEmojiMsg(emojiMsg);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.resendEmojiMsg(emojiMsg);
            }
        });
    }

    @Override
    public void sendEmoticonsMsg(final EmoticonsMsg emoticonsMsg) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.sendEmoticonsMsg(emoticonsMsg);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.sendEmoticonsMsg(emoticonsMsg);
            }
        });
    }

    @Override
    public void resendEmoticonsMsg(final EmoticonsMsg emoticonsMsg) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.resendEmoticonsMsg(emoticonsMsg);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.resendEmoticonsMsg(emoticonsMsg);
            }
        });
    }

    @Override
    public void sendPhotoMsg(final PhotoMsg photoMsg,final UploadProgressListener uploadProgressListener) {
        // A null photo is rejected before the delay check, so no continuation is ever built around
        // a null message.
        if (photoMsg == null) {
            LogUtil.w(TAG, "sendPhotoMsg: photoMsg is null");
            return;
        }
        if (!checkNeedDelaySendMessage()) {
            msgBinder.sendPhotoMsg(photoMsg, uploadProgressListener);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                // In the delayed path the wrapped save runs first and the send second; the
                // delegate's own saveAndRefreshPhotoMsg does nothing while delay is active, so
                // this is where the save happens.
                msgBinder.saveAndRefreshPhotoMsg(photoMsg);
                msgBinder.sendPhotoMsg(photoMsg, uploadProgressListener);
            }
        });
    }

    @Override
    public void sendCollectPhoto(final PhotoMsg photoMsg) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.sendCollectPhoto(photoMsg);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.sendCollectPhoto(photoMsg);
            }
        });
    }

    @Override
    public void sendDynamicVisualMessage(final DynamicVisualMsg dynamicVisualMsg, final boolean isResend) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.sendDynamicVisualMessage(dynamicVisualMsg, isResend);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.sendDynamicVisualMessage(dynamicVisualMsg, isResend);
            }
        });
    }

    @Override
    public void resendPhotoMsg(final PhotoMsg photoMsg,final UploadProgressListener uploadProgressListener) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.resendPhotoMsg(photoMsg, uploadProgressListener);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.resendPhotoMsg(photoMsg, uploadProgressListener);
            }
        });
    }

    /**
     * Forwarded directly, with no delay check.
     */
    @Override
    public void moveToMsgFragment(DbChatConversation conversation) {
        msgBinder.moveToMsgFragment(conversation);
    }

    @Override
    public void uploadVideoAndThumbnail(final VideoMsg videoMsg, final String sendType, final UploadProgressListener uploadProgressListener) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.uploadVideoAndThumbnail(videoMsg,sendType,uploadProgressListener);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                // Same order as the delayed photo path: the wrapped saveAndRefreshVideoMsg runs
                // before the upload, because this delegate's saveAndRefreshVideoMsg skips it while
                // delay is active.
                msgBinder.saveAndRefreshVideoMsg(videoMsg);
                msgBinder.uploadVideoAndThumbnail(videoMsg, sendType, uploadProgressListener);
            }
        });
    }

    @Override
    public void resendLivePhotoMsg(final LivePhotoMsg livePhotoMsg) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.resendLivePhotoMsg(livePhotoMsg);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.resendLivePhotoMsg(livePhotoMsg);
            }
        });
    }

    @Override
    public void uploadLivePhoto(final LivePhotoMsg livePhotoMsg,final String sendType) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.uploadLivePhoto(livePhotoMsg,sendType);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.uploadLivePhoto(livePhotoMsg, sendType);
            }
        });
    }

    @Override
    public void resendVideoMsg(final VideoMsg videoMsg, final UploadProgressListener uploadProgressListener) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.resendVideoMsg(videoMsg, uploadProgressListener);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.resendVideoMsg(videoMsg, uploadProgressListener);
            }
        });
    }

    /**
     * This share method and the following ones through sendShareLivePhotoMsg are forwarded
     * directly; sendShareSocialVideoMsg is the only share call that is intercepted.
     */
    @Override
    public void sendShareTextMsg(ShareTextMsg shareMsg, SendMessageListener sendMessageListener) {
        msgBinder.sendShareTextMsg(shareMsg,sendMessageListener);
    }

    @Override
    public void sendShareWebMsg(ShareWebMsg shareWebMsg, SendMessageListener sendMessageListener) {
        msgBinder.sendShareWebMsg(shareWebMsg,sendMessageListener);
    }

    @Override
    public void sendShareImageMsg(ShareImageMsg shareImageMsg, SendMessageListener sendMessageListener) {
        msgBinder.sendShareImageMsg(shareImageMsg,sendMessageListener);
    }

    @Override
    public void sendShareAppMsg(ShareAppMsg appMsg, SendMessageListener sendMessageListener) {
        msgBinder.sendShareAppMsg(appMsg,sendMessageListener);
    }

    @Override
    public void sendShareVideoMsg(ShareVideoMsg videoMsg, SendMessageListener sendMessageListener) {
        msgBinder.sendShareVideoMsg(videoMsg,sendMessageListener);
    }

    @Override
    public void sendIllegalShareVideoMsgToDB(ShareVideoMsg videoMsg, SendMessageListener sendMessageListener) {
        msgBinder.sendIllegalShareVideoMsgToDB(videoMsg,sendMessageListener);
    }

    @Override
    public void sendShareLivePhotoMsg(ShareLivePhotoMsg livePhotoMsg, SendMessageListener sendMessageListener) {
        msgBinder.sendShareLivePhotoMsg(livePhotoMsg,sendMessageListener);
    }

    @Override
    public void sendShareSocialVideoMsg(final ShareSocialVideoMsg shareSocialVideoMsg, final SendMessageListener sendMessageListener) {
        // Unlike the other share calls, the social-video share waits on the interceptor when delay
        // is active, and the listener is carried into the continuation unchanged.
        if (!checkNeedDelaySendMessage()) {
            msgBinder.sendShareSocialVideoMsg(shareSocialVideoMsg, sendMessageListener);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.sendShareSocialVideoMsg(shareSocialVideoMsg, sendMessageListener);
            }
        });
    }

    @Override
    public void updateToDbAndRefreshVideoMsg(final VideoMsg videoMsg) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.updateToDbAndRefreshVideoMsg(videoMsg);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.updateToDbAndRefreshVideoMsg(videoMsg);
            }
        });
    }

    @Override
    public void saveAndRefreshVideoMsg(final VideoMsg videoMsg) {
        if (videoMsg == null) {
            LogUtil.w(TAG, "saveAndRefreshVideoMsg: videoMsg is null");
            return;
        }
        // When delay is active this returns without forwarding and without intercepting; in the
        // delayed upload path the save is done inside the continuation of uploadVideoAndThumbnail
        // instead.
        if (!checkNeedDelaySendMessage()) {
            msgBinder.saveAndRefreshVideoMsg(videoMsg);
            return;
        }
    }

    @Override
    public void saveAndRefreshPhotoMsg(final PhotoMsg photoMsg) {
        if (photoMsg == null) {
            LogUtil.w(TAG, "saveAndRefreshPhotoMsg: photoMsg is null");
            return;
        }
        // Same as the video case: with delay active nothing is forwarded here, and the delayed
        // sendPhotoMsg continuation performs the save itself.
        if (!checkNeedDelaySendMessage()) {
            msgBinder.saveAndRefreshPhotoMsg(photoMsg);
            return;
        }
    }

    @Override
    public void saveAndSendPhotosMsg(final List<UploadMulPhotoListerBean> photoBeanList) {
        // A null or empty list is logged and ignored on both paths, so no empty batch reaches
        // msgBinder or the interceptor.
        if (CollectionUtil.isEmpty(photoBeanList)) {
            LogUtil.w(TAG, "saveAndRefreshPhotoMsg: photoMsg is null");
            return;
        }
        if (!checkNeedDelaySendMessage()) {
            msgBinder.saveAndSendPhotosMsg(photoBeanList);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.saveAndSendPhotosMsg(photoBeanList);
            }
        });
    }

    /**
     * Red-envelope and vote messages, and the group notice below, are forwarded directly.
     */
    @Override
    public void saveAndRefreshRedEnvelopeMsg(RedEnvelopeMsg redEnvelopeMsg) {
        msgBinder.saveAndRefreshRedEnvelopeMsg(redEnvelopeMsg);
    }

    @Override
    public void saveAndRefreshGroupOwnerVoteMsg(GroupOwnerVoteMsg ownerVoteMsg) {
        msgBinder.saveAndRefreshGroupOwnerVoteMsg(ownerVoteMsg);
    }

    @Override
    public void sendGroupNoticeMessage(Context context, GroupNoticeMsg groupNoticeMsg, SendMessageListener sendMessageListener) {
        msgBinder.sendGroupNoticeMessage(context, groupNoticeMsg, sendMessageListener);
    }

    @Override
    public void saveAndRefreshLivePhotoMsg(final LivePhotoMsg livePhotoMsg) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.saveAndRefreshLivePhotoMsg(livePhotoMsg);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.saveAndRefreshLivePhotoMsg(livePhotoMsg);
            }
        });
    }

    @Override
    public void saveAndRefreshShareLivePhotoMsg(final ShareLivePhotoMsg livePhotoMsg) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.saveAndRefreshShareLivePhotoMsg(livePhotoMsg);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.saveAndRefreshShareLivePhotoMsg(livePhotoMsg);
            }
        });
    }

    /**
     * Retraction, navigation, location share and enter-animation calls below are all forwarded
     * directly with no delay check.
     */
    @Override
    public void retractMsg(ChatMsg chatMsg) {
        msgBinder.retractMsg(chatMsg);
    }

    @Override
    public void sendNaviMsg(NaviMsg naviMsg, SendMessageListener sendMessageListener) {
        msgBinder.sendNaviMsg(naviMsg,sendMessageListener);
    }

    @Override
    public void sendLocationShareMsg(LocationShareMsg locationShareMsg, SendMessageListener sendMessageListener) {
        msgBinder.sendLocationShareMsg(locationShareMsg,sendMessageListener);
    }

    @Override
    public void reSendLocationShareMsg(LocationShareMsg locationShareMsg, SendMessageListener sendMessageListener) {
        msgBinder.reSendLocationShareMsg(locationShareMsg,sendMessageListener);
    }

    @Override
    public void sendEnterAnimationMsg(EnterAnimationMsg enterAnimationMsg, SendMessageListener sendMessageListener) {
        msgBinder.sendEnterAnimationMsg(enterAnimationMsg,sendMessageListener);
    }

    @Override
    public void resendTextMsg(final TextMsg textMsg) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.resendTextMsg(textMsg);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.resendTextMsg(textMsg);
            }
        });
    }

    @Override
    public void resendVoiceMsg(final VoiceMsg voiceMsg) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.resendVoiceMsg(voiceMsg);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.resendVoiceMsg(voiceMsg);
            }
        });
    }

    @Override
    public void reloadVoiceMsg(final VoiceMsg voiceMsg) {
        if (!checkNeedDelaySendMessage()) {
            msgBinder.reloadVoiceMsg(voiceMsg);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.reloadVoiceMsg(voiceMsg);
            }
        });
    }

    @Override
    public void compressAndSendVoice(final String amrFileName,final String voiceFileDir, final DbChatConversation conversation) {
        // Voice compression is delayed like the text path, while the slice-based voice calls at
        // the end of the class are not.
        if (!checkNeedDelaySendMessage()) {
            msgBinder.compressAndSendVoice(amrFileName,voiceFileDir, conversation);
            return;
        }
        sendMessageInterceptor(new DealNextProcessListener() {
            @Override
            public void onDealNextProcess() {
                msgBinder.compressAndSendVoice(amrFileName, voiceFileDir, conversation);
            }
        });
    }

    /**
     * 启动发送拦截，在主线程回调拦截监听
     * action：1 延迟发送，2 禁止发送，0 其他
     */
    public void sendMessageInterceptor(final DealNextProcessListener nextProcess) {
        // Without a listener or safety service the continuation is dropped, so the message is
        // never sent and the caller learns of it only through the log.
        if (mListener == null || mSafetyDataService == null) {
            LogUtil.w(TAG, "sendMessageInterceptor but listener or illegalRecordManger is null");
            return;
        }
        // Both flags are read again here, so they can differ from what checkNeedDelaySendMessage
        // saw. Delay wins over disable: both true gives 1, disable alone gives 2, and neither
        // gives 0.
        boolean delaySend = mSafetyDataService.isDelaySend();
        boolean disableSend = mSafetyDataService.isDisableSend();
        int action = 0;
        if (delaySend) {
            action = 1;
        } else if (disableSend) {
            action = 2;
        }
        // A final copy of the computed action so the anonymous Runnable can capture it.
        final int temp = action;
        // Posting means the caller returns before any decision is made, and the listener always
        // runs on the main thread.
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                // The field is read once into a local so the null check and the call use the same
                // reference even if the listener is removed in between.
                SendMessageInterceptorListener listener = mListener;
                if (listener == null) {
                    LogUtil.w(TAG, "sendMessageInterceptor but listener is null");
                    return;
                }
                listener.onSendMessageInterceptor(temp, nextProcess);
            }
        });
    }

    @Override
    public ISliceSender initSliceSender(String path, long time, int size, OnSendVoiceListener onSendVoiceListener) {
        // Works only when the wrapped service also implements IVoiceSendServe; otherwise the
        // result is null, and callers must handle that.
        if (msgBinder instanceof IVoiceSendServe) {
            return ((IVoiceSendServe) msgBinder).initSliceSender(path, time, size, onSendVoiceListener);
        } else {
            return null;
        }
    }

    @Override
    public void startSendSliceData(String path, List<SendData> sendDataList, ISliceSender iSliceSender, long time, int size, OnSendVoiceListener onSendVoiceListener) {
        // When the wrapped service is not an IVoiceSendServe this does nothing, and slice sending
        // never consults the delay flag.
        if (msgBinder instanceof IVoiceSendServe) {
            ((IVoiceSendServe) msgBinder).startSendSliceData(path, sendDataList, iSliceSender, time, size, onSendVoiceListener);
        }
    }

    @Override
    public void sendChangeVoiceRecord(String amrFileName, String voiceFileDir, DbChatConversation conversation, String transcript, int type) {
        // Same rule: the call is forwarded only if the wrapped service implements IVoiceSendServe,
        // otherwise it is silently skipped.
        if (msgBinder instanceof IVoiceSendServe) {
            ((IVoiceSendServe) msgBinder).sendChangeVoiceRecord(amrFileName, voiceFileDir, conversation, transcript, type);
        }
    }
}
