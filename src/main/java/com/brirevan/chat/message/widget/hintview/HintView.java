/*
 * Hint bar that shows either a line of text or a progress bar, fades it in, holds it, and fades it
 * out. Each showText or showProgress call fills the content and then calls show(). show() builds a
 * new AnimatorSet based on the current status, so a repeated call restarts the timing instead of
 * stacking animations. The status moves from GONE to SHOWING to SHOWED to DISMISSING and back to
 * GONE. Listeners on the two shared animators drive these changes, and each listener acts only
 * when the status matches.
 */
package com.brirevan.chat.message.widget.hintview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.chat.message.R;
import com.brirevan.log.LogUtil;

/**
 * <p>
 * 自定义提示条
 */
public class HintView extends FrameLayout implements IHintView {

    private static final String TAG = "HintView";

    /**
     * 状态：HintView为隐藏状态
     */
    private static final int GONE = 1;

    /**
     * 状态：HintView 出现动画进行中
     */
    private static final int SHOWING = 2;

    /**
     * 状态：HintView 为展示状态
     */
    private static final int SHOWED = 3;

    /**
     * 状态：HintView 隐藏动画进行中
     */
    private static final int DISMISSING = 4;

    /**
     * 当前状态
     */
    private int mCurrStatus = GONE;

    /**
     * 布局
     */
    private RelativeLayout mRlAll;

    /**
     * 进度条
     */
    private ProgressBar mPb;

    /**
     * hint的文字
     */
    private TextView mTvHint;

    /**
     * 渐现动画
     */
    private ObjectAnimator mShowAnim;

    /**
     * 渐隐动画
     */
    private ObjectAnimator mDismissAnim;

    /**
     * 动画执行类
     */
    private AnimatorSet mAnimatorSet;

    /**
     * 构造方法
     */
    public HintView(Context context, AttributeSet attrs) {
        // The only constructor takes an AttributeSet, so the view is created from XML. The layout,
        // text and progress bar all start GONE, and both animators are built once here and reused
        // by every later AnimatorSet.
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.hint_view, this);
        mRlAll = findViewById(R.id.rl_hint_view);
        mPb = findViewById(R.id.progress_hint_view_pb);
        mTvHint = findViewById(R.id.tv_hint_view_text);
        mRlAll.setVisibility(View.GONE);
        mPb.setVisibility(View.GONE);
        mTvHint.setVisibility(View.GONE);
        setShowHintAnim();
        setDismissAnim();
    }

    @Override
    public void showText(int resId) {
        showText(getContext().getString(resId));
    }

    /**
     * hintview提示语句
     */
    @Override
    public void showText(String text) {
        LogUtil.i(TAG, "showText() called with: text = [" + text + "]");
        // Switches to text mode by hiding the progress bar, so only one content view is visible,
        // then starts or restarts the show cycle.
        mTvHint.setText(text);
        mTvHint.setVisibility(VISIBLE);
        mPb.setVisibility(View.GONE);
        show();
    }

    @Override
    public void showProgress(int currProgress, int maxProgress) {
        //初始化进度条
        setProgress(currProgress, maxProgress);
        mTvHint.setVisibility(View.GONE);
        mPb.setVisibility(VISIBLE);
        LogUtil.i(TAG, "showProgress() called");
        show();
    }

    @Override
    public void setProgress(int currProgress, int maxProgress) {
        mPb.setMax(maxProgress);
        // On API 24 and up, the two-argument setProgress animates the bar to the new value; older
        // versions jump straight to it.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            mPb.setProgress(currProgress, true);
        else
            mPb.setProgress(currProgress);
    }

    /**
     * 从隐藏到显示，然后再隐藏，展示动画
     */
    private void show() {
        // Each branch cancels the running set and starts a new one, so the latest call always gets
        // a fresh hold period before the fade-out.
        switch (mCurrStatus){
            case GONE:
                LogUtil.i(TAG, "show: HintView is gone.");
                showAnimByGone();
                break;
            case SHOWING:
                LogUtil.i(TAG, "show: HintView is showing.");
                showAnimByShowing();
                break;
            case SHOWED:
                LogUtil.i(TAG, "show: HintView is showed.");
                showAnimByShowed();
                break;
            case DISMISSING:
                LogUtil.i(TAG, "show: HintView is dismissing.");
                showAnimByDismissing();
                break;
            default:
                break;
        }
    }

    /**
     * 当前状态为：GONE
     */
    private void showAnimByGone() {
        LogUtil.i(TAG, "showAnimByGone() called");
        if(mAnimatorSet != null && mAnimatorSet.isRunning()){
            LogUtil.i(TAG, "showAnimByGone: HintView anim is running.");
            mAnimatorSet.cancel();
        }

        //从隐藏到显示，再到隐藏
        mAnimatorSet = new AnimatorSet();
        // The 2000 ms delay and the 200 ms fade-in both start with the set, and the fade-out waits
        // for both. So the hint is fully shown at 200 ms, starts fading at 2000 ms, and is gone at
        // about 2500 ms.
        mAnimatorSet.play(mDismissAnim).after(2000).after(mShowAnim);

        mAnimatorSet.start();
    }

    /**
     * 当前状态为：SHOWING
     */
    private void showAnimByShowing() {
        LogUtil.i(TAG, "showAnimByShowing() called");
        if(mAnimatorSet != null && mAnimatorSet.isRunning()){
            LogUtil.i(TAG, "showAnimByGone: HintView anim is running.");
            mAnimatorSet.cancel();
        }

        //从隐藏到显示，再到隐藏
        //或者从半透明到完全显示，然后隐藏
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mRlAll, "alpha", 1);
        objectAnimator.setDuration(100L);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(mDismissAnim).after(500L).after(objectAnimator);

        mAnimatorSet.start();
    }

    /**
     * 当前状态为：SHOWED
     */
    private void showAnimByShowed() {
        LogUtil.i(TAG, "showAnimByShowed() called");
        if(mAnimatorSet != null && mAnimatorSet.isStarted()) {
            LogUtil.i(TAG, "showAnimByShowed: HintView anim is started.");
            mAnimatorSet.cancel();
        }

        mAnimatorSet = new AnimatorSet();
        // The hint is already fully visible, so only the fade-out is replayed, after a 500 ms
        // start delay.
        mAnimatorSet.play(mDismissAnim);
        mAnimatorSet.setStartDelay(500);

        mAnimatorSet.start();
    }

    /**
     * 当前状态为：DISMISSING
     */
    private void showAnimByDismissing() {
        LogUtil.i(TAG, "showAnimByDismissing() called");
        if(mAnimatorSet != null && mAnimatorSet.isRunning()){
            LogUtil.i(TAG, "showAnimByGone: HintView anim is running.");
            // The status is set to SHOWING before cancelling, so if the dismiss end callback runs
            // on cancel, it no longer sees DISMISSING and does not hide the layout or mark it
            // GONE.
            setCurrStatus(SHOWING);
            mAnimatorSet.cancel();
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mRlAll, "alpha", 1);
        objectAnimator.setDuration(100L);
        // This quick fade-back has its own listener because mShowAnim is not replayed here. It
        // moves the status to SHOWED, so the following fade-out can move it on to DISMISSING and
        // GONE.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setCurrStatus(SHOWED);
            }
        });

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(mDismissAnim).after(500).after(objectAnimator);

        mAnimatorSet.start();
    }

    /**
     * 渐现动画
     */
    private void setShowHintAnim() {
        mShowAnim = ObjectAnimator.ofFloat(mRlAll, "alpha", 0, 1);
        mShowAnim.setDuration(200L);
        // The start callback makes the layout visible only when the status is GONE. The end
        // callback promotes only SHOWING to SHOWED. In any other status both leave things alone.
        mShowAnim.addListener(new AnimatorListenerAdapter() {
            //动画开始
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                //只有当前状态为GONE时，才改变组件可见
                if(getCurrStatus() == GONE) {
                    mRlAll.setVisibility(VISIBLE);
                    setCurrStatus(SHOWING);
                    LogUtil.i(TAG, "onAnimationStart: HintView status is SHOWING.");
                }
            }

            //动画结束
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(getCurrStatus() == SHOWING) {
                    setCurrStatus(SHOWED);
                    LogUtil.i(TAG, "onAnimationEnd: HintView status is SHOWED.");
                }
            }
        });
    }

    /**
     * 渐隐动画
     */
    private void setDismissAnim() {
        // Alpha goes from its current value to 0 over 500 ms, so the bar fades smoothly from
        // wherever a cut-short fade-in left it. The end callback hides the layout and returns to
        // GONE only if the start callback had moved SHOWED to DISMISSING.
        mDismissAnim = ObjectAnimator.ofFloat(mRlAll, "alpha", 0);
        mDismissAnim.setDuration(500L);
        mDismissAnim.addListener(new AnimatorListenerAdapter() {
            //动画开始
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if(getCurrStatus() == SHOWED) {
                    setCurrStatus(DISMISSING);
                    LogUtil.i(TAG, "onAnimationStart: HintView status is DISMISSING.");
                }
            }

            //动画结束
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(getCurrStatus() == DISMISSING) {
                    mRlAll.setVisibility(View.GONE);
                    setCurrStatus(GONE);
                    LogUtil.i(TAG, "onAnimationEnd: HintView status is GONE.");
                }
            }
        });
    }

    /**
     * 设置当前状态
     */
    private void setCurrStatus(int mCurrStatus) {
        this.mCurrStatus = mCurrStatus;
    }

    /**
     * 获取当前状态
     */
    public int getCurrStatus() {
        return this.mCurrStatus;
    }
}
