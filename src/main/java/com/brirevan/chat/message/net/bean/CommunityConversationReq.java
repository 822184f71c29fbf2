/*
 * Adds an int chapterIndex, 0 until set, to BaseRequestBean. The constructor only forwards watchId
 * to the superclass constructor.
 */
package com.brirevan.chat.message.net.bean;

public class CommunityConversationReq extends BaseRequestBean{

    private int chapterIndex;

    public CommunityConversationReq(String watchId) {
        super(watchId);
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }
}
