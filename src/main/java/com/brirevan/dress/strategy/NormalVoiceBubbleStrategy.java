/*
 * Applies a static skin to a voice bubble. It builds a state drawable for the side from the
 * bubble's source path. If the view's bubble_key tag still equals that path, it sets the drawable
 * as the background, or falls back to a built-in voice bar resource. Unlike NormalBubbleStrategy
 * it never changes the text color.
 */
package com.brirevan.dress.strategy;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brirevan.dress.R;
import com.brirevan.dress.bean.DbBubble;
import com.brirevan.dress.util.BubbleDressUtil;
import com.brirevan.log.LogUtil;

import java.util.Objects;

import rx.Observer;

public class NormalVoiceBubbleStrategy implements IShowBubbleStrategy {

    private static final String logTag = "NormalVoiceBubbleStrategy";

    @Override
    public void showBubble(Context context, DbBubble bubble, ShowBubbleView showBubbleView, boolean isLeftLoc, boolean
            isJumpPlay) {
        BubbleDressUtil.createBubbleStateDrawable(context, isLeftLoc ? 1 : 0,
                bubble.getSourcePath()).subscribe(new Observer<Drawable>() {
            @Override
            public void onNext(Drawable drawable) {
                applyDrawable(drawable);
            }

            @Override
            public void onCompleted() {
                // no-op
            }

            // On failure the built-in voice bar background is used.
            @Override
            public void onError(Throwable e) {
                LogUtil.e(logTag, e);
                applyDrawable(null);
            }

            public void applyDrawable(Drawable drawable) {
                Object loadFlag = showBubbleView.getBubbleView().getTag(R.id.bubble_key);
                // Both success and failure pass through this check, so a view rebound to another
                // bubble ignores late results, failures included. A null path and a null tag count
                // as a match.
                if (!Objects.equals(bubble.getSourcePath(), loadFlag)) {
                    LogUtil.w(logTag, "setVoiceRecordBubble 当前view持有的TAG值与需加载的值不一致，不做加载  loadFlag value：" + loadFlag + "  load value:" + bubble
                            .getSourcePath());
                    return;
                }
                if (drawable != null) {
                    showBubbleView.getBubbleView().setBackground(drawable);
                } else {
                    // A left-located bubble gets bg_right_voice_bar and a right-located one gets
                    // bg_left_voice_bar.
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
