/*
 * Carries a message type and an apply content string as one event value; both are fixed at
 * construction and can be replaced through the setters.
 */
package com.brirevan.export.group.event;

public class ApplyFriendEventMsg {

    private String msgType;
    private String applyContent;

    /**
     * Declaring this constructor removes the implicit no-argument one, so each instance needs both
     * values up front.
     */
    public ApplyFriendEventMsg(String msgType, String applyContent){

        this.msgType = msgType;
        this.applyContent = applyContent;
    }
    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getApplyContent() {
        return applyContent;
    }

    public void setApplyContent(String applyContent) {
        this.applyContent = applyContent;
    }


    @Override
    public String toString() {
        return "ApplyFriendEventMsg{" +
                "msgType='" + msgType + '\'' +
                '}';
    }
}
