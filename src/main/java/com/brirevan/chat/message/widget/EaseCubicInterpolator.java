package com.brirevan.chat.message.widget;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * 三次贝塞尔缓动插值器，起点 (0,0)、终点 (1,1)，两个控制点由构造参数给出（同 CSS cubic-bezier）
 */
public class EaseCubicInterpolator implements Interpolator {

    private static final int ACCURACY = 4096;

    private final PointF mControlPoint1 = new PointF();
    private final PointF mControlPoint2 = new PointF();
    private int mLastI = 0;

    public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
        mControlPoint1.x = x1;
        mControlPoint1.y = y1;
        mControlPoint2.x = x2;
        mControlPoint2.y = y2;
    }

    @Override
    public float getInterpolation(float input) {
        float t = input;
        // 由 x 求曲线参数 t，再由 t 求 y
        if (input <= 0f) {
            mLastI = 0;
            return 0f;
        }
        if (input >= 1f) {
            return 1f;
        }
        if (cubicCurves(mLastI * 1.0 / ACCURACY, 0, mControlPoint1.x, mControlPoint2.x, 1) > input) {
            mLastI = 0;
        }
        for (int i = mLastI; i < ACCURACY; i++) {
            t = (i * 1.0f) / ACCURACY;
            double x = cubicCurves(t, 0, mControlPoint1.x, mControlPoint2.x, 1);
            if (x >= input) {
                mLastI = i;
                break;
            }
        }
        double value = cubicCurves(t, 0, mControlPoint1.y, mControlPoint2.y, 1);
        if (value > 0.999d) {
            value = 1;
            mLastI = 0;
        }
        return (float) value;
    }

    private static double cubicCurves(double t, double value0, double value1, double value2, double value3) {
        double u = 1 - t;
        double tt = t * t;
        double uu = u * u;
        double uuu = uu * u;
        double ttt = tt * t;
        return uuu * value0 + 3 * uu * t * value1 + 3 * u * tt * value2 + ttt * value3;
    }
}
