/*
 * Declares the voice sending contract. initSliceSender builds an ISliceSender for a voice id,
 * duration and slice size. startSendSliceData takes a dispatch id, the recorded SendData list and
 * such a sender, along with the same duration, slice size and listener. sendChangeVoiceRecord
 * sends a voice recording from a file path to a conversation and recipient, with a retry count for
 * the resource upload.
 */
package com.brirevan.msg.reouter;

import com.brirevan.audio.record.SendData;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.im.core.common.voice.ISliceSender;
import com.brirevan.msg.reouter.callback.OnSendVoiceListener;

import java.util.List;

/**
 * 语音发送类
 * Description :
 * PackageName : com.brirevan.msg.reouter
 */

public interface IVoiceSendServe {

    /**
     * Creates the sender for one voice id. The duration, slice size and listener it takes are the
     * same kinds of values that startSendSliceData also receives.
     */
    ISliceSender initSliceSender(String voiceId, long voiceDuration, int sendSliceSize, OnSendVoiceListener listener);

    /**
     * 发送语音数据
     * @param dispatchId
     * @param recordSendList
     */
    void  startSendSliceData(String dispatchId, List<SendData> recordSendList, ISliceSender iSliceSender
            , long voiceDuration, int sendSliceSize, OnSendVoiceListener listener);

    /**
     * 发送变声
     * @param voiceDuration
     * @param filePath
     * @param dbChatConversation
     */
    void sendChangeVoiceRecord(String voiceDuration, String filePath, DbChatConversation dbChatConversation, String to, final int uploadResRetryCount);
}
