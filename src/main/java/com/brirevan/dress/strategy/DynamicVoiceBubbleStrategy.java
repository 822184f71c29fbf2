/*
 * Applies a dynamic skin to a voice bubble the same way as DynamicBubbleStrategy, but leaves the
 * text color untouched and does not time the work. Whether the background drawable loaded decides
 * if the four SVGA corners are loaded or cleared. The bubble view then gets either that drawable
 * or a built-in resource for its side.
 */
package com.brirevan.dress.strategy;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brirevan.dress.R;
import com.brirevan.dress.bean.DbBubble;
import com.brirevan.dress.util.BubbleDressUtil;
import com.brirevan.log.LogUtil;

import rx.Observer;

public class DynamicVoiceBubbleStrategy extends BaseDynamicBubbleStrategy {

    private static final String logTag = DynamicVoiceBubbleStrategy.class.getSimpleName();

    @Override
    public void showBubble(Context context, DbBubble bubble, ShowBubbleView showBubbleView, boolean isLeftLoc, boolean isJumpPlay) {
        // 1 requests the left-side drawable and 0 the right. On failure the corners are cleared
        // and the built-in voice bar background is used.
        BubbleDressUtil.createBubbleDefaultDrawable(context, (isLeftLoc ? 1 : 0), bubble.getSourcePath())
                .subscribe(new Observer<Drawable>() {
                    @Override
                    public void onNext(Drawable drawable) {
                        applyDrawable(drawable);
                    }

                    @Override
                    public void onCompleted() {
                        // no-op
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(logTag, "setDynamicVoiceBubble failed: " + e);
                        applyDrawable(null);
                    }

                    public void applyDrawable(Drawable drawable) {
                        // Sets the instance-wide loopCount before loading the corners; parses that
                        // finish later read whatever value is current at that moment. A carousel
                        // number of zero or less becomes DEFAULT_CAROUSEL.
                        if (bubble.getCarouseNum() > 0) {
                            loopCount = bubble.getCarouseNum();
                        } else {
                            loopCount = DEFAULT_CAROUSEL;
                        }
                        boolean isShowDress = (drawable != null);
                        // Each setter skips a null corner view, so a holder that lacks some
                        // corners still gets the others drawn.
                        setTopLeftBubble(context, showBubbleView.getTopLeftView(), bubble, isShowDress, isLeftLoc, isJumpPlay);
                        setBottomLeftBubble(context, showBubbleView.getBottomLeftView(), bubble, isShowDress, isLeftLoc, isJumpPlay);
                        setTopRightBubble(context, showBubbleView.getTopRightView(), bubble, isShowDress, isLeftLoc, isJumpPlay);
                        setBottomRightBubble(context, showBubbleView.getBottomRightView(), bubble, isShowDress, isLeftLoc, isJumpPlay);
                        // The bubble view has no tag check here, so the last drawable to arrive
                        // sets the background.
                        if (isShowDress) {
                            showBubbleView.getBubbleView().setBackground(drawable);
                        } else {
                            if (isLeftLoc) {
                                showBubbleView.getBubbleView().setBackgroundResource(R.drawable.bg_right_voice_bar);
                            } else {
                                showBubbleView.getBubbleView().setBackgroundResource(R.drawable.bg_left_voice_bar);
                            }
                        }
                    }
                });
    }
}
