/*
 * Stops outgoing operations for conversations of type 3 whose conversation id appears in the
 * deleted-friend cache of DataCache, and forwards everything else along the chain through the base
 * start methods. Each of the five operations runs the same check. A blocked request goes to
 * dealMsgSendFail instead of to the next handler. dealMsgSendFail writes a hint message into the
 * conversation at most once per target, tracked in SharedTool, then reports failure to the
 * listener. After a delay, a successful hint insert is announced on EventBus and through a
 * provider change notification.
 */
package com.brirevan.deal.message.service.msgsend;

import android.content.Context;
import android.os.RemoteException;

import com.brirevan.audio.record.SendData;
import com.brirevan.bean.cache.DataCache;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.im.core.common.listener.IMessageListener;
import com.brirevan.im.core.common.voice.ISliceSender;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.HintMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 已删除好友的消息过滤
 */
public class DeleteFriendMsgSendHandler extends BaseMsgSendHandler {

    private static final String TAG = "DeleteFriendMsgSendHandler";

    public DeleteFriendMsgSendHandler(Context context) {
        super(context);
    }

    @Override
    public void retractMsg(ChatMsg chatMsg, byte[] content, IMessageListener imsgListener) {
        // Retractions are blocked as well, so a retract in a type 3 conversation with a cached
        // deleted friend never reaches the next handler.
        if (isSingleChat(chatMsg) && isDeletedFriend(chatMsg)) {
            dealMsgSendFail(imsgListener, chatMsg.getConversationId(), chatMsg.getConversationType());
            return;
        }

        startRetractMsg(chatMsg, content, imsgListener);
    }

    @Override
    public void sendTextContentMsg(ChatMsg chatMsg, byte[] content, IMessageListener imsgListener) {
        if (isSingleChat(chatMsg) && isDeletedFriend(chatMsg)) {
            dealMsgSendFail(imsgListener, chatMsg.getConversationId(), chatMsg.getConversationType());
            return;
        }
        startSendTextContentMsg(chatMsg, content, imsgListener);
    }

    @Override
    public void sendMsgToServer(VoiceMsg voiceMsg, VoiceDescEntity voiceDesc, IMessageListener imsgListener) {
        if (isSingleChat(voiceMsg) && isDeletedFriend(voiceMsg)) {
            dealMsgSendFail(imsgListener, voiceMsg.getConversationId(), voiceMsg.getConversationType());
            return;
        }
        startSendMsgToServer(voiceMsg, voiceDesc, imsgListener);
    }

    @Override
    public void sendSliceData(ISliceSender iSliceCallback, byte[] tlvByteArray, int msgType, long targetId, int chatType,
                              SendData sendData, String msgId, IMessageListener imsgListener) {
        // Applies the same test as isSingleChat and isDeletedFriend, but on the raw chatType and
        // targetId, because slice sends carry no message bean.
        if (chatType == 3 && DataCache.getInstance().hasCacheDeleteFriend(targetId)) {
            dealMsgSendFail(imsgListener, targetId, chatType);
            return;
        }

        startSendSliceData(iSliceCallback, tlvByteArray, msgType, targetId, chatType, sendData, msgId, imsgListener);
    }

    @Override
    public void saveAndRefreshRedEnvelopeMsg(RedEnvelopeMsg redEnvelopeMsg, IMessageListener imsgListener) {
        if (isSingleChat(redEnvelopeMsg) && isDeletedFriend(redEnvelopeMsg)) {
            dealMsgSendFail(imsgListener, redEnvelopeMsg.getConversationId(), redEnvelopeMsg.getConversationType());
            return;
        }
        startSaveAndRefreshRedEnvelopeMsg(redEnvelopeMsg, imsgListener);
    }

    /**
     * Only conversation type 3 is subject to the deleted-friend check. A conversation of any other
     * type, including 4, always passes through.
     */
    public boolean isSingleChat(ChatMsg chatMsg) {
        return chatMsg.getConversationType() == 3;
    }

    public boolean isDeletedFriend(ChatMsg chatMsg) {
        return DataCache.getInstance().hasCacheDeleteFriend(chatMsg.getConversationId());
    }

    /**
     * Inserts the hint before calling the listener, so the hint is already in the database when
     * failure is reported. A RemoteException from the listener is only logged.
     */
    public void dealMsgSendFail(IMessageListener imsgListener, long targetId, int chatType) {
        insertDeleteFriendHintMsg(targetId, chatType);
        try {
            // Reports failure with code 9003, parsed from a string, with -1 and an empty string in
            // the last two places. Both flags are false here, whereas ImMsgSendHandler's
            // red-envelope path passes true as the second flag.
            imsgListener.onReceive(false, false, Integer.parseInt("9003"), -1L, "");
        } catch (RemoteException e) {
            LogUtil.e(TAG, "dealMsgSendFail : ", e);
        }
    }

    public void insertDeleteFriendHintMsg(long targetId, int chatType) {
        // Once a tip has been recorded for this target, later blocked sends still fail, but they
        // add no further hint message.
        if (SharedTool.isDeleteFriendTip(mContext, targetId)) {
            return;
        }
        final HintMsg hintMsg = HintMsg.toNewHintMsg(mContext, targetId, chatType);
        DbChatMessage dbChatMessage = BeanConvert.toDbChatMessage(hintMsg, JSONUtil.toJSON(HintMsg.toImHintTextMsg(hintMsg)).getBytes());

        // Overrides the converted create time with the current time plus 100 ms. For example, a
        // clock reading of 5,000 ms gives a create time of 5,100.
        long msgCreateTime = SystemDateUtil.getCurrentTime() + 100;
        dbChatMessage.setCreateTime(msgCreateTime);
        LogUtil.i(TAG, "dbChatMessage： " + dbChatMessage);

        boolean result = DBServeImpl.getInstance(mContext).insertConversationMsg(dbChatMessage);
        // The tip flag is saved only after a successful insert, so a failed insert is attempted
        // again on the next blocked send.
        if (result) {
            SharedTool.saveDeleteFriendTip(mContext, targetId);
            // Announces the new hint 500 ms later on a background thread, and only after a
            // successful insert.
            HandlerUtil.runOnBackgroundDelay(new Runnable() {
                @Override
                public void run() {
                    sendAddMsg(hintMsg);
                }
            }, 500);
        }
        LogUtil.i(TAG, "insertDeleteFriendHintMsg " + result);
    }

    /**
     * Posts a ChatData of type 1 that wraps the hint to the default EventBus, then sends a
     * conversation-change notification through the provider.
     */
    public void sendAddMsg(ChatMsg hintMessage) {
        ChatData<ChatMsg> chatData = new ChatData<>();
        chatData.setType(1);
        chatData.setData(hintMessage);
        EventBus.getDefault().post(chatData);
        ProviderNotifyUtils.notifyAllConversationChange(mContext);
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
