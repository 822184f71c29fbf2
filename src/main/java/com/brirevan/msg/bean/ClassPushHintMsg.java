/*
 * Model for a class-push notice drawn as two lines of text, each with its own content and color
 * id, plus shared text size, line spacing, line limit and ellipsize settings. A message travels as
 * JSON. toImTextMsg embeds the whole object in an ImTextMsg under new-type 23 with a resource
 * string as plain text, and the instance convertChatMag parses that JSON back into a new object.
 * The static convertChatMag stamps a parsed message with a fresh id, current times, type 123,
 * status 6 and its target conversation.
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
 * Description :  公告新消息 ： 只包含两行文字的模型
 */

@SuppressWarnings("unused")
public class ClassPushHintMsg extends ClassPushBaseMsg {
    private static final String TAG = ClassPushHintMsg.class.getSimpleName();

    /** 两段文字的字体大小 */
    private Integer textSize;

    /** 两段文字的颜色 id */
    private String firstColorId;
    /**
     * Color id for the second line, paired with secondContent the way firstColorId pairs with
     * firstContent.
     */
    private String secondColorId;

    /** 两段文字的内容 */
    private String firstContent;
    private String secondContent;

    /** 多行间隔 */
    private Integer lineSpaceExtra;

    /** 最大行 */
    private Integer maxLines;
    /**
     * Boxed like the other layout values, so it stays null when never set.
     */
    private Integer ellipsizeInt;

    /**
     * Returns a boxed value that may be null; check it before unboxing to int.
     */
    public Integer getTextSize() {
        return textSize;
    }

    public void setTextSize(Integer textSize) {
        this.textSize = textSize;
    }

    public String getFirstColorId() {
        return firstColorId;
    }

    public void setFirstColorId(String firstColorId) {
        this.firstColorId = firstColorId;
    }

    public String getSecondColorId() {
        return secondColorId;
    }

    public void setSecondColorId(String secondColorId) {
        this.secondColorId = secondColorId;
    }

    public String getFirstContent() {
        return firstContent;
    }

    public void setFirstContent(String firstContent) {
        this.firstContent = firstContent;
    }

    public String getSecondContent() {
        return secondContent;
    }

    public void setSecondContent(String secondContent) {
        this.secondContent = secondContent;
    }

    public Integer getLineSpaceExtra() {
        return lineSpaceExtra;
    }

    public void setLineSpaceExtra(Integer lineSpaceExtra) {
        this.lineSpaceExtra = lineSpaceExtra;
    }

    public Integer getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(Integer maxLines) {
        this.maxLines = maxLines;
    }

    public Integer getEllipsizeInt() {
        return ellipsizeInt;
    }

    public void setEllipsizeInt(Integer ellipsizeInt) {
        this.ellipsizeInt = ellipsizeInt;
    }

    /**
     * Prefixes the ClassPushBaseMsg string, so one log line shows both base and two-line fields.
     */
    @Override
    public String toString() {
        return super.toString() + " --> ClassPushHintMsg{" +
                "textSize=" + textSize +
                ", firstColorId='" + firstColorId + '\'' +
                ", secondColorId='" + secondColorId + '\'' +
                ", firstContent='" + firstContent + '\'' +
                ", secondContent='" + secondContent + '\'' +
                ", lineSpaceExtra=" + lineSpaceExtra +
                ", maxLines=" + maxLines +
                ", ellipsizeInt=" + ellipsizeInt +
                '}';
    }

    /**
     * The result is a new object parsed only from imTextMsg's msgNewContent, not built from
     * chatMsg or dbChatMessage, so any header data must already be inside that JSON. A null
     * imTextMsg throws NullPointerException.
     */
    public ClassPushHintMsg convertChatMag(Context context, ClassPushHintMsg chatMsg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        return JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ClassPushHintMsg.class);
    }

    /**
     * 构造ClassPushHintMsg
     */
    public static ClassPushHintMsg convertChatMag(Context context, ClassPushHintMsg classPushHintMsg, DbChatConversation dbChatConversation) {
        // Logging runs before the null check, so a null message is logged as "msg = null".
        LogUtil.i(TAG, "msg = " + classPushHintMsg);
        if (classPushHintMsg == null) {
            return null;
        }
        // Both inputs are required; a null from either gives a null result instead of an
        // exception, and a missing conversation is logged with the message's dialog id.
        if (dbChatConversation == null) {
            LogUtil.w(TAG, "toClassPushHintMsg: dbChatConversation == null; ImDialogId = " + classPushHintMsg.getImDialogId());
            return null;
        }
        // Each call assigns a new UUID, so converting the same object twice gives it two different
        // msgIds.
        classPushHintMsg.setMsgId(UUIDUtil.getUUID());
        classPushHintMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        // Show time is formatted with the application context, not the context argument.
        classPushHintMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), classPushHintMsg.getCreateTime()));
        classPushHintMsg.setSendMsg(false);
        classPushHintMsg.setSendHead("");
        // Every message stamped here gets type code 123 and status 6, whatever the JSON carried.
        classPushHintMsg.setMsgType(123);
        classPushHintMsg.setDelete(false);
        classPushHintMsg.setMsgStatus(6);
        classPushHintMsg.setSenderName("");
        classPushHintMsg.setConversationType(dbChatConversation.getConversationType());
        classPushHintMsg.setConversationId(dbChatConversation.getConversationId());
        // The receive time is read from the clock again rather than copied from createTime, so the
        // two values can differ slightly.
        classPushHintMsg.setReceiveTime(SystemDateUtil.getCurrentTime());
        return classPushHintMsg;
    }

    /**
     * Wraps the message as an ImTextMsg. text and content both carry the same localized resource
     * string, while msgNewContent holds the full JSON that the instance convertChatMag parses
     * back, tagged with new-type 23. context must not be null.
     */
    public static ImTextMsg toImTextMsg(Context context, ClassPushHintMsg classPushHintMsg) {
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(2);
        String msgText = context.getResources().getString(R.string.not_support_class_activities_hint);
        imTextMsg.setText(msgText);
        imTextMsg.setContent(msgText);
        imTextMsg.setMsgNewType(23);
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(classPushHintMsg));
        return imTextMsg;
    }
}
