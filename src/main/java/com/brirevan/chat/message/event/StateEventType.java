/*
 * Event pairing an int type code with a status ChatMsg; the only defined type is 1, a click
 * request to open the personal center.
 */
package com.brirevan.chat.message.event;

import com.brirevan.bean.msg.ChatMsg;

/**
 * Description: 状态type
 */
public class StateEventType {

    //点击跳转个人中心
    public static final int CLICK_GO_TO_PERSONAL_CENTER = 1;

    private int type;
    /**
     * 状态消息
     */
    private ChatMsg chatMsg;

    public StateEventType(int type, ChatMsg chatMsg) {
        this.type = type;
        this.chatMsg = chatMsg;
    }

    public ChatMsg getChatMsg() {
        return chatMsg;
    }

    public void setChatMsg(ChatMsg chatMsg) {
        this.chatMsg = chatMsg;
    }

    public int getType() {return type;}

    public void setType(int type) {this.type = type;}

}
