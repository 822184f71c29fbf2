/*
 * Request body for ConversationChatHttpProxy.updateTeacherRemark, which posts to the gateway URL.
 * It holds the teacher id, the watch id and an optional salutation, all given through the
 * constructor.
 */
package com.brirevan.conversation.net.bean;

/**
 *  修改教师备注
 */

public class UpdateTeacherRemarkParam {
    /**
     *  教师id
     * 必填
     */
    private String teacherId;
    /**
     *  登录态
     * 必填
     */
    private String watchId;
    /** 备注名称 可为空*/
    private String  salutation;

    /**
     * Values are stored as given with no checks, and salutation may be null.
     */
    public UpdateTeacherRemarkParam(String teacherId, String watchId, String salutation) {
        this.teacherId = teacherId;
        this.watchId = watchId;
        this.salutation = salutation;
    }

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

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }
}
