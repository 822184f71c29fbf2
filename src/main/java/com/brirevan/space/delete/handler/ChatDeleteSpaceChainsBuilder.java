/*
 * Links handlers into a singly linked chain in the order they are added: the first becomes the
 * head, each later one is attached after the current tail, and getHead returns the start.
 */
package com.brirevan.space.delete.handler;

import com.brirevan.space.delete.handler.abstracts.AbstractChatDeleteSpaceHandler;

public class ChatDeleteSpaceChainsBuilder {

    private AbstractChatDeleteSpaceHandler head;

    private AbstractChatDeleteSpaceHandler tail;

    public ChatDeleteSpaceChainsBuilder addHandler(AbstractChatDeleteSpaceHandler handler) {
        if (tail == null) {
            head = tail = handler;
        } else {
            tail.setNextHandler(handler);
            tail = handler;
        }

        return this;
    }

    public AbstractChatDeleteSpaceHandler getHead() {
        return head;
    }
}
