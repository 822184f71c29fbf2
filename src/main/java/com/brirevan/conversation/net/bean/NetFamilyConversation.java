/*
 * Holds one family-conversation response: the IM dialog id, the watches with their bound accounts,
 * the expression-pack version, url and uuid, and the audio settings. getFamilyConversationInfo in
 * ConversationChatHttpProxy emits it. The nesting runs from NetFamilyConversation to
 * NetWatchFamily to NetFamilyAccount. It is a plain bean, and the update rules in the field
 * comments are not applied here.
 */
package com.brirevan.conversation.net.bean;

import com.brirevan.utils.encode.JSONUtil;

import java.util.List;

/**
 *  网关家庭会话,即家庭成员,表情下载信息
 */
public class NetFamilyConversation {

    /**
     * 必填,该帐号作为im详情id
     */
    private Long imDialogId;
    /**
     * 必填,家庭信息list
     */
    private List<NetWatchFamily> familyList;
    /**
     * 不必填,手表表情包版本号(为空,或者与手表使用的版本不同时即为有更新)
     */
    private String expressionVersionNo;
    /**
     * 不必填,服务器最新的表情包url(当版本不一致时即为更新)
     */
    private String expressionUrl;
    /**
     * 不必填,服务器最新的表情包id(为空,或者与手表使用的id不同时即为有更新)
     */
    private String expressionUuid;
    /**
     * 必填,400:对讲模式,0:纯对讲,1:密文识别率高,2:明文识别率高（为空或者其它值，按照1处理处理)
     */
    private int audioType;
    /**
     * 必填, 录音文件长度(s)
     */
    private int recordTime;

    /**
     * A boxed Long, so it is null when absent, and callers must check it before unboxing.
     */
    public Long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(Long imDialogId) {
        this.imDialogId = imDialogId;
    }

    /**
     * The list is returned by reference and is null if never set.
     */
    public List<NetWatchFamily> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<NetWatchFamily> familyList) {
        this.familyList = familyList;
    }

    public void setExpressionVersionNo(String expressionVersionNo) {
        this.expressionVersionNo = expressionVersionNo;
    }

     public String getExpressionVersionNo() {
        return expressionVersionNo;
     }

    public void setExpressionUrl(String expressionUrl) {
        this.expressionUrl = expressionUrl;
    }

    public String getExpressionUrl() {
        return expressionUrl;
    }

    public String getExpressionUuid() {
        return expressionUuid;
    }

    public void setExpressionUuid(String expressionUuid) {
        this.expressionUuid = expressionUuid;
    }

    /**
     * Being an int, an absent value reads as 0, and this class applies no fallback.
     */
    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    public String toString() {
        return "NetFamilyConversation{" +
                "imDialogId=" + imDialogId +
                ", familyList=" + familyList +
                ", expressionVersionNo=" + expressionVersionNo +
                ", expressionUrl='" + expressionUrl + '\'' +
                ", expressionUuid='" + expressionUuid + '\'' +
                ", audioType=" + audioType +
                ", recordTime=" + recordTime +
                '}';
    }

    /**
     * Serializes the whole object through JSONUtil.toJSON.
     */
    public String toJson() {
        return JSONUtil.toJSON(this);
    }
}
