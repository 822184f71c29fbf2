/*
 * Models the hint left in a chat after a message is retracted, with type code 131 and an action
 * that separates a normal notice (0) from one flagged as sensitive (1). The instance
 * convertChatMag reads an incoming ImTextMsg whose msgNewContent may come in three JSON shapes and
 * normalizes each to ImReretractMsg. For action 1 it also forces the text to the illegal_hint
 * resource. The static convertChatMag and convertHintChatMag overloads instead build a fresh hint
 * from an existing ChatMsg or DbChatMessage, using caller-given text and action. The two private
 * helpers serve only the parsing branches of the instance convertChatMag.
 */
package com.brirevan.msg.bean;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImMessage;
import com.brirevan.msg.im.ImReretractMsg;
import com.brirevan.utils.encode.JSONUtil;

public class RetractHintMsg extends ChatMsg<RetractHintMsg> {

    private static final String TAG = "RetractHintMsg";

    /**
     * 正常提示
     */
    public static final int NORMAL_RETRACT_TYPE = 0;
    /**
     * 增加类型 敏感提示
     */
    public static final int ILLEGAL_RETRACT_TYPE = 1;

    /**
     * The text shown to the user; after the instance convertChatMag handles an action 1 message,
     * it equals the illegal_hint resource.
     */
    private String hint;
    /**
     * 提示类型：0 表示不违规 1 增加敏感提示
     */
    private int action;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "RetractHintMsg{" +
                "hint='" + hint + '\'' +
                ", action=" + action +
                '}';
    }


    /**
     * Returns the filled chatMsg on success. When msgNewContent is empty or unparsable, it returns
     * a new, empty RetractHintMsg instead of null, so callers always get an object, but that
     * object carries no ids or hint.
     */
    @Override
    public RetractHintMsg convertChatMag(Context context, RetractHintMsg chatMsg, DbChatMessage chatMessage,
                                            ImTextMsg imTextMsg) {

        String content = imTextMsg.getMsgNewContent();
        LogUtil.i(TAG, "convertChatMag init content:" + content);

        if (TextUtils.isEmpty(content)) {
            LogUtil.i(TAG, "convertChatMag content is empty");
            return new RetractHintMsg();
        }

        ImReretractMsg imReretractMsg;
        // Both escaped shapes contain a backslash, and the outer characters decide between them. A
        // body wrapped in double quotes holds the ImReretractMsg JSON as an escaped string. A body
        // wrapped in braces is a whole ImMessage whose content field holds that JSON. Anything
        // else is parsed as ImReretractMsg directly.
        if (content.contains("\\") && content.startsWith("\"") && content.endsWith("\"")) {
            //旧消息，非法情况下消息转义符转换
            imReretractMsg = convertIllegalHintMsg(content);
        } else if (content.contains("\\") && content.startsWith("{") && content.endsWith("}")) {
            //新消息,撤回全部
            imReretractMsg = convertRetractHintMsg(content);
        } else {
            //新消息
            imReretractMsg = JSONUtil.fromJson(content, ImReretractMsg.class);
        }

        if (imReretractMsg == null) {
            LogUtil.w(TAG, "retractHintMsg convertChatMag imReretractMsg is null");
            return new RetractHintMsg();
        }
        // For action 1, the content is overwritten on the caller's own imTextMsg, so the change is
        // still visible after this returns. Other actions keep the content they arrived with.
        Resources resources = context.getResources();
        String hint = resources.getString(com.brirevan.bean.R.string.illegal_hint);
        //处理非法消息提示语
        if (imReretractMsg.getAction() == ILLEGAL_RETRACT_TYPE && !hint.equals(imTextMsg.getContent())) {
            imTextMsg.setContent(hint);
        }

        chatMsg.setConversationId(chatMessage.getConversationId());
        chatMsg.setConversationType(chatMessage.getConversationType());
        chatMsg.setSyncKey(chatMessage.getSyncKey());
        chatMsg.setShowTime(DateUtil.getShowTime(context, chatMessage.getCreateTime()));
        chatMsg.setSendMsg(chatMessage.isSelfSend());
        chatMsg.setMsgType(131);
        chatMsg.setMsgStatus(chatMessage.getStatus());
        chatMsg.setMsgId(chatMessage.getMsgId());
        chatMsg.setCreateTime(chatMessage.getCreateTime());
        chatMsg.setReceiveTime(chatMessage.getReceiveTime());
        chatMsg.setDelete(chatMessage.isDelete());
        // This must come after the overwrite above, because the hint is read back from imTextMsg
        // content.
        chatMsg.setHint(imTextMsg.getContent());
        chatMsg.setSenderImAccountId(chatMessage.getSenderImAccountId());
        chatMsg.setAction(imReretractMsg.getAction());

        return chatMsg;
    }

    /**
     * 消息转为消息提示
     */
    public static RetractHintMsg convertChatMag(ChatMsg message, String hint, int action) {
        // Keeps the source message's msgId, sync key, create and receive times and showTime as
        // they are, so the hint carries the identity of the message it stands for. showTime is
        // copied, not recomputed.
        RetractHintMsg retractHintMsg = new RetractHintMsg();
        retractHintMsg.setConversationId(message.getConversationId());
        retractHintMsg.setConversationType(message.getConversationType());
        retractHintMsg.setSyncKey(message.getSyncKey());
        retractHintMsg.setShowTime(message.getShowTime());
        retractHintMsg.setSendMsg(message.isSendMsg());
        retractHintMsg.setMsgType(131);
        retractHintMsg.setMsgStatus(message.getMsgStatus());
        retractHintMsg.setMsgId(message.getMsgId());
        retractHintMsg.setCreateTime(message.getCreateTime());
        retractHintMsg.setReceiveTime(message.getReceiveTime());
        retractHintMsg.setDelete(message.isDelete());
        retractHintMsg.setHint(hint);
        retractHintMsg.setSenderImAccountId(message.getSenderImAccountId());
        retractHintMsg.setAction(action);
        return retractHintMsg;
    }

    /**
     * 消息转为消息提示
     */
    public static RetractHintMsg convertHintChatMag(ChatMsg message, String hint, int action, String msgId) {
        // Same as the overload above, except that the msgId comes from the caller, so the hint
        // gets its own id while keeping the source's times.
        RetractHintMsg retractHintMsg = new RetractHintMsg();
        retractHintMsg.setConversationId(message.getConversationId());
        retractHintMsg.setConversationType(message.getConversationType());
        retractHintMsg.setSyncKey(message.getSyncKey());
        retractHintMsg.setShowTime(message.getShowTime());
        retractHintMsg.setSendMsg(message.isSendMsg());
        retractHintMsg.setMsgType(131);
        retractHintMsg.setMsgStatus(message.getMsgStatus());
        retractHintMsg.setMsgId(msgId);
        retractHintMsg.setCreateTime(message.getCreateTime());
        retractHintMsg.setReceiveTime(message.getReceiveTime());
        retractHintMsg.setDelete(message.isDelete());
        retractHintMsg.setHint(hint);
        retractHintMsg.setSenderImAccountId(message.getSenderImAccountId());
        retractHintMsg.setAction(action);
        return retractHintMsg;
    }

    /**
     * 消息转为消息提示
     */
    public static RetractHintMsg convertHintChatMag(DbChatMessage message, String hint, int action, String msgId) {
        // Built from a stored row: sendMsg is always false and status is always 1, whatever the
        // source holds. showTime is left unset, unlike in the ChatMsg overloads.
        RetractHintMsg retractHintMsg = new RetractHintMsg();
        retractHintMsg.setConversationId(message.getConversationId());
        retractHintMsg.setConversationType(message.getConversationType());
        retractHintMsg.setSyncKey(message.getSyncKey());
        retractHintMsg.setSendMsg(false);
        retractHintMsg.setMsgType(131);
        retractHintMsg.setMsgStatus(1);
        retractHintMsg.setMsgId(msgId);
        retractHintMsg.setCreateTime(message.getCreateTime());
        retractHintMsg.setReceiveTime(message.getReceiveTime());
        retractHintMsg.setDelete(message.isDelete());
        retractHintMsg.setHint(hint);
        retractHintMsg.setSenderImAccountId(message.getSenderImAccountId());
        retractHintMsg.setAction(action);
        return retractHintMsg;
    }

    /**
     * Removes every backslash, then drops the first and last characters, which are the wrapping
     * quotes. For example, the body "{\"action\":1}", quotes included, becomes "{"action":1}" and
     * then {"action":1}. The caller's checks guarantee at least two characters remain, since the
     * wrapping quotes are never removed.
     */
    private ImReretractMsg convertIllegalHintMsg(String content) {
        LogUtil.w(TAG, "消息体内存在转义字符且为撤回敏感词格式，进行转义字符消除处理 content:" + content);
        content = content.replace("\\", "");
        content = content.substring(1, content.length() - 1);
        LogUtil.w(TAG, "convertChatMag content:" + content);
        return JSONUtil.fromJson(content, ImReretractMsg.class);
    }

    /**
     * Two-step parse: the body is read as an ImMessage, and its content string is parsed again as
     * ImReretractMsg. A failure at either step returns null, which the caller turns into an empty
     * RetractHintMsg.
     */
    private ImReretractMsg convertRetractHintMsg(String content) {
        ImMessage imMessage = JSONUtil.fromJson(content, ImMessage.class);
        if (imMessage == null) {
            LogUtil.w(TAG, "retractHintMsg convertChatMag imMessage is null");
            return null;
        }

        LogUtil.w(TAG, "convertChatMag content:" + imMessage.getContent());
        ImReretractMsg imReretractMsg = JSONUtil.fromJson(imMessage.getContent(), ImReretractMsg.class);
        if (imReretractMsg == null) {
            LogUtil.w(TAG, "retractHintMsg convertChatMag imReretractMsg is null");
            return null;
        }
        return imReretractMsg;
    }
}
