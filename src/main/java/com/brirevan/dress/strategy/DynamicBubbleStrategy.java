/*
 * Applies a dynamic skin to a text bubble. It first asks BubbleDressUtil for the side's default
 * background drawable. Once that drawable arrives or fails, it sets the shared loop count, drives
 * all four SVGA corners, and sets the bubble background and text color. A loaded drawable turns
 * the corner animations on.
 */
package com.brirevan.dress.strategy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.brirevan.dress.R;
import com.brirevan.dress.bean.DbBubble;
import com.brirevan.dress.util.BubbleDressUtil;
import com.brirevan.log.LogUtil;

import rx.Observer;

public class DynamicBubbleStrategy extends BaseDynamicBubbleStrategy {
    private static final String logTag = DynamicBubbleStrategy.class.getSimpleName();

    @Override
    public void showBubble(Context context, DbBubble bubble, ShowBubbleView showBubbleView, boolean isLeftLoc, boolean isJumpPlay) {
        loadBubbleDrawable(context, isLeftLoc, bubble, showBubbleView, isJumpPlay);
    }

    private void loadBubbleDrawable(Context context, final boolean isLeftLoc, final DbBubble bubble,
                                    ShowBubbleView showBubbleView, boolean isJumpPlay) {
        // The side flag is 1 for a left-located bubble and 0 otherwise. The background comes from
        // the static source path, while the corners use the dynamic source path.
        BubbleDressUtil.createBubbleDefaultDrawable(context, (isLeftLoc ? 1 : 0), bubble.getSourcePath())
                .subscribe(new Observer<Drawable>() {
                    @Override
                    public void onNext(Drawable drawable) {
                        applyDrawable(drawable);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // On failure the corners are cleared and the built-in voice bar background is
                    // used.
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(logTag, "setDynamicBubble failed: " + e);
                        applyDrawable(null);
                    }

                    public void applyDrawable(Drawable drawable) {
                        // The timing covers only this synchronous work; background SVGA parses
                        // finish later and are not counted.
                        final long realStartTime = SystemClock.elapsedRealtime();
                        // loopCount is stored on the strategy instance, and async parses read it
                        // only when they complete, so they use whatever value this instance wrote
                        // last. A carousel number of 0 or less falls back to DEFAULT_CAROUSEL,
                        // which is 2.
                        if (bubble.getCarouseNum() > 0) {
                            loopCount = bubble.getCarouseNum();
                        } else {
                            loopCount = DEFAULT_CAROUSEL;
                        }
                        // Corners are shown only when the background drawable loaded, so corners
                        // and background change together.
                        boolean isShowDress = (drawable != null);
                        setTopLeftBubble(context, showBubbleView.getTopLeftView(), bubble, isShowDress, isLeftLoc, isJumpPlay);
                        setBottomLeftBubble(context, showBubbleView.getBottomLeftView(), bubble, isShowDress, isLeftLoc, isJumpPlay);
                        setTopRightBubble(context, showBubbleView.getTopRightView(), bubble, isShowDress, isLeftLoc, isJumpPlay);
                        setBottomRightBubble(context, showBubbleView.getBottomRightView(), bubble, isShowDress, isLeftLoc, isJumpPlay);
                        setVoiceBubbleBackground(showBubbleView, isShowDress, drawable, bubble, isLeftLoc);
                        final long realEndTime = SystemClock.elapsedRealtime();
                        LogUtil.d(logTag, "setDynamicBubble finish: time = [" + (realEndTime - realStartTime) + "]");
                    }
                });
    }

    private void setVoiceBubbleBackground(ShowBubbleView showBubbleView, boolean isShowDress, Drawable drawable, DbBubble bubble, boolean isLeftLoc) {
        if (isShowDress) {
            showBubbleView.getBubbleView().setBackground(drawable);
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
            // wave stop color must be valid whenever a drawable is shown.
            showBubbleView.getTextView().setTextColor(Color.parseColor(bubble.getWaveStopColor()));
        } else {
            // The fallback leaves the text color as it was. A left-located bubble gets
            // bg_right_voice_bar and a right-located one gets bg_left_voice_bar.
            if (isLeftLoc) {
                showBubbleView.getBubbleView().setBackgroundResource(R.drawable.bg_right_voice_bar);
            } else {
                showBubbleView.getBubbleView().setBackgroundResource(R.drawable.bg_left_voice_bar);
            }
        }
    }
}
