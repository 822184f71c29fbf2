/*
 * Carries a watch id and a group dialog id, both fixed at construction since the class has no
 * setters or getters.
 */
package com.brirevan.data.group.bean;

public class GroupDetailRequestParam {
    private String watchId;
    /** 是群组ID */
    private String dialogId;

    public GroupDetailRequestParam(String watchId, String dialogId) {
        this.watchId = watchId;
        this.dialogId = dialogId;
    }
}
