/*
 * Shows a full-screen loading dialog: the layout is set up in the constructor, show() stretches
 * the window and starts the Lottie animation, and dismiss() pauses it. Callers may swap the
 * backdrop for a blurred bitmap, either given directly or made from a view.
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

public class LoadingDialog extends Dialog {
    private static final String TAG = "LoadingDialog";
    private Context context;
    private int mLayout;
    private LottieAnimationView mLoadingAnim;
    private RelativeLayout mRlBg;

    /**
     * The content view is set here rather than in onCreate, so the animation and background views
     * exist, and the backdrop setters work, before the dialog is first shown.
     */
    public LoadingDialog(Context context) {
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

    private void initData(){
        mLayout = R.layout.dialog_msg_fragment_loading;
    }

    private void initView(){
        setContentView(mLayout);
        mLoadingAnim = (LottieAnimationView) findViewById(R.id.anim_loading_dialog_loading);
        mRlBg = (RelativeLayout)findViewById(R.id.rl_loading_dialog_bg);
    }

    private void initEvent(){

    }

    /**
     * Size is applied after super.show() so it replaces what the style gave the window; clearing
     * the decor view's padding lets the content reach the screen edges.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(attributes);

        mLoadingAnim.playAnimation();
    }

    /**
     * Passes the view to the blur helper and uses the result as the backdrop; if it returns null,
     * the old background stays and only a log line is written.
     */
    public void setDialogImageBitmap(View view){
        Bitmap bitmap = WatchBlurUtil.getBlurBitmap(view, context);
        if (bitmap != null) {
            BitmapDrawable mBitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            mRlBg.setBackground(mBitmapDrawable);
        } else {
            LogUtil.i(TAG, "setDialogImageBitmap: dialog高斯模糊失败");
        }
    }

    public void setDialogImageBitmap(Bitmap bitmap) {
       if(bitmap != null){
            BitmapDrawable mBitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            mRlBg.setBackground(mBitmapDrawable);
        } else {
            LogUtil.i(TAG, "setDialogImageBitmap: dialog高斯模糊失败");
        }
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss: LoadingDialog dismiss");
        super.dismiss();
        // Pausing after super.dismiss() stops the animation while hidden; show() starts it again.
        mLoadingAnim.pauseAnimation();
    }
}
