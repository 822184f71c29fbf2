/*
 * Request holder for the remind-parent proposal; it carries only a watch id, set after no-argument
 * construction.
 */
package com.brirevan.conversation.recommend.bean;

/**
 * desc 提醒家长提议的请求实体
 */

public class RemindParentReq {

    private String watchId;
    public RemindParentReq(){}
    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
    public String getWatchId() {
        return watchId;
    }
}
