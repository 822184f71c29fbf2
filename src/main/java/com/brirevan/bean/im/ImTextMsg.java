/*
 * Holds a text chat message: the text, several int type codes, alternate content strings, display
 * settings and sensitivity flags. Because it extends ImChatMsg, every text message also carries
 * the inherited location fields. Most fields start as null or 0. The exceptions are hintType,
 * which starts at -1, and showType, set to 0 explicitly. No field is derived from another: each
 * setter just stores its value.
 */
package com.brirevan.bean.im;

import java.util.List;

/**
 * Description : 文本消息实体类
 */
public class ImTextMsg extends ImChatMsg {
    private String text;
    private int textMsgType;
    private int msgNewType;
    private String msgNewContent;
    private String content;
    /**
     * Starts at -1 rather than 0, so a hint type that was never set can be told apart from an
     * explicit 0.
     */
    private int hintType = -1;
    private int showType = 0;
    /**
     * The setter keeps the caller's list reference as given and the getter returns that same
     * reference, so changes made through either one reach this message. It stays null until set.
     */
    private List<Integer> msgTypeList;
    /**
     * Its accessors are isSensitive and setSensitive, so under JavaBeans naming the boolean
     * property is called sensitive, not isSensitive.
     */
    private boolean isSensitive;
    /**
     * Kept as a String separate from the boolean isSensitive. Neither one is computed from the
     * other, so each must be set on its own.
     */
    private String isContentSensitive;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextMsgType() {
        return textMsgType;
    }

    public void setTextMsgType(int textMsgType) {
        this.textMsgType = textMsgType;
    }

    public int getMsgNewType() {
        return msgNewType;
    }

    public void setMsgNewType(int msgNewType) {
        this.msgNewType = msgNewType;
    }

    public String getMsgNewContent() {
        return msgNewContent;
    }

    public void setMsgNewContent(String msgNewContent) {
        this.msgNewContent = msgNewContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHintType(int hintType) {
        this.hintType = hintType;
    }

    public int getHintType() {
        return hintType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }

    public List<Integer> getMsgTypeList() {
        return msgTypeList;
    }

    public void setMsgTypeList(List<Integer> msgTypeList) {
        this.msgTypeList = msgTypeList;
    }

    public boolean isSensitive() {
        return isSensitive;
    }

    public void setSensitive(boolean sensitive) {
        isSensitive = sensitive;
    }

    public String getIsContentSensitive() {
        return isContentSensitive;
    }

    public void setIsContentSensitive(String isContentSensitive) {
        this.isContentSensitive = isContentSensitive;
    }

    @Override
    public String toString() {
        // Prints only this class's fields. The inherited location fields from ImChatMsg are left
        // out of the text.
        return "ImTextMsg{" +
                "text='" + text + '\'' +
                ", textMsgType=" + textMsgType +
                ", msgNewType=" + msgNewType +
                ", msgNewContent='" + msgNewContent + '\'' +
                ", content='" + content + '\'' +
                ", hintType=" + hintType +
                ", showType=" + showType +
                ", msgTypeList=" + msgTypeList +
                ", isSensitive=" + isSensitive +
                ", isContentSensitive='" + isContentSensitive + '\'' +
                '}';
    }
}
