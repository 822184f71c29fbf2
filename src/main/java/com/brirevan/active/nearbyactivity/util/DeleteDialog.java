/*
 * A full-screen confirmation dialog with a cancel button and a delete button. The constructor
 * inflates the layout and wires both buttons: cancel only dismisses, while delete calls the
 * OnDeleteListener and then dismisses. show() stretches the window to match its parent after
 * super.show(), when a window exists.
 */
package com.brirevan.active.nearbyactivity.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brirevan.active.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.util.UiBgUtil;
import com.brirevan.ui.widget.util.UiCommonUtil;

public class DeleteDialog extends Dialog {

    private static final String TAG = DeleteDialog.class.getSimpleName();

    private ImageView imCancel;

    private ImageView imDelete;

    private Context mContext;

    private Drawable mGrayDrawable;

    private OnDeleteListener deleteClickListener;


    /**
     * The layout must contain iv_cancel_and_back and iv_delete_activity. initView runs here, so
     * both views are bound once construction ends.
     */
    public DeleteDialog(Context context) {
        super(context, R.style.dialog_default);
        setContentView(R.layout.dialog_delete_activity);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Cancel's background is a round state drawable with a 30 dp corner, built from the GRAY
        // and MASK color sets.
        int cornerRaidus = UiCommonUtil.dp2Px(getContext(), 30.0F);
        int[] grayColors = UiConstants.Color.GRAY;
        int[] maskColors = UiConstants.Color.MASK;
        mGrayDrawable = UiBgUtil.getGradientRoundStateDrawable(mContext, grayColors, maskColors, cornerRaidus);
        imCancel = (ImageView) findViewById(R.id.iv_cancel_and_back);
        imDelete = (ImageView) findViewById(R.id.iv_delete_activity);
        imCancel.setBackground(mGrayDrawable);
        //点击取消按钮
        imCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG,"取消按钮被点击");
                dismiss();
            }
        });
        //点击删除活动
        imDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping delete does nothing and the dialog stays open.
                if(deleteClickListener != null) {
                    LogUtil.i(TAG,"删除活动被点击");
                    deleteClickListener.onDelete();
                    dismiss();
                }
            }
        });

    }

    @Override
    public void show() {
        // Attributes are changed after super.show() so the window has been created. Padding is
        // cleared so the content reaches the screen edges.
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(params);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener){
        this.deleteClickListener = deleteListener;
    }
    public interface OnDeleteListener{

        void onDelete();
    }
}
