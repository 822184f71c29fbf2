/*
 * Holds a shared web page message built on PhotoMsg, adding share fields such as description, app
 * name, URL, extra info, an argument map, icon bytes, forwarding flags and a business type to the
 * inherited picture fields. toImTextMsg packs them into a JSON ImShareWebMsg carried in
 * msgNewContent, with a localized hint as the plain text. convertChatMag reverses this by decoding
 * that JSON straight into a new bean of this class, so the payload keys must match these field
 * names, and then lays the stored row's metadata over it. Both directions copy field by field, so
 * a field added here needs adding to both.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImShareWebMsg;
import com.brirevan.utils.encode.JSONUtil;

import java.util.HashMap;

/**
 * 分享网页消息子类
 */
public class ShareWebMsg extends PhotoMsg {

    private static final String TAG = ShareWebMsg.class.getSimpleName();

    /** 分享的内容描述 */
    private String desc;
    /** 应用名称 */
    private String appName;
    /** 来源app事务 */
    private String transaction;
    /** 应用包名*/
    private String packageName;
    /** url子路径*/
    private String url;

    /**
     * OtherShare（下载应用）由webapp直接消息组装form.action 生成的url 同analysisUrl 、透传数据
     */
    private String extInfo;

    /**
     * OtherShare附加数据字段
     */
    private HashMap<String, String> args;

    /** 设置是否支持从平板转发 */
    private boolean shareable = true;

    /** 设置是否支持设备转发。0-支持，0以下-不支持 */
    private int rtosSupport;

    /** 业务类型：1-识别成功 2-完善信息 */
    private int businessType;
    /**
     * Named values for businessType; the field is a plain int and its setter takes any value.
     */
    public static final int BUSINESS_TYPE_RECOGNIZE = 1;
    public static final int BUSINESS_TYPE_COMPLETE_INFO = 2;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * This class declares its own icon bytes; toImTextMsg copies them into the payload's icon
     * field.
     */
    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    private byte[] icon;

    /**本地图片路径的实时记录*/
    private String localUrl;

    /**
     * localUrl is not copied into toImTextMsg's payload, so it stays on this bean only.
     */
    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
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
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public HashMap<String, String> getArgs() {
        return args;
    }

    /**
     * Takes a raw HashMap, so the String-to-String element types of args are not checked when it
     * is set.
     */
    public void setArgs(HashMap map) {
        this.args = map;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public boolean getShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public int getRtosSupport() {
        return rtosSupport;
    }

    public void setRtosSupport(int rstSupport) {
        this.rtosSupport = rstSupport;
    }

    @Override
    public String toString() {
        // businessType is printed in quotes like the string fields, and no superclass fields are
        // appended, unlike ShareVideoMsg.toString.
        return "ShareWebMsg{" +
                "desc='" + desc + '\'' +
                ", appName='" + appName + '\'' +
                ", businessType='" + businessType + '\'' +
                ", transaction='" + transaction + '\'' +
                ", packageName='" + packageName + '\'' +
                ", url='" + url + '\'' +
                ", extInfo='" + extInfo + '\'' +
                ",shareable=" + shareable + '\'' +
                ", args=" + args +
                ", rtosSupport=" + rtosSupport +
                '}';
    }

    /**
     * 转换接受到的分享网页的消息.
     */
    public ShareWebMsg convertChatMag(Context context, ShareWebMsg shareWebMsg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        // Decodes the payload into a new bean, leaving the receiver and the shareWebMsg argument
        // unchanged; a null result is logged and returned as null.
        ShareWebMsg luckyBoxMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ShareWebMsg.class);
        if (luckyBoxMsg == null) {
            LogUtil.e(TAG, "imTextMsg.getMsgNewContent() to toShareWebMsg result is null!");
            return null;
        }

        // Row metadata replaces the payload values for these fields. Unlike the video variant,
        // sensitive, kind reminder and jump URL are not taken from the row, so they hold only what
        // the decoded JSON supplied.
        luckyBoxMsg.setConversationId(dbChatMessage.getConversationId());
        luckyBoxMsg.setConversationType(dbChatMessage.getConversationType());
        luckyBoxMsg.setSyncKey(dbChatMessage.getSyncKey());
        luckyBoxMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));

        luckyBoxMsg.setSendMsg(dbChatMessage.isSelfSend());
        // Type 126 is fixed for every shared web page.
        luckyBoxMsg.setMsgType(126);
        luckyBoxMsg.setMsgStatus(dbChatMessage.getStatus());

        luckyBoxMsg.setMsgId(dbChatMessage.getMsgId());
        luckyBoxMsg.setCreateTime(dbChatMessage.getCreateTime());
        luckyBoxMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        luckyBoxMsg.setDelete(dbChatMessage.isDelete());
        luckyBoxMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
        return luckyBoxMsg;
    }

    /**
     * Outgoing conversion with no needLocalPath switch, so the local picture path and both photo
     * transfer flags always go into the payload.
     */
    public static ImTextMsg toImTextMsg(Context context, ShareWebMsg otherMsg) {

        ImTextMsg message=new ImTextMsg();
        // Tag pair 2 and 26, beside the 2 and 27 that ShareVideoMsg uses.
        message.setTextMsgType(2);
        message.setMsgNewType(26);
        // Text and content carry the same hint string as the video share; the share data lives
        // only in the JSON.
        String content = context.getResources().getString(R.string.not_support_share_hint);
        message.setText(content);
        message.setContent(content);


        ImShareWebMsg imShareWebMsg=new ImShareWebMsg();
        imShareWebMsg.setAppName(otherMsg.getAppName());
        imShareWebMsg.setDesc(otherMsg.getDesc());
        imShareWebMsg.setIcon(otherMsg.getIcon());
        imShareWebMsg.setExtInfo(otherMsg.getExtInfo());
        imShareWebMsg.setUrl(otherMsg.getUrl());

        imShareWebMsg.setArgs(otherMsg.getArgs());

        imShareWebMsg.setPackageName(otherMsg.getPackageName());
        imShareWebMsg.setTransaction(otherMsg.getTransaction());
        imShareWebMsg.setBusinessType(otherMsg.getBusinessType());

        imShareWebMsg.setCustomParamMap(otherMsg.getCustomParamMap());

        imShareWebMsg.setSource(otherMsg.getSource());
        imShareWebMsg.setSmallPic(otherMsg.getSmallPic());
        imShareWebMsg.setType(otherMsg.getType());
        imShareWebMsg.setWangSuUrl(otherMsg.getWangSuUrl());
        imShareWebMsg.setZone(otherMsg.getZone());
        imShareWebMsg.setLocalPath(otherMsg.getLocalPath());
        imShareWebMsg.setPhotoHasUpload(otherMsg.isPhotoHasUpload());
        imShareWebMsg.setPhotoHasDownload(otherMsg.isPhotoHasDownload());
        imShareWebMsg.setShareable(otherMsg.getShareable());
        imShareWebMsg.setRtosSupport(otherMsg.getRtosSupport());

        // The full JSON is logged at debug level, extInfo and args included. The bean's sensitive
        // flag is not set on the message here, unlike ShareVideoMsg.toImTextMsg.
        message.setMsgNewContent(JSONUtil.toJSON(imShareWebMsg));
        LogUtil.d(TAG, "ShareWebContent = " + message.getMsgNewContent());
        return message;
    }
}
