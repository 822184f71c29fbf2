/*
 * Turns a live photo shared from another app into a chat message and back. It adds share details
 * to the inherited live-photo fields: a description, icon bytes, app name, package name, a
 * transaction value, a text message and two bitmap-argument objects. toShareLivePhotoMsg parses
 * the JSON in an ImTextMsg's new-content and then overlays the storage fields from the
 * DbChatMessage row. The two toImTextMsg overloads go the other way and pack the fields as JSON
 * into an ImTextMsg. The four-argument overload first runs the overload that takes a PhotoMsg,
 * reached through a cast, then replaces its content with an ImShareLivePhotoMsg built by
 * convertImShareLivePhotoMsg.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImLivePhotoMsg;
import com.brirevan.msg.im.ImShareLivePhotoMsg;
import com.brirevan.shareapi.share.bean.DialogBitmapArgs;
import com.brirevan.shareapi.share.bean.MessageBitmapArgs;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Arrays;

public class ShareLivePhotoMsg extends LivePhotoMsg {

    private static final String TAG = ShareLivePhotoMsg.class.getSimpleName();

    //描述信息
    private String desc;

    //第三方app的icon
    private byte[] icon;

    //app名字
    private String appName;

    /**
     * The two-argument toImTextMsg carries this value in its JSON, and parsing restores it, but no
     * logic in this class reads it.
     */
    private String transaction;

    //发消息的app的包名
    private String packageName;

    //文本消息
    private String textMsg;

    //图文消息的图片bitmap参数
    private MessageBitmapArgs messageBitmapArgs;

    //对话框图片的bitmap参数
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

    /**
     * Stores the array reference as given, so later changes the caller makes to that array show
     * through this message and through every JSON written from it afterwards.
     */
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

    /**
     * Lists only this class's own share fields, leaving out the icon bytes and all inherited
     * fields; log lines from it begin with the ShareImageMsg prefix, not this class's name.
     */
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
     * Returns null and logs an error when parsing the new-content yields null. Otherwise the row
     * fields are written after parsing, so they win over any same-named values in the JSON. For
     * example, a msgId of "a" in the JSON and "b" in the row gives a result with msgId "b". The
     * show time is derived from the row's createTime through DateUtil.
     */
    public static LivePhotoMsg toShareLivePhotoMsg(Context context, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        ShareLivePhotoMsg shareLivePhotoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ShareLivePhotoMsg.class);
        if (shareLivePhotoMsg == null) {
            LogUtil.e(TAG, "imTextMsg.getContent() to toPhotoMsg result is null!");
            return null;
        } else {
            shareLivePhotoMsg.setConversationId(dbChatMessage.getConversationId());
            shareLivePhotoMsg.setConversationType(dbChatMessage.getConversationType());
            shareLivePhotoMsg.setSyncKey(dbChatMessage.getSyncKey());
            shareLivePhotoMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
            shareLivePhotoMsg.setSendMsg(dbChatMessage.isSelfSend());
            // The type is fixed at 133 whatever the JSON holds, so every message rebuilt here gets
            // the same type.
            shareLivePhotoMsg.setMsgType(133);
            shareLivePhotoMsg.setMsgStatus(dbChatMessage.getStatus());
            shareLivePhotoMsg.setMsgId(dbChatMessage.getMsgId());
            shareLivePhotoMsg.setCreateTime(dbChatMessage.getCreateTime());
            shareLivePhotoMsg.setReceiveTime(dbChatMessage.getReceiveTime());
            shareLivePhotoMsg.setDelete(dbChatMessage.isDelete());
            shareLivePhotoMsg.setSensitive(dbChatMessage.isSensitive());
            shareLivePhotoMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
            shareLivePhotoMsg.setKindReminder(dbChatMessage.getKindReminder());
            shareLivePhotoMsg.setJumpUrl(dbChatMessage.getJumpUrl());
        }
        return shareLivePhotoMsg;
    }

    /**
     * Marks the message with text type 2 and new type 33 and puts the localized
     * not_support_share_hint string into both text and content; the actual share data travels only
     * in the new-content JSON. Local path and upload/download flags are copied without any phone
     * check, and this overload leaves the ImTextMsg sensitive flag unset.
     */
    public static ImTextMsg toImTextMsg(Context context, ShareLivePhotoMsg shareLivePhotoMsg) {
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(2);
        imTextMsg.setMsgNewType(33);
        String notSupportHint = context.getResources().getString(R.string.not_support_share_hint);
        imTextMsg.setText(notSupportHint);
        imTextMsg.setContent(notSupportHint);
        // A fresh instance is built so that only the fields listed below reach the JSON, and row
        // data such as ids, status and conversation are left out. The icon array, the bitmap
        // arguments and the custom map are passed by reference, not copied.
        ShareLivePhotoMsg cloneShareLivePhotoMsg = new ShareLivePhotoMsg();
        cloneShareLivePhotoMsg.setAppName(shareLivePhotoMsg.getAppName());
        cloneShareLivePhotoMsg.setDesc(shareLivePhotoMsg.getDesc());
        cloneShareLivePhotoMsg.setIcon(shareLivePhotoMsg.getIcon());
        cloneShareLivePhotoMsg.setPackageName(shareLivePhotoMsg.getPackageName());
        cloneShareLivePhotoMsg.setTransaction(shareLivePhotoMsg.getTransaction());
        cloneShareLivePhotoMsg.setTextMsg(shareLivePhotoMsg.getTextMsg());
        cloneShareLivePhotoMsg.setMessageBitmapArgs(shareLivePhotoMsg.getMessageBitmapArgs());
        cloneShareLivePhotoMsg.setDialogBitmapArgs(shareLivePhotoMsg.getDialogBitmapArgs());
        cloneShareLivePhotoMsg.setCustomParamMap(shareLivePhotoMsg.getCustomParamMap());
        cloneShareLivePhotoMsg.setSource(shareLivePhotoMsg.getSource());
        cloneShareLivePhotoMsg.setSmallPic(shareLivePhotoMsg.getSmallPic());
        cloneShareLivePhotoMsg.setType(shareLivePhotoMsg.getType());
        cloneShareLivePhotoMsg.setWangSuUrl(shareLivePhotoMsg.getWangSuUrl());
        cloneShareLivePhotoMsg.setZone(shareLivePhotoMsg.getZone());
        cloneShareLivePhotoMsg.setLocalPath(shareLivePhotoMsg.getLocalPath());
        cloneShareLivePhotoMsg.setPhotoHasUpload(shareLivePhotoMsg.isPhotoHasUpload());
        cloneShareLivePhotoMsg.setPhotoHasDownload(shareLivePhotoMsg.isPhotoHasDownload());
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(cloneShareLivePhotoMsg));
        return imTextMsg;
    }

    /**
     * The base conversion must run first, because the calls below overwrite its new type, type
     * list and new-content. For example, whatever JSON the PhotoMsg overload wrote is replaced by
     * the share-specific JSON.
     */
    public static ImTextMsg toImTextMsg(Context context, ShareLivePhotoMsg shareLivePhotoMsg, boolean isPhone, DbChatConversation dbChatConversation) {
        ImTextMsg imTextMsg = toImTextMsg(context, (PhotoMsg) shareLivePhotoMsg, isPhone, dbChatConversation);
        imTextMsg.setMsgNewType(33);
        // The resulting type list is [21, 33].
        imTextMsg.setMsgTypeList(Arrays.asList(new Integer[]{21, 33}));
        //设置子类独有属性
        ImLivePhotoMsg imLivePhotoMsg = convertImShareLivePhotoMsg(isPhone, shareLivePhotoMsg);
        // The video part is converted with the same isPhone flag, so it follows the same
        // device-local rule as the photo fields.
        imLivePhotoMsg.setVideoMsg(VideoMsg.convertImVideoMsg(isPhone, shareLivePhotoMsg.getVideoMsg()));
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(imLivePhotoMsg));
        imTextMsg.setSensitive(shareLivePhotoMsg.isSensitive());
        return imTextMsg;
    }

    /**
     * Copies app identity and photo fields into the IM form. isPhone decides whether device-local
     * state travels. When true, the local path and the upload/download flags are copied. When
     * false, they are sent as null and false, so a source with localPath "/x" and photoHasUpload
     * true yields localPath null and photoHasUpload false in the JSON.
     */
    private static ImShareLivePhotoMsg convertImShareLivePhotoMsg(boolean isPhone, ShareLivePhotoMsg shareLivePhotoMsg) {
        ImShareLivePhotoMsg imShareLivePhotoMsg = new ImShareLivePhotoMsg();
        imShareLivePhotoMsg.setAppName(shareLivePhotoMsg.getAppName());
        imShareLivePhotoMsg.setPackageName(shareLivePhotoMsg.getPackageName());
        imShareLivePhotoMsg.setIcon(shareLivePhotoMsg.getIcon());
        imShareLivePhotoMsg.setDesc(shareLivePhotoMsg.getDesc());
        imShareLivePhotoMsg.setCustomParamMap(shareLivePhotoMsg.getCustomParamMap());
        imShareLivePhotoMsg.setSource(shareLivePhotoMsg.getSource());
        imShareLivePhotoMsg.setSmallPic(shareLivePhotoMsg.getSmallPic());
        imShareLivePhotoMsg.setType(shareLivePhotoMsg.getType());
        imShareLivePhotoMsg.setWangSuUrl(shareLivePhotoMsg.getWangSuUrl());
        imShareLivePhotoMsg.setZone(shareLivePhotoMsg.getZone());
        imShareLivePhotoMsg.setSmallPic(shareLivePhotoMsg.getSmallPic());
        if (isPhone) {
            imShareLivePhotoMsg.setLocalPath(shareLivePhotoMsg.getLocalPath());
            imShareLivePhotoMsg.setPhotoHasUpload(shareLivePhotoMsg.isPhotoHasUpload());
            imShareLivePhotoMsg.setPhotoHasDownload(shareLivePhotoMsg.isPhotoHasDownload());
        } else {
            imShareLivePhotoMsg.setLocalPath(null);
            imShareLivePhotoMsg.setPhotoHasUpload(false);
            imShareLivePhotoMsg.setPhotoHasDownload(false);
        }
        return imShareLivePhotoMsg;
    }
}
