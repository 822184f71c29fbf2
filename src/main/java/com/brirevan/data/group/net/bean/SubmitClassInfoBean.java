/*
 * Holds a member count, an occupancy flag and a class record id, all as ints. Each is stored
 * without validation.
 */
package com.brirevan.data.group.net.bean;

public class SubmitClassInfoBean {

    /**
     * Defaults to 0 when absent, so an unset count and an empty class look the same.
     */
    private int memberCounts;
    /**
     * 班级档案是否被占位
     * 0 - 没占位
     * 1 - 已经占位
     */
    private int isExist;
    /**
     * 班级档案编号id
     */
    private int classInfoId;

    public int getMemberCounts() {
        return memberCounts;
    }

    public void setMemberCounts(int memberCounts) {
        this.memberCounts = memberCounts;
    }

    /**
     * Only 0 and 1 are described above, and 0 is also the default. A missing flag therefore reads
     * as not occupied.
     */
    public int getIsExist() {
        return isExist;
    }

    public void setIsExist(int isExist) {
        this.isExist = isExist;
    }

    public int getClassInfoId() {
        return classInfoId;
    }

    public void setClassInfoId(int classInfoId) {
        this.classInfoId = classInfoId;
    }

    @Override
    public String toString() {
        return "SubmitClassInfoBean{" +
                "memberCounts=" + memberCounts +
                ", isExist=" + isExist +
                ", classInfoId=" + classInfoId +
                '}';
    }
}
