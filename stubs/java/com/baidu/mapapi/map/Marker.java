// Stand-in for the Baidu Map SDK's Marker (no Baidu SDK is served here). It keeps its position,
// icon and rotation, which the MapView draws. An animation plays no frames: the marker reports its
// start, and after the animation's time its end (a Transformation leaves the marker at its last
// point); endless ones run until cancelAnimation.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.Transformation;
import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    LatLng position;

    BitmapDescriptor icon;

    float anchorX;

    float anchorY;

    float rotate;

    private Animation animation;

    private Runnable pendingEnd;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (map != null) {
            map.onOverlaysChanged();
        }
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        if (map != null) {
            map.onOverlaysChanged();
        }
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void startAnimation() {
        final Animation current = animation;
        if (current == null) {
            return;
        }
        cancelPendingEnd();
        final Animation.AnimationListener listener = current.getAnimationListener();
        if (listener != null) {
            listener.onAnimationStart();
        }
        long total = current.getTotalDuration();
        if (total < 0) {
            return;
        }
        pendingEnd = new Runnable() {
            @Override
            public void run() {
                pendingEnd = null;
                if (current instanceof Transformation && ((Transformation) current).getEndPoint() != null) {
                    setPosition(((Transformation) current).getEndPoint());
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        };
        HANDLER.postDelayed(pendingEnd, total);
    }

    public void cancelAnimation() {
        boolean running = pendingEnd != null || (animation != null && animation.getTotalDuration() < 0);
        cancelPendingEnd();
        if (running && animation != null && animation.getAnimationListener() != null) {
            animation.getAnimationListener().onAnimationCancel();
        }
    }

    private void cancelPendingEnd() {
        if (pendingEnd != null) {
            HANDLER.removeCallbacks(pendingEnd);
            pendingEnd = null;
        }
    }

    @Override
    public void remove() {
        cancelPendingEnd();
        super.remove();
    }
}
