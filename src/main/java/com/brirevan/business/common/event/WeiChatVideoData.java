package com.brirevan.business.common.event;

/**
 * A video event for the playing screens; action 1: something else (an alarm, a call, class mode, ...)
 * needs the watch, so playback stops.
 */
public class WeiChatVideoData {

    private int action;

    public WeiChatVideoData(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "WeiChatVideoData{" +
                "action=" + action +
                '}';
    }
}
