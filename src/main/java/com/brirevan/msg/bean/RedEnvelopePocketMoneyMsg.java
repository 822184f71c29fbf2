/*
 * Carries a red envelope or pocket money chat message and converts it in both directions.
 * convertChatMag parses the JSON in an incoming ImTextMsg's msgNewContent into
 * ImRedEnvelopePocketMoneyMsg. Through toRedEnvelopePocketMoneyMsg, it then fills the caller's
 * instance with the envelope fields and the stored DbChatMessage fields. toImTextMsg goes the
 * other way: it packs the same five envelope fields as JSON into msgNewContent and puts a readable
 * hint into text and content. The JSON payload is what survives a round trip, while the hint is
 * plain wording built from the sender name.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.factory.CreateBeanConvertFactory;
import com.brirevan.msg.im.ImRedEnvelopePocketMoneyMsg;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.system.WatchModelUtil;

/**
 * @desc 红包/零钱
 */
public class RedEnvelopePocketMoneyMsg extends ChatMsg<RedEnvelopePocketMoneyMsg>{

    private static final String TAG = RedEnvelopePocketMoneyMsg.class.getSimpleName();

    private String redEnvelopeId;   //红包ID
    private String remark;  //备注
    /**
     * Boxed, so it can be null; it is passed through unchanged in both directions.
     */
    private Long sendTime;  //发送时间
    private String mobileId;    //发送方手表ID
    private boolean hasRead;    //当前用户是否已经读过此消息

    public String getRedEnvelopeId() {
        return redEnvelopeId;
    }

    public void setRedEnvelopeId(String redEnvelopeId) {
        this.redEnvelopeId = redEnvelopeId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    @Override
    public String toString() {
        return "RedEnvelopePocketMoneyMsg{" +
            "redEnvelopeId='" + redEnvelopeId + '\'' +
            ", remark='" + remark + '\'' +
            ", sendTime=" + sendTime +
            ", mobileId=" + mobileId +
            ", hasRead=" + hasRead +
            '}';
    }

    /**
     * Returns null when imTextMsg is missing or its msgNewContent does not parse. Otherwise it
     * returns the same chatMsg that was passed in, filled in place, so chatMsg must be non-null.
     */
    @Override
    public RedEnvelopePocketMoneyMsg convertChatMag(Context context, RedEnvelopePocketMoneyMsg chatMsg, DbChatMessage chatMessage, ImTextMsg imTextMsg) {
        if (imTextMsg == null) {
            return null;
        }
        //设置红包消息属性
        ImRedEnvelopePocketMoneyMsg imRedEnvelopePocketMoneyMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImRedEnvelopePocketMoneyMsg.class);
        if (imRedEnvelopePocketMoneyMsg == null) {
            LogUtil.e(TAG, "imTextMsg.getContent() to imRedEnvelopePocketMoneyMsg result is null!");
            return null;
        }
        return toRedEnvelopePocketMoneyMsg(context, chatMsg, chatMessage, imRedEnvelopePocketMoneyMsg);
    }

    /**
     * Writes into the given instance rather than a new one. Both null checks run before anything
     * is copied, so a null message yields null and leaves the instance untouched.
     */
    private RedEnvelopePocketMoneyMsg toRedEnvelopePocketMoneyMsg(Context context, RedEnvelopePocketMoneyMsg redEnvelopePocketMoneyMsg, DbChatMessage message, ImRedEnvelopePocketMoneyMsg imRedEnvelopePocketMoneyMsg) {
        if (imRedEnvelopePocketMoneyMsg == null) {
            LogUtil.e(TAG, "imVideoMsg is null!");
            return null;
        }

        if (message == null) {
            LogUtil.e(TAG, "message is null!");
            return null;
        }

        //设置红包消息属性
        redEnvelopePocketMoneyMsg.setRedEnvelopeId(imRedEnvelopePocketMoneyMsg.getRedEnvelopeId());
        redEnvelopePocketMoneyMsg.setRemark(imRedEnvelopePocketMoneyMsg.getRemark());
        redEnvelopePocketMoneyMsg.setSendTime(imRedEnvelopePocketMoneyMsg.getSendTime());
        redEnvelopePocketMoneyMsg.setMobileId(imRedEnvelopePocketMoneyMsg.getMobileId());
        redEnvelopePocketMoneyMsg.setHasRead(imRedEnvelopePocketMoneyMsg.isHasRead());

        //设置普通消息的基本属性
        redEnvelopePocketMoneyMsg.setConversationId(message.getConversationId());
        redEnvelopePocketMoneyMsg.setConversationType(message.getConversationType());
        redEnvelopePocketMoneyMsg.setSyncKey(message.getSyncKey());
        redEnvelopePocketMoneyMsg.setShowTime(DateUtil.getShowTime(context, message.getCreateTime()));
        redEnvelopePocketMoneyMsg.setSendMsg(message.isSelfSend());
        // The type code is fixed here rather than read from message, so every instance converted
        // this way reports 139.
        redEnvelopePocketMoneyMsg.setMsgType(139);
        redEnvelopePocketMoneyMsg.setMsgStatus(message.getStatus());
        redEnvelopePocketMoneyMsg.setMsgId(message.getMsgId());
        redEnvelopePocketMoneyMsg.setCreateTime(message.getCreateTime());
        redEnvelopePocketMoneyMsg.setReceiveTime(message.getReceiveTime());
        redEnvelopePocketMoneyMsg.setDelete(message.isDelete());
        redEnvelopePocketMoneyMsg.setSenderImAccountId(message.getSenderImAccountId());
        // The sender name is filled by the converter that the factory creates for this context,
        // with null as its third argument; a new factory is built on each call.
        new CreateBeanConvertFactory().createBeanConvert(context)
            .setSenderName(context, redEnvelopePocketMoneyMsg, null);
        return redEnvelopePocketMoneyMsg;
    }

    /**
     * 红包消息转为ImTextMsg消息
     */
    public static ImTextMsg toImTextMsg(Context context, RedEnvelopePocketMoneyMsg msg, boolean isTwoGVersion, DbChatConversation conversation) {
        // The outgoing message gets text type 2 and new type 43; the envelope data itself travels
        // separately in msgNewContent below.
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(2);
        imTextMsg.setMsgNewType(43);

        //生成红包文案
        String mTextHint;
        // A null conversation, or any account type other than 1, takes the phone wording, which
        // names only the sender. Account type 1 adds the watch name from WatchModelUtil as a
        // second format argument.
        if (conversation != null &&  conversation.getAccountType() == 1) {
            mTextHint = String.format(context.getString(R.string.not_support_red_envelope_pocket_money_hint_to_watch), msg.getSenderName(), WatchModelUtil.getWatchName());
        } else {
            mTextHint = String.format(context.getString(R.string.not_support_red_envelope_pocket_money_hint_to_phone), msg.getSenderName());
        }
        // The same hint string is used for both text and content.
        imTextMsg.setText(mTextHint);
        ImRedEnvelopePocketMoneyMsg imRedEnvelopePocketMoneyMsg = new ImRedEnvelopePocketMoneyMsg();
        imRedEnvelopePocketMoneyMsg.setRedEnvelopeId(msg.getRedEnvelopeId());
        imRedEnvelopePocketMoneyMsg.setMobileId(msg.getMobileId());
        imRedEnvelopePocketMoneyMsg.setRemark(msg.getRemark());
        imRedEnvelopePocketMoneyMsg.setHasRead(msg.isHasRead());
        imRedEnvelopePocketMoneyMsg.setSendTime(msg.getSendTime());
        // This JSON is what convertChatMag parses back on the receiving side, so the five fields
        // set above are the whole envelope payload.
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(imRedEnvelopePocketMoneyMsg));
        imTextMsg.setContent(mTextHint);
        return imTextMsg;
    }


}
