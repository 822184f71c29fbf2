/*
 * Bundles four yes/no flags with the ChatMsg they describe, for a long-press popup on a message
 * item. The flags say whether picture collecting is supported, whether the picture is already
 * collected, whether it is relayed and whether retraction is allowed. The single constructor sets
 * all values, and setters can change them later.
 */
package com.brirevan.chat.message.module.bean;

import com.brirevan.bean.msg.ChatMsg;

/**
 * 长按弹窗bean。该bean传到弹窗里。弹窗按照其内容进行项展示。并且该bean传到弹窗操作后的回掉里
 * <p/>
 *
 */
public class ScrollLongClickDialogBean {

    //是否支持收藏图片
    private boolean supportCollectPic = false;
    //是否已收藏
    private boolean collected = false;
    //是否中转图片
    private boolean relayPicture = false;
    //是否可撤回
    private boolean retract = false;
    //该数据来自那么条消息列表item
    private ChatMsg chatMsg;


    /**
     * Stores the ChatMsg reference as passed, so later changes to that message are seen through
     * getChatMsg. The false field initializers are always overwritten here.
     */
    public ScrollLongClickDialogBean(boolean supportCollectPic, boolean collected,
            boolean relayPicture, boolean retract, ChatMsg chatMsg) {
        this.supportCollectPic = supportCollectPic;
        this.collected = collected;
        this.relayPicture = relayPicture;
        this.retract = retract;
        this.chatMsg = chatMsg;
    }

    public boolean isSupportCollectPic() {
        return supportCollectPic;
    }

    public void setSupportCollectPic(boolean supportCollectPic) {
        this.supportCollectPic = supportCollectPic;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isRelayPicture() {
        return relayPicture;
    }

    public void setRelayPicture(boolean relayPicture) {
        this.relayPicture = relayPicture;
    }

    public boolean isRetract() {
        return retract;
    }

    public void setRetract(boolean retract) {
        this.retract = retract;
    }

    public ChatMsg getChatMsg() {
        return chatMsg;
    }

    public void setChatMsg(ChatMsg chatMsg) {
        this.chatMsg = chatMsg;
    }
}
