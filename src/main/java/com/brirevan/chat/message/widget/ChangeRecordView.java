/*
 * Implements a press-to-record control. A touch that starts inside the record button vibrates and
 * stops ancestors from taking the gesture. After a 200 ms delay it reports onDownInRecordButton.
 * Release is judged in actionUp, which the host calls, while ACTION_CANCEL is judged in the touch
 * listener. Both compare the elapsed time since downTime to decide whether to drop, report too
 * short, or finish. A new press within 500 ms of the last release is rejected. The listener only
 * hears about events; the host updates the visuals through downInRecordButton, upInRecordButton,
 * cancelRecord, setRecordTime and updateVolume.
 */
package com.brirevan.chat.message.widget;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.business.common.utils.VibrateHelper;
import com.brirevan.chat.message.R;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.MotionEventUtils;

/**
 * FileName: ChangeRecordView
 */
public class ChangeRecordView extends RelativeLayout {

    private static final String TAG = "ChangeRecordView";
    // 录音时长判定
    private static final int RECORD_DELAY_TIME = 200;
    /**
     * Releases from 200 up to 699 ms after the press count as too short; 700 ms or more counts as
     * a complete recording.
     */
    private static final int RECORD_TOO_SHORT_TIME = 700;
    // 取消录音后，再录音的间隔判定
    private long downTime, upTime;
    /**
     * A new down within this many ms of upTime is cancelled instead of starting a recording.
     */
    private static final int AGAIN_RECORD_DELAY_TIME = 500;
    private Runnable downRun;
    /**
     * Set true when a press lands inside the button or when downInRecordButton runs. Every
     * release, cancel or phone-call path clears it.
     */
    public boolean isDownInRecordArea = false;

    private ImageView recordBtn;
    private TextView recordTitleIv;
    private TextView recordHintIv;
    private TextView recordTimeTv;
    private LinearLayout recordTimeWaveLl;
    private OnRecordViewClickListener mClickListener;

    private Vibrator mVibrator;
    private LottieAnimationView recordingAnimView;

    public ChangeRecordView(Context context) {
        super(context);
        initView();
    }

    public ChangeRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        initView();
    }

    /**
     * Cancels and hides the recording animation, so the next updateVolume call finds it stopped
     * and starts it again.
     */
    public void releaseDrawable() {
        LogUtil.d(TAG, "releaseDrawable: ");
        if (recordingAnimView != null) {
            recordingAnimView.cancelAnimation();
            recordingAnimView.setVisibility(GONE);
        }
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_change_record_view,
                this, true);
        recordTitleIv = view.findViewById(R.id.change_record_record_title_iv);
        recordTimeWaveLl = view.findViewById(R.id.change_record_record_time_wave_ll);
        recordTimeTv = view.findViewById(R.id.change_record_record_time_tv);
        recordingAnimView = view.findViewById(R.id.recording_anim_lv);
        recordingAnimView.setVisibility(GONE);
        recordHintIv = view.findViewById(R.id.change_record_record_hint_iv);
        recordBtn = view.findViewById(R.id.change_record_record_btn);

        // Start is deferred by RECORD_DELAY_TIME, so a tap released before then removes this
        // runnable and never starts a recording.
        downRun = new Runnable() {
            @Override
            public void run() {
                if (mClickListener != null) {
                    mClickListener.onDownInRecordButton();
                }
            }
        };

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 上次松手后间隔过短又按下，取消录音
                    if (System.currentTimeMillis() - upTime < AGAIN_RECORD_DELAY_TIME) {
                        mClickListener.onCancelRecord();
                        isDownInRecordArea = false;
                        return false;
                    }
                    // The hit test is both stored in the flag and used as the condition. A press
                    // outside the button falls through to return false.
                    if (isDownInRecordArea = isInRecordArea(event)) {
                        startVibrator();
                        downTime = System.currentTimeMillis();
                        // Stops ancestors from intercepting the following moves, so scrolling
                        // cannot steal the gesture while recording.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        LogUtil.d(TAG, "onTouch: requestDisallowInterceptTouchEvent");
                        postDelayed(downRun, RECORD_DELAY_TIME);
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Example: cancelled 150 ms after down; the pending start is removed and
                    // nothing is reported, since recording never began.
                    if (System.currentTimeMillis() - downTime < RECORD_DELAY_TIME) {
                        removeCallbacks(downRun);
                        return false;
                    }
                    // Between 200 and 699 ms only onUpTooShort fires here, whereas actionUp also
                    // adds onCancelRecord; at 700 ms or more a cancel is reported.
                    if (System.currentTimeMillis() - downTime < RECORD_TOO_SHORT_TIME) {
                        mClickListener.onUpTooShort();
                    } else {
                        mClickListener.onCancelRecord();
                    }
                    isDownInRecordArea = false;
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Claiming the move events keeps the gesture coming to this view.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The host calls this on release; the touch listener does not handle ACTION_UP. upTime is
     * recorded first for the repeat-press check. Example with downTime 0: up at 150 removes the
     * pending start and cancels; up at 500 reports too short and then cancels; up at 900 reports
     * onUpInRecordButton. It always returns false.
     */
    public boolean actionUp() {
        upTime = System.currentTimeMillis();
        if (System.currentTimeMillis() - downTime < RECORD_DELAY_TIME) {
            removeCallbacks(downRun);
            mClickListener.onCancelRecord();
            isDownInRecordArea = false;
            return false;
        }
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
     * Drops the pending start and cancels whatever the elapsed time. upTime is not updated, so the
     * 500 ms repeat-press check is unaffected.
     */
    public void dealPhoneCallStopRecord() {
        LogUtil.i(TAG, "来电话了，丢弃本次录音！！");
        removeCallbacks(downRun);
        mClickListener.onCancelRecord();
        isDownInRecordArea = false;
    }

    private boolean isInRecordArea(MotionEvent event) {
        // Strict comparisons mean a point exactly on an edge of the button counts as outside.
        return MotionEventUtils.getY(event) > recordBtn.getY()
                && MotionEventUtils.getY(event) < (recordBtn.getY() + recordBtn.getHeight())
                && MotionEventUtils.getX(event) > recordBtn.getX()
                && MotionEventUtils.getX(event) < (recordBtn.getX() + recordBtn.getWidth());
    }

    /**
     * Shows the recording visuals: the title is hidden, the time and wave row appears, and the
     * button shows its pressed background.
     */
    public void downInRecordButton() {
        isDownInRecordArea = true;
        recordTitleIv.setVisibility(GONE);
        recordTimeWaveLl.setVisibility(VISIBLE);
        recordHintIv.setText(R.string.change_record_up_change);
        recordBtn.setBackgroundResource(R.drawable.ic_change_voice_record_pressed);
    }

    /**
     * The volume value is not used. A call starts a loop over the first 45% of the animation
     * unless that loop is already running.
     */
    public void updateVolume(float volume) {
        LogUtil.d(TAG, "updateVolume: playAnimation");
        if (recordingAnimView.isAnimating()) {
            return;
        }
        recordingAnimView.cancelAnimation();
        recordingAnimView.setVisibility(VISIBLE);
        recordingAnimView.loop(true);
        recordingAnimView.setMinAndMaxProgress(0f, 0.45f);
        recordingAnimView.playAnimation();
    }

    /**
     * Restores the idle visuals; cancelRecord applies the same view changes.
     */
    public void upInRecordButton() {
        isDownInRecordArea = false;
        recordTimeWaveLl.setVisibility(GONE);
        recordTitleIv.setVisibility(VISIBLE);
        recordHintIv.setText(R.string.change_record_press_record);
        recordBtn.setBackgroundResource(R.drawable.ic_change_voice_record_normal);
    }

    public void cancelRecord() {
        isDownInRecordArea = false;
        recordTimeWaveLl.setVisibility(GONE);
        recordTitleIv.setVisibility(VISIBLE);
        recordHintIv.setText(R.string.change_record_press_record);
        recordBtn.setBackgroundResource(R.drawable.ic_change_voice_record_normal);
    }

    public void setRecordTime(int time) {
        // The time is passed as a String, so the format resource needs a %s placeholder.
        recordTimeTv.setText(String.format(getContext().getString(R.string.change_record_time),
                String.valueOf(time)));
    }

    /**
     * onDownInRecordButton fires from the delayed runnable. onUpInRecordButton fires only from
     * actionUp at 700 ms or more. onUpTooShort covers releases and cancels from 200 to 699 ms.
     * onCancelRecord comes from several paths.
     */
    public interface OnRecordViewClickListener {

        void onDownInRecordButton();

        void onUpInRecordButton();

        void onCancelRecord();

        void onUpTooShort();
    }

    public void setClickListener(OnRecordViewClickListener clickListener) {
        mClickListener = clickListener;
    }

    private void startVibrator() {
        // Vibration is handed to VibrateHelper with the vibrator fetched in the two-argument
        // constructor.
        VibrateHelper.startVibrate(mVibrator);
    }
}
