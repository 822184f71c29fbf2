// Stand-in for the Baidu Map SDK's ScaleAnimation (no Baidu SDK is served here).
package com.baidu.mapapi.animation;

public class ScaleAnimation extends Animation {

    private final float[] scales;

    public ScaleAnimation(float... scales) {
        this.scales = scales;
    }
}
