package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImShareAppMsg;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 分享应用消息子类
 */
public class ShareAppMsg extends PhotoMsg {

    private static final String TAG = ShareAppMsg.class.getSimpleName();

    private String desc;

    private String appName;

    private String packageName;

    private String transaction;

    private byte[] icon;

    private String targetPackage;

    private String targetClass;

    private String extInfo;

    private String action;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * 转换接受到的分享应用的消息.
     */
    public ShareAppMsg convertChatMag(Context context, ShareAppMsg shareAppMsg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        ShareAppMsg appMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ShareAppMsg.class);
        if (appMsg == null) {
            LogUtil.e(TAG, "imTextMsg.getMsgNewContent() to ShareAppMsg result is null!");
            return null;
        }

        appMsg.setConversationId(dbChatMessage.getConversationId());
        appMsg.setConversationType(dbChatMessage.getConversationType());
        appMsg.setSyncKey(dbChatMessage.getSyncKey());
        appMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));

        appMsg.setSendMsg(dbChatMessage.isSelfSend());
        appMsg.setMsgType(122);
        appMsg.setMsgStatus(dbChatMessage.getStatus());

        appMsg.setMsgId(dbChatMessage.getMsgId());
        appMsg.setCreateTime(dbChatMessage.getCreateTime());
        appMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        appMsg.setDelete(dbChatMessage.isDelete());
        appMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
        return appMsg;
    }

    /**
     * Builds the outgoing form of a share-app message: text and content carry the not-supported
     * hint, and the share and photo fields go into msgNewContent under msgNewType 22.
     */
    public static ImTextMsg toImTextMsg(Context context, ShareAppMsg shareAppMsg) {
        ImTextMsg message = new ImTextMsg();
        message.setTextMsgType(2);
        message.setMsgNewType(22);
        String content = context.getResources().getString(R.string.not_support_share_hint);
        message.setText(content);
        message.setContent(content);

        ImShareAppMsg imShareAppMsg = new ImShareAppMsg();
        imShareAppMsg.setDesc(shareAppMsg.getDesc());
        imShareAppMsg.setAppName(shareAppMsg.getAppName());
        imShareAppMsg.setPackageName(shareAppMsg.getPackageName());
        imShareAppMsg.setTransaction(shareAppMsg.getTransaction());
        imShareAppMsg.setIcon(shareAppMsg.getIcon());
        imShareAppMsg.setTargetPackage(shareAppMsg.getTargetPackage());
        imShareAppMsg.setTargetClass(shareAppMsg.getTargetClass());
        imShareAppMsg.setExtInfo(shareAppMsg.getExtInfo());
        imShareAppMsg.setAction(shareAppMsg.getAction());

        imShareAppMsg.setCustomParamMap(shareAppMsg.getCustomParamMap());
        imShareAppMsg.setSource(shareAppMsg.getSource());
        imShareAppMsg.setSmallPic(shareAppMsg.getSmallPic());
        imShareAppMsg.setType(shareAppMsg.getType());
        imShareAppMsg.setWangSuUrl(shareAppMsg.getWangSuUrl());
        imShareAppMsg.setZone(shareAppMsg.getZone());
        imShareAppMsg.setLocalPath(shareAppMsg.getLocalPath());
        imShareAppMsg.setPhotoHasUpload(shareAppMsg.isPhotoHasUpload());
        imShareAppMsg.setPhotoHasDownload(shareAppMsg.isPhotoHasDownload());

        message.setMsgNewContent(JSONUtil.toJSON(imShareAppMsg));
        message.setSensitive(shareAppMsg.isSensitive());
        return message;
    }
}
