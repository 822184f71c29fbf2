/*
 * Request body for leaving a group. It carries the watch id, the class group id and the IM group
 * id, all as strings, with setters and a toString.
 */
package com.brirevan.data.group.bean;

/**
 * @description 退群请求体
 */
public class QuitGroupBody {
    /**第一个参数是退群班级的小天才id*/
    private String watchId;
    /**第二个参数是班级群的id*/
    private String groupId;
    /**第三个参数是 IM群id*/
    private String dialogId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * String form of the IM group id, unlike the long imDialogId used by the other quit request
     * types in this package.
     */
    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    @Override
    public String toString() {
        return "QuitGroupBody{" +
                "watchId='" + watchId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", dialogId='" + dialogId + '\'' +
                '}';
    }
}
