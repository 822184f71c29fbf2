// Stand-in for the Baidu Map SDK's AlphaAnimation (no Baidu SDK is served here).
package com.baidu.mapapi.animation;

public class AlphaAnimation extends Animation {

    private final float[] alphas;

    public AlphaAnimation(float... alphas) {
        this.alphas = alphas;
    }
}
