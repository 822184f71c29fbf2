/*
 * Carries one state push result whose fields mirror the sample JSON in the class comment: ids, a
 * state code, a next-time value, a raw extra string and a list of per-target states. It shares its
 * target entry type with SyncResponseBean, so both results describe targets the same way, and
 * toString prints every field.
 */
package com.brirevan.deal.message.bean;

import java.util.List;

/**
 * @desc 状态推送结果
 */

public class StateResultData {

    /**
     * targetId : 1520564978352
     * nextTime : 1520565123978
     * extra : {"msgSeqId":1520563507880,"conversationId":221127,"conversationType":1}
     * id : 1520541912131
     * state : 3
     * roomId :
     * frequency : 0
     * targetIdList : [{"targetId":"1520541913168","targetState":false},{"targetId":"1520541913162","targetState":false},{"targetId":"1520541913154","targetState":false},{"targetId":"14","targetState":false},{"targetId":"13","targetState":false}]
     */

    private String targetId;
    /**
     * Held as a primitive long here while SyncResponseBean keeps the same key as a String, so
     * values copied between the two need converting. It reads 0 when unset.
     */
    private long nextTime;
    /**
     * Kept as an unparsed string. The sample shows a JSON object with msgSeqId, conversationId and
     * conversationType, which callers must parse themselves.
     */
    private String extra;
    private String id;
    private int state;
    private String roomId;
    private int frequency;
    /**
     * Reuses SyncResponseBean.TargetIdListEntity and stays null until setTargetIdList is called.
     */
    private List<SyncResponseBean.TargetIdListEntity> targetIdList;

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getTargetId() {
        return targetId;
    }

    public long getNextTime() {
        return nextTime;
    }

    public String getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getFrequency() {
        return frequency;
    }

    public List<SyncResponseBean.TargetIdListEntity> getTargetIdList() {
        return targetIdList;
    }

    public void setTargetIdList(List<SyncResponseBean.TargetIdListEntity> targetIdList) {
        this.targetIdList = targetIdList;
    }

    @Override public String toString() {
        return "StateResultData{" +
                "targetId='" + targetId + '\'' +
                ", nextTime=" + nextTime +
                ", extra='" + extra + '\'' +
                ", id='" + id + '\'' +
                ", state=" + state +
                ", roomId='" + roomId + '\'' +
                ", frequency=" + frequency +
                ", targetIdList=" + targetIdList +
                '}';
    }
}
