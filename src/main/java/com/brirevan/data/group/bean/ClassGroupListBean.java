/*
 * Wraps the class groups under a single groups property. The list is kept by reference and is null
 * until set, and toString prints each group through ClassGroupBean's toString.
 */
package com.brirevan.data.group.bean;

import java.util.List;

/**
 * <p>
 * 班级群列表数据
 * </p>
 */

public class ClassGroupListBean {
    /**
     * <p>
     * 班级群列表
     * </p>
     */
    private List<ClassGroupBean> groups;

    public List<ClassGroupBean> getGroups() {
        return groups;
    }

    public void setGroups(List<ClassGroupBean> groups) {
        this.groups = groups;
    }

    @Override
    public String toString() {
        return "ClassGroupListBean{" +
                "groups=" + groups +
                '}';
    }
}
