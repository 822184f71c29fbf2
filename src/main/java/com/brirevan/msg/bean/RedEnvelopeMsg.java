/*
 * Models a red envelope chat message and converts it between the stored row, the wire ImTextMsg
 * whose JSON content is an ImRedEnvelopeMsg, and a new outgoing message. convertChatMag parses
 * that JSON and passes it to a private helper, which copies envelope fields and row metadata onto
 * the caller's object and then resolves the sender name through the bean converter factory.
 * toImTextMsg reverses the mapping field by field and adds a text hint. toRedEnvelopeMsg stamps a
 * caller-filled envelope with a fresh identity and times for sending.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.factory.CreateBeanConvertFactory;
import com.brirevan.msg.im.ImRedEnvelopeMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.system.WatchModelUtil;

/**
 * 红包实体，记录红包相应的属性
 */
public class RedEnvelopeMsg extends ChatMsg<RedEnvelopeMsg> {
    private static final String TAG = RedEnvelopeMsg.class.getSimpleName();

    private int count;
    /**
     * Envelope's own creation time, carried in the JSON content; it is kept apart from the message
     * createTime set from the row.
     */
    private long redPacketCreateTime;
    private String id;
    private long imDialogId;
    private int integral;       //积分
    private String redPacketId; //红包id
    private String sendId;      //发送者id
    private int type;           //红包类型
    private String wish;        //讲话内容
    /**
     * Read from and written to the status field of ImRedEnvelopeMsg, separate from the message's
     * msgStatus.
     */
    private int redEnvelopeStatus;    //红包状态
    private String code;

    /**
     * Not touched by the converters and not printed by toString.
     */
    private String imagePath;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public long getRedPacketCreateTime() {
        return redPacketCreateTime;
    }

    public void setRedPacketCreateTime(long redPacketCreateTime) {
        this.redPacketCreateTime = redPacketCreateTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWish() {
        return wish;
    }

    public void setWish(String wish) {
        this.wish = wish;
    }

    public int getRedEnvelopeStatus() {
        return redEnvelopeStatus;
    }

    public void setRedEnvelopeStatus(int redEnvelopeStatus) {
        this.redEnvelopeStatus = redEnvelopeStatus;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public String toString() {
        return "RedEnvelopeMsg{" +
                "count=" + count +
                ", redPacketCreateTime=" + redPacketCreateTime +
                ", id='" + id + '\'' +
                ", imDialogId=" + imDialogId +
                ", integral=" + integral +
                ", redPacketId='" + redPacketId + '\'' +
                ", sendId='" + sendId + '\'' +
                ", type=" + type +
                ", wish='" + wish + '\'' +
                ", redEnvelopeStatus=" + redEnvelopeStatus +
                ", code='" + code + '\'' +
                '}';
    }

    /**
     * Unlike PhotoMsg, the result is the redEnvelopeMsg argument filled in place, so the caller
     * must pass a non-null instance. Returns null when imTextMsg is null or its content fails to
     * parse.
     */
    @Override
    public RedEnvelopeMsg convertChatMag(Context context, RedEnvelopeMsg redEnvelopeMsg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        if (imTextMsg == null) {
            return null;
        }
        ImRedEnvelopeMsg imRedEnvelopeMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImRedEnvelopeMsg.class);
        if (imRedEnvelopeMsg == null) {
            LogUtil.e(TAG, "imTextMsg.getContent() to imRedEnvelopeMsg result is null!");
            return null;
        }
        RedEnvelopeMsg resultMsg = toRedEnvelopeMsg(context, redEnvelopeMsg, dbChatMessage, imRedEnvelopeMsg);
        return resultMsg;
    }

    /**
     * Copies every envelope field from the wire bean, then the row metadata with fixed type 108.
     * Returns null if either source is null, before anything is written.
     */
    private static RedEnvelopeMsg toRedEnvelopeMsg(Context context, RedEnvelopeMsg redEnvelopeMsg, DbChatMessage dbChatMessage, ImRedEnvelopeMsg imRedEnvelopeMsg) {
        if (imRedEnvelopeMsg == null) {
            LogUtil.e(TAG, "imVideoMsg is null!");
            return null;
        }
        if (dbChatMessage == null) {
            LogUtil.e(TAG, "message is null!");
            return null;
        }
        redEnvelopeMsg.setCount(imRedEnvelopeMsg.getCount());
        redEnvelopeMsg.setRedPacketCreateTime(imRedEnvelopeMsg.getRedPacketCreateTime());
        redEnvelopeMsg.setId(imRedEnvelopeMsg.getId());
        redEnvelopeMsg.setImDialogId(imRedEnvelopeMsg.getImDialogId());
        redEnvelopeMsg.setIntegral(imRedEnvelopeMsg.getIntegral());
        redEnvelopeMsg.setSendId(imRedEnvelopeMsg.getSendId());
        redEnvelopeMsg.setType(imRedEnvelopeMsg.getType());
        redEnvelopeMsg.setWish(imRedEnvelopeMsg.getWish());
        redEnvelopeMsg.setRedPacketId(imRedEnvelopeMsg.getRedPacketId());
        // The wire bean's status goes to redEnvelopeStatus, while msgStatus comes from the row
        // below.
        redEnvelopeMsg.setRedEnvelopeStatus(imRedEnvelopeMsg.getStatus());
        redEnvelopeMsg.setCode(imRedEnvelopeMsg.getCode());

        redEnvelopeMsg.setConversationId(dbChatMessage.getConversationId());
        redEnvelopeMsg.setConversationType(dbChatMessage.getConversationType());
        redEnvelopeMsg.setSyncKey(dbChatMessage.getSyncKey());
        redEnvelopeMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
        redEnvelopeMsg.setSendMsg(dbChatMessage.isSelfSend());
        redEnvelopeMsg.setMsgType(108);
        redEnvelopeMsg.setMsgStatus(dbChatMessage.getStatus());
        redEnvelopeMsg.setMsgId(dbChatMessage.getMsgId());
        redEnvelopeMsg.setCreateTime(dbChatMessage.getCreateTime());
        redEnvelopeMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        redEnvelopeMsg.setDelete(dbChatMessage.isDelete());
        redEnvelopeMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());

        // Runs after all other fields are set. A converter from the factory fills the sender name
        // on this same object, with null as its third argument.
        new CreateBeanConvertFactory().createBeanConvert(context).setSenderName(context, redEnvelopeMsg, null);
        return redEnvelopeMsg;
    }


    /**
     * Builds the wire form: fixed codes 2 and 8, a hint text, and the envelope fields as JSON in
     * the new content, mirroring toRedEnvelopeMsg field for field.
     */
    public static ImTextMsg toImTextMsg(Context context, RedEnvelopeMsg redEnvelopeMsg, boolean isSaveDB, DbChatConversation chatConversation) {
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(2);
        imTextMsg.setMsgNewType(8);
        String content;
        // Account type 1 gets the watch hint, formatted with the sender name and the name from
        // WatchModelUtil. Otherwise, including a null conversation, the phone hint is used with
        // only the sender name.
        if (chatConversation!=null&&chatConversation.getAccountType()==1){
            content = String.format(context.getString(R.string.not_support_red_envelope_hint_to_watch), redEnvelopeMsg.getSenderName(), WatchModelUtil.getWatchName());
        }else {
            content = String.format(context.getString(R.string.not_support_red_envelope_hint_to_phone), redEnvelopeMsg.getSenderName());
        }
        imTextMsg.setText(content);

        ImRedEnvelopeMsg imRedEnvelopeMsg = new ImRedEnvelopeMsg();
        imRedEnvelopeMsg.setCount(redEnvelopeMsg.getCount());
        imRedEnvelopeMsg.setRedPacketCreateTime(redEnvelopeMsg.getRedPacketCreateTime());
        imRedEnvelopeMsg.setId(redEnvelopeMsg.getId());
        imRedEnvelopeMsg.setImDialogId(redEnvelopeMsg.getImDialogId());
        imRedEnvelopeMsg.setIntegral(redEnvelopeMsg.getIntegral());
        imRedEnvelopeMsg.setRedPacketId(redEnvelopeMsg.getRedPacketId());
        imRedEnvelopeMsg.setSendId(redEnvelopeMsg.getSendId());
        imRedEnvelopeMsg.setType(redEnvelopeMsg.getType());
        imRedEnvelopeMsg.setWish(redEnvelopeMsg.getWish());
        // redEnvelopeStatus goes out as status, the same field toRedEnvelopeMsg reads back into
        // it.
        imRedEnvelopeMsg.setStatus(redEnvelopeMsg.getRedEnvelopeStatus());
        imRedEnvelopeMsg.setCode(redEnvelopeMsg.getCode());
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(imRedEnvelopeMsg));
        // Content repeats the hint that was set as text.
        imTextMsg.setContent(content);
        return imTextMsg;
    }

    /**
     * Prepares a caller-built envelope for sending, in place. It sets a fresh UUID, the current
     * create and receive times, this user's account id and name, type 108 and status 2. Envelope
     * fields set earlier are left untouched. Returns the same object, or null when either argument
     * is null.
     */
    public static RedEnvelopeMsg toRedEnvelopeMsg(RedEnvelopeMsg redEnvelopeMsg, DbChatConversation chatConversation) {
        if (redEnvelopeMsg == null || chatConversation == null) {
            return null;
        }
        redEnvelopeMsg.setMsgId(UUIDUtil.getUUID());
        redEnvelopeMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        redEnvelopeMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), redEnvelopeMsg.getCreateTime()));
        redEnvelopeMsg.setSendMsg(true);
        redEnvelopeMsg.setSendHead("");
        redEnvelopeMsg.setMsgType(108);
        redEnvelopeMsg.setDelete(false);
        redEnvelopeMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        // Status 2 here differs from the 1 that PhotoMsg gives new photos.
        redEnvelopeMsg.setMsgStatus(2);
        redEnvelopeMsg.setSenderName(WeiChatApp.getName());

        redEnvelopeMsg.setConversationType(chatConversation.getConversationType());
        redEnvelopeMsg.setConversationId(chatConversation.getConversationId());
        redEnvelopeMsg.setReceiveTime(SystemDateUtil.getCurrentTime());
        return redEnvelopeMsg;
    }
}
