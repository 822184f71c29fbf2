package com.brirevan.data.group.bean;

import java.util.List;

/**
 * 老师手机群信息
 */
public class NetTeacherPhoneGroupInfo {

    private List<SubjectBean> subject;

    private List<GroupsBean> groups;

    public List<SubjectBean> getSubject() {
        return subject;
    }

    public void setSubject(List<SubjectBean> subject) {
        this.subject = subject;
    }

    public List<GroupsBean> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupsBean> groups) {
        this.groups = groups;
    }
}
