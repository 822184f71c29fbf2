package com.brirevan.data.group.net.bean;

/**
 * 群公告
 */
public class NoticeBean {

    private String id;

    private String noticeId;

    private String watchId;

    private String imDialogId;

    private int groupType;

    private int themeId;

    private String content;

    private String createTime;

    private int isCancel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(String imDialogId) {
        this.imDialogId = imDialogId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIsCancel(int isCancel) {
        this.isCancel = isCancel;
    }

    @Override
    public String toString() {
        return "NoticeBean{" +
                "id='" + id + '\'' +
                ", noticeId='" + noticeId + '\'' +
                ", watchId='" + watchId + '\'' +
                ", imDialogId='" + imDialogId + '\'' +
                ", groupType=" + groupType +
                ", themeId=" + themeId +
                ", content='" + content + '\'' +
                ", createTime='" + createTime + '\'' +
                ", isCancel=" + isCancel +
                '}';
    }
}
