package com.brirevan.data.safety.illegal.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirevan.data.safety.R;
import com.brirevan.data.safety.illegal.util.ConfigTimeFormatUtil;
import com.brirevan.log.LogUtil;

/**
 * 违规内容提示弹框。该弹框包含：
 * 1、标题（可为空）;
 * 2、提示内容;
 * 3、确定按钮，禁止发送时还有申诉按钮。
 * 带结束时间创建时，到达结束时间后自动关闭。
 */
public class HintIllegalContentDialog extends Dialog {

    private static final String TAG = "HintIllegalContentDialog";

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvConfirm;
    private TextView tvAppeal;

    private HintClickListener hintClickListener;

    private long endTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.i(TAG, "end time reached, dismiss");
            dismiss();
        }
    };

    public HintIllegalContentDialog(Context context) {
        this(context, 0);
    }

    public HintIllegalContentDialog(Context context, long endTime) {
        super(context, R.style.dialog_default);
        this.endTime = endTime;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_hint_illegal_content);
        tvTitle = findViewById(R.id.tv_illegal_hint_title);
        tvContent = findViewById(R.id.tv_illegal_hint_content);
        tvConfirm = findViewById(R.id.tv_illegal_hint_confirm);
        tvAppeal = findViewById(R.id.tv_illegal_hint_appeal);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hintClickListener != null) {
                    hintClickListener.onConfirmClick();
                } else {
                    dismiss();
                }
            }
        });
        tvAppeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hintClickListener != null) {
                    hintClickListener.onAppealClick();
                }
            }
        });
    }

    public void setHintClickListener(HintClickListener hintClickListener) {
        this.hintClickListener = hintClickListener;
    }

    /**
     * @param title      标题，为空时不显示
     * @param content    提示内容
     * @param showAppeal 是否显示申诉按钮
     */
    public void setContent(String title, String content, boolean showAppeal) {
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        tvContent.setText(content);
        tvAppeal.setVisibility(showAppeal ? View.VISIBLE : View.GONE);
    }

    /**
     * 禁止发送的结束时间变化后更新提示内容
     */
    public void updateContent(Context context, long endTime) {
        this.endTime = endTime;
        tvContent.setText(context.getResources().getString(R.string.text_disable_send_message_hint_new,
                ConfigTimeFormatUtil.formatMonthDayTime(context, endTime)));
        if (isShowing()) {
            handler.removeCallbacks(dismissRunnable);
            handler.postDelayed(dismissRunnable, Math.max(0, endTime - System.currentTimeMillis()));
        }
    }

    @Override
    public void show() {
        super.show();
        if (endTime > 0) {
            handler.removeCallbacks(dismissRunnable);
            long remain = endTime - System.currentTimeMillis();
            handler.postDelayed(dismissRunnable, Math.max(0, remain));
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        super.dismiss();
    }

    public interface HintClickListener {

        void onConfirmClick();

        void onAppealClick();
    }
}
