/*
 * Model for a text-only class-push notice: a sender, a content block with its own size, color id
 * and line spacing, and one button with text, size, text color and normal and pressed background
 * color ids. The data moves as JSON. toImTextMsg stores the whole object in an ImTextMsg under
 * new-type 24 beside a resource string, and the instance convertChatMag rebuilds a fresh object
 * from that JSON. Before display, the static convertChatMag stamps a parsed notice with a new id,
 * current times, type 124, status 6 and the conversation it belongs to.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

/**
 * Description :   只有文字的班级推送公告消息
 */

@SuppressWarnings("unused")
public class ClassPushJustTextMsg extends ClassPushBaseMsg {
    private static final String TAG = ClassPushHintMsg.class.getSimpleName();

    /** 发件人 */
    private String sender;
    /** 文字内容 */
    private String content;
    /** 内容字体大小 */
    private Integer contentTextSize;
    /** 内容字体 颜色 id */
    private String contentTextColorId;

    /** 内容行间距 */
    private Integer contentLineSpaceExtra;

    /** =======================按钮 相关参数======================= */
    /** 按钮文字 */
    private String btnText;
    /** 按钮字体大小 */
    private Integer btnTextSize;
    /** 按钮字体 颜色 id */
    private String btnTextColorId;
    /** 按钮背景色 一般情况 */
    private String btnBgNormalColorId;
    /** 按钮背景色 按下状态 */
    private String btnBgPressedColorId;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Boxed, so it may be null when the notice omits a content size; unbox only after a null
     * check.
     */
    public Integer getContentTextSize() {
        return contentTextSize;
    }

    public void setContentTextSize(Integer contentTextSize) {
        this.contentTextSize = contentTextSize;
    }

    public String getContentTextColorId() {
        return contentTextColorId;
    }

    public void setContentTextColorId(String contentTextColorId) {
        this.contentTextColorId = contentTextColorId;
    }

    public Integer getContentLineSpaceExtra() {
        return contentLineSpaceExtra;
    }

    public void setContentLineSpaceExtra(Integer contentLineSpaceExtra) {
        this.contentLineSpaceExtra = contentLineSpaceExtra;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    /**
     * Boxed like the content size and may be null; callers pick a default before drawing the
     * button.
     */
    public Integer getBtnTextSize() {
        return btnTextSize;
    }

    public void setBtnTextSize(Integer btnTextSize) {
        this.btnTextSize = btnTextSize;
    }

    public String getBtnTextColorId() {
        return btnTextColorId;
    }

    public void setBtnTextColorId(String btnTextColorId) {
        this.btnTextColorId = btnTextColorId;
    }

    public String getBtnBgNormalColorId() {
        return btnBgNormalColorId;
    }

    public void setBtnBgNormalColorId(String btnBgNormalColorId) {
        this.btnBgNormalColorId = btnBgNormalColorId;
    }

    public String getBtnBgPressedColorId() {
        return btnBgPressedColorId;
    }

    public void setBtnBgPressedColorId(String btnBgPressedColorId) {
        this.btnBgPressedColorId = btnBgPressedColorId;
    }

    /**
     * Appends the content and button fields after the ClassPushBaseMsg string, so a single log
     * line covers both levels.
     */
    @Override
    public String toString() {
        return super.toString() + " --> ClassPushJustTextMsg{" +
                "sender='" + sender + '\'' +
                ", content='" + content + '\'' +
                ", contentTextSize=" + contentTextSize +
                ", contentTextColorId='" + contentTextColorId + '\'' +
                ", contentLineSpaceExtra=" + contentLineSpaceExtra +
                ", btnText='" + btnText + '\'' +
                ", btnTextSize=" + btnTextSize +
                ", btnTextColorId='" + btnTextColorId + '\'' +
                ", btnBgNormalColorId='" + btnBgNormalColorId + '\'' +
                ", btnBgPressedColorId='" + btnBgPressedColorId + '\'' +
                '}';
    }

    /**
     * Returns a new object parsed from imTextMsg's msgNewContent; chatMsg and dbChatMessage do not
     * feed the result, so header values come only from the JSON. A null imTextMsg throws
     * NullPointerException.
     */
    public ClassPushJustTextMsg convertChatMag(Context context, ClassPushJustTextMsg chatMsg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        return JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ClassPushJustTextMsg.class);
    }

    /**
     * Mutates and returns the same justTextMsg instance. Logging comes first, so a null message is
     * logged before the null result is returned.
     */
    public static ClassPushJustTextMsg convertChatMag(Context context, ClassPushJustTextMsg justTextMsg, DbChatConversation dbChatConversation) {
        LogUtil.i(TAG, "msg = " + justTextMsg);
        if (justTextMsg == null) {
            return null;
        }
        // A missing conversation leaves nothing to attach the notice to; the method logs the
        // dialog id and returns null without changing the message.
        if (dbChatConversation == null) {
            LogUtil.w(TAG, "toClassPushNoticeJustTextMsg: dbChatConversation == null; ImDialogId = " + justTextMsg.getImDialogId());
            return null;
        }
        // A new UUID on every call, so running this twice on one object replaces its msgId.
        justTextMsg.setMsgId(UUIDUtil.getUUID());
        justTextMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        // The display time is derived from the createTime just set, using the application context
        // rather than the context argument.
        justTextMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), justTextMsg.getCreateTime()));
        justTextMsg.setSendMsg(false);
        justTextMsg.setSendHead("");
        // Type code 124 and status 6 are forced on every notice built here, overriding values from
        // the JSON.
        justTextMsg.setMsgType(124);
        justTextMsg.setDelete(false);
        justTextMsg.setMsgStatus(6);
        justTextMsg.setSenderName("");
        justTextMsg.setConversationType(dbChatConversation.getConversationType());
        justTextMsg.setConversationId(dbChatConversation.getConversationId());
        // The clock is read again here, so receiveTime can be a few milliseconds after createTime.
        justTextMsg.setReceiveTime(SystemDateUtil.getCurrentTime());
        return justTextMsg;
    }

    /**
     * Builds the ImTextMsg used to carry this notice. text and content get the same localized
     * resource string, and msgNewContent gets the object's JSON under new-type 24, which the
     * instance convertChatMag later parses back. context must not be null.
     */
    public static ImTextMsg toImTextMsg(Context context, ClassPushJustTextMsg classPushHintMsg) {
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(2);
        String msgText = context.getResources().getString(R.string.not_support_class_activities_hint);
        imTextMsg.setText(msgText);
        imTextMsg.setContent(msgText);
        imTextMsg.setMsgNewType(24);
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(classPushHintMsg));
        return imTextMsg;
    }
}
