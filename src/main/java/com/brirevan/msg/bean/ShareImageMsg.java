/*
 * Describes an image shared into chat by another app. It adds share metadata (source app, package,
 * transaction id, icon, text and bitmap arguments) on top of PhotoMsg's image fields.
 * convertChatMag rebuilds it from an incoming ImTextMsg by parsing msgNewContent straight into
 * ShareImageMsg and overlaying the stored DbChatMessage fields. toImTextMsg does the reverse: it
 * copies share and photo fields into an ImShareImageMsg, serializes that as JSON into
 * msgNewContent, and uses a hint string as the visible text.
 */
package com.brirevan.msg.bean;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImShareImageMsg;
import com.brirevan.shareapi.share.bean.DialogBitmapArgs;
import com.brirevan.shareapi.share.bean.MessageBitmapArgs;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 图片分享消息
 */
public class ShareImageMsg extends PhotoMsg {

    private static final String TAG = ShareImageMsg.class.getSimpleName();

    private String desc;                //特定app发出的标题信息
    /**
     * Raw icon bytes. The getter and setter hand over the array reference itself, and toString
     * leaves the bytes out.
     */
    private byte[] icon;                //分享的小图片
    private String appName;             //应用名称
    private String transaction;         //transaction是发送请求的唯一性标识
    private String packageName;         //当前发送此消息的应用包名
    private String textMsg;             //分享的文字
    /**
     * Both bitmap argument objects are passed into the outgoing payload as they are.
     */
    private MessageBitmapArgs messageBitmapArgs;
    private DialogBitmapArgs dialogBitmapArgs;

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

    public String getTextMsg() {
        return textMsg;
    }

    public void setTextMsg(String textMsg) {
        this.textMsg = textMsg;
    }

    public MessageBitmapArgs getMessageBitmapArgs() {
        return messageBitmapArgs;
    }

    public void setMessageBitmapArgs(MessageBitmapArgs messageBitmapArgs) {
        this.messageBitmapArgs = messageBitmapArgs;
    }

    public DialogBitmapArgs getDialogBitmapArgs() {
        return dialogBitmapArgs;
    }

    public void setDialogBitmapArgs(DialogBitmapArgs dialogBitmapArgs) {
        this.dialogBitmapArgs = dialogBitmapArgs;
    }

    @Override
    public String toString() {
        return "ShareImageMsg{" +
                "desc='" + desc + '\'' +
                ", appName='" + appName + '\'' +
                ", transaction='" + transaction + '\'' +
                ", packageName='" + packageName + '\'' +
                ", textMsg='" + textMsg + '\'' +
                ", messageBitmapArgs=" + messageBitmapArgs +
                ", dialogBitmapArgs=" + dialogBitmapArgs +
                '}';
    }

    /**
     * Returns a new instance parsed from msgNewContent, not the chatMsg argument, or null when
     * parsing fails. imTextMsg and chatMessage must be non-null. The stored-row fields below then
     * overwrite whatever the JSON held for ids, times, status and type.
     */
    public ShareImageMsg convertChatMag(Context context, ShareImageMsg chatMsg, DbChatMessage chatMessage, ImTextMsg imTextMsg) {
        //设置分享图片消息属性
        ShareImageMsg shareMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ShareImageMsg.class);
        if (shareMsg == null) {
            LogUtil.e(TAG, "imTextMsg.getMsgNewContent() to toShareImageMsg result is null!");
            return null;
        }
        shareMsg.setConversationId(chatMessage.getConversationId());
        shareMsg.setConversationType(chatMessage.getConversationType());
        shareMsg.setSyncKey(chatMessage.getSyncKey());
        shareMsg.setShowTime(DateUtil.getShowTime(context, chatMessage.getCreateTime()));
        shareMsg.setSendMsg(chatMessage.isSelfSend());
        shareMsg.setMsgType(121);
        shareMsg.setMsgStatus(chatMessage.getStatus());
        shareMsg.setMsgId(chatMessage.getMsgId());
        shareMsg.setCreateTime(chatMessage.getCreateTime());
        shareMsg.setReceiveTime(chatMessage.getReceiveTime());
        shareMsg.setDelete(chatMessage.isDelete());
        shareMsg.setSenderImAccountId(chatMessage.getSenderImAccountId());
        // Sensitivity, kind reminder and jump URL come from the stored row. toImTextMsg does not
        // put kind reminder or jump URL into the payload.
        shareMsg.setSensitive(chatMessage.isSensitive());
        shareMsg.setKindReminder(chatMessage.getKindReminder());
        shareMsg.setJumpUrl(chatMessage.getJumpUrl());
        return shareMsg;
    }

    /**
     * 分享图片消息转为ImTextMsg消息
     */
    public static ImTextMsg toImTextMsg(Context context, ShareImageMsg shareMsg) {
        ImTextMsg imTextMsg = new ImTextMsg();
        // Text type 2 and new type 21 tag the outgoing message. The visible text and content carry
        // only the not_support_share_hint string, while the image and share data travel in
        // msgNewContent.
        imTextMsg.setTextMsgType(2);
        imTextMsg.setMsgNewType(21);
        String mTextHint = context.getResources().getString(R.string.not_support_share_hint);
        imTextMsg.setText(mTextHint);
        imTextMsg.setContent(mTextHint);
        ImShareImageMsg shareImageMsg = new ImShareImageMsg();
        shareImageMsg.setAppName(shareMsg.getAppName());
        shareImageMsg.setDesc(shareMsg.getDesc());
        shareImageMsg.setIcon(shareMsg.getIcon());
        shareImageMsg.setPackageName(shareMsg.getPackageName());
        shareImageMsg.setTransaction(shareMsg.getTransaction());
        shareImageMsg.setTextMsg(shareMsg.getTextMsg());
        shareImageMsg.setMessageBitmapArgs(shareMsg.getMessageBitmapArgs());
        shareImageMsg.setDialogBitmapArgs(shareMsg.getDialogBitmapArgs());
        // From here on, the copied fields come from PhotoMsg and its parents rather than from this
        // class.
        shareImageMsg.setCustomParamMap(shareMsg.getCustomParamMap());
        shareImageMsg.setSource(shareMsg.getSource());
        shareImageMsg.setSmallPic(shareMsg.getSmallPic());
        shareImageMsg.setType(shareMsg.getType());
        shareImageMsg.setWangSuUrl(shareMsg.getWangSuUrl());
        shareImageMsg.setZone(shareMsg.getZone());
        shareImageMsg.setLocalPath(shareMsg.getLocalPath());
        shareImageMsg.setPhotoHasUpload(shareMsg.isPhotoHasUpload());
        shareImageMsg.setPhotoHasDownload(shareMsg.isPhotoHasDownload());
        // A null or empty MD5 is skipped, so ImShareImageMsg keeps its own value for that field.
        if (!TextUtils.isEmpty(shareMsg.getTrackMd5Value())) {
            shareImageMsg.setTrackMd5Value(shareMsg.getTrackMd5Value());
        }

        // convertChatMag parses this JSON back as ShareImageMsg, so this payload is what the
        // receiving side rebuilds the message from.
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(shareImageMsg));
        // Sensitivity is set on the outer ImTextMsg rather than inside the JSON payload.
        imTextMsg.setSensitive(shareMsg.isSensitive());
        return imTextMsg;
    }
}
