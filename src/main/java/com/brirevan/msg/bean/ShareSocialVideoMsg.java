/*
 * Turns a video shared from a social platform into a chat message and back. It adds share details
 * to VideoMsg: a description, icon bytes, app name, package name, a transaction value, a target
 * class, a platform code and a publish state. convertChatMag rebuilds a message from the ImTextMsg
 * new-content JSON plus the row fields. toShareSocialVideoMsg builds one from an already decoded
 * ImShareSocialVideoMsg and the row, then fills the sender name through a converter from
 * CreateBeanConvertFactory. toImTextMsg goes outward: it puts a formatted hint into text and
 * content, using the platform name from getSharePlatformName, and the share data as
 * ImShareSocialVideoMsg JSON into new-content.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.factory.CreateBeanConvertFactory;
import com.brirevan.msg.im.ImShareSocialVideoMsg;
import com.brirevan.utils.encode.JSONUtil;

public class ShareSocialVideoMsg extends VideoMsg {

    private static final String TAG = ShareSocialVideoMsg.class.getSimpleName();

    //描述信息
    private String desc;

    //第三方app的icon
    private byte[] icons;

    //app名字
    private String appName;

    private String transaction;

    //发消息的app的包名
    private String packageName;

    //跳转的目标页的classname
    private String targetClass;

    //视频来源平台，目前有YouTube，Facebook，Instagram
    private int sharePlatform;

    /**
     * Every conversion in this class copies this value as is, and nothing here branches on it.
     */
    private int pubState;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public byte[] getIcons() {
        return icons;
    }

    public void setIcons(byte[] icons) {
        this.icons = icons;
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

    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public int getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public int getPubState() {
        return pubState;
    }

    public void setPubState(int pubState) {
        this.pubState = pubState;
    }

    /**
     * The int fields sharePlatform and pubState are printed in quotes, so platform 1 shows as
     * sharePlatform='1'. The icon bytes are left out, and the parent's toString is appended after
     * the closing brace.
     */
    @Override
    public String toString() {
        return "ShareSocialVideoMsg{" +
                "desc='" + desc + '\'' +
                ", appName='" + appName + '\'' +
                ", transaction='" + transaction + '\'' +
                ", packageName='" + packageName + '\'' +
                ", targetClass='" + targetClass + '\'' +
                ", sharePlatform='" + sharePlatform + '\'' +
                ", pubState='" + pubState + '\'' +
                '}' + super.toString();
    }

    //sharePlatform对应的平台名，未知时为空串
    public static String getSharePlatformName(int sharePlatform) {
        String platformName = "";
        // The int is switched on as its decimal string, so 2 becomes "2" and maps to Instagram.
        // Negative codes and codes of 3 or more fall to default and give the empty string.
        switch (String.valueOf(sharePlatform)) {
            case "0":
                platformName = "YouTube";
                break;
            case "1":
                platformName = "Facebook";
                break;
            case "2":
                platformName = "Instagram";
                break;
            default:
                platformName = "";
                break;
        }
        return platformName;
    }

    /**
     * The shareSocialVideoMsg argument is replaced by the parsed object before any use, so the
     * caller receives a new instance rather than its own object filled in. The method returns null
     * after logging when parsing yields null. Row fields overwrite the parsed ones, the type is
     * fixed at 135, and the sender name is not set here.
     */
    public ShareSocialVideoMsg convertChatMag(Context context, ShareSocialVideoMsg shareSocialVideoMsg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        shareSocialVideoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ShareSocialVideoMsg.class);
        if (shareSocialVideoMsg == null) {
            LogUtil.e(TAG, "imTextMsg.getMsgNewContent() to toShareSocialVideoMsg result is null!");
            return null;
        } else {
            shareSocialVideoMsg.setConversationId(dbChatMessage.getConversationId());
            shareSocialVideoMsg.setConversationType(dbChatMessage.getConversationType());
            shareSocialVideoMsg.setSyncKey(dbChatMessage.getSyncKey());
            shareSocialVideoMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
            shareSocialVideoMsg.setSendMsg(dbChatMessage.isSelfSend());
            shareSocialVideoMsg.setMsgType(135);
            shareSocialVideoMsg.setMsgStatus(dbChatMessage.getStatus());
            shareSocialVideoMsg.setMsgId(dbChatMessage.getMsgId());
            shareSocialVideoMsg.setCreateTime(dbChatMessage.getCreateTime());
            shareSocialVideoMsg.setReceiveTime(dbChatMessage.getReceiveTime());
            shareSocialVideoMsg.setDelete(dbChatMessage.isDelete());
            shareSocialVideoMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
            shareSocialVideoMsg.setSensitive(dbChatMessage.isSensitive());
            return shareSocialVideoMsg;
        }
    }

    /**
     * Marks the message with text type 2 and new type 38. The hint resource is filled with
     * String.format using two arguments: the sender name first, then the platform name. For
     * platform 0 the second argument is YouTube, and an unknown code passes an empty string. The
     * ImTextMsg sensitive flag is not set here.
     */
    public static ImTextMsg toImTextMsg(Context context, ShareSocialVideoMsg shareSocialVideoMsg, boolean isPhone) {
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(2);
        imTextMsg.setMsgNewType(38);
        String sharePlatformName = getSharePlatformName(shareSocialVideoMsg.getSharePlatform());
        String notSupportHint = String.format(context.getString(R.string.not_support_social_video_hint), shareSocialVideoMsg.getSenderName(),sharePlatformName);
        imTextMsg.setText(notSupportHint);
        imTextMsg.setContent(notSupportHint);
        // A fresh IM object limits the JSON to the fields copied below, so the row's ids, status
        // and conversation data stay out of it.
        ImShareSocialVideoMsg cloneShareSocialVideoMsg = new ImShareSocialVideoMsg();
        cloneShareSocialVideoMsg.setAppName(shareSocialVideoMsg.getAppName());
        cloneShareSocialVideoMsg.setDesc(shareSocialVideoMsg.getDesc());
        cloneShareSocialVideoMsg.setIcons(shareSocialVideoMsg.getIcons());
        cloneShareSocialVideoMsg.setPackageName(shareSocialVideoMsg.getPackageName());
        cloneShareSocialVideoMsg.setTargetClass(shareSocialVideoMsg.getTargetClass());
        cloneShareSocialVideoMsg.setTransaction(shareSocialVideoMsg.getTransaction());
        cloneShareSocialVideoMsg.setIcon(shareSocialVideoMsg.getIcon());
        cloneShareSocialVideoMsg.setTransfer(shareSocialVideoMsg.getTransfer());
        cloneShareSocialVideoMsg.setCustomParamMap(shareSocialVideoMsg.getCustomParamMap());
        cloneShareSocialVideoMsg.setSource(shareSocialVideoMsg.getSource());
        cloneShareSocialVideoMsg.setType(shareSocialVideoMsg.getType());
        cloneShareSocialVideoMsg.setWangSuUrl(shareSocialVideoMsg.getWangSuUrl());
        cloneShareSocialVideoMsg.setZone(shareSocialVideoMsg.getZone());
        cloneShareSocialVideoMsg.setIcon(shareSocialVideoMsg.getIcon());
        cloneShareSocialVideoMsg.setTransfer(shareSocialVideoMsg.getTransfer());
        cloneShareSocialVideoMsg.setVideoLength(shareSocialVideoMsg.getVideoLength());
        cloneShareSocialVideoMsg.setFromAlbum(shareSocialVideoMsg.isFromAlbum());
        cloneShareSocialVideoMsg.setSharePlatform(shareSocialVideoMsg.getSharePlatform());
        cloneShareSocialVideoMsg.setPubState(shareSocialVideoMsg.getPubState());
        // When isPhone is true, the local thumbnail and video paths and all four upload/download
        // flags are copied. When it is false, they are sent as null and false, so a video already
        // downloaded on this side is marked not downloaded in the JSON.
        if (isPhone) {
            cloneShareSocialVideoMsg.setLocalThumbnailPath(shareSocialVideoMsg.getLocalThumbnailPath());
            cloneShareSocialVideoMsg.setLocalVideoPath(shareSocialVideoMsg.getLocalVideoPath());
            cloneShareSocialVideoMsg.setVideoHasDownload(shareSocialVideoMsg.getVideoHasDownload());
            cloneShareSocialVideoMsg.setThumnailHasDownload(shareSocialVideoMsg.getThumnailHasDownload());
            cloneShareSocialVideoMsg.setVideoHasUpload(shareSocialVideoMsg.getVideoHasUpload());
            cloneShareSocialVideoMsg.setThumnailHasUpload(shareSocialVideoMsg.getThumnailHasUpload());
        } else {
            cloneShareSocialVideoMsg.setLocalThumbnailPath(null);
            cloneShareSocialVideoMsg.setLocalVideoPath(null);
            cloneShareSocialVideoMsg.setVideoHasDownload(false);
            cloneShareSocialVideoMsg.setThumnailHasDownload(false);
            cloneShareSocialVideoMsg.setVideoHasUpload(false);
            cloneShareSocialVideoMsg.setThumnailHasUpload(false);
        }
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(cloneShareSocialVideoMsg));
        return imTextMsg;
    }

    /**
     * Unlike toImTextMsg, this copies the local paths and the upload/download flags from the IM
     * object with no phone check. The row fields are written next, with the type fixed at 135. The
     * sender name is filled last, after every row field is on the message. The return type is
     * VideoMsg, so callers see only the parent type.
     */
    public static VideoMsg toShareSocialVideoMsg(Context context, DbChatMessage dbChatMessage, ImShareSocialVideoMsg imShareSocialVideoMsg) {
        ShareSocialVideoMsg shareSocialVideoMsg = new ShareSocialVideoMsg();
        shareSocialVideoMsg.setAppName(imShareSocialVideoMsg.getAppName());
        shareSocialVideoMsg.setIcons(imShareSocialVideoMsg.getIcons());
        shareSocialVideoMsg.setDesc(imShareSocialVideoMsg.getDesc());
        shareSocialVideoMsg.setPackageName(imShareSocialVideoMsg.getPackageName());
        shareSocialVideoMsg.setTransaction(imShareSocialVideoMsg.getTransaction());
        shareSocialVideoMsg.setCustomParamMap(imShareSocialVideoMsg.getCustomParamMap());
        shareSocialVideoMsg.setIcon(imShareSocialVideoMsg.getIcon());
        shareSocialVideoMsg.setTransfer(imShareSocialVideoMsg.getTransfer());
        shareSocialVideoMsg.setSource(imShareSocialVideoMsg.getSource());
        shareSocialVideoMsg.setType(imShareSocialVideoMsg.getType());
        shareSocialVideoMsg.setWangSuUrl(imShareSocialVideoMsg.getWangSuUrl());
        shareSocialVideoMsg.setZone(imShareSocialVideoMsg.getZone());
        shareSocialVideoMsg.setLocalVideoPath(imShareSocialVideoMsg.getLocalVideoPath());
        shareSocialVideoMsg.setLocalThumbnailPath(imShareSocialVideoMsg.getLocalThumbnailPath());
        shareSocialVideoMsg.setThumnailHasDownload(imShareSocialVideoMsg.getThumnailHasDownload());
        shareSocialVideoMsg.setVideoHasDownload(imShareSocialVideoMsg.getVideoHasDownload());
        shareSocialVideoMsg.setThumnailHasUpload(imShareSocialVideoMsg.getThumnailHasUpload());
        shareSocialVideoMsg.setVideoHasUpload(imShareSocialVideoMsg.getVideoHasUpload());
        shareSocialVideoMsg.setVideoLength(imShareSocialVideoMsg.getVideoLength());
        shareSocialVideoMsg.setTargetClass(imShareSocialVideoMsg.getTargetClass());
        shareSocialVideoMsg.setSharePlatform(imShareSocialVideoMsg.getSharePlatform());
        shareSocialVideoMsg.setPubState(imShareSocialVideoMsg.getPubState());
        shareSocialVideoMsg.setConversationId(dbChatMessage.getConversationId());
        shareSocialVideoMsg.setConversationType(dbChatMessage.getConversationType());
        shareSocialVideoMsg.setSyncKey(dbChatMessage.getSyncKey());
        shareSocialVideoMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));

        shareSocialVideoMsg.setSendMsg(dbChatMessage.isSelfSend());
        shareSocialVideoMsg.setMsgType(135);
        shareSocialVideoMsg.setMsgStatus(dbChatMessage.getStatus());
        shareSocialVideoMsg.setMsgId(dbChatMessage.getMsgId());
        shareSocialVideoMsg.setCreateTime(dbChatMessage.getCreateTime());
        shareSocialVideoMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        shareSocialVideoMsg.setDelete(dbChatMessage.isDelete());
        shareSocialVideoMsg.setSensitive(dbChatMessage.isSensitive());
        shareSocialVideoMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
        // A new factory is created on each call. The converter it returns for this context fills
        // the sender name on the message in place, with null passed as the third argument.
        new CreateBeanConvertFactory().createBeanConvert(context).setSenderName(context,shareSocialVideoMsg,null);
        return shareSocialVideoMsg;

    }
}
