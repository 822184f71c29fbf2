package com.brirevan.emoji.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.ui.widget.animation.indicator.LoadingAnim;

/**
 * 全屏的加载中弹框，显示时转动加载动画
 */
public class XtcLoadingDialog extends Dialog {

    private final AnimationDrawable loadingAnim;

    public XtcLoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.parseColor("#99000000"));
        ImageView ivLoading = new ImageView(context);
        loadingAnim = new LoadingAnim(context).createAnim();
        ivLoading.setImageDrawable(loadingAnim);
        root.addView(ivLoading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void show() {
        super.show();
        loadingAnim.start();
    }

    @Override
    public void dismiss() {
        loadingAnim.stop();
        super.dismiss();
    }
}
