package com.brirevan.basics.conversation.serve.bean;

/**
 * 查询亲友圈最新详情的请求体
 */
public class GetMomentReq {
    private String watchId;

    public GetMomentReq(String watchId) {
        this.watchId = watchId;
    }

    public String getWatchId() {
        return watchId;
    }
}
