/*
 * Holds two arrays, string filter models and integer friend types, through plain getters and
 * setters that store and return the array references unchanged.
 */
package com.brirevan.msg.bean;

public class ShareModuleSwitchExtra {
    String[] filterModel;
    int[] friendType;

    public String[] getFilterModel() {
        return filterModel;
    }

    public void setFilterModel(String[] filterModel) {
        this.filterModel = filterModel;
    }

    public int[] getFriendType() {
        return friendType;
    }

    public void setFriendType(int[] friendType) {
        this.friendType = friendType;
    }
}
