// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): the size a shared picture takes in a chat
// message.
package com.brirevan.shareapi.share.bean;

public class MessageBitmapArgs {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
