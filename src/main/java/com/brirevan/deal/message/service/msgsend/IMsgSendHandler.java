/*
 * Declares the five operations that each chain link implements, plus getTag, which
 * BaseMsgSendHandler uses as the log tag when a successor is missing. None of the operations
 * return a result. Outcomes reach the caller only through the IMessageListener passed in, or
 * through the ISliceSender for slices.
 */
package com.brirevan.deal.message.service.msgsend;

import com.brirevan.audio.record.SendData;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.im.core.common.listener.IMessageListener;
import com.brirevan.im.core.common.voice.ISliceSender;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.VoiceMsg;

/**
 * @desc 消息发送handler接口
 */
public interface IMsgSendHandler {

    void retractMsg(ChatMsg chatMsg, byte[] content, IMessageListener imsgListener);

    void sendTextContentMsg(ChatMsg chatMsg, byte[] content, IMessageListener imsgListener);

    void sendMsgToServer(VoiceMsg voiceMsg, VoiceDescEntity voiceDesc, IMessageListener imsgListener);

    /**
     * Unlike the other operations, this one receives the target id and chat type as separate
     * values instead of reading them from a message bean.
     */
    void sendSliceData(ISliceSender iSliceCallback, byte[] tlvByteArray, int msgType, long targetId, int chatType,
                       SendData sendData, String msgId, IMessageListener imsgListener);

    void saveAndRefreshRedEnvelopeMsg(RedEnvelopeMsg redEnvelopeMsg, IMessageListener imsgListener);

    String getTag();
}
