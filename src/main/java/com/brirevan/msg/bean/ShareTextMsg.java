/*
 * Turns text shared from another app into a chat message and back. It adds a description, icon
 * bytes, app name, package name and a transaction value to TextMsg, and getText returns the
 * description. convertChatMag rebuilds the message from the ImTextMsg new-content JSON with
 * storage fields from DbChatMessage. toImTextMsg packs the five share fields into ImShareTextMsg
 * JSON behind a not-supported hint in text and content.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImShareTextMsg;
import com.brirevan.utils.encode.JSONUtil;

public class ShareTextMsg extends TextMsg<ShareTextMsg> {

    private static final String TAG = ShareTextMsg.class.getSimpleName();

    //描述信息
    private String desc;

    //第三方app的icon
    private byte[] icon;

    //app名字
    private String appName;

    private String transaction;

    //发消息的app的包名
    private String packageName;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "ShareTextMsg{" +
                "desc='" + desc + '\'' +
                ", appName='" + appName + '\'' +
                ", transaction='" + transaction + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    /**
     * Any caller that reads the text gets the description instead, and null when desc was never
     * set.
     */
    @Override
    public String getText() {
        return desc;
    }

    @Override
    public ShareTextMsg convertChatMag(Context context, ShareTextMsg shareTextMsg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        shareTextMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ShareTextMsg.class);
        if (shareTextMsg == null) {
            LogUtil.e(TAG, "imTextMsg.getMsgNewContent() to toShareTextMsg result is null!");
            return null;
        }else {
            shareTextMsg.setConversationId(dbChatMessage.getConversationId());
            shareTextMsg.setConversationType(dbChatMessage.getConversationType());
            shareTextMsg.setSyncKey(dbChatMessage.getSyncKey());
            shareTextMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
            shareTextMsg.setSendMsg(dbChatMessage.isSelfSend());
            shareTextMsg.setMsgType(120);
            shareTextMsg.setMsgStatus(dbChatMessage.getStatus());
            shareTextMsg.setMsgId(dbChatMessage.getMsgId());
            shareTextMsg.setCreateTime(dbChatMessage.getCreateTime());
            shareTextMsg.setReceiveTime(dbChatMessage.getReceiveTime());
            shareTextMsg.setDelete(dbChatMessage.isDelete());
            shareTextMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
            shareTextMsg.setSensitive(dbChatMessage.isSensitive());
            shareTextMsg.setFinishTtsStatus(dbChatMessage.isFinishTtsStatus());
            shareTextMsg.setKindReminder(dbChatMessage.getKindReminder());
            shareTextMsg.setJumpUrl(dbChatMessage.getJumpUrl());
            return shareTextMsg;
        }
    }

    /**
     * Marks the message with text type 2 and new type 20 and puts the not_support_share_hint
     * string into text and content. Only the five share fields reach the JSON. Since getText
     * returns desc, the copied description is the only text carried.
     */
    public static ImTextMsg toImTextMsg(Context context, ShareTextMsg shareTextMsg) {
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(2);
        imTextMsg.setMsgNewType(20);
        String notSupportHint = context.getResources().getString(R.string.not_support_share_hint);
        imTextMsg.setText(notSupportHint);
        imTextMsg.setContent(notSupportHint);
        ImShareTextMsg cloneShareTextMsg = new ImShareTextMsg();
        cloneShareTextMsg.setAppName(shareTextMsg.getAppName());
        cloneShareTextMsg.setDesc(shareTextMsg.getDesc());
        cloneShareTextMsg.setIcon(shareTextMsg.getIcon());
        cloneShareTextMsg.setPackageName(shareTextMsg.getPackageName());
        cloneShareTextMsg.setTransaction(shareTextMsg.getTransaction());
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(cloneShareTextMsg));
        // The sensitive flag is copied onto the outgoing ImTextMsg itself, beside the JSON
        // content.
        imTextMsg.setSensitive(shareTextMsg.isSensitive());

        return imTextMsg;
    }
}
