/*
 * Teacher-side notice that someone left a group. It holds the class group id, the long IM dialog
 * id, the string dialog id, the creating teacher, who left, and whether it was the home-school
 * contact group. There is no toString.
 */
package com.brirevan.data.group.bean;

/**
 * @description 老师端退群返回
 */
public class QuitGroupMsg {
    /**
     * 班级群id
     */
    private String groupId;
    /**
     * IM群id
     */
    private long imDialogId;
    /**
     * 会话dialogId,等同于群id
     */
    private String dialogId;
    /**
     * 创建班级群老师id
     */
    private String groupCreater;
    /**
     * 退群原因 exitAccountId 1：老师退群，0：小天才退群
     */
    private String exitAccountId;
    /**
     * 是否是退家校通讯录群，1是，0否
     */
    private String isParent;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getGroupCreater() {
        return groupCreater;
    }

    public void setGroupCreater(String groupCreater) {
        this.groupCreater = groupCreater;
    }

    /**
     * A string code per the field comment: "1" means a teacher left and "0" means a watch left, so
     * compare strings rather than parsing.
     */
    public String getExitAccountId() {
        return exitAccountId;
    }

    public void setExitAccountId(String exitAccountId) {
        this.exitAccountId = exitAccountId;
    }

    /**
     * String flag, "1" for the home-school contact group and "0" otherwise, compared as text.
     */
    public String getIsParent() {
        return isParent;
    }

    public void setIsParent(String isParent) {
        this.isParent = isParent;
    }
}
