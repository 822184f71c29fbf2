/*
 * Applies a static skin to a text bubble. It builds a state drawable for the side from the
 * bubble's source path. Once the drawable arrives, the bubble view gets it plus the wave stop text
 * color. On failure it gets a built-in voice bar resource instead. Either result is applied only
 * if the view's bubble_key tag still equals the source path.
 */
package com.brirevan.dress.strategy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.brirevan.dress.R;
import com.brirevan.dress.bean.DbBubble;
import com.brirevan.dress.util.BubbleDressUtil;
import com.brirevan.log.LogUtil;

import java.util.Objects;

import rx.Observer;

/**
 *
 * 静态气泡策略
 *
 */
public class NormalBubbleStrategy implements IShowBubbleStrategy {

    private static final String logTag = "NormalBubbleStrategy";

    @Override
    public void showBubble(Context context, DbBubble bubble, ShowBubbleView showBubbleView, boolean isLeftLoc, boolean
            isJumpPlay) {
        loadBubbleDrawable(context, isLeftLoc, bubble, showBubbleView, isJumpPlay);
    }

    // 加载气泡皮肤，设置前判断当前view的tag与path是否一致
    private void loadBubbleDrawable(Context context, final boolean isLeftLoc, final DbBubble bubble, ShowBubbleView showBubbleView,
                                    boolean isJumpPlay) {
        // Uses the state drawable rather than the default drawable that the dynamic strategies
        // use. The side flag is 1 for left-located and 0 otherwise.
        BubbleDressUtil.createBubbleStateDrawable(context, isLeftLoc ? 1 : 0,
                bubble.getSourcePath()).subscribe(new Observer<Drawable>() {
            @Override
            public void onNext(Drawable drawable) {
                applyDrawable(drawable);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are logged, and the built-in voice bar background is used.
                LogUtil.e(logTag, e);
                applyDrawable(null);
            }

            @Override
            public void onCompleted() {
                // no-op
            }

            public void applyDrawable(Drawable drawable) {
                setTextBubbleBackground(showBubbleView, drawable, bubble, isLeftLoc);
                // Logs true when the fallback was chosen. The line runs even when the tag check
                // skipped the update.
                LogUtil.d(logTag, "setBubble finish: " + (drawable == null));
            }
        });
    }

    private void setTextBubbleBackground(ShowBubbleView showBubbleView, Drawable drawable, DbBubble bubble, boolean isLeftLoc) {
        Object loadFlag = showBubbleView.getBubbleView().getTag(R.id.bubble_key);
        // Objects.equals lets a null source path match a null tag. Any other mismatch, such as a
        // recycled view now tagged with another path, drops the result without touching the view.
        if (!Objects.equals(bubble.getSourcePath(), loadFlag)) {
            LogUtil.w(logTag, "setTextBubble 当前view持有的TAG值与需加载的值不一致，不做加载  loadFlag value：" + loadFlag + "  load value:" + bubble.getSourcePath());
            return;
        }
        if (drawable != null) {
            showBubbleView.getBubbleView().setBackground(drawable);
            // parseColor throws IllegalArgumentException on an invalid string, so the wave stop
            // color must be a parseable color whenever a drawable is shown.
            showBubbleView.getTextView().setTextColor(Color.parseColor(bubble.getWaveStopColor()));
        } else {
            // The fallback keeps the current text color. A left-located bubble uses
            // bg_right_voice_bar and a right-located one uses bg_left_voice_bar.
            if (isLeftLoc) {
                showBubbleView.getBubbleView().setBackgroundResource(R.drawable.bg_right_voice_bar);
            } else {
                showBubbleView.getBubbleView().setBackgroundResource(R.drawable.bg_left_voice_bar);
            }
        }
    }
}
