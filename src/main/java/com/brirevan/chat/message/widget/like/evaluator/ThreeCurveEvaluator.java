/*
 * Computes each frame's point on a cubic Bezier curve for a PointF property animation. The two
 * control points are fixed at construction, and the animator supplies the start and end points on
 * every call.
 */
package com.brirevan.chat.message.widget.like.evaluator;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 三阶贝塞尔曲线的实现
 * point 属性动画的取值计算器
 */
public class ThreeCurveEvaluator implements TypeEvaluator<PointF>
{
    private final PointF mControlP1;
    private final PointF mControlP2;


    public ThreeCurveEvaluator(PointF mControlP1, PointF mControlP2) {
        this.mControlP1 = mControlP1;
        this.mControlP2 = mControlP2;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue)
    {
        PointF point = new PointF();
        float pre = 1 - fraction;
        // The four Bernstein weights (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3 always sum to 1. At
        // fraction 0.5 they are 0.125, 0.375, 0.375 and 0.125. The result equals startValue at
        // fraction 0 and endValue at fraction 1. A new PointF is returned on every call.
        point.x = startValue.x * (float) Math.pow(pre, 3)
                + mControlP1.x * 3 * fraction * (float) Math.pow(pre, 2)
                + mControlP2.x * 3 * (float) Math.pow(fraction, 2) * pre
                + endValue.x * (float) Math.pow(fraction, 3);
        point.y = startValue.y * (float) Math.pow(pre, 3)
                + mControlP1.y * 3 * fraction * (float) Math.pow(pre, 2)
                + mControlP2.y * 3 * (float) Math.pow(fraction, 2) * pre
                + endValue.y * (float) Math.pow(fraction, 3);
        return point;
    }
}
