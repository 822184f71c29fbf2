package com.brirevan.space.clean.bean;

/**
 * 空间清理列表的一项
 */
public class WeiChatRecordBean {
    /** 1:头部（全选），2:聊天记录项，3:尾部 */
    private int type;
    /** 显示的名称 */
    private String recordName;
    /** 通知清理服务时使用的名称 */
    private String intentName;
    /** 大小，单位MB */
    private double size;
    private boolean checked;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "WeiChatRecordBean{" +
                "type=" + type +
                ", recordName='" + recordName + '\'' +
                ", intentName='" + intentName + '\'' +
                ", size=" + size +
                ", checked=" + checked +
                '}';
    }
}
