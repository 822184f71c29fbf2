/*
 * Shows the opened red envelope screen: a spinning Lottie coin over a lower panel, an upper
 * background, a hint and a detail title. Taps on the coin and on the check-detail control go to an
 * external OnClickListener; the controller then calls back to play animations. initViewByGrabType
 * sets hint text and visibility for a grab state and registers the coin's animator listener, so it
 * must run before the coin spins. playShowDetailAnim and that listener share mRepeatTimes and
 * mIsRequestDetailFinished. The detail reveal only starts once the coin has repeated at least once
 * and the detail request has finished.
 */
package com.brirevan.chat.message.widget.openredenvelopeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeDetailMemberBean;
import com.brirevan.chat.message.widget.EaseCubicInterpolator;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.util.List;
import java.util.Locale;

public class OpenRedEnvelopeView extends FrameLayout implements IOpenRedEnvelopeView {

    private static final String TAG = "RedEnvelope_OPEN";

    private RelativeLayout mRlOpenBgAbove;
    private ImageView mIvOpenBgAboveShadow;
    private RelativeLayout mRlOpenBelow;
    private LottieAnimationView mCoinRotateAnimation;

    private ImageView mIvOpenCoin;
    private TextView mTvOpenHint;

    private TextView mIvCheckDetail;
    private TextView mTvDetailTitle;
    private OnClickListener mOnClickListener;
    private AnimatorSet mShowDetailAnimSet;
    private AnimatorSet mAboveAnimSet;
    private AnimListener mAnimListener;

    /**
     * Incremented on each repeat of the coin animation; the detail reveal only happens once this
     * is at least 1.
     */
    private int mRepeatTimes;
    /**
     * Set by playShowDetailAnim while the coin spins; once true it also stops further coin taps
     * from being forwarded.
     */
    private boolean mIsRequestDetailFinished;

    public LottieAnimationView getCoinRotateAnimation() {
        return mCoinRotateAnimation;
    }

    /**
     * Inflates the layout into this FrameLayout before initView, because the findViewById lookups
     * there need the inflated children.
     */
    public OpenRedEnvelopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.open_red_envelope_view, this);
        initView();
    }

    private void initView() {
        mRlOpenBgAbove = findViewById(R.id.rl_red_envelope_activity_open_bg_above);
        mIvOpenBgAboveShadow = findViewById(R.id.iv_red_envelope_activity_open_bg_above_shadow);
        mRlOpenBelow = findViewById(R.id.rl_red_envelope_activity_open_bg_below);
        mCoinRotateAnimation = findViewById(R.id.anim_red_envelope_activity_coin);
        mIvOpenCoin = findViewById(R.id.iv_red_envelope_activity_open_coin);
        mTvOpenHint = findViewById(R.id.tv_red_envelope_activity_open_hint);
        mIvCheckDetail = findViewById(R.id.tv_red_envelope_activity_detail);
        mTvDetailTitle = findViewById(R.id.tv_red_envelope_activity_detail_title);

        //点击金币，通知外部请求详情
        mCoinRotateAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards a coin tap only when the coin is idle, a listener exists, check-detail
                // has not been tapped (it turns itself unclickable) and no detail request has
                // finished, so one envelope never triggers two requests.
                if (!mCoinRotateAnimation.isAnimating()
                        && mOnClickListener != null
                        && mIvCheckDetail.isClickable()
                        && !mIsRequestDetailFinished){
                    mOnClickListener.onClickCoin();
                }
            }
        });

        mIvCheckDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    if (!mCoinRotateAnimation.isAnimating()) {
                        mOnClickListener.onClickCheckDetail();
                        // Disabling itself here also blocks coin taps through the clickable check
                        // in the coin handler.
                        mIvCheckDetail.setClickable(false);
                    }
                }
            }
        });
    }

    /**
     * Adds a listener to the Lottie coin: it hides the static coin image while the animation
     * plays, shows it again on cancel, and on each repeat switches to the detail reveal if the
     * request has already finished.
     */
    private void setOpenAnim() {
        mCoinRotateAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIvOpenCoin.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                mRepeatTimes++;
                // Covers a request that finishes before the first loop ends: playShowDetailAnim
                // only set the flag, and the reveal starts here at the next repeat.
                if (mRepeatTimes >= 1 && mIsRequestDetailFinished) {
                    LogUtil.i(TAG, "onAnimationRepeat: mRepeatTimes = [ " + mRepeatTimes + " ], mIsRequestDetailFinished = true.");
                    cancelCoinRotateAnim();
                    playShowDetailAnim(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // The detail reveal that follows a cancel hides the coin again when it starts.
                mIvOpenCoin.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public void cancelCoinRotateAnim() {
        // Only cancels a running animation, so an idle coin gets no cancel callback, which would
        // otherwise make the static coin image visible.
        if (mCoinRotateAnimation.isAnimating()){
            mCoinRotateAnimation.cancelAnimation();
        }
    }

    @Override
    public void setCheckDetailClickable(boolean clickable) {
        mIvCheckDetail.setClickable(clickable);
    }

    /**
     * 设置显示详情动画
     */
    private void setShowDetailAnim(boolean hasPlayCoinAnim) {
        mShowDetailAnimSet = new AnimatorSet();

        float duration = 29.5f;
        if (hasPlayCoinAnim){
            duration = 30f - 8.5f;
        } else {
            // The cast assumes the title sits in a RelativeLayout. setMargins sets all four
            // margins, so left, right and bottom become 0 and the top becomes 8 dp.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvDetailTitle.getLayoutParams();
            int topMargin = DimenUtil.dp2px(getContext(), 8.0f);
            layoutParams.setMargins(0, topMargin, 0, 0);
            mTvDetailTitle.setLayoutParams(layoutParams);
        }

        // translationY starts from 0, so at start any earlier translation is replaced.
        ObjectAnimator aboveAnimator = ObjectAnimator.ofFloat(mRlOpenBgAbove, "translationY", 0, -DimenUtil.dp2px(getContext(), duration));
        ObjectAnimator aboveShadowAnimator = ObjectAnimator.ofFloat(mIvOpenBgAboveShadow, "alpha", 1.0f, 0.0f);

        // The lower panel slides down 180 dp and fades out at the same time.
        ObjectAnimator belowAnimator = ObjectAnimator.ofFloat(mRlOpenBelow, "translationY", 0, DimenUtil.dp2px(getContext(), 180.0f));
        ObjectAnimator belowHintAnimator = ObjectAnimator.ofFloat(mRlOpenBelow, "alpha", 1.0f, 0.0f);

        ObjectAnimator titleDetailAnimator = ObjectAnimator.ofFloat(mTvDetailTitle, "alpha", 0f, 1.0f);
        // The title is made visible when its fade-in starts; otherwise its alpha change would not
        // show.
        titleDetailAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mTvDetailTitle.setVisibility(VISIBLE);
            }
        });

        // All five animators run together for 300 ms on the same ease cubic curve.
        mShowDetailAnimSet.setDuration(300);
        mShowDetailAnimSet.setInterpolator(new EaseCubicInterpolator(0.25f, 0.1f, 0.25f, 1f));
        mShowDetailAnimSet.play(aboveAnimator)
                .with(belowAnimator)
                .with(titleDetailAnimator)
                .with(belowHintAnimator)
                .with(aboveShadowAnimator);

        mShowDetailAnimSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Hides both coin views, whichever one was showing.
                mIvOpenCoin.setVisibility(GONE);
                mCoinRotateAnimation.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The shadow has faded to alpha 0 and is now removed from layout. cancelAllAnim
                // removes listeners before cancelling, so this callback only runs when the set
                // finishes normally.
                mIvOpenBgAboveShadow.setVisibility(GONE);
                if (mAnimListener != null) {
                    mAnimListener.onShowDetailAnimEnd();
                }
            }
        });
    }


    /**
     * Sets check-detail visibility first, then applies the grab type. Type 2 sets an expiry hint
     * and hides the coin. Type 4 detaches the coin's click handler, shows the finished hint and
     * hides the coin. Type 0 and other values leave the coin tappable. Finally it registers the
     * coin animation listener.
     */
    @Override
    public void initViewByGrabType(int grabType, boolean isSend, int remainCount, boolean isExpired) {
        LogUtil.d(TAG, "initViewByGrabType() called with: grabType = [" + grabType + "], isSend = [" + isSend + "]");
        setOpenDetailViewVisibility(grabType, isSend, remainCount);

        switch (grabType) {
            case 0:
                break;

            case 2:
                setOpenHint(grabType, isSend, isExpired);
                hideCoinView();
                break;

            case 4:
                mCoinRotateAnimation.setOnClickListener(null);
                setOpenHint(grabType, isSend, true);
                mTvOpenHint.setText(getContext().getString(R.string.red_envelope_grab_finished));
                hideCoinView();
                break;

            default:
                break;
        }
        setAnim(grabType, isSend);
    }

    /**
     * 设置列表顶部详情描述
     */
    @Override
    public void setTitleDetailStr(boolean isSend, List<RedEnvelopeDetailMemberBean> detailMemberBeans, int totalCount, int remainCount, long envelopeTimestamp) {
        // For the sender the title text is not touched.
        if (isSend) {
            return;
        }
        float finishTime = grabFinishTime(remainCount, detailMemberBeans, envelopeTimestamp);

        String formatStr;
        // Example: remainCount 0 and the first member grabbed 12,500 ms after the envelope
        // timestamp, so finishTime is 12 and the seconds message gets 12. With remainCount 2 of 5,
        // grabFinishTime returns Float.MAX_VALUE and the count message gets 3 and 5.
        if (remainCount == 0 && finishTime < 99) {
            formatStr = String.format(Locale.CHINA, getContext().getString(R.string.red_envelope_second_grab_finished), (int)finishTime);
        } else {
            formatStr = String.format(Locale.CHINA, getContext().getString(R.string.red_envelope_total_detail), totalCount - remainCount, totalCount);
        }
        mTvDetailTitle.setText(formatStr);
    }

    /**
     * 红包领取结束花费的时间
     */
    private float grabFinishTime(int remainCount, List<RedEnvelopeDetailMemberBean> detailMemberBeans, long envelopeTimestamp) {
        if (remainCount > 0) {
            return Float.MAX_VALUE;
        }
        if (detailMemberBeans != null && detailMemberBeans.size() > 0) {
            RedEnvelopeDetailMemberBean detailMemberBean = detailMemberBeans.get(0);
            return (detailMemberBean.getCreateTime() - envelopeTimestamp) / 1000;
        } else {
            return Float.MAX_VALUE;
        }

    }

    private void hideCoinView() {
        mCoinRotateAnimation.setVisibility(GONE);
        mIvOpenCoin.setVisibility(GONE);
    }

    /**
     * Type 2 picks one of three expiry texts from isSend and isExpired. The hint is made visible
     * in every case, including types whose text is not set here.
     */
    private void setOpenHint(int grabType, boolean isSend, boolean isExpired) {
        switch (grabType) {
            case 0:
                break;

            case 2:
                if (isSend) {
                    if (isExpired) {
                        mTvOpenHint.setText(getContext().getString(R.string.red_envelope_out_of_date_send_finished));
                    } else {
                        mTvOpenHint.setText(getContext().getString(R.string.red_envelope_out_of_date_send_no_finished));
                    }
                } else {
                    mTvOpenHint.setText(getContext().getString(R.string.red_envelope_out_of_date_received));
                }
                break;

            case 4:
                mTvOpenHint.setText(getContext().getString(R.string.red_envelope_grab_finished));
                break;

            default:
                break;
        }
        mTvOpenHint.setVisibility(VISIBLE);
    }

    /**
     * Ignores both parameters and only registers the coin animator listener.
     */
    private void setAnim(int grabType, boolean isSend) {
        setOpenAnim();
    }

    private void setOpenDetailViewVisibility(int grabType, boolean isSend, int remainCount) {
        int visibility = VISIBLE;

        // && binds tighter than ||: check-detail is hidden when a receiver has grab type 0, or
        // when none remain. A sender with type 0 and 3 remaining still sees it.
        if (!isSend && grabType == 0
                || remainCount == 0) {
            visibility = GONE;
        }

        mIvCheckDetail.setVisibility(visibility);
    }

    @Override
    public void playCoinRotateAnim() {
        // Guarded so repeated calls do not restart a running coin.
        if (!mCoinRotateAnimation.isAnimating()){
            mCoinRotateAnimation.playAnimation();
        }
    }

    @Override
    public void playShowDetailAnim() {
        // While the coin spins, the request is marked finished. If at least one loop has already
        // repeated, the reveal starts now; otherwise the repeat listener starts it. When the coin
        // is idle, the reveal runs directly with the title's margin set.
        if (mCoinRotateAnimation.isAnimating()) {
            mIsRequestDetailFinished = true;
            //待点击动画播放到至少一次后再执行显示详情动画
            if (mRepeatTimes >= 1) {
                cancelCoinRotateAnim();
                playShowDetailAnim(true);
            }
        } else {
            playShowDetailAnim(false);
        }
    }

    private void playShowDetailAnim(boolean hasPlayCoinAnim) {
        setShowDetailAnim(hasPlayCoinAnim);
        mShowDetailAnimSet.start();
    }

    @Override
    public void playAboveBgAnim() {
        // Builds a new set on each call. The upper background's translationY runs from its current
        // getY() to 8.5 dp less, and the title lifts 3 dp, both over 450 ms.
        mAboveAnimSet = new AnimatorSet();

        ObjectAnimator aboveAnimator = ObjectAnimator.ofFloat(mRlOpenBgAbove, "translationY", mRlOpenBgAbove.getY(), mRlOpenBgAbove.getY() - DimenUtil.dp2px(getContext(), 8.5f));
        ObjectAnimator detailTitleAnimator = ObjectAnimator.ofFloat(mTvDetailTitle, "translationY", 0, -DimenUtil.dp2px(getContext(), 3.0f));
        mAboveAnimSet
                .play(aboveAnimator)
                .with(detailTitleAnimator);
        mAboveAnimSet.setDuration(450);
        mAboveAnimSet.setInterpolator(new EaseCubicInterpolator(0.25f, 0.1f, 0.25f, 1f));
        mAboveAnimSet.start();
    }

    /**
     * 取消所有动画
     */
    @Override
    public void cancelAllAnim() {

        // Null check for a call made before the views exist.
        if (mCoinRotateAnimation != null) {
            if (mCoinRotateAnimation.isAnimating()){
                mCoinRotateAnimation.cancelAnimation();
            }
        }

        if (mShowDetailAnimSet != null && mShowDetailAnimSet.isRunning()) {
            // cancel() also calls onAnimationEnd, so the listener is removed first.
            mShowDetailAnimSet.removeAllListeners();
            mShowDetailAnimSet.cancel();
        }

        // This set has no listeners, so it is cancelled as is.
        if (mAboveAnimSet != null && mAboveAnimSet.isRunning()) {
            mAboveAnimSet.cancel();
        }
    }

    /**
     * The listener is told when the detail reveal ends normally.
     */
    public void setAnimListener(AnimListener animListener) {
        mAnimListener = animListener;
    }



    /**
     * Takes the nested OnClickListener, so this overloads View.setOnClickListener instead of
     * replacing it. That is also why initView names View.OnClickListener in full.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface AnimListener {
        void onShowDetailAnimEnd();
    }

    /**
     * Receives coin taps (request detail) and check-detail taps.
     */
    public interface OnClickListener {
        void onClickCoin();
        void onClickCheckDetail();
    }
}
