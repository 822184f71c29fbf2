/*
 * A press-and-hold voice recording control for the wish screen. Its touch listener accepts presses
 * inside llClickToSpeak, vibrates, and posts downRun so the host is told to start recording 200 ms
 * later. Release is handled by the public actionUp, while ACTION_CANCEL and
 * dealPhoneCallStopRecord abort. Timing lives in downTime and upTime: a release under 200 ms
 * cancels before the start, one under 700 ms is reported as too short, and a new press within 500
 * ms of a release counts as a cancel. The host sets the visual state through downInRecordButton,
 * upInRecordButton, cancelRecord and updateVolume.
 */
package com.brirevan.chat.message.widget;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.business.common.utils.VibrateHelper;
import com.brirevan.chat.message.R;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.MotionEventUtils;

/**
 * description：长按录音按钮view
 *
 */

public class VoiceRecordView extends RelativeLayout {
    private static final String TAG = "Voice_Wish_BirVoiceRecordView";
    //权限已授予
    private static final int HAS_PERMISSION = 0;
    //开始录音延迟的时间
    private static final int RECORD_DELAY_TIME = 200;
    //手指按下的时候，距离上一次抬起的时间 小于这个时间，则取消录音
    private static final int AGAIN_RECORD_DELAY_TIME = 500;
    //手指按下松开时间 小于RECORD_TOO_SHORT_TIME，则视为时间过短
    private static final int RECORD_TOO_SHORT_TIME = 700;

    /**
     * Posted on every accepted press and removed when the press ends before RECORD_DELAY_TIME, so
     * a quick tap never reaches onDownInRecordButton.
     */
    private Runnable downRun;

    //按下的位置是否在录音按钮区域内
    public boolean isDownInRecordArea = false;
    //按下的时间
    private long downTime;
    //抬起的时间
    private long upTime;
    private LottieAnimationView recordingAnimView;
    private RelativeLayout rlSpeakWishTip, rlShowYourParentsTip, rlRecordTimeWave;//默认显示提示文字
    private LinearLayout llClickToSpeak;
    private TextView tvClick;
    private Vibrator mVibrator;

    private OnBirRecordViewClickListener mClickListener;

    public VoiceRecordView(Context context) {
        super(context);
        initView();
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        initView();
    }

    public void releaseDrawable() {
        LogUtil.d(TAG, "releaseDrawable: ");
        if (recordingAnimView != null) {
            // Stops the looping animation that updateVolume started and hides it again.
            recordingAnimView.cancelAnimation();
            recordingAnimView.setVisibility(GONE);
        }
    }

    private void initView() {
        LogUtil.d(TAG, "按住的  initView() ");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_voice_record_view, VoiceRecordView.this, true);

        rlRecordTimeWave = view.findViewById(R.id.rl_change_record_record_time_wave);
        recordingAnimView = view.findViewById(R.id.la_recording_anim);
        // Hidden until the first updateVolume call plays it.
        recordingAnimView.setVisibility(GONE);

        rlSpeakWishTip = view.findViewById(R.id.rl_speak_your_wish);
        rlShowYourParentsTip = view.findViewById(R.id.rl_wish_show_your_parents);
        llClickToSpeak = view.findViewById(R.id.ll_speak_to_wish);
        tvClick = view.findViewById(R.id.tv_click);

        //默认不显示提示文字
        rlSpeakWishTip.setVisibility(GONE);
        rlShowYourParentsTip.setVisibility(GONE);

        // The two tips appear one after the other, at 500 ms and 1300 ms after initView, through
        // Handlers bound to the constructing thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rlSpeakWishTip.setVisibility(VISIBLE);
            }
        }, 500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rlShowYourParentsTip.setVisibility(VISIBLE);
            }
        }, 1300);

        //按下录音按钮，延迟执行录音
        downRun = new Runnable() {
            @Override
            public void run() {
                //开始录音
                if (mClickListener != null) {
                    mClickListener.onDownInRecordButton();
                }
            }
        };

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a listener no event is consumed, so no recording gesture can begin.
                if (mClickListener == null) {
                    LogUtil.e(TAG, "onTouch: mClickListener == null");
                    return false;
                }

                //当前为第一次按下屏幕
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 检测松手的时间差 小于500 ms 不作 按住录音 相关的操作，相当于点击透明区域
                    if (System.currentTimeMillis() - upTime < AGAIN_RECORD_DELAY_TIME) {
                        // upTime starts at 0, so the very first press always passes this guard.
                        // For example, a release at t=1000 followed by a press at t=1300 gives 300
                        // < 500, and the press is dropped as a cancel.
                        mClickListener.onCancelRecord();
                        isDownInRecordArea = false;
                        return false;
                    } else {
                        //按下手指的位置，是否位于录音按钮区域内
                        if (isDownInRecordArea = isInRecordArea(event)) {
                            // Without the audio permission the press is still consumed, but
                            // downTime is set so that the release counts as cancelled, and no
                            // start is posted.
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                                    != HAS_PERMISSION) {
                                // With downTime at Long.MAX_VALUE, now minus downTime is a large
                                // negative number below RECORD_DELAY_TIME. actionUp and
                                // ACTION_CANCEL therefore take their earliest cancel branch.
                                downTime = Long.MAX_VALUE;
                                //回调宿主检查权限
                                mClickListener.onNeedRequestAudioPermission();
                                LogUtil.d(TAG, "许愿首次申请录音权限");
                                return true;
                            }
                            //录音震动
                            startVibrator();
                            //记录下按下的时间
                            downTime = System.currentTimeMillis();
                            //请求父view不要拦截触摸事件
                            getParent().requestDisallowInterceptTouchEvent(true);
                            LogUtil.d(TAG, "onTouch: requestDisallowInterceptTouchEvent");
                            //执行按下的runnable , 延迟 执行这个通知 开始录音
                            postDelayed(downRun, RECORD_DELAY_TIME);
                            // Returning true keeps the later MOVE and release events of this
                            // gesture coming to this listener.
                            return true;
                        } else {
                            return false;
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    //有可能会被系统打断 call等
                    if (System.currentTimeMillis() - downTime < RECORD_DELAY_TIME) {
                        //停留时间小于200ms 则取消delay
                        removeCallbacks(downRun);
                        //执行完成后，跳出该方法
                        return false;
                    }

                    // A cancel under 200 ms only drops the pending start and makes no listener
                    // call. Past that point, 200 to 699 ms reports onUpTooShort and 700 ms or more
                    // reports onCancelRecord. Unlike actionUp, the short case here does not also
                    // call onCancelRecord.
                    if (System.currentTimeMillis() - downTime < RECORD_TOO_SHORT_TIME) {
                        mClickListener.onUpTooShort();
                    } else {
                        mClickListener.onCancelRecord();
                    }
                    isDownInRecordArea = false;
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Moves are consumed so the gesture stays with this view. ACTION_UP falls
                    // through to false, and release handling lives in actionUp.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 手指松开事件的统一处理
     */
    public boolean actionUp() {
        // upTime is stamped first, so the 500 ms re-press guard counts from every release,
        // including cancelled ones.
        upTime = System.currentTimeMillis();
        if (System.currentTimeMillis() - downTime < RECORD_DELAY_TIME) {
            //停留时间小于200ms 则取消delay
            removeCallbacks(downRun);
            //取消录音
            mClickListener.onCancelRecord();
            //清除 是否位于区域内的判断
            isDownInRecordArea = false;
            //执行完成后，跳出该方法
            return false;
        }

        // Example: a press held 500 ms skips the 200 ms branch and ends here, sending onUpTooShort
        // and then onCancelRecord. One held 900 ms sends onUpInRecordButton. Every path returns
        // false.
        if (System.currentTimeMillis() - downTime < RECORD_TOO_SHORT_TIME) {
            mClickListener.onUpTooShort();
            mClickListener.onCancelRecord();
        } else {
            mClickListener.onUpInRecordButton();
        }
        isDownInRecordArea = false;
        return false;
    }

    /**
     * 来电话处理
     */
    public void dealPhoneCallStopRecord() {
        // Cancels regardless of how long the press has lasted, and also removes a start that has
        // not yet run.
        LogUtil.i(TAG, "来电话了，丢弃本次录音！！");
        removeCallbacks(downRun);
        mClickListener.onCancelRecord();
        isDownInRecordArea = false;
    }

    /**
     * 判断点击位置是否在录音按钮区域内
     */
    private boolean isInRecordArea(MotionEvent event) {
        // The strict comparisons leave the exact edges out. The button's getX and getY are its
        // position inside this layout, so the event coordinates from MotionEventUtils must be in
        // that same frame for the test to hold.
        return MotionEventUtils.getY(event) > llClickToSpeak.getY()
                && MotionEventUtils.getY(event) < llClickToSpeak.getY() + llClickToSpeak.getHeight()
                && MotionEventUtils.getX(event) > llClickToSpeak.getX()
                && MotionEventUtils.getX(event) < llClickToSpeak.getX() + llClickToSpeak.getWidth();
    }

    /**
     * 按住 录音 按钮
     */
    public void downInRecordButton() {
        LogUtil.d(TAG, "按住录音按钮:  ");
        // This method, upInRecordButton and cancelRecord only change views and isDownInRecordArea;
        // none of them calls the listener.
        isDownInRecordArea = true;
        rlSpeakWishTip.setVisibility(GONE);
        rlShowYourParentsTip.setVisibility(GONE);
        rlRecordTimeWave.setVisibility(VISIBLE);
        llClickToSpeak.setBackground(getResources().getDrawable(R.drawable.bg_btn_let_go));
        tvClick.setText(R.string.let_go_to_wish);
        tvClick.setTextColor(getResources().getColor(R.color.color_bcddef));
    }

    /**
     * 松手结束 录音
     */
    public void upInRecordButton() {
        LogUtil.d(TAG, "松手录音按钮:  ");
        isDownInRecordArea = false;
        //隐藏声纹波动
        rlRecordTimeWave.setVisibility(GONE);
        rlSpeakWishTip.setVisibility(VISIBLE);
        rlShowYourParentsTip.setVisibility(VISIBLE);
        llClickToSpeak.setBackground(getResources().getDrawable(R.drawable.bg_btn_click));
        tvClick.setText(R.string.speak_wish);
        tvClick.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 取消录音
     */
    public void cancelRecord() {
        LogUtil.d(TAG, "取消录音按钮:  ");
        isDownInRecordArea = false;
        //隐藏声纹波动
        rlRecordTimeWave.setVisibility(GONE);
        rlSpeakWishTip.setVisibility(VISIBLE);
        rlShowYourParentsTip.setVisibility(VISIBLE);
        llClickToSpeak.setBackground(getResources().getDrawable(R.drawable.bg_btn_click));
        tvClick.setText(R.string.speak_wish);
        tvClick.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 更新录音音量
     *
     * @param volume 音量值大小
     */
    public void updateVolume(float volume) {
        LogUtil.d(TAG, "updateVolume: playAnimation");
        //录音声波
        recordingAnimView.cancelAnimation();
        recordingAnimView.setVisibility(VISIBLE);
        recordingAnimView.loop(true);
        recordingAnimView.setMinAndMaxProgress(0, 0.45f);
        recordingAnimView.playAnimation();
    }

    public void setClickListener(OnBirRecordViewClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 启动震动
     */
    private void startVibrator() {
        // mVibrator is only fetched in the two-argument constructor and is passed on to
        // VibrateHelper as is.
        VibrateHelper.startVibrate(mVibrator);
    }

    /**
     * 接口
     */
    public interface OnBirRecordViewClickListener {
        /**
         * 按下录音按钮
         */
        void onDownInRecordButton();

        /**
         * 松手结束录音按钮
         */
        void onUpInRecordButton();

        /**
         * 取消录音
         */
        void onCancelRecord();

        /**
         * onUp 时停留时间过短
         */
        void onUpTooShort();

        /**
         * 需要申请录音权限
         */
        void onNeedRequestAudioPermission();
    }
}
