/*
 * Full-screen loading dialog that inflates its content in the constructor, so its views exist
 * before show() is called. show() stretches the window over the whole screen, and
 * setDialogImageBitmap can put a blurred copy of another view behind the content.
 */
package com.brirevan.chat.message.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.chat.message.R;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.WatchBlurUtil;

public class VoteWhiteLoadingDialog  extends Dialog {
    private static final String TAG = "LoadingDialog";
    private int mLayout;
    private LottieAnimationView mLoadingAnim;
    private Context context;
    private RelativeLayout mRlBg;

    public VoteWhiteLoadingDialog(Context context) {
        // R.style.LoadingDialog sets the window theme. The content view is set here rather than in
        // onCreate, so setDialogImageBitmap already finds the background layout before the first
        // show().
        super(context, R.style.LoadingDialog);
        this.context = context;
        initData();
        initView();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate: --onCreate-dialog");
        initEvent();
    }

    private void initEvent() {

    }

    private void initData() {
        mLayout = R.layout.dialog_vote_white_loading;
    }
    /**
     * 加载布局
     */
    private void initView() {
        setContentView(mLayout);
        mLoadingAnim = findViewById(R.id.vote_white_dialog_loading);
        mRlBg = findViewById(R.id.rl_loading_dialog_bg);
    }
    @Override
    public void show() {
        super.show();
        // The window size is set after super.show(). The value -1 is MATCH_PARENT for both width
        // and height, and clearing the decor view padding lets the content reach the screen edges.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = -1;
        layoutParams.height = -1;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * 用传入的 view 生成高斯模糊背景
     */
    public void setDialogImageBitmap(View view) {
        Bitmap bitmap = WatchBlurUtil.getBlurBitmap(view, context);
        // When the blur helper returns null, the background keeps whatever the layout gave it, and
        // only a log line records the failure.
        if (bitmap != null) {
            //设置背景图（高斯模糊图）
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            mRlBg.setBackground(drawable);
        } else {
            LogUtil.i(TAG, "setDialogImageBitmap: dialog高斯模糊失败");
        }
    }


    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss: LoadingDialog dismiss");
        super.dismiss();
    }

}
