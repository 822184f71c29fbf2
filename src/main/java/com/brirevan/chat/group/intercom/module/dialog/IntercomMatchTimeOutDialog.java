/*
 * Shows a full-screen dialog with a five-second countdown after a match times out, offering enter
 * and cancel through an OnChooseListener. A Runnable posted on the countdown TextView lowers
 * remainSecond once per second and redraws the label. When the count reaches zero, the dialog
 * calls onEnter itself. dismiss() clears the listener and removes the pending Runnable, so no tick
 * or callback reaches the caller afterwards.
 */
package com.brirevan.chat.group.intercom.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.business.common.widget.ScalableButton;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.util.IntercomUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongHollowButton;

/**
 * description 匹配超时倒计时对话框
 */
public class IntercomMatchTimeOutDialog extends Dialog {

    private static final String TAG = "IC_IntercomMatchTimeOutDialog";
    private OnChooseListener mOnChooseListener;
    private Context context;
    private TextView mTvCountDown;
    private ScalableButton mBtnEnter;
    private LongHollowButton mBtnCancel;
    /**
     * Starts at 5 and drops by one per tick. The first label is drawn and the first tick is posted
     * from the constructor, not from show().
     */
    private int remainSecond;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning here also ends the countdown for good, because only showCountDownTime
            // posts the Runnable again. If the dialog is not yet showing when the first tick runs,
            // the count stops.
            if (!isShowing()) {
                return;
            }
            remainSecond--;
            showCountDownTime();
        }
    };

    public IntercomMatchTimeOutDialog(Context context, OnChooseListener onChooseListener) {
        super(context, R.style.dialog_default_style_forbidSwipe);
        this.context = context;
        remainSecond = 5;
        mOnChooseListener = onChooseListener;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_intercom_match_time_out);
        mTvCountDown = (TextView) findViewById(R.id.tv_count_down);
        mBtnEnter = (ScalableButton) findViewById(R.id.btn_enter);
        mBtnCancel = (LongHollowButton) findViewById(R.id.btn_cancel);
        mBtnCancel.getTv().setText(R.string.intercom_cancel_match);
        mBtnCancel.getTv().setTextSize(16);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap rejected by the fast-click guard reaches no callback. Neither button
                // closes the dialog itself; closing is left to the listener.
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.d(TAG, "onClick too fast");
                    return;
                }
                LogUtil.d(TAG, "onCancel");
                if (mOnChooseListener != null) {
                    mOnChooseListener.onCancel();
                }
            }
        });
        mBtnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastDoubleClick()) {
                    LogUtil.d(TAG, "onClick too fast");
                    return;
                }
                LogUtil.d(TAG, "onEnter");
                if (mOnChooseListener != null) {
                    mOnChooseListener.onEnter();
                }
            }
        });
        showCountDownTime();
    }

    private void showCountDownTime() {
        // Removing any pending tick first keeps at most one posted at a time, so extra calls
        // cannot speed up the count.
        mTvCountDown.removeCallbacks(mRunnable);

        // Example: the label first shows 5, the ticks then show 4, 3, 2 and 1, and the fifth tick
        // reaches 0 here. That calls onEnter without a tap and posts no further tick.
        if (remainSecond <= 0) {
            LogUtil.d(TAG, "count down onEnter");
            if (mOnChooseListener != null) {
                mOnChooseListener.onEnter();
            }
            return;
        }
        mTvCountDown.setText(getContext().getString(R.string.intercom_match_count_down_format, remainSecond));
        // Recolours characters 0 to 2 of the text just set. It must follow setText to apply to the
        // current string.
        IntercomUtil.setTextPartColor(getContext(), 0, 2, R.color.color_0AD896, mTvCountDown);

        mTvCountDown.postDelayed(mRunnable, 1000);
    }

    @Override
    public void show() {
        LogUtil.i(TAG, "show()");
        super.show();
        Window window = getWindow();
        if (window == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }

        final WindowManager.LayoutParams attributes = window.getAttributes();
        // The window is stretched to match parent after super.show, and zero decor padding lets
        // the layout reach the screen edges.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(attributes);
    }

    @Override
    public void dismiss() {
        try {
            // Clearing the listener first means no onEnter or onCancel reaches the caller after
            // dismissal. Any exception from super.dismiss is swallowed, and the log line still
            // runs.
            mOnChooseListener = null;
            mTvCountDown.removeCallbacks(mRunnable);
            super.dismiss();
        } catch (Exception e) {
        }
        LogUtil.d(TAG, "dismiss");
    }

    public interface OnChooseListener {
        void onEnter();

        void onCancel();
    }
}
