package com.brirevan.chat.message.net.bean.redenvelope;

public class RedEnvelopeDetailMemberBean {

    private String watchId;
    private String name;
    private int integral;
    private long createTime;
    private int isBestLucky;
    private String code;
    private String content;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsBestLucky() {
        return isBestLucky;
    }

    public void setIsBestLucky(int isBestLucky) {
        this.isBestLucky = isBestLucky;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "RedEnvelopeDetailMemberBean{" +
                "watchId='" + watchId + '\'' +
                ", name='" + name + '\'' +
                ", integral=" + integral +
                ", createTime=" + createTime +
                ", isBestLucky=" + isBestLucky +
                ", code='" + code + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

}
