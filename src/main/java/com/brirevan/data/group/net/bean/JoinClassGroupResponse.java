package com.brirevan.data.group.net.bean;

/**
 * 加入班级群的结果
 */
public class JoinClassGroupResponse {

    private String code;

    private String desc;

    private JoinClassBean data;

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

    public JoinClassBean getData() {
        return data;
    }

    public void setData(JoinClassBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "JoinClassGroupResponse{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", data=" + data +
                '}';
    }
}
