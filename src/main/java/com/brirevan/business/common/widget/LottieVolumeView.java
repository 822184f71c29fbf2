/*
 * Shows the voice-recording state with a Lottie animation, a title, a countdown line and a cancel
 * hint. init inflates the layout and, on a background thread, loads the animation asset and the
 * cancel hint animation. Until the cancel animation exists, showRecording and showCancelRecordHint
 * do nothing. One asset is split by progress: 0 to 0.45 loops while recording, and 0.45 to 0.75
 * plays once when sending and reports its end to the caller's AnimFinishCallback.
 */
package com.brirevan.business.common.widget;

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
import com.brirevan.business.common.R;
import com.brirevan.business.common.listener.EmptyAnimatorListener;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.Objects;

public class LottieVolumeView extends BaseVolumeView {

    private LottieAnimationView recordingAnimView;
    private Animation cancelAnimation;
    private TextView mTitleTv, mTimeTv, mCancelTv;
    private String mTitle;
    private boolean isInCountDown = false;
    private AnimFinishCallback mCallback;

    /**
     * Forwards the end of the send segment to the callback that showSendAnimation stored last.
     * showSendAnimation adds this listener and showRecording removes it.
     */
    private Animator.AnimatorListener sendingVoiceAnimatorListener = new EmptyAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (mCallback != null) {
                mCallback.onAnimFinish();
            }
        }
    };

    public LottieVolumeView(Context context) {
        this(context, null);
    }

    public LottieVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void init() {
        getContext().setTheme(R.style.chat_record_volume);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_record_lottie, this, true);
        recordingAnimView = view.findViewById(R.id.recording_anim_lv);
        mTimeTv = view.findViewById(R.id.volume_time_tv);
        mTitleTv = view.findViewById(R.id.volume_title_tv);
        mCancelTv = view.findViewById(R.id.volume_cancel_tv);
        RelativeLayout mLayout = view.findViewById(R.id.rl_lottie_view);
        // A null click listener still makes the layout clickable, so taps on it are consumed here
        // and not passed to views behind it.
        mLayout.setOnClickListener(null);
        // junior系统下使用精简版动画
        String animationName = isCurrentPrimaryOsType() ?
                "recording_anim/data_lite.json" : "recording_anim/data.json";
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // 在后台线程加载并解析动画文件
                LottieComposition.Factory.fromAssetFileName(getContext(), animationName,
                        new OnCompositionLoadedListener() {
                            @Override
                            public void onCompositionLoaded(
                                    LottieComposition composition) {
                                if (composition == null) {
                                    return;
                                }
                                recordingAnimView.setComposition(composition);
                            }
                        });
                // The cancel animation is set last in the task, and showRecording and
                // showCancelRecordHint check for it before touching the views.
                cancelAnimation = AnimationUtils.loadAnimation(getContext(),
                        R.anim.record_cancel_anim);
                mCancelTv.setAnimation(cancelAnimation);
            }
        });
    }

    /**
     * True only when the persist.sys.ostype property, read with "primary" as its default, equals
     * "junior" and the watch model equals "ND03-SN". A null model compares unequal without
     * throwing.
     */
    public static boolean isCurrentPrimaryOsType() {
        boolean isChatOS = Objects.equals(WatchModelUtil.getWatchModel(), "ND03-SN");
        return TextUtils.equals(SystemProperties.get("persist.sys.ostype", "primary"), "junior")
                && isChatOS;
    }

    @Override
    public void setTitle(String title) {
        // Kept so showStartRecord can set the title text again for each new recording.
        mTitle = title;
        mTitleTv.setText(mTitle);
    }

    @Override
    public void releaseDrawable() {

    }

    @Override
    public void showStartRecord() {
        mTitleTv.setText(mTitle);
        // Reset so that showRecording hides the time line at the start of a new recording.
        isInCountDown = false;
        showRecording();
    }

    @Override
    public void showRecording() {
        if (null == cancelAnimation) {
            return;
        }
        mTitleTv.setVisibility(VISIBLE);
        mTimeTv.setVisibility(isInCountDown ? VISIBLE : INVISIBLE);
        recordingAnimView.cancelAnimation();
        //多次录音状态转换后，停止上次录音动画并清除监听器，下一次播放才不会一起响应回调
        mCallback = null;
        recordingAnimView.removeAnimatorListener(sendingVoiceAnimatorListener);
        recordingAnimView.setVisibility(VISIBLE);
        // 录音中的animation，需要循环播放
        recordingAnimView.loop(true);
        // animationProgress值表示播放进度（从开始0到结束1）
        // 播放录音中的animation，取值0-0.45
        recordingAnimView.setMinAndMaxProgress(0f, 0.45f);
        recordingAnimView.playAnimation();

        // If the cancel hint was playing, it is stopped and detached so it does not keep running
        // on the hidden text.
        if (cancelAnimation.hasStarted()) {
            cancelAnimation.cancel();
        }
        mCancelTv.setAnimation(null);
        mCancelTv.setVisibility(GONE);
    }

    @Override
    public void showSendAnimation(AnimFinishCallback animListener) {
        // Stopping first ends the looping recording segment before the range moves to the send
        // segment.
        recordingAnimView.cancelAnimation();
        this.mCallback = animListener;
        //录音结束的animation不需要循环播放
        recordingAnimView.addAnimatorListener(sendingVoiceAnimatorListener);
        recordingAnimView.setVisibility(VISIBLE);
        recordingAnimView.loop(false);
        // 播放完成录音后的animation，取值0.45-0.75
        recordingAnimView.setMinAndMaxProgress(0.45f, 0.75f);
        recordingAnimView.playAnimation();
    }

    @Override
    public void cancelAnimation() {
        // Stops and hides the Lottie view. The end listener and the stored callback are left as
        // they are, as in cancelVoiceAnim.
        recordingAnimView.cancelAnimation();
        recordingAnimView.setVisibility(GONE);
    }

    @Override
    public void showCancelRecordHint() {
        if (null == cancelAnimation) {
            return;
        }
        mTitleTv.setVisibility(INVISIBLE);
        mTimeTv.setVisibility(INVISIBLE);
        mCancelTv.setVisibility(VISIBLE);
        mCancelTv.setAnimation(cancelAnimation);
        // Start is skipped once the hint animation has started, so a repeated call does not
        // restart it.
        if (!cancelAnimation.hasStarted()) {
            cancelAnimation.start();
        }
    }

    @Override
    public void cancelVoiceAnim() {
        recordingAnimView.cancelAnimation();
        recordingAnimView.setVisibility(GONE);
    }

    @Override
    public void updateCountDownTime(int time) {
        // Marks the countdown so a later showRecording keeps the time line visible. For time 5,
        // the resource string is formatted with the text "5".
        isInCountDown = true;
        String curTimeStr = String.format(getContext().getString(R.string.record_remainder_time_length), String.valueOf(time));
        mTimeTv.setText(curTimeStr);
        mTimeTv.setVisibility(VISIBLE);
    }

    @Override
    public void showCountDownHint(String hint) {
        // Shows the hint text as given in place of a formatted remaining time, and sets the same
        // countdown flag.
        isInCountDown = true;
        mTimeTv.setText(hint);
        mTimeTv.setVisibility(VISIBLE);
    }

}
