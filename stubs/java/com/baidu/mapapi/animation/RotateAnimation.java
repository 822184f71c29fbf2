// Stand-in for the Baidu Map SDK's RotateAnimation (no Baidu SDK is served here).
package com.baidu.mapapi.animation;

public class RotateAnimation extends Animation {

    private final float fromDegrees;

    private final float toDegrees;

    public RotateAnimation(float fromDegrees, float toDegrees) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
    }
}
