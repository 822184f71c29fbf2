/*
 * Model for a class-push notice with pictures: text content and one button styled as in the
 * text-only notice, plus a zip address, its md5 and the local directory where the zip ends up. The
 * data moves as JSON. toImTextMsg embeds the object under new-type 25 next to a resource string,
 * and the instance convertChatMag parses it back into a new object. The static convertChatMag is
 * the only shown path that sets localDirPath. It also stamps the id, current times, type 125,
 * status 6 and the conversation, so the directory must be known before the notice is stamped.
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
 * Description :   带有图片的班级推送消息
 */

@SuppressWarnings("unused")
public class ClassPushWithPicMsg extends ClassPushBaseMsg {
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
    /** 内容 最大行 */
    private Integer contentMaxLines;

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

    /** zip 包 下载地址 */
    private String zipUrl;

    /** zip 包 md5 */
    private String md5;

    /** 最终 zip 包 的本地 保存目录 */
    private String localDirPath;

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

    /**
     * Boxed line limit for the content; null means the notice gave none, so check before unboxing.
     */
    public Integer getContentMaxLines() {
        return contentMaxLines;
    }

    public void setContentMaxLines(Integer contentMaxLines) {
        this.contentMaxLines = contentMaxLines;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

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
     * Download address of the zip that holds the notice's pictures, as received in the JSON.
     */
    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLocalDirPath() {
        return localDirPath;
    }

    /**
     * The static convertChatMag calls this with its localDirPath argument, replacing any value
     * parsed from the JSON.
     */
    public void setLocalDirPath(String localDirPath) {
        this.localDirPath = localDirPath;
    }

    /**
     * Appends every picture-notice field, zip address, md5 and local directory included, after the
     * ClassPushBaseMsg string.
     */
    @Override
    public String toString() {
        return super.toString() + " --> ClassPushWithPicMsg{" +
                "sender='" + sender + '\'' +
                ", content='" + content + '\'' +
                ", contentTextSize=" + contentTextSize +
                ", contentTextColorId='" + contentTextColorId + '\'' +
                ", contentLineSpaceExtra=" + contentLineSpaceExtra +
                ", contentMaxLines=" + contentMaxLines +
                ", btnText='" + btnText + '\'' +
                ", btnTextSize=" + btnTextSize +
                ", btnTextColorId='" + btnTextColorId + '\'' +
                ", btnBgNormalColorId='" + btnBgNormalColorId + '\'' +
                ", btnBgPressedColorId='" + btnBgPressedColorId + '\'' +
                ", zipUrl='" + zipUrl + '\'' +
                ", md5='" + md5 + '\'' +
                ", localDirPath='" + localDirPath + '\'' +
                '}';
    }

    /**
     * Returns a new object parsed from imTextMsg's msgNewContent; the other arguments play no
     * part, so localDirPath and header values come only from that JSON. A null imTextMsg throws
     * NullPointerException.
     */
    public ClassPushWithPicMsg convertChatMag(Context context, ClassPushWithPicMsg chatMsg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        return JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ClassPushWithPicMsg.class);
    }

    /**
     * Carries the notice inside an ImTextMsg. The same resource string fills text and content, and
     * msgNewContent holds the JSON of this object under new-type 25. context must not be null.
     */
    public static ImTextMsg toImTextMsg(Context context, ClassPushWithPicMsg classPushWithPicMsg) {
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(2);
        String msgText = context.getResources().getString(R.string.not_support_class_activities_hint);
        imTextMsg.setText(msgText);
        imTextMsg.setContent(msgText);
        imTextMsg.setMsgNewType(25);
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(classPushWithPicMsg));
        return imTextMsg;
    }

    /**
     * Mutates and returns msg itself. Unlike the sibling classes, it also takes the local
     * directory, so one call both stamps the notice and records where its zip was saved.
     */
    public static ClassPushWithPicMsg convertChatMag(Context context, ClassPushWithPicMsg msg,
            DbChatConversation dbChatConversation, String localDirPath) {
        LogUtil.i(TAG, "msg = " + msg);
        if (msg == null) {
            return null;
        }
        // Without a conversation the notice is dropped: the dialog id is logged and null is
        // returned before msg or localDirPath is touched.
        if (dbChatConversation == null) {
            LogUtil.w(TAG,
                    "toClassPushNoticeWithPicMsg: dbChatConversation == null; ImDialogId = " + msg.getImDialogId());
            return null;
        }
        // Each call generates a new UUID, so converting one object twice replaces its msgId.
        msg.setMsgId(UUIDUtil.getUUID());
        msg.setCreateTime(SystemDateUtil.getCurrentTime());
        // Show time comes from the createTime set just above and the application context, not the
        // context argument.
        msg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), msg.getCreateTime()));
        msg.setSendMsg(false);
        msg.setSendHead("");
        // Type code 125 and status 6 are forced here, overriding anything the JSON carried.
        msg.setMsgType(125);
        msg.setDelete(false);
        msg.setMsgStatus(6);
        msg.setSenderName("");
        msg.setConversationType(dbChatConversation.getConversationType());
        msg.setConversationId(dbChatConversation.getConversationId());
        msg.setReceiveTime(SystemDateUtil.getCurrentTime());
        // Set only after both null checks pass; a null localDirPath argument is stored as null.
        msg.setLocalDirPath(localDirPath);
        return msg;
    }

}
