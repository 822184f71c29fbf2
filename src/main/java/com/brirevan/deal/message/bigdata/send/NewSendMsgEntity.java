/*
 * Holds one send-message tracking record as public String fields and turns it into a
 * String-to-String map for upload. NewSendMsgUploadHelper fills the fields on a background thread
 * and passes the entity to SendMsgBigDataSender. getHashMap writes into a single map owned by the
 * entity, so getHashMapNoSet returns that same map, and it is empty until getHashMap has run once.
 * Core fields are always put, even when null, while the optional metrics are left out when empty.
 */
package com.brirevan.deal.message.bigdata.send;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Describe：神策数据post数据收集实体类
 * <p>
 */
public class NewSendMsgEntity {
    /**
     * Event name kept with the record class as a constant.
     */
    public static final String NAME = "weichat_send";
    public String imAccountId; //发送人ImAccountId
    public String imRegistId; //发送人 ImRegistId
    public String imDialogId;
    public String msgId; //消息 id
    public String timeStamp;
    public String type;
    /**
     * 单聊时为会话id，群聊时不设置
     */
    public String receiverImAccountId;
    public String timeSpend;
    public String groupPeopleCount; //群聊：群成员数
    public String clientVersionCode; //终端版本号
    public String code; //消息返回码
    /**
     * Defaults to FailReason.NORMAL. The helper replaces it only on the failure path, so success
     * records keep "-1".
     */
    public String sendFailReason = "-1"; //消息失败原因
    public String conversationType; //会话类型
    /**
     * Set only when the computed length is positive: character count for text, or seconds for
     * video and voice.
     */
    public String length; //文字长度或音视频时长
    public String fileSize; //文件大小
    public String networkType; //网络类型
    public String msgType; //消息类型
    public String totalSendTime; //消息总发送时间
    public String uploadTime; //上传时间
    public String getTokenTime; //获取Token时间
    public String dbSaveTime; //本地存储时间
    public String isResend; //是否是重发消息
    /**
     * The helper sets "1" only while the IM reconnect is in progress. Otherwise it stays null and
     * is left out of the map.
     */
    public String extra;// 1:证明im断连情况下重连发送的消息

    /**
     * One map per entity, reused by both getters. Repeated getHashMap calls overwrite keys but
     * never remove them, so an optional key added earlier stays even if its field is later
     * emptied.
     */
    public HashMap<String, String> mHashMap = new HashMap<>();

    /**
     * HashMap accepts null values, so unset core fields such as receiverImAccountId in group chats
     * appear as keys mapped to null.
     */
    public HashMap<String, String> getHashMap() {
        mHashMap.put("imAccountId", imAccountId);
        mHashMap.put("imRegistId", imRegistId);
        mHashMap.put("imDialogId", imDialogId);
        mHashMap.put("msgId", msgId);
        mHashMap.put("timeStamp", timeStamp);
        mHashMap.put("type", type);
        mHashMap.put("receiverImAccountId", receiverImAccountId);
        mHashMap.put("timeSpend", timeSpend);
        mHashMap.put("groupPeopleCount", groupPeopleCount);
        mHashMap.put("clientVersionCode", clientVersionCode);
        mHashMap.put("code", code);
        // The default "-1" is non-empty, so this key is present unless the field was set to null
        // or "".
        if (!TextUtils.isEmpty(sendFailReason)) {
            mHashMap.put("sendFailReason", sendFailReason);
        }
        mHashMap.put("conversationType", conversationType);
        mHashMap.put("networkType", networkType);
        mHashMap.put("msgType", msgType);
        mHashMap.put("totalSendTime", totalSendTime);
        mHashMap.put("dbSaveTime", dbSaveTime);
        // Optional timing and size metrics are added only when present, so the upload has no empty
        // entries for them.
        if (!TextUtils.isEmpty(length)) {
            mHashMap.put("length", length);
        }
        if (!TextUtils.isEmpty(fileSize)) {
            mHashMap.put("fileSize", fileSize);
        }
        if (!TextUtils.isEmpty(uploadTime)) {
            mHashMap.put("uploadTime", uploadTime);
        }
        if (!TextUtils.isEmpty(getTokenTime)) {
            mHashMap.put("getTokenTime", getTokenTime);
        }
        if (!TextUtils.isEmpty(isResend)) {
            mHashMap.put("isResend", isResend);
        }
        if (!TextUtils.isEmpty(extra)) {
            mHashMap.put("extra", extra);
        }
        return mHashMap;
    }

    /**
     * Returns the map as last built without reading the fields again; field changes made after
     * getHashMap are not reflected.
     */
    public HashMap<String, String> getHashMapNoSet() {
        return mHashMap;
    }

    @Override
    public String toString() {
        // Lists the record fields for logging; extra and the map are not included.
        return "NewSendMsgEntity{" +
                "imAccountId='" + imAccountId + '\'' +
                ", imRegistId='" + imRegistId + '\'' +
                ", imDialogId='" + imDialogId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", type='" + type + '\'' +
                ", receiverImAccountId='" + receiverImAccountId + '\'' +
                ", timeSpend='" + timeSpend + '\'' +
                ", groupPeopleCount='" + groupPeopleCount + '\'' +
                ", clientVersionCode='" + clientVersionCode + '\'' +
                ", code='" + code + '\'' +
                ", sendFailReason='" + sendFailReason + '\'' +
                ", conversationType='" + conversationType + '\'' +
                ", length='" + length + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", networkType='" + networkType + '\'' +
                ", msgType='" + msgType + '\'' +
                ", totalSendTime='" + totalSendTime + '\'' +
                ", uploadTime='" + uploadTime + '\'' +
                ", getTokenTime='" + getTokenTime + '\'' +
                ", dbSaveTime='" + dbSaveTime + '\'' +
                ", isResend='" + isResend + '\'' +
                '}';
    }
}
