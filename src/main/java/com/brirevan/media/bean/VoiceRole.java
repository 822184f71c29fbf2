package com.brirevan.media.bean;

/**
 * 变声角色：角色id（变声参数的标识）、名称和图标
 */
public class VoiceRole {

    private String roleId;

    private String name;

    private int resId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    @Override
    public String toString() {
        return "VoiceRole{roleId='" + roleId + "', name='" + name + "', resId=" + resId + "}";
    }
}
