/*
 * Push payload for binding a watch to a group. It carries teacher and watch ids in both string and
 * int form, the teacher's name and salutation, the watch name, a notice text and the long group
 * dialog id. It is a plain holder; nothing here converts or checks values.
 */
package com.brirevan.data.group.bean;

/**
 * description: 群关联绑定推送数据
 */
public class ImAssociateBindBean {
    /** noticeMsg */
    private String noticeMsg;
    /** 创建群的老师id */
    private int imTeacherId;
    /** 被关联的小天才id(真实id) */
    private String watchId;
    /**小天才id (im id)*/
    private int imWatchId;
    /**老师id (im id)*/
    private String teacherId;
    /** 称呼 */
    private String salutation;
    /** 老师名称 */
    private String teacherName;
    /**群id */
    private long imDialogId;
    /** 被关联的小天才名称 */
    private String watchName;

    /**
     * The int form of the watch id, while getWatchId returns a String; the two are stored
     * independently and never reconciled here.
     */
    public int getImWatchId() {
        return imWatchId;
    }

    public void setImWatchId(int imWatchId) {
        this.imWatchId = imWatchId;
    }

    /**
     * String teacher id, kept apart from the int value returned by getImTeacherId.
     */
    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getWatchName() {
        return watchName;
    }

    public void setWatchName(String watchName) {
        this.watchName = watchName;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    /**
     * Long group id, which reads as 0 when unset.
     */
    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    /**
     * Primitive int teacher id, so an absent value reads as 0.
     */
    public int getImTeacherId() {
        return imTeacherId;
    }

    public void setImTeacherId(int imTeacherId) {
        this.imTeacherId = imTeacherId;
    }
}
