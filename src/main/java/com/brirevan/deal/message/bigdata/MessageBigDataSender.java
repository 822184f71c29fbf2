/*
 * Static helpers that turn chat actions into analytics events. These actions are voice-change play
 * and send, cancel events, Navi messages, red envelopes, retract and long-press, forwarding and IM
 * disconnects. Most methods build a fresh HashMap or entity from their arguments, convert it to
 * string pairs and pass it straight to BehaviorUtil.customEvent under a fixed event name, so no
 * call order is needed. getTime is the exception: it only formats the clock. The one piece of
 * shared state is lastUpImDisconnectTime, which throttles the disconnect report across all calls.
 */
package com.brirevan.deal.message.bigdata;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bigdata.collector.utils.NetworkUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.deal.message.monitor.PushStatusChangedReceiver;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.RedEnvelopeMsg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 本类用于发送所有IM消息相关的大数据。
 *
 */

public class MessageBigDataSender {
    private static final String TAG = "MessageBigDataSender";
    /**
     * Five minutes in milliseconds (300000), the smallest gap allowed between two disconnect
     * reports.
     */
    private static final long FIVE_MINUTE = TimeUnit.MINUTES.toMillis(5);
    /**
     * Wall-clock time of the last disconnect report, kept for the whole process; 0 means none yet,
     * so the first call always reports.
     */
    private static long lastUpImDisconnectTime = 0L;

    /**
     * The entity's map is forwarded unchanged under "ChatCancelRecord"; cancelRecordEntity must be
     * non-null because getMap is called on it.
     */
    public static void uploadCancelRecord(Context context, CancelRecordEntity cancelRecordEntity) {
        BehaviorUtil.customEvent(context, "ChatCancelRecord", cancelRecordEntity.getMap());
    }

    public static void uploadCancelChange(Context context, CancelChangeEntity cancelChangeEntity) {
        BehaviorUtil.customEvent(context, "ChatCancelChange", cancelChangeEntity.getHashMap());
    }

    /**
     * The event name comes from the entity's NAME constant ("PlayChange"); uploadSendChange below
     * works the same way with "SendChange".
     */
    public static void uploadPlayChange(Context context, PlayChangeEntity playChangeEntity) {
        BehaviorUtil.customEvent(context, PlayChangeEntity.NAME, playChangeEntity.getHashMap());
    }

    public static void uploadSendChange(Context context, SendChangeEntity sendChangeEntity) {
        BehaviorUtil.customEvent(context, SendChangeEntity.NAME, sendChangeEntity.getHashMap());
    }

    /**
     * 上报关闭微聊自动回复的大数据
     */
    public static void sendTurnOffAutoReply(Context context, String key, String value) {
        // The map holds a single pair whose key, as well as whose value, is chosen by the caller.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(key, value);
        BehaviorUtil.customEvent(context, "weichat_turn_off_auto_reply", hashMap);
    }

    /**
     * 本方法用于埋点，用于统计Navi消息被点击的次数
     * @param context
     * @param watchId 手表id
     * @param clickTime 点击时间
     */
    public static void clickNaviMsg(Context context, String watchId, long clickTime) {
        ClickNaviMsgEntity clickNaviMsgEntity = new ClickNaviMsgEntity();
        clickNaviMsgEntity.watchId = watchId;
        // The click time goes out as its decimal string, e.g. 1234 becomes "1234".
        clickNaviMsgEntity.clickTime = String.valueOf(clickTime);
        BehaviorUtil.customEvent(context, "weichat_click_navi_msg", clickNaviMsgEntity.getHashMap());
    }

    /**
     * 本方法用于埋点，用于统计Navi消息发送的次数
     * @param context
     * @param watchId 手表id
     * @param sendTime 发送时间
     */
    public static void sendNaviMsg(Context context, String watchId, long sendTime) {
        SendNaviMsgEntity sendNaviMsgEntity = new SendNaviMsgEntity();
        sendNaviMsgEntity.watchId = watchId;
        sendNaviMsgEntity.sendTime = String.valueOf(sendTime);
        BehaviorUtil.customEvent(context, SendNaviMsgEntity.NAME, sendNaviMsgEntity.getHashMap());
    }

    /**
     * 上报发送红包的大数据
     * @param context
     * @param redEnvelopeMsg
     */
    public static void uploadSendRedEnvelopeEntity(Context context, RedEnvelopeMsg redEnvelopeMsg) {
        SendRedEnvelopeEntity sendRedEnvelopeEntity = new SendRedEnvelopeEntity();
        sendRedEnvelopeEntity.redEnvelopeId = redEnvelopeMsg.getRedPacketId();
        sendRedEnvelopeEntity.watchID = redEnvelopeMsg.getSendId();
        sendRedEnvelopeEntity.conversationId = redEnvelopeMsg.getImDialogId();
        sendRedEnvelopeEntity.count = redEnvelopeMsg.getCount();
        sendRedEnvelopeEntity.integral = redEnvelopeMsg.getIntegral();
        // A null or empty cover code is replaced with NO_COVER, so the event always carries a
        // code.
        sendRedEnvelopeEntity.code = TextUtils.isEmpty(redEnvelopeMsg.getCode()) ? SendRedEnvelopeEntity.NO_COVER : redEnvelopeMsg.getCode();
        sendRedEnvelopeEntity.type = redEnvelopeMsg.getType();
        BehaviorUtil.customEvent(context, SendRedEnvelopeEntity.FUNCTION_NAME, sendRedEnvelopeEntity.getHashMap());
    }

    /**
     * 上报拆开红包的大数据
     * @param context
     * @param redEnvelopeMsg
     * @param watchId
     * @param integral
     */
    public static void uploadDismantleRedEnvelopeEntity(Context context, RedEnvelopeMsg redEnvelopeMsg, String watchId, int integral) {
        DismantleRedEnvelopeEntity dismantleRedEnvelopeEntity = new DismantleRedEnvelopeEntity();
        dismantleRedEnvelopeEntity.redEnvelopeId = redEnvelopeMsg.getRedPacketId();
        // Unlike the send report, watchID and integral come from the caller's arguments rather
        // than from the message's sender ID and total integral.
        dismantleRedEnvelopeEntity.watchID = watchId;
        dismantleRedEnvelopeEntity.integral = integral;
        // Reuses the send entity's NO_COVER default for a missing cover code.
        dismantleRedEnvelopeEntity.code = TextUtils.isEmpty(redEnvelopeMsg.getCode()) ? SendRedEnvelopeEntity.NO_COVER : redEnvelopeMsg.getCode();
        dismantleRedEnvelopeEntity.type = redEnvelopeMsg.getType();
        BehaviorUtil.customEvent(context, DismantleRedEnvelopeEntity.FUNCTION_NAME, dismantleRedEnvelopeEntity.getHashMap());
    }

    /**
     * Formats the current device time as "yyyy-MM-dd HH:mm:ss" with Locale.CHINA. A new
     * SimpleDateFormat is built per call, which avoids sharing an instance of that non-thread-safe
     * class.
     */
    public static String getTime() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date now = new Date();
        return sdf1.format(now);
    }

    /**
     * 上报撤回消息的大数据
     * @param context
     * @param dbChatMessage
     */
    public static void uploadRetractMessage(Context context, ChatMsg dbChatMessage) {
        // A null message is ignored and no retract event is sent.
        if (dbChatMessage == null) {
            return;
        }
        RetractMessageEntity entity = new RetractMessageEntity();
        entity.setMsgId(dbChatMessage.getMsgId());
        entity.setMsgType(dbChatMessage.getMsgType());
        entity.setConversationType(dbChatMessage.getConversationType());
        BehaviorUtil.customEvent(context, "weichat_retract_message", entity.getHashMap());
    }

    /**
     * 上报长按消息的大数据
     * @param context
     * @param dbChatMessage
     */
    public static void uploadLongClickMessage(Context context, ChatMsg dbChatMessage) {
        // A null message is ignored and no long-click event is sent.
        if (dbChatMessage == null) {
            return;
        }
        LongClickMessageEntity entity = new LongClickMessageEntity();
        entity.setMsgId(dbChatMessage.getMsgId());
        entity.setMsgType(dbChatMessage.getMsgType());
        entity.setConversationType(dbChatMessage.getConversationType());
        BehaviorUtil.customEvent(context, "weichat_long_click_message", entity.getHashMap());
    }

    /**
     * 长按语音消息
     * @param context
     * @param watchId
     */
    public static void uploadLongClickVoiceMsg(Context context,String watchId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("watchId", watchId);
        BehaviorUtil.customEvent(context, "weichat_long_click_voice_msg", hashMap);
    }

    /**
     * IM断开时的大数据上报，五分钟内只上报一次
     */
    public static void imDisconnectOnHttpSuccess() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: last report at 1,000,000 ms; a call at 1,200,000 (200 s later) is dropped,
        // while one at 1,300,000 reports because a difference of exactly 300,000 is not below the
        // limit.
        if (currentTimeMillis - lastUpImDisconnectTime < FIVE_MINUTE) {
            LogUtil.d(TAG, "no need upload again");
            return;
        }
        // The timestamp is stored before the event is built, so the next five minutes stay
        // suppressed whatever happens afterwards.
        lastUpImDisconnectTime = currentTimeMillis;

        Context context = ContextUtils.getContext();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("networkType", NetworkUtil.getInstance().getNetworkType());
        // imStatus is the push connection status read through the provider, sent in its string
        // form.
        hashMap.put("imStatus", String.valueOf(PushStatusChangedReceiver.getPushStatusFromProvider(context)));
        LogUtil.d(TAG, "imDisconnectOnHttpSuccess: map = [" + hashMap + "]");
        BehaviorUtil.customEvent(context, "weichat_im_disconnect_http", hashMap);
    }

    /**
     * 消息转发功能的大数据
     * @param data
     */
    public static void relayMsg(String data) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The caller's data is stored unchanged under a key equal to the event name.
        hashMap.put("relay_message", data);
        BehaviorUtil.customEvent(ContextUtils.getContext(), "relay_message", hashMap);
    }

}
