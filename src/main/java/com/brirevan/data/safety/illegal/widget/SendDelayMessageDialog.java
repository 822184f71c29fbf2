/*
 * A full-screen dialog that makes the user wait before sending: a once-per-second countdown
 * rewrites a highlighted hint, and the send area becomes clickable only when the countdown
 * completes. The constructor inflates the views, starts the countdown and creates a screen-bright
 * wake lock. show() acquires that lock for at most a minute and stretches the window, while
 * dismiss() stops the countdown, drops the listener and releases the lock. Send calls the listener
 * before dismissing; cancel only dismisses.
 */
package com.brirevan.data.safety.illegal.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.common.data.constant.ColorResource;
import com.brirevan.data.safety.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 发送延时弹框。该弹框包含：
 * 1、延时剩余秒数提示;
 * 2、解除时间倒计时;
 * 3、取消和发送按钮。
 * 倒计时结束后，发送按钮变为可点击。
 */

public class SendDelayMessageDialog extends Dialog {

    private static final String TAG = "SendDelayMessageDialog";

    private static final String SECOND_HINT = "s";

    private DoubleFlatButton btnFlat;
    private TextView tvSendDelayHint;

    private Context mContext;
    private RelieveDelayListener mRelieveDelayListener;

    /**
     * Countdown subscription; set to null once dismiss() unsubscribes it.
     */
    private Subscription subscribe;
    private long delayTime;

    private PowerManager.WakeLock wakeLock;

    public SendDelayMessageDialog(Context context, long delayTime, RelieveDelayListener listener) {
        super(context, R.style.dialog_default);
        this.mContext = context;
        this.mRelieveDelayListener = listener;
        this.delayTime = delayTime;
        initView();
        initWakeLock();
    }

    private void initWakeLock() {
        if (wakeLock != null) {
            return;
        }
        PowerManager powerManager = (PowerManager) mContext.getApplicationContext().getSystemService(
                Context.POWER_SERVICE);
        if (powerManager == null) {
            return;
        }
        // While held, the lock keeps the screen on at full brightness. It is only created here;
        // makeScreenOn acquires it. It stays null if no PowerManager is available.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getWakeLockTag());
    }

    private String getWakeLockTag() {
        return mContext.getPackageName() + ":" + TAG;
    }

    public void makeScreenOff() {
        // Releasing only when the lock is held skips release on a lock that was never acquired or
        // whose one-minute timeout has already run out.
        if (wakeLock.isHeld()) {
            wakeLock.release();
            LogUtil.d(TAG, "makeScreenOff.");
        }
    }

    public void makeScreenOn() {
        if (!wakeLock.isHeld()) {
            // The lock is acquired only when it is not already held, so repeated show() calls do
            // not stack. The timeout lets the lock lapse after one minute even if the dialog stays
            // open.
            wakeLock.acquire(60 * 1000L /*1 minute*/);
            LogUtil.d(TAG, "makeScreenOn.");
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_send_delay_message);
        tvSendDelayHint = findViewById(R.id.tv_start_delay_hint);
        btnFlat = findViewById(R.id.btn_double_flat);
        initDoubleButton();
        // The countdown starts in the constructor, not in show(), so time before the dialog
        // appears counts against the wait. The hint is filled at once so it shows the full delay
        // before the first tick.
        countDownDelayTime();
        dealDelayHint(delayTime);
    }

    private void initDoubleButton() {
        TextView leftButton = btnFlat.getLeftButton();
        LinearLayout rightArea = btnFlat.getRightArea();
        TextView rightButton = btnFlat.getRightButton();
        btnFlat.setLeftBgColorIdArray(ColorResource.GRADIENT_GRAY);
        btnFlat.setRightBgColorIdArray(ColorResource.GRADIENT_BLUE);
        // The send area starts dimmed and disabled; changeSendDelayState restores both when the
        // countdown completes.
        btnFlat.getRightArea().setAlpha(0.3F);
        btnFlat.getRightArea().setEnabled(false);
        leftButton.setText(mContext.getResources().getString(R.string.cancel));
        rightButton.setText(mContext.getResources().getString(R.string.message_send));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDelaySendMessage();
            }
        });

        // The click listener is set on the area rather than the right text view because the area
        // is what gets disabled and re-enabled.
        rightArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    private void dealDelayHint(long second) {
        String text = mContext.getResources().getString(R.string
                .text_start_send_delay_hint, second);
        String secondText = second + SECOND_HINT;
        // This relies on the formatted string containing the number directly followed by "s". For
        // second 5 it looks for "5s" and colours those two characters.
        int start = text.indexOf(secondText);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(mContext
                .getResources().getColor(R.color.color_3b6dfe)), start, start + secondText
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSendDelayHint.setText(spannableString);
    }


    private void cancelDelaySendMessage() {
        dismiss();
    }

    private void changeSendDelayState() {
        LinearLayout rightArea = btnFlat.getRightArea();
        rightArea.setEnabled(true);
        rightArea.setAlpha(1.0F);
    }

    private void countDownDelayTime() {
        // With delayTime 5, take(6) lets ticks 0..5 through, one per second starting after one
        // second, and these map to 5,4,3,2,1,0. After the sixth tick the stream completes and
        // onCompleted enables sending, about six seconds after construction. With delayTime 0, a
        // single tick shows 0 and the stream then completes.
        subscribe = Observable.interval(1L, 1L, TimeUnit.SECONDS)
                .take((int) (delayTime + 1))
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return delayTime - aLong;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i(TAG, "发送延时倒计时完成");
                        changeSendDelayState();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long time) {
                        LogUtil.i(TAG, "发送延时剩余时间：" + time);
                        dealDelayHint(time);
                    }
                });
    }

    private void sendMessage() {
        if (mRelieveDelayListener != null) {
            // The listener is called before dismiss() because dismiss() clears it.
            mRelieveDelayListener.onRelieve();
        }
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        makeScreenOn();
        Window window = getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams params = window.getAttributes();
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            // Zero decor padding together with MATCH_PARENT lets the dialog cover the whole
            // screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stopping the countdown keeps later ticks from updating the hint or enabling the send
        // area after the dialog has closed.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
            subscribe = null;
        }
        mRelieveDelayListener = null;
        makeScreenOff();
    }

    /**
     * Called when the user taps the send area after it has been enabled by the completed
     * countdown.
     */
    public interface RelieveDelayListener {
        void onRelieve();
    }

}
