// Stand-in for the Baidu Map SDK's marker Animation (no Baidu SDK is served here). It keeps its
// timing and listener; a Marker runs it by reporting start, then end (or cancel), and draws no
// frames in between.
package com.baidu.mapapi.animation;

import android.view.animation.Interpolator;

public abstract class Animation {

    public enum RepeatMode {
        RESTART,
        REVERSE
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    private long duration;

    private int repeatCount;

    private RepeatMode repeatMode = RepeatMode.RESTART;

    private Interpolator interpolator;

    private AnimationListener listener;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public AnimationListener getAnimationListener() {
        return listener;
    }

    /**
     * The whole run in ms, repeats included, or -1 when it repeats forever (repeat count -1).
     */
    public long getTotalDuration() {
        if (repeatCount < 0) {
            return -1;
        }
        return duration * (repeatCount + 1L);
    }
}
