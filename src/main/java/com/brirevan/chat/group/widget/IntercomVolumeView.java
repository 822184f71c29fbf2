/*
 * Shows the state of an intercom voice recording. It has a looping Lottie animation while
 * recording, a description line that can turn into a countdown, and a cancel hint with its own
 * view animation. init inflates the layout into this view and loads the composition and the cancel
 * animation on a background thread, so the show methods must cope with those not being ready yet.
 * showRecording and showCancelRecordHint switch between the recording and cancel states.
 * updateCountDownTime and showCountDownHint overwrite the description text.
 */
package com.brirevan.chat.group.widget;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.listener.EmptyAnimatorListener;
import com.brirevan.business.common.widget.AnimFinishCallback;
import com.brirevan.business.common.widget.BaseVolumeView;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.util.IntercomUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.Objects;

public class IntercomVolumeView extends BaseVolumeView {

    private AnimFinishCallback mCallback;

    private LottieAnimationView recordingAnimView;

    private Animation cancelAnimation;

    private TextView mTvDec;

    private TextView mCancelTv;

    private boolean isInCountDown = false;

    /**
     * Forwards the end of an animation to mCallback when one is set. showRecording removes this
     * listener and clears the callback before looping again.
     */
    private Animator.AnimatorListener sendingVoiceAnimatorListener =
            new EmptyAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (mCallback != null) {
                mCallback.onAnimFinish();
            }
        }
    };

    public IntercomVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IntercomVolumeView(Context context) {
        this(context, null);
    }

    public IntercomVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void init() {
        // Context.setTheme changes the theme of the context itself, so the layout inflated next
        // resolves its attributes from chat_record_volume.
        getContext().setTheme(R.style.chat_record_volume);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View switchView = inflater.inflate(R.layout.layout_intercom_volume,
                this, true);
        recordingAnimView = (LottieAnimationView) switchView.findViewById(R.id.recording_anim_lv);
        mTvDec = (TextView) switchView.findViewById(R.id.tv_dec);
        mCancelTv = (TextView) switchView.findViewById(R.id.volume_cancel_tv);
        RelativeLayout rl = (RelativeLayout) switchView.findViewById(R.id.rl_lottie_view);
        // Passing null to setOnClickListener still marks the view clickable, so taps on the
        // animation area are consumed here and do not reach views behind it.
        rl.setOnClickListener(null);
        // cancelAnimation stays null until this job has run. That is why showRecording and
        // showCancelRecordHint return early while it is missing.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                LottieComposition.Factory.fromAssetFileName(getContext(), "recording_anim/intercom_data.json", new
                        OnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded(LottieComposition composition) {
                                // A null composition leaves the animation view without content.
                                if (null == composition) {
                                    return;
                                }
                                recordingAnimView.setComposition(composition);
                            }
                        });
                cancelAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.record_cancel_anim);
                mCancelTv.setAnimation(cancelAnimation);
            }
        });

    }

    public static boolean isCurrentPrimaryOsType() {
        // Returns true only when both checks pass: the watch model equals "ND03-SN", and
        // persist.sys.ostype equals "junior". That property is read with "primary" as its
        // fallback, so an unset property yields false.
        boolean isKW66 = Objects.equals(WatchModelUtil.getWatchModel(), "ND03-SN");
        return TextUtils.equals(SystemProperties.get("persist.sys.ostype", "primary"), "junior") && isKW66;
    }

    public void showStartRecord() {
        mTvDec.setText(R.string.release_to_send);
        isInCountDown = false;
        showRecording();
    }

    public void showRecording() {
        if (cancelAnimation == null) {
            return;
        }
        mTvDec.setVisibility(VISIBLE);
        recordingAnimView.cancelAnimation();
        mCallback = null;
        recordingAnimView.removeAnimatorListener(sendingVoiceAnimatorListener);
        recordingAnimView.setVisibility(VISIBLE);
        recordingAnimView.loop(true);
        recordingAnimView.playAnimation();
        //取消动画的资源回收
        if (cancelAnimation.hasStarted()) {
            cancelAnimation.cancel();
        }
        mCancelTv.setAnimation(null);
        mCancelTv.setVisibility(GONE);
    }

    public void showSendAnimation(final AnimFinishCallback callback) {
        recordingAnimView.cancelAnimation();
        recordingAnimView.setVisibility(GONE);
    }

    public void cancelAnimation() {
        recordingAnimView.cancelAnimation();
        recordingAnimView.setVisibility(GONE);
    }

    public void cancelVoiceAnim() {
        recordingAnimView.cancelAnimation();
        recordingAnimView.setVisibility(GONE);
    }

    public void showCancelRecordHint() {
        if (cancelAnimation == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the description's space, so the layout does not shift
        // while the cancel hint shows.
        mTvDec.setVisibility(INVISIBLE);
        mCancelTv.setVisibility(VISIBLE);
        mCancelTv.setAnimation(cancelAnimation);
        // The animation starts only when it has not started yet. A repeated call leaves a running
        // animation alone.
        if (!cancelAnimation.hasStarted()) {
            cancelAnimation.start();
        }

    }

    public void releaseDrawable() {

    }

    @Override
    public void setTitle(String title) {

    }

    public void updateCountDownTime(int time) {
        isInCountDown = true;
        mTvDec.setVisibility(View.VISIBLE);
        // IntercomUtil.setTextPartColor colors the last two characters with color_ff18E6DB. For
        // example, a formatted text 12 characters long gets characters 10 and 11 colored.
        mTvDec.setText(getContext().getString(R.string.intercom_record_remainder_time_format, time));
        int length = mTvDec.getText().length();
        IntercomUtil.setTextPartColor(getContext(), length - 2, length, R.color.color_ff18E6DB, mTvDec);
    }

    public void showCountDownHint(String hint) {
        isInCountDown = true;
        mTvDec.setText(hint);
        mTvDec.setVisibility(View.VISIBLE);
    }
}
