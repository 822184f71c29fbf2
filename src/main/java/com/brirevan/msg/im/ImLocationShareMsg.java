package com.brirevan.msg.im;

import com.brirevan.bean.im.ImChatMsg;

/**
 * The content of a location-share message: the share room and whether sharing goes on.
 */
public class ImLocationShareMsg extends ImChatMsg {

    private String roomId;

    private boolean sharing;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isSharing() {
        return sharing;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }
}
