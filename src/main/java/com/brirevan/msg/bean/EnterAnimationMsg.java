/*
 * Represents an entrance-animation chat message, sent and received as type 138 locally and type 42
 * on the IM side. crateEnterAnimationMsg builds an outgoing message for a conversation, and
 * toImTextMsg turns it into an IM text message. That message has a placeholder text and the
 * animation file name, code and version as JSON in the new-content field. convertChatMag and
 * receiveMsg do the reverse. They fill a given instance with metadata from the database row, then
 * take the animation fields from that JSON.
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
import com.brirevan.msg.im.ImEnterAnimationMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

import java.util.Objects;

/**
 * Description : 入场动画信息
 *
 */
public class EnterAnimationMsg extends ChatMsg<EnterAnimationMsg> {
    private static final String TAG = EnterAnimationMsg.class.getSimpleName();
    
    /**
     * Copied to and from ImEnterAnimationMsg together with enterAnimationCode and the version;
     * these three are the only fields this class sends.
     */
    private String enterAnimationFileName;
    
    private String enterAnimationCode;

    private int enterAnimationFunctionVersion;//功能版本号

    public String getEnterAnimationFileName() {
        return enterAnimationFileName;
    }

    public void setEnterAnimationFileName(String enterAnimationFileName) {
        this.enterAnimationFileName = enterAnimationFileName;
    }

    public String getEnterAnimationCode() {
        return enterAnimationCode;
    }

    public void setEnterAnimationCode(String enterAnimationCode) {
        this.enterAnimationCode = enterAnimationCode;
    }

    public int getEnterAnimationFunctionVersion() {
        return enterAnimationFunctionVersion;
    }

    public void setEnterAnimationFunctionVersion(int enterAnimationFunctionVersion) {
        this.enterAnimationFunctionVersion = enterAnimationFunctionVersion;
    }

    @Override
    public String toString() {
        return "EnterAnimationMsg{" +
                "enterAnimationFileName='" + enterAnimationFileName + '\'' +
                ", enterAnimationCode='" + enterAnimationCode + '\'' +
                ", enterAnimationFunctionVersion=" + enterAnimationFunctionVersion +
                '}';
    }

    /**
     * Fills the passed chatMsg in place and returns it, so chatMsg must not be null. Metadata
     * comes from the database row and the type is fixed at 138.
     */
    @Override
    public EnterAnimationMsg convertChatMag(Context context, EnterAnimationMsg chatMsg,
                                     DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        chatMsg.setConversationId(dbChatMessage.getConversationId());
        chatMsg.setConversationType(dbChatMessage.getConversationType());
        chatMsg.setSyncKey(dbChatMessage.getSyncKey());
        chatMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
        chatMsg.setSendMsg(dbChatMessage.isSelfSend());
        chatMsg.setMsgType(138);
        chatMsg.setMsgStatus(dbChatMessage.getStatus());
        chatMsg.setMsgId(dbChatMessage.getMsgId());
        chatMsg.setCreateTime(dbChatMessage.getCreateTime());
        chatMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        chatMsg.setDelete(dbChatMessage.isDelete());
        chatMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
        chatMsg.setSensitive(dbChatMessage.isSensitive());
        ImEnterAnimationMsg enterAnimationMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(),ImEnterAnimationMsg.class);
        // When the JSON yields null, the three animation fields keep whatever chatMsg already
        // held.
        if (enterAnimationMsg != null) {
            chatMsg.setEnterAnimationFileName(enterAnimationMsg.getEnterAnimationFileName());
            chatMsg.setEnterAnimationCode(enterAnimationMsg.getEnterAnimationCode());
            chatMsg.setEnterAnimationFunctionVersion(enterAnimationMsg.getEnterAnimationFunctionVersion());
        }
        return chatMsg;
    }

    /**
     * Performs the same steps as convertChatMag on the given instance, with the same null handling
     * for the JSON.
     */
    public EnterAnimationMsg receiveMsg(Context context, EnterAnimationMsg enterAnimationMsg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        enterAnimationMsg.setConversationId(dbChatMessage.getConversationId());
        enterAnimationMsg.setConversationType(dbChatMessage.getConversationType());
        enterAnimationMsg.setSyncKey(dbChatMessage.getSyncKey());
        enterAnimationMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
        enterAnimationMsg.setSendMsg(dbChatMessage.isSelfSend());
        enterAnimationMsg.setMsgType(138);
        enterAnimationMsg.setMsgStatus(dbChatMessage.getStatus());
        enterAnimationMsg.setMsgId(dbChatMessage.getMsgId());
        enterAnimationMsg.setCreateTime(dbChatMessage.getCreateTime());
        enterAnimationMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        enterAnimationMsg.setDelete(dbChatMessage.isDelete());
        enterAnimationMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
        enterAnimationMsg.setSensitive(dbChatMessage.isSensitive());
        ImEnterAnimationMsg enterAnimationMsg2 = JSONUtil.fromJson(imTextMsg.getMsgNewContent(),ImEnterAnimationMsg.class);
        if (enterAnimationMsg2 != null) {
            enterAnimationMsg.setEnterAnimationFileName(enterAnimationMsg2.getEnterAnimationFileName());
            enterAnimationMsg.setEnterAnimationCode(enterAnimationMsg2.getEnterAnimationCode());
            enterAnimationMsg.setEnterAnimationFunctionVersion(enterAnimationMsg2.getEnterAnimationFunctionVersion());
        }
        return enterAnimationMsg;
    }

    /**
     * The visible text and content hold the unknown_tip string, while the animation data goes as
     * JSON in the new-content field, which convertChatMag and receiveMsg read back.
     */
    public static ImTextMsg toImTextMsg(Context context, EnterAnimationMsg enterAnimationMsg) {
        ImTextMsg imTextMsg = new ImTextMsg();
        String text = context.getResources().getString(R.string.unknown_tip);
        imTextMsg.setText(text);
        imTextMsg.setContent(text);
        imTextMsg.setTextMsgType(0);
        imTextMsg.setMsgNewType(42);
        // The sensitive flag is carried over, matching the value the receiving methods copy from
        // the row.
        imTextMsg.setSensitive(enterAnimationMsg.isSensitive());

        ImEnterAnimationMsg enterAnimationMsg2 = new ImEnterAnimationMsg();
        enterAnimationMsg2.setEnterAnimationFileName(enterAnimationMsg.getEnterAnimationFileName());
        enterAnimationMsg2.setEnterAnimationCode(enterAnimationMsg.getEnterAnimationCode());
        enterAnimationMsg2.setEnterAnimationFunctionVersion(enterAnimationMsg.getEnterAnimationFunctionVersion());
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(enterAnimationMsg2));
        return imTextMsg;
    }

    /**
     * Builds a new outgoing message with a fresh UUID id, status 1, function version 1 and sender
     * details taken from WeiChatApp.
     */
    public static EnterAnimationMsg crateEnterAnimationMsg(DbChatConversation dbChatConversation, String animationFileName, String animationCode) {
        EnterAnimationMsg enterAnimationMsg = new EnterAnimationMsg();
        enterAnimationMsg.setEnterAnimationFileName(animationFileName);
        enterAnimationMsg.setEnterAnimationCode(animationCode);
        enterAnimationMsg.setEnterAnimationFunctionVersion(1);
        enterAnimationMsg.setMsgId(UUIDUtil.getUUID());
        enterAnimationMsg.setSenderWatchId(WeiChatApp.getWatchId());
        enterAnimationMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        // There is no context parameter, so the display time uses the application context.
        enterAnimationMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), enterAnimationMsg.getCreateTime()));
        enterAnimationMsg.setSendMsg(true);
        enterAnimationMsg.setSendHead("");
        enterAnimationMsg.setMsgType(138);
        enterAnimationMsg.setDelete(false);
        enterAnimationMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        enterAnimationMsg.setMsgStatus(1);
        enterAnimationMsg.setSenderName(WeiChatApp.getName());
        // Throws NullPointerException if the conversation is null; the two lines after it rely on
        // this check having passed.
        enterAnimationMsg.setConversationType(Objects.requireNonNull(dbChatConversation).getConversationType());
        enterAnimationMsg.setSenderAccountType(dbChatConversation.getAccountType());
        enterAnimationMsg.setConversationId(dbChatConversation.getConversationId());
        return enterAnimationMsg;
    }

}
