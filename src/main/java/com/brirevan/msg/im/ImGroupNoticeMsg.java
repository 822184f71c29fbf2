/*
 * Group announcement carried as a chat message: group type, a watch id, a theme id, the dialog id
 * it belongs to, a notice id and its text. It extends ImChatMsg and adds only plain accessors,
 * which check nothing on set.
 */
package com.brirevan.msg.im;

import com.brirevan.bean.im.ImChatMsg;

/**
 * 群组公告实体
 */
public class ImGroupNoticeMsg extends ImChatMsg{

    private int groupType;
    private String watchId;
    private int themeId;
    private long imDialogId;
    private String noticeId;
    private String content;

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    /**
     * A long that defaults to 0, so an unset dialog id reads as 0 rather than null.
     */
    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The output is labelled GroupNoticeMsg, without the Im prefix, which is the text to search
     * for in logs.
     */
    @Override
    public String toString() {
        return "GroupNoticeMsg{" + "groupType=" + groupType + ", watchId='" + watchId + '\''
                + ", themeId=" + themeId + ", imDialogId=" + imDialogId + ", noticeId='"
                + noticeId + '\'' + ", content='" + content + '\'' + '}';
    }
}
