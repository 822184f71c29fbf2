package com.brirevan.equityeffect.equity.bean;

/**
 * 加载个人特权数据的请求体
 */
public class LoadPersonalReq {
    private String watchId;

    public LoadPersonalReq(String watchId) {
        this.watchId = watchId;
    }

    public String getWatchId() {
        return watchId;
    }
}
