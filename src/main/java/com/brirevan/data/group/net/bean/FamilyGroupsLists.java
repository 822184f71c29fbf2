/*
 * Wraps one familyGroups list, matching the data shape in the class comment. The getter hands back
 * the stored reference, which is null until set.
 */
package com.brirevan.data.group.net.bean;

import java.util.List;

/**
 * 家庭群列表
 * data: {
 * "familyGroups": [ ]
 * }
 */
public class FamilyGroupsLists {
    /**
     * 家庭群列表
     * FamilyGroupsMemberResponse
     */
    private List<FamilyGroupsMemberBean> familyGroups;

    public List<FamilyGroupsMemberBean> getFamilyGroups() {
        return familyGroups;
    }

    public void setFamilyGroups(List<FamilyGroupsMemberBean> familyGroups) {
        this.familyGroups = familyGroups;
    }
}
