package com.brirevan.chat.message.widget.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.chat.message.widget.like.evaluator.ThreeCurveEvaluator;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 点赞飘心动画：每次 addFavor 从底部中间放出一个随机点赞图，沿三阶贝塞尔曲线向上飘并渐隐
 */
public class KsgLikeView extends FrameLayout implements IAnimationLayout {

    private static final String TAG = KsgLikeView.class.getSimpleName();
    private static final long DURATION = 2000;

    private final List<Integer> mLikeRes = new ArrayList<>();
    private final List<ValueAnimator> mRunning = new ArrayList<>();
    private final Random mRandom = new Random();

    public KsgLikeView(Context context) {
        super(context);
    }

    public KsgLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addFavor() {
        if (mLikeRes.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            LogUtil.w(TAG, "addFavor: no image or not laid out");
            return;
        }
        final ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(mLikeRes.get(mRandom.nextInt(mLikeRes.size())));
        int size = Math.min(getWidth(), getHeight()) / 4;
        addView(imageView, new LayoutParams(size, size));

        PointF start = new PointF((getWidth() - size) / 2f, getHeight() - size);
        PointF end = new PointF(mRandom.nextInt(Math.max(1, getWidth() - size)), 0);
        PointF p1 = new PointF(mRandom.nextInt(Math.max(1, getWidth())), getHeight() * 2 / 3f);
        PointF p2 = new PointF(mRandom.nextInt(Math.max(1, getWidth())), getHeight() / 3f);

        final ValueAnimator animator = ValueAnimator.ofObject(new ThreeCurveEvaluator(p1, p2), start, end);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            PointF point = (PointF) animation.getAnimatedValue();
            imageView.setX(point.x);
            imageView.setY(point.y);
            imageView.setAlpha(1f - animation.getAnimatedFraction());
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning.remove(animator);
                ViewGroup parent = (ViewGroup) imageView.getParent();
                if (parent != null) {
                    parent.removeView(imageView);
                }
            }
        });
        mRunning.add(animator);
        animator.start();
    }

    @Override
    public void addLikeImage(int resId) {
        mLikeRes.add(resId);
    }

    @Override
    public void addLikeImages(Integer... resources) {
        addLikeImages(Arrays.asList(resources));
    }

    @Override
    public void addLikeImages(List<Integer> resources) {
        if (resources != null) {
            mLikeRes.addAll(resources);
        }
    }

    public void onResume() {
        for (ValueAnimator animator : mRunning) {
            animator.resume();
        }
    }

    public void onPause() {
        for (ValueAnimator animator : mRunning) {
            animator.pause();
        }
    }
}
