/*
 * Event wrapping one boolean prevent flag, set in the constructor and read through isPrevent.
 */
package com.brirevan.chat.message.event;

public class PreventFinishChatEvent {

    boolean prevent;

    public PreventFinishChatEvent(boolean prevent) {
        this.prevent = prevent;
    }

    public boolean isPrevent() {
        return prevent;
    }
}
