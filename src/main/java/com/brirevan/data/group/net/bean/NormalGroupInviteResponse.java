package com.brirevan.data.group.net.bean;

import com.brirevan.export.group.bean.Group;

/**
 * 普通群邀请好友的结果
 */
public class NormalGroupInviteResponse {

    private String code;

    private String desc;

    private Group data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Group getData() {
        return data;
    }

    public void setData(Group data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NormalGroupInviteResponse{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", data=" + data +
                '}';
    }
}
