package com.brirevan.chat.message.net.bean.redenvelope;

public class RedEnvelopeDetailBean {

    private int count;
    private int remainCount;
    private int totalIntegral;
    private int remainIntegral;
    private String wish;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(int totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    public int getRemainIntegral() {
        return remainIntegral;
    }

    public void setRemainIntegral(int remainIntegral) {
        this.remainIntegral = remainIntegral;
    }

    public String getWish() {
        return wish;
    }

    public void setWish(String wish) {
        this.wish = wish;
    }

    @Override
    public String toString() {
        return "RedEnvelopeDetailBean{" +
                "count=" + count +
                ", remainCount=" + remainCount +
                ", totalIntegral=" + totalIntegral +
                ", remainIntegral=" + remainIntegral +
                ", wish='" + wish + '\'' +
                '}';
    }

}
