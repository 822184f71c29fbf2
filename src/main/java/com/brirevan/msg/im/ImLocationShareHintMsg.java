/*
 * Location-share hint chat message that adds one flag to ImChatMsg, isHideBackGround, which is
 * false until set.
 */
package com.brirevan.msg.im;

import com.brirevan.bean.im.ImChatMsg;

public class ImLocationShareHintMsg extends ImChatMsg{
    private boolean isHideBackGround;

    public boolean isHideBackGround() {
        return isHideBackGround;
    }

    public void setHideBackGround(boolean hideBackGround) {
        isHideBackGround = hideBackGround;
    }
}
