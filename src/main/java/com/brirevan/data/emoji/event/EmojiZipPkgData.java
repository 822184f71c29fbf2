package com.brirevan.data.emoji.event;

/**
 * 表情包解压完成的事件，type 1：聊天表情
 */
public class EmojiZipPkgData {

    private int type;

    public EmojiZipPkgData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
