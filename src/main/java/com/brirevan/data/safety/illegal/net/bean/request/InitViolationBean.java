package com.brirevan.data.safety.illegal.net.bean.request;

/**
 * 查询违规信息
 */
public class InitViolationBean {

    private String watchId;

    public InitViolationBean(String watchId) {
        this.watchId = watchId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
