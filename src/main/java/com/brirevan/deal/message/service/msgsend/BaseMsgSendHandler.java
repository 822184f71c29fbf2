/*
 * Links message-send handlers into a singly linked chain, where each handler holds a reference to
 * the next one. Callers invoke an operation on the first handler. A handler does its own work and
 * then calls the matching start method, which forwards the same arguments to the next handler's
 * operation of the same name. If there is no next handler, the start methods log the missing
 * handler and return. In that case the listener receives no callback from them. All handlers share
 * the application context from the constructor.
 */
package com.brirevan.deal.message.service.msgsend;

import android.content.Context;

import com.brirevan.audio.record.SendData;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.im.core.common.listener.IMessageListener;
import com.brirevan.im.core.common.voice.ISliceSender;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.VoiceMsg;

/**
 * @desc 消息发送客户端的处理器
 */
public abstract class BaseMsgSendHandler implements IMsgSendHandler {

    /**
     * Holds the application context, never the context passed in, so subclasses can keep it for
     * database, preference and client lookups for as long as the chain lives.
     */
    protected Context mContext;

    /**
     * Null until setNext is called, and null for the last handler, which the start methods treat
     * as the end of the chain.
     */
    private BaseMsgSendHandler nextHandler;

    public BaseMsgSendHandler(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Replaces any existing successor and returns the new handler rather than this, so successive
     * calls such as a.setNext(b).setNext(c) build a, b, c.
     */
    public BaseMsgSendHandler setNext(BaseMsgSendHandler handler) {
        nextHandler = handler;
        return nextHandler;
    }

    public BaseMsgSendHandler getNextHandler() {
        return nextHandler;
    }

    /**
     * Every start method follows this pattern: it looks up the successor and calls its matching
     * operation. If the successor is null it only logs, so the request ends silently and the
     * listener is never called.
     */
    public void startRetractMsg(ChatMsg chatMsg, byte[] content, IMessageListener imsgListener) {
        BaseMsgSendHandler handler = getNextHandler();
        if (handler == null) {
            LogUtil.d(getTag(), "startRetractMsg : nextHandler is null");
            return;
        }
        handler.retractMsg(chatMsg, content, imsgListener);
    }

    public void startSendTextContentMsg(ChatMsg chatMsg, byte[] content, IMessageListener imsgListener) {
        BaseMsgSendHandler handler = getNextHandler();
        if (handler == null) {
            LogUtil.d(getTag(), "startSendTextContentMsg : nextHandler is null");
            return;
        }
        handler.sendTextContentMsg(chatMsg, content, imsgListener);
    }

    public void startSendMsgToServer(VoiceMsg voiceMsg, VoiceDescEntity voiceDesc, IMessageListener imsgListener) {
        BaseMsgSendHandler handler = getNextHandler();
        if (handler == null) {
            LogUtil.d(getTag(), "startSendMsgToServer : nextHandler is null");
            return;
        }
        handler.sendMsgToServer(voiceMsg, voiceDesc, imsgListener);
    }

    /**
     * Forwards all eight slice arguments unchanged, including the raw target id and chat type,
     * which the next handler uses instead of a message bean.
     */
    public void startSendSliceData(ISliceSender iSliceCallback, byte[] tlvByteArray, int msgType, long targetId, int chatType,
                                SendData sendData, String msgId, IMessageListener imsgListener) {
        BaseMsgSendHandler handler = getNextHandler();
        if (handler == null) {
            LogUtil.d(getTag(), "startSendSliceData : nextHandler is null");
            return;
        }
        handler.sendSliceData(iSliceCallback, tlvByteArray, msgType, targetId, chatType, sendData, msgId, imsgListener);
    }

    public void startSaveAndRefreshRedEnvelopeMsg(RedEnvelopeMsg redEnvelopeMsg, IMessageListener imsgListener) {
        BaseMsgSendHandler handler = getNextHandler();
        if (handler == null) {
            LogUtil.d(getTag(), "startSaveAndRefreshRedEnvelopeMsg : nextHandler is null");
            return;
        }
        handler.saveAndRefreshRedEnvelopeMsg(redEnvelopeMsg, imsgListener);
    }
}
