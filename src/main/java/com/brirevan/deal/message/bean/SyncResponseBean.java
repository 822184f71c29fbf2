/*
 * Holds the response of a state sync request with the same keys as StateResultData: target and
 * record ids, a state code, a frequency, a raw extra string and a list of targets, each paired
 * with a boolean state. The nested TargetIdListEntity is the entry type for that list and is
 * reused by StateResultData. Everything is plain setters and getters, and toString prints each
 * field, quoting the string ones.
 */
package com.brirevan.deal.message.bean;

import java.util.List;

/**
 * @desc 状态同步响应bean
 */

public class SyncResponseBean {

    /**
     * targetId : 1520511275468
     * nextTime : 1520511405905
     * extra : {"msgSeqId":1520509681352,"conversationId":221127,"conversationType":1}
     * id : 1520508505138
     * state : 3
     * roomId :
     * frequency : 0
     * targetIdList : [{"targetId":1520508506200,"targetState":false},{"targetId":"1520508506200","targetState":false},{"targetId":"1520508506194","targetState":false},{"targetId":"1520508506188","targetState":false},{"targetId":"1520508506183","targetState":false},{"targetId":"1520508506177","targetState":false},{"targetId":"14","targetState":false},{"targetId":"13","targetState":false},{"targetId":"12","targetState":false},{"targetId":"11","targetState":false}]
     */

    private String targetId;
    /**
     * Kept as a String here, unlike the long in StateResultData, so it is passed on as received. A
     * caller needing a number must parse it and handle a null or non-numeric value.
     */
    private String nextTime;
    private String extra;
    private String id;
    /**
     * Primitive int fields default to 0 when never set, so 0 cannot be told apart from a missing
     * value.
     */
    private int state;
    private String roomId;
    private int frequency;
    private List<TargetIdListEntity> targetIdList;

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setNextTime(String nextTime) {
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

    public void setTargetIdList(List<TargetIdListEntity> targetIdList) {
        this.targetIdList = targetIdList;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getNextTime() {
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

    public List<TargetIdListEntity> getTargetIdList() {
        return targetIdList;
    }

    public int getFrequency() {
        return frequency;
    }

    @Override public String toString() {
        return "SyncResponseBean{" +
                "targetId='" + targetId + '\'' +
                ", nextTime='" + nextTime + '\'' +
                ", extra='" + extra + '\'' +
                ", id='" + id + '\'' +
                ", state=" + state +
                ", roomId='" + roomId + '\'' +
                ", frequency=" + frequency +
                ", targetIdList=" + targetIdList +
                '}';
    }

    /**
     * Declared as a non-static inner class, so every instance is tied to an enclosing
     * SyncResponseBean, and code that builds one with new must have such an instance at hand.
     */
    public class TargetIdListEntity {
        /**
         * targetId : 1520508506200
         * targetState : false
         */

        private String targetId;
        /**
         * Primitive boolean read through isTargetState. It is false unless set, matching every
         * entry in the sample.
         */
        private boolean targetState;

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public void setTargetState(boolean targetState) {
            this.targetState = targetState;
        }

        public String getTargetId() {
            return targetId;
        }

        public boolean isTargetState() {
            return targetState;
        }

        @Override public String toString() {
            return "TargetIdListEntity{" +
                    "targetId='" + targetId + '\'' +
                    ", targetState=" + targetState +
                    '}';
        }
    }
}
