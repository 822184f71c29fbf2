/*
 * Helpers that slide a view, typically a bottom button, out of sight and back with a 300 ms fade
 * and vertical move. The scroll hook hides the view when the user starts dragging the list and
 * shows it again once scrolling stops with items present. All methods are static synchronized, so
 * they share one class lock.
 */
package com.brirevan.chat.group.util;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 动画相关工具类
 */
public class AnimationUtil {

    /**
     * 设置底部加号按钮滑动时移动隐藏
     * @param recyclerView  滚动监听控件
     * @param view  监听控件
     */
    public static void setButtonScrollAnimation(RecyclerView recyclerView, View view) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Settling after a fling does nothing; the view reappears only on IDLE, and only
                // if the layout manager has at least one child.
                if (recyclerView.getLayoutManager().getChildCount() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AnimationUtil.showInputLayout(view);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AnimationUtil.hideInputLayout(view);
                }
            }
        });
    }
    /**
     * 透明度及坐标移出底部动画
     * @param view 要动画的控件
     */
    public static synchronized void showInputLayout(View view) {
        // The view first jumps a full height down, then slides up to 0 while fading to alpha 1, so
        // the show always starts from the bottom. Alpha is not reset first, so the fade begins
        // from the view's current alpha.
        ViewCompat.setTranslationY(view, view.getHeight());
        // Cancelling first stops a running hide on the same view so the two animations do not
        // fight over translation and alpha.
        ViewCompat.animate(view).cancel();
        ViewCompat.animate(view).alpha(1f).translationY(0).
                setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                }).setDuration(300).start();
    }

    /**
     * 透明度渐隐并向底部移出隐藏
     * @param view 要动画的控件
     */
    public static synchronized void hideInputLayout(View view, final OnAnimationListener listener) {
        // Mirror of the show: the view is reset to its resting position, then slides down by its
        // own height while fading to 0.
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.animate(view).cancel();
        ViewCompat.animate(view).alpha(0f).translationY(view.getHeight()).
                setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        view.setVisibility(View.VISIBLE);
                        if (listener != null) {
                            listener.onAnimationStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // INVISIBLE rather than GONE keeps the view's layout space, so nearby
                        // views do not shift when it hides.
                        view.setVisibility(View.INVISIBLE);
                        if (listener != null) {
                            listener.onAnimationEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        // Cancel only forwards to the listener; visibility and alpha stay wherever
                        // the animation stopped.
                        if (listener != null) {
                            listener.onAnimationCancel();
                        }
                    }
                }).setDuration(300).start();
    }

    public static synchronized void hideInputLayout(View view) {
        hideInputLayout(view, null);
    }

    /**
     * Optional callback for hideInputLayout; a null listener is allowed and simply skipped.
     */
    public interface OnAnimationListener {
        void onAnimationStart();
        void onAnimationEnd();
        void onAnimationCancel();
    }

}
