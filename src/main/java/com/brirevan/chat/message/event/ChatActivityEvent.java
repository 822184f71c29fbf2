package com.brirevan.chat.message.event;

/**
 * Asks ChatActivity to show or hide its page tabs.
 */
public class ChatActivityEvent {

    private boolean visible;

    public ChatActivityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return "ChatActivityEvent{" +
                "visible=" + visible +
                '}';
    }
}
