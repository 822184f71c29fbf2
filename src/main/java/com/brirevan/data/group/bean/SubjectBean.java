package com.brirevan.data.group.bean;

/**
 * 学科
 */
public class SubjectBean {

    private int code;

    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "SubjectBean{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                '}';
    }
}
