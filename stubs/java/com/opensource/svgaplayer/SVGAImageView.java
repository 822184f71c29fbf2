// Stand-in for SVGAPlayer's SVGAImageView (SVGAPlayer is not served here). An ImageView that shows
// its drawable. With no SVGA renderer there are no frames to play: starting an SVGADrawable
// reports onFinished at once.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private int loops;

    private boolean clearsAfterStop = true;

    private SVGACallback callback;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void startAnimation() {
        if (getDrawable() instanceof SVGADrawable) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });
        }
    }

    public void pauseAnimation() {
    }

    public void stopAnimation() {
    }
}
