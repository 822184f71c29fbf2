/*
 * Data for a group owner set directly by the system: the group type and dialog id, an operateType
 * choosing between the two operations documented on that field, the manager's name, and the
 * owner's icon and name. Fields hold plain values with no checks, and the strings stay null until
 * set.
 */
package com.brirevan.data.group.net.bean.classgroupowner;

/**
 * 系统直接设置（最少人数）
 *
 */
public class SystemSetClassOwnerBean {
    /**
     * 群类型
     */
    private int groupType;
    /**
     * imDialogId
     */
    private long imDialogId;
    /**
     * 操作类型 0 补选群主 1 重选群主
     */
    private int operateType;
    /**
     * 群聊管理员名
     */
    private String manager;
    /**
     * 群主Icon
     */
    private String applyIcon;
    /**
     * 群主Name
     */
    private String applyName;

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public int getOperateType() {
        return operateType;
    }

    /**
     * Any int is stored as given; only the two values named on the field are documented.
     */
    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getApplyIcon() {
        return applyIcon;
    }

    public void setApplyIcon(String applyIcon) {
        this.applyIcon = applyIcon;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    @Override
    public String toString() {
        // Here applyIcon and applyName describe the owner that was set, although
        // NoticeClassOwnerVoteBean uses the same field names for the applicant.
        return "SystemSetClassOwnerBean{" +
                "groupType=" + groupType +
                ", imDialogId=" + imDialogId +
                ", operateType=" + operateType +
                ", manager='" + manager + '\'' +
                ", applyIcon='" + applyIcon + '\'' +
                ", applyName='" + applyName + '\'' +
                '}';
    }
}
