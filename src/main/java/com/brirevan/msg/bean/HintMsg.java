/*
 * Models a system hint line in a chat, with message type 103. It holds the hint text and a flag
 * that hides the grey background. Stored messages become hints through convertChatMag, which takes
 * the text from the IM content and the flag from optional JSON. convertFamilyHintChatMag does the
 * same base copy but takes its text from the caller. createHintMsg and toNewHintMsg build new
 * self-sent hints, and toImHintTextMsg reduces a hint to a plain IM text.
 */
package com.brirevan.msg.bean;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.msg.im.ImLocationShareHintMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

import java.util.Objects;

public class HintMsg extends ChatMsg<HintMsg> {

    /**
     * 消息提示语
     */
    private String hint;

    /**
     * 是否隐藏灰色的背景
     */
    private boolean isHideBackGround;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isHideBackGround() {
        return isHideBackGround;
    }

    public void setHideBackGround(boolean hideBackGround) {
        isHideBackGround = hideBackGround;
    }

    @Override
    public String toString() {
        // Appends the parent's toString, so the common message fields are printed after the hint
        // fields.
        return "HintMsg{" +
                "hint='" + hint + '\'' +
                "  isHideBackGround='" + isHideBackGround + '\'' +
                "} " + super.toString();
    }

    @Override
    public HintMsg convertChatMag(Context context, HintMsg msg, DbChatMessage message, ImTextMsg imTextMsg) {
        // 基本数据转换
        msg.setConversationId(message.getConversationId());
        msg.setConversationType(message.getConversationType());
        msg.setSyncKey(message.getSyncKey());
        msg.setShowTime(DateUtil.getShowTime(context, message.getCreateTime()));
        msg.setSendMsg(message.isSelfSend());
        msg.setMsgType(103);
        msg.setMsgStatus(message.getStatus());
        msg.setMsgId(message.getMsgId());
        msg.setCreateTime(message.getCreateTime());
        msg.setReceiveTime(message.getReceiveTime());
        msg.setDelete(message.isDelete());

        // ImTextMsg数据转换
        msg.setHint(imTextMsg.getContent());
        // The background is hidden only when the JSON payload is non-empty, parses, and has its
        // flag set. An empty payload or one that does not parse leaves the background shown.
        if(!TextUtils.isEmpty(imTextMsg.getMsgNewContent())) {
            ImLocationShareHintMsg imHintMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImLocationShareHintMsg.class);
            msg.setHideBackGround(imHintMsg != null && imHintMsg.isHideBackGround());
        } else {
            msg.setHideBackGround(false);
        }
        msg.setSenderImAccountId(message.getSenderImAccountId());
        return msg;
    }


    /**
     * hint消息
     * @param conversation  会话
     * @param hint  提示语
     * @param isHideBackGround  是否隐藏背景
     * @return 补充的hint消息
     */
    public static HintMsg createHintMsg(DbChatConversation conversation, String hint, boolean isHideBackGround) {
        // Objects.requireNonNull throws a NullPointerException for a null conversation instead of
        // returning null. The conversation's account type becomes the sender account type.
        // receiveTime is not set.
        HintMsg msg = new HintMsg();
        msg.setMsgId(UUIDUtil.getUUID());
        msg.setCreateTime(SystemDateUtil.getCurrentTime());
        msg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), msg.getCreateTime()));
        msg.setSendMsg(true);
        msg.setSendHead("");
        msg.setMsgType(103);
        msg.setDelete(false);
        msg.setSenderImAccountId(WeiChatApp.getImAccountId());
        msg.setMsgStatus(2);
        msg.setSenderName(WeiChatApp.getName());
        msg.setConversationType(Objects.requireNonNull(conversation).getConversationType());
        msg.setSenderAccountType(conversation.getAccountType());
        msg.setConversationId(conversation.getConversationId());
        msg.setHint(hint);
        msg.setHideBackGround(isHideBackGround);
        return msg;
    }

    /**
     * 用给定的提示语转换消息
     */
    public HintMsg convertFamilyHintChatMag(Context context, HintMsg msg, DbChatMessage message, String familyHint) {
        // 基本数据转换
        msg.setConversationId(message.getConversationId());
        msg.setConversationType(message.getConversationType());
        msg.setSyncKey(message.getSyncKey());
        msg.setShowTime(DateUtil.getShowTime(context, message.getCreateTime()));
        msg.setSendMsg(message.isSelfSend());
        msg.setMsgType(103);
        msg.setMsgStatus(message.getStatus());
        msg.setMsgId(message.getMsgId());
        msg.setCreateTime(message.getCreateTime());
        msg.setReceiveTime(message.getReceiveTime());
        msg.setDelete(message.isDelete());

        msg.setHint(familyHint);
        msg.setSenderImAccountId(message.getSenderImAccountId());
        return msg;
    }

    /**
     * 生成好友删除提示语消息
     */
    public static HintMsg toNewHintMsg(Context context, long conversationId, int conversationType) {
        // Builds a self-sent hint with the fixed deleted-friend text for the given conversation id
        // and type. The background flag stays at its default of false, and receiveTime is not set.
        HintMsg msg = new HintMsg();
        msg.setMsgId(UUIDUtil.getUUID());
        msg.setCreateTime(SystemDateUtil.getCurrentTime());
        msg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), msg.getCreateTime()));
        msg.setSendMsg(true);
        msg.setSendHead("");
        msg.setMsgType(103);
        msg.setDelete(false);
        msg.setSenderImAccountId(WeiChatApp.getImAccountId());
        msg.setMsgStatus(2);
        msg.setSenderName(WeiChatApp.getName());
        msg.setHint(context.getString(R.string.deleted_friend_tip));
        msg.setConversationType(conversationType);
        msg.setConversationId(conversationId);
        return msg;
    }

    /**
     * HintMsg转imTextMsg
     */
    public static ImTextMsg toImHintTextMsg(HintMsg msg) {
        // Only the hint text, in both content and text, and text type 2 are written. The
        // background flag is not carried over, so convertChatMag reading this back yields the same
        // hint with the background shown.
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setContent(msg.getHint());
        imTextMsg.setText(msg.getHint());
        imTextMsg.setTextMsgType(2);
        return imTextMsg;
    }


}
