/*
 * Terminal link that passes each request to IMClient or to the supplied slice sender, and never
 * calls a start method, so anything chained after it is not reached. Text and retract requests go
 * to group APIs for conversation type 4 and to single-chat APIs otherwise. Voice descriptions use
 * the single-chat API only for type 3. Text sends choose the insensitive APIs when IMClient
 * reports support for function 1. The red-envelope operation sends nothing and only answers the
 * listener.
 */
package com.brirevan.deal.message.service.msgsend;

import android.content.Context;
import android.os.RemoteException;

import com.brirevan.audio.record.SendData;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.im.client.IMClient;
import com.brirevan.im.core.common.listener.IMessageListener;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.voice.ISliceSender;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.im.ImVoiceExtra;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

/**
 * @desc im 底层消息发送处理
 */
public class ImMsgSendHandler extends BaseMsgSendHandler {

    private static final String TAG = "ImMsgSendHandler";

    public ImMsgSendHandler(Context context) {
        super(context);
    }

    @Override
    public void retractMsg(ChatMsg chatMsg, byte[] content, IMessageListener imsgListener) {
        LogUtil.d(TAG, "retractMsg");
        // A retract is sent as a new message with a freshly generated UUID rather than the
        // message's own id. It passes 1003 in the position where sendTextContentMsg passes the
        // conversation type.
        if (chatMsg.getConversationType() == 4) {
            IMClient.getInstance(mContext).sendGroupMessage(chatMsg.getConversationId(), 1,
                    UUIDUtil.getUUID(), content, 1003, imsgListener);
        } else {
            IMClient.getInstance(mContext).sendSingleMessage(chatMsg.getConversationId(), 1,
                    UUIDUtil.getUUID(), content, 1003, imsgListener);
        }
    }

    @Override
    public void sendTextContentMsg(ChatMsg chatMsg, byte[] content, IMessageListener imsgListener) {
        boolean isSensitive = chatMsg.isSensitive();
        // The support query runs on every send, so the choice between the two API families follows
        // whatever IMClient reports at that moment.
        boolean isSupport = IMClient.getInstance(mContext).isSupportFunction(1);
        LogUtil.d(TAG, "sendTextContentMsg() called with: chatMsg = [" + chatMsg + "], sensitive = [" + isSensitive
                + "], supportFunction = [" + isSupport + "]");
        // The message's sensitive flag is passed only to the insensitive APIs. Without support, it
        // is not sent.
        if (isSupport) {
            if (chatMsg.getConversationType() == 4) {
                IMClient.getInstance(mContext).sendInsensitiveGroupMessage(chatMsg.getConversationId(), 1,
                        chatMsg.getMsgId(), content, chatMsg.getConversationType(), isSensitive, imsgListener);
            } else {
                IMClient.getInstance(mContext).sendInsensitiveSingleMessage(chatMsg.getConversationId(), 1,
                        chatMsg.getMsgId(), content, chatMsg.getConversationType(), isSensitive, imsgListener);
            }
        } else {
            if (chatMsg.getConversationType() == 4) {
                IMClient.getInstance(mContext).sendGroupMessage(chatMsg.getConversationId(),
                        1, chatMsg.getMsgId(), content,
                        chatMsg.getConversationType(), imsgListener);
            } else {
                IMClient.getInstance(mContext).sendSingleMessage(chatMsg.getConversationId(),
                        1, chatMsg.getMsgId(), content,
                        chatMsg.getConversationType(), imsgListener);
            }
        }
    }

    @Override
    public void sendMsgToServer(VoiceMsg voiceMsg, VoiceDescEntity voiceDesc, IMessageListener imsgListener) {
        LogUtil.d(TAG, "sendMsgToServer");
        // This branch tests for type 3, while the text paths test for 4, so here every type other
        // than 3 uses the group voice-description API. The single-chat path serializes the
        // description with TLVObjectUtil, whereas the group API receives the entity itself.
        if (voiceMsg.getConversationType() == 3) {
            IMClient.getInstance(mContext).sendSingleMessage(voiceMsg.getConversationId(), 2,
                    voiceMsg.getMsgId(), TLVObjectUtil.parseByteArray(voiceDesc), 3, imsgListener);
        } else {
            IMClient.getInstance(mContext).sendGroupVoiceDesc(voiceMsg.getConversationId(),
                    voiceMsg.getMsgId(), voiceDesc, voiceMsg.getConversationType(), imsgListener);
        }
    }

    @Override
    public void sendSliceData(ISliceSender iSliceCallback, byte[] tlvByteArray, int msgType, long targetId, int chatType,
                              SendData sendData, String msgId, IMessageListener imsgListener) {
        LogUtil.d(TAG, "sendSliceData");
        // Uses the message id as the bubble id in the JSON extra, so the receiving side of
        // sendRequest can tie each slice to its message.
        ImVoiceExtra extra = new ImVoiceExtra();
        extra.setBubbleId(msgId);

        try {
            // Passes sendData.isLast to mark the final slice. A RemoteException is logged, and no
            // listener is notified.
            iSliceCallback.sendRequest(chatType, tlvByteArray, msgType, sendData.isLast, JSONUtil.toJSON(extra));
        } catch (RemoteException e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public void saveAndRefreshRedEnvelopeMsg(RedEnvelopeMsg redEnvelopeMsg, IMessageListener imsgListener) {
        try {
            // Answers at once with a true second flag and -1 as the code, without any network
            // send.
            imsgListener.onReceive(false, true, -1, -1L, "");
        } catch (RemoteException e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

}
