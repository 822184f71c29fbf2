/*
 * A full-screen dialog that invites the user to make a wish. It shows a gradient tip and a
 * multi-colour button, and passes button presses on to an OnWishListener the host sets. Presses
 * that come too close together are dropped by SystemUtil.isFastDoubleClick before the listener is
 * reached.
 */
package com.brirevan.chat.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.chat.message.R;
import com.brirevan.chat.message.util.TextViewUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongSolidButton;

public class StartToWishDialog extends Dialog {
    private static final String TAG = StartToWishDialog.class.getSimpleName();

    private TextView tvWishTip;
    private LongSolidButton btnWish;
    private Context mContext;

    /**
     * May stay null, in which case presses are ignored without a log line.
     */
    private OnWishListener wishClickListener;

    public StartToWishDialog(Context context) {
        super(context, R.style.bir_wish_dialog);
        mContext = context;
        setContentView(R.layout.dialog_start_to_wish);
        initView();
    }

    private void initView() {
        tvWishTip = findViewById(R.id.tv_start_to_wish);
        btnWish = findViewById(R.id.btn_start_to_wish);

        // The gradient runs vertically over one line height and repeats with REPEAT, so every line
        // of the tip gets the same colour band.
        Shader shader = new LinearGradient(0, 0, 0,
                tvWishTip.getLineHeight(), R.color.color_f7b2ff, R.color.color_76e5ff,
                Shader.TileMode.REPEAT);
        tvWishTip.getPaint().setShader(shader);
        tvWishTip.setText(mContext.getResources().getString(R.string.start_to_wish_first));
        TextViewUtil.setTextColorGradient(tvWishTip, R.color.color_76e5ff, R.color.color_f7b2ff);

        // Three colour resource ids handed to the button for its background.
        btnWish.setBgColorIdArray(new int[]{R.color.color_f287ff, R.color.color_84a2fb, R.color
                .color_08ccfa});
        btnWish.getTv().setText(mContext.getResources().getString(R.string.bir_wishing));
        btnWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemUtil.isFastDoubleClick()) {
                    return;
                }
                if (wishClickListener != null) {
                    LogUtil.i(TAG, "许下愿望按钮被点击");
                    wishClickListener.onWish();
                }
            }
        });
    }

    @Override
    public void show() {
        // The window is resized after super.show() so the change applies to the window just shown.
        // MATCH_PARENT on both axes plus zero decor padding let the content fill the screen.
        super.show();
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOnWishListener(OnWishListener listener) {
        wishClickListener = listener;
    }

    public interface OnWishListener {
        void onWish();
    }
}
