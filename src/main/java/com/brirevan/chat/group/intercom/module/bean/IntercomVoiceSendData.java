/*
 * Holds what is needed to send one recorded voice message as a list of slices: the voice file
 * directory, the slice data, the slice sender, the target conversation id and type, and a result
 * listener. The constructor only stores these values, and send() hands all of them, unchanged, to
 * the voice send service in a single call.
 */
package com.brirevan.chat.group.intercom.module.bean;

import com.brirevan.audio.record.SendData;
import com.brirevan.im.core.common.voice.ISliceSender;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.reouter.IVoiceSendServe;
import com.brirevan.msg.reouter.callback.OnSendVoiceListener;

import java.util.List;

public class IntercomVoiceSendData {

    private static final String TAG = "IC_IntercomVoiceSendData";
    private IVoiceSendServe mVoiceSendServe;
    private String voiceFileDir;
    private List<SendData> dataList;
    private ISliceSender sliceSender;
    private long conversationId;
    private int conversationType;
    private OnSendVoiceListener onSendVoiceListener;

    public IntercomVoiceSendData(IVoiceSendServe voiceSendServe, String voiceFileDir, List<SendData> dataList,
            ISliceSender sliceSender, long conversationId, int conversationType,
            OnSendVoiceListener onSendVoiceListener) {
        this.mVoiceSendServe = voiceSendServe;
        this.voiceFileDir = voiceFileDir;
        this.dataList = dataList;
        this.sliceSender = sliceSender;
        this.conversationId = conversationId;
        this.conversationType = conversationType;
        this.onSendVoiceListener = onSendVoiceListener;
    }

    public void send() {
        LogUtil.d(TAG, "send");
        // With a null service, send() does nothing except write its log line, and this object
        // never calls the listener.
        if (mVoiceSendServe != null) {
            mVoiceSendServe.startSendSliceData(voiceFileDir,dataList,sliceSender,conversationId,conversationType,onSendVoiceListener);
        }
    }

}
