package com.brirevan.data.emoji.net.bean;

/**
 * 查询系列表情详情
 */
public class ReqSeriesDetailParam {

    private int seriesId;

    public ReqSeriesDetailParam(int seriesId) {
        this.seriesId = seriesId;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }
}
