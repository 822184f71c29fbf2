/*
 * Links one watch id to the accounts bound to it and to the audio mode for that watch. It sits
 * inside NetFamilyConversation.familyList and is a plain bean with no checks.
 */
package com.brirevan.conversation.net.bean;

import com.brirevan.utils.encode.JSONUtil;

import java.util.List;

/**
 *  表示用户和手表之间的关系
 */
public class NetWatchFamily {

    /**
     *  对应老网关的watchAccountId
     *
     *  必填
     */
    private String watchId;
    /**
     *  群聊帐号列表
     *
     *  当前作为一对一聊天关系，群聊帐号均为当前帐号，accounts中只存在一个帐号
     */
    private List<NetFamilyAccount> accounts;
    /**
     *  0：极简模式发送明文，1：标准密文模式发送普通密文，2：标准明文模式发送音频明文
     */
    private int audioType;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    /**
     * Returned by reference; null if the field was never set.
     */
    public List<NetFamilyAccount> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<NetFamilyAccount> accounts) {
        this.accounts = accounts;
    }

    /**
     * This is the audioType for the watch, separate from each account's own audioType.
     */
    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    @Override
    public String toString() {
        return "NetWatchFamily{" +
                "watchId='" + watchId + '\'' +
                ", accounts=" + accounts +
                ", audioType=" + audioType +
                '}';
    }

    public String toJson() {
        return JSONUtil.toJSON(this);
    }
}
