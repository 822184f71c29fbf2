package com.brirevan.share.widget.coverflow;

/**
 * 画廊中某个子view随离开中心的距离变暗：coverViewId是盖在图片上的遮罩，
 * 离中心一个间距时遮罩透明度为 alphaFactor 倍的比例（最大为1）
 */
public class FlowCustomAlphaParam {

    private final int coverViewId;
    private final float alphaFactor;

    public FlowCustomAlphaParam(int coverViewId, float alphaFactor) {
        this.coverViewId = coverViewId;
        this.alphaFactor = alphaFactor;
    }

    public int getCoverViewId() {
        return coverViewId;
    }

    public float getAlphaFactor() {
        return alphaFactor;
    }
}
