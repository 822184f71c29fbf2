package com.brirevan.conversation.module.bean;

/**
 * 自动回复模板的一行：文本、是否选中、当前禁用模式
 */
public class AutoReplyData {

    private String text;

    private boolean check;

    private String forbidMode;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getForbidMode() {
        return forbidMode;
    }

    public void setForbidMode(String forbidMode) {
        this.forbidMode = forbidMode;
    }

    @Override
    public String toString() {
        return "AutoReplyData{" +
                "text='" + text + '\'' +
                ", check=" + check +
                ", forbidMode='" + forbidMode + '\'' +
                '}';
    }
}
