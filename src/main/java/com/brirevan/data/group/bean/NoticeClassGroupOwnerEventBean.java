package com.brirevan.data.group.bean;

/**
 * 班级群主相关通知事件，type 1：群主投票，2：系统设置群主
 */
public class NoticeClassGroupOwnerEventBean {

    private int type;

    private Object data;

    public NoticeClassGroupOwnerEventBean(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
