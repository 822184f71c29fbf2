package com.brirevan.osweichat.dress;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.brirevan.log.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the dynamic heads that are on screen: a view that leaves the window stops playing, and one
 * that comes back with an SVGA drawable plays again.
 */
public class BaseDressManager {

    private static final String TAG = "BaseDressManager";

    protected final SVGACallback mXtcSVGACallback = new XtcSVGACallback();

    private final Set<SVGAImageView> visibleImageViews = new HashSet<>();

    protected void addVisibleImageView(SVGAImageView svgaImageView) {
        if (svgaImageView != null) {
            visibleImageViews.add(svgaImageView);
        }
    }

    /**
     * Stops every dynamic head still playing and forgets them, e.g. when the list goes away.
     */
    public void clearAllVisibleImageViews() {
        for (SVGAImageView svgaImageView : visibleImageViews) {
            svgaImageView.stopAnimation();
        }
        visibleImageViews.clear();
    }

    public void viewAttachedToWindow(SVGAImageView svgaImageView) {
        if (svgaImageView == null) {
            return;
        }
        if (svgaImageView.getDrawable() instanceof SVGADrawable && !visibleImageViews.contains(svgaImageView)) {
            LogUtil.d(TAG, "viewAttachedToWindow restart dynamic head");
            svgaImageView.startAnimation();
            visibleImageViews.add(svgaImageView);
        }
    }

    public void viewDetachedFromWindow(SVGAImageView svgaImageView) {
        if (svgaImageView == null) {
            return;
        }
        if (visibleImageViews.remove(svgaImageView)) {
            LogUtil.d(TAG, "viewDetachedFromWindow stop dynamic head");
            svgaImageView.stopAnimation();
        }
    }
}
