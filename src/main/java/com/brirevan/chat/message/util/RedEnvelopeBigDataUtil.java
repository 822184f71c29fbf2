/*
 * Static wrappers that pass red envelope send and open events, along with the opened amount and
 * result, unchanged to MessageBigDataSender for statistics upload.
 */
package com.brirevan.chat.message.util;

import android.content.Context;

import com.brirevan.deal.message.bigdata.MessageBigDataSender;
import com.brirevan.msg.bean.RedEnvelopeMsg;

/**
 * <p>描述：红包大数据统计</p>
 *
 */
public class RedEnvelopeBigDataUtil {
    public static void uploadSendRedEnvelopeEntity(Context context, RedEnvelopeMsg redEnvelopeMsg) {
        MessageBigDataSender.uploadSendRedEnvelopeEntity(context, redEnvelopeMsg);
    }
    

    public static void uploadDismantleRedEnvelopeEntity(Context context, RedEnvelopeMsg redEnvelopeMsg, String amount, int result) {
        MessageBigDataSender.uploadDismantleRedEnvelopeEntity(context, redEnvelopeMsg, amount, result);
    }
    
}
