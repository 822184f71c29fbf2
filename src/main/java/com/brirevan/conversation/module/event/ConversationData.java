/*
 * Wraps a list of ChatViewState rows so the conversation list can be passed as one object. The
 * list is kept by reference and can be replaced through setList.
 */
package com.brirevan.conversation.module.event;

import com.brirevan.basics.conversation.bean.ChatViewState;

import java.util.List;

/**
 * 会话列表数据
 */

public class ConversationData {
    private List<ChatViewState> list;

    public List<ChatViewState> getList() {
        return list;
    }

    public void setList(List<ChatViewState> list) {
        this.list = list;
    }

    public ConversationData(List<ChatViewState> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ChatViewState { " +
                "list = " + list +
                " }";
    }
}
