// Stand-in for the watch maker's IM core library (com.brirevan.im): the description of a voice
// message whose audio was uploaded to the cloud (where it is, how long, which slice group, where
// the watch was).
package com.brirevan.im.core.common.voice.entity;

public class VoiceDescEntity {

    private String groupId;
    private int lastIndex;
    private String resoureKey;
    private String storeAddr;
    private int vocTime;
    private long deadline;
    private String extra;
    private String bdLatitude;
    private String bdLongitude;
    private float bdRadius;
    private String gdLatitude;
    private String gdLongitude;
    private int gdRadius;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public String getResoureKey() {
        return resoureKey;
    }

    public void setResoureKey(String resoureKey) {
        this.resoureKey = resoureKey;
    }

    public String getStoreAddr() {
        return storeAddr;
    }

    public void setStoreAddr(String storeAddr) {
        this.storeAddr = storeAddr;
    }

    public int getVocTime() {
        return vocTime;
    }

    public void setVocTime(int vocTime) {
        this.vocTime = vocTime;
    }

    public long getDeadline() {
        return deadline;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getBdLatitude() {
        return bdLatitude;
    }

    public String getBdLongitude() {
        return bdLongitude;
    }

    public float getBdRadius() {
        return bdRadius;
    }

    public String getGdLatitude() {
        return gdLatitude;
    }

    public String getGdLongitude() {
        return gdLongitude;
    }

    public int getGdRadius() {
        return gdRadius;
    }

    @Override
    public String toString() {
        return "VoiceDescEntity{groupId='" + groupId + "', lastIndex=" + lastIndex + ", resoureKey='" + resoureKey
                + "', storeAddr='" + storeAddr + "', vocTime=" + vocTime + ", deadline=" + deadline + '}';
    }
}
