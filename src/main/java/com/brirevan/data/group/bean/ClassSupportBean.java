/*
 * Holds the class-group support states in one list named friendList. The getter and setter pass
 * the same list reference, and the list stays null until set.
 */
package com.brirevan.data.group.bean;

import java.util.List;

/**
 *
 * <p>
 *     班级群列表支持信息
 * </p>
 */

public class ClassSupportBean {
    /**
     * <p>
     * 班级群支持状态列表
     * </p>
     */
    private List<ClassGroupSupportState> friendList;

    public List<ClassGroupSupportState> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<ClassGroupSupportState> friendList) {
        this.friendList = friendList;
    }

    @Override
    public String toString() {
        return "ClassSupportBean{" +
                "friendList=" + friendList +
                '}';
    }
}
