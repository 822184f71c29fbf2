/*
 * Implements the SVGA player callback by logging the pause, finish and repeat events only.
 * Per-frame progress in onStep is ignored, and no playback state changes.
 */
package com.brirevan.osweichat.dress;

import com.opensource.svgaplayer.SVGACallback;
import com.brirevan.log.LogUtil;

public class XtcSVGACallback implements SVGACallback {

    private static final String TAG = "XtcSVGACallback";

    @Override
    public void onPause() {
        LogUtil.i(TAG, "动态头像停止播放");
    }

    @Override
    public void onFinished() {
        LogUtil.i(TAG, "动态头像完成播放");
    }

    @Override
    public void onRepeat() {
        LogUtil.i(TAG, "动态头像循环播放");
    }

    @Override
    public void onStep(int frame, double percentage) {

    }
}
