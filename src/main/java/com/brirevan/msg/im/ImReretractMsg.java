/*
 * Plain holder for a retract action on the message identified by msgId, with a local timestamp and
 * integer codes for text message type, action and chat type. No toString is defined, so logging it
 * prints the default Object form.
 */
package com.brirevan.msg.im;

public class ImReretractMsg {
    private String msgId;
    /**
     * Boxed Long, so it is null until set, whereas the int fields default to 0.
     */
    private Long localTimestamp;
    private int textMsgType;
    private int action;
    private int chatType;

    public ImReretractMsg() {
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Long getLocalTimestamp() {
        return localTimestamp;
    }

    public void setLocalTimestamp(Long localTimestamp) {
        this.localTimestamp = localTimestamp;
    }

    public int getTextMsgType() {
        return textMsgType;
    }

    public void setTextMsgType(int textMsgType) {
        this.textMsgType = textMsgType;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
