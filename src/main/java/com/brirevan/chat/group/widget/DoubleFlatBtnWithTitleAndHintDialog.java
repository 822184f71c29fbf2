/*
 * A full-screen dialog with an optional title, two content lines, a hint row with an icon and a
 * two-button bar, filled from a DoubleFlatBtnWithTitleAndHintBean. The constructor inflates the
 * layout and caches the views, so initData and the setters may run before show(). Each text setter
 * hides its view for null or empty text and shows it otherwise. The hint text is built off the
 * main thread and applied later. Background setters and getters let callers restyle the dialog or
 * wire it up, and show() stretches the window to the screen.
 */
package com.brirevan.chat.group.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.chat.group.R;
import com.brirevan.chat.group.widget.bean.DoubleFlatBtnWithTitleAndHintBean;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.util.UiCommonUtil;
import com.brirevan.utils.ui.WatchBlurUtil;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoubleFlatBtnWithTitleAndHintDialog extends Dialog {

    private static final String TAG = "DoubleFlatBtnWithTitleAndHintDialog";

    private Context mContext;
    private RelativeLayout rlRoot;
    private RelativeLayout rlHint;
    private TextView tvTitle;
    private TextView tvContentClassGroup;
    private TextView tvContent;
    private ImageView ivHint;
    private TextView tvHint;
    private DoubleFlatButton tvBottom;

    /**
     * The flag only picks the theme. The theme constructor is private, so callers always come
     * through here.
     */
    public DoubleFlatBtnWithTitleAndHintDialog(Context context, boolean isForbidSwipe) {
        this(context, isForbidSwipe ?
            R.style.dialog_default_style_forbidSwipe : R.style.dialog_default_style);
    }

    private DoubleFlatBtnWithTitleAndHintDialog(Context context, int theme) {
        super(context, theme);

        mContext = context;

        initView();
    }

    protected void initView() {
        // Every later setter uses these cached fields. The casts require the layout to hold views
        // of these types at these ids.
        super.setContentView(R.layout.layout_double_flat_button_with_title_and_hint_dialog);
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root_normal_dialog_with_title_and_hint);
        tvTitle = (TextView) findViewById(R.id.tv_title_location);
        tvContentClassGroup = (TextView) findViewById(R.id.tv_content_class_group);
        tvContent = (TextView) findViewById(R.id.class_group_member);
        rlHint = (RelativeLayout) findViewById(R.id.rl_hint_normal_dialog_with_title_and_hint);
        ivHint = (ImageView) findViewById(R.id.iv_hint_normal_dialog_with_title_and_hint);
        tvHint = (TextView) findViewById(R.id.tv_hint_normal_dialog_with_title_and_hint);
        tvBottom = (DoubleFlatButton) findViewById(R.id.btn_bottom_with_title_and_hint);
    }

    /**
     * Applies the bean's fields in one pass, so a null bean throws at the first getter.
     */
    public void initData(DoubleFlatBtnWithTitleAndHintBean bean) {
        //标题
        setTitleString(bean.getTitleString());
        setContentClassGroupString(bean.getContentClassGroupString());
        setContentString(bean.getContentString());
        setHintString(bean.getHintString());

        //图标
        setHintIcon(bean.getHintIconResId());
        //左按钮
        tvBottom.getLeftButton().setText(bean.getLeftStringId());
        //右按钮
        tvBottom.getRightButton().setText(bean.getRightStringId());
    }

    private void setHintIcon(int hintIconResId) {
        // A value of 0 hides the icon, and -1 keeps whatever the layout already shows. Any other
        // value is set as the background resource, and none of these branches makes the icon
        // visible again.
        if (hintIconResId == 0) {
            ivHint.setVisibility(View.GONE);
        } else if (hintIconResId == -1) {
            //不做任何处理

        } else {
            ivHint.setBackgroundResource(hintIconResId);
        }
    }

    public void setTitleString(CharSequence title) {
        LogUtil.d(TAG, "setTitleString = " + title);
        // TextUtils.isEmpty treats null and "" alike, so both hide the title instead of showing a
        // blank line.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    private void setContentClassGroupString(CharSequence contentClassGroup) {
        LogUtil.d(TAG, "setContentClassGroupString = " + contentClassGroup);
        if (TextUtils.isEmpty(contentClassGroup)) {
            tvContentClassGroup.setVisibility(View.GONE);
        } else {
            tvContentClassGroup.setVisibility(View.VISIBLE);
            tvContentClassGroup.setText(contentClassGroup);
        }
    }

    public void setContentString(CharSequence content) {
        LogUtil.d(TAG, "setContentString = " + content);
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }
    }

    public void setHintString(CharSequence hint) {
        LogUtil.d(TAG, "setHintString = " + hint);
        // The row and its text view are always hidden or shown together.
        if (TextUtils.isEmpty(hint)) {
            rlHint.setVisibility(View.GONE);
            tvHint.setVisibility(View.GONE);
        } else {
            rlHint.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.VISIBLE);

            // Html.fromHtml runs on the io scheduler, and the result is applied on the main thread
            // because views may only be changed there. A failure while formatting or parsing is
            // logged, and the text view keeps what it showed before.
            Observable.fromCallable(new Callable<Spanned>() {
                @Override
                public Spanned call() throws Exception {
                    // The class_group string is wrapped in a font color tag and placed into
                    // allow_location_permission by String.format. fromHtml then turns that tag
                    // into a color span.
                    String htmlTextColor = "<font color=\"#ffffff\">" + mContext.getString(R.string.class_group) + "</font>";
                    Spanned spanned = Html.fromHtml(String.format(mContext.getString(R.string.allow_location_permission), htmlTextColor));
                    return spanned;
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(spanned -> {
                tvHint.setText(spanned);
            }, e -> {
                LogUtil.e(TAG, "setHintString fromHtml error : ", e);
            });
        }
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public TextView getTvHint() {
        return tvHint;
    }

    public RelativeLayout getRlHint() {
        return rlHint;
    }

    public DoubleFlatButton getBottomBtn() {
        return tvBottom;
    }

    public void setTransparentBackground() {
        // Clears only the root layout's background. The window background set by the theme is left
        // as it is.
        if (rlRoot != null) {
            rlRoot.setBackground(null);
        }
    }

    @Deprecated
    public void setWholeBackground(View view) {
        if (rlRoot == null) {
            LogUtil.e(TAG, "rlRoot = null , return !");
            return;
        }
        // Builds a blurred bitmap from the given view with WatchBlurUtil and sets it as the root
        // background. If no bitmap comes back, the old background stays and a warning is logged.
        Resources res = mContext.getResources();
        Bitmap bmp = WatchBlurUtil.getBlurBitmap(view, mContext);
        if (bmp != null) {
            rlRoot.setBackground(new BitmapDrawable(res, bmp));
        } else {
            LogUtil.w(TAG, "dialog 高斯模糊失败 !");
        }
    }

    public void setWholeBackground(int resId) {
        if (rlRoot == null) {
            return;
        }
        // resId and the context go to UiCommonUtil.getColor, and the value it returns is set as a
        // solid color.
        rlRoot.setBackgroundColor(UiCommonUtil.getColor(mContext, resId));
    }

    public void setWholeBackground(Drawable background) {
        if (rlRoot == null) {
            return;
        }
        rlRoot.setBackground(background);
    }

    // 显示后将窗口设为全屏并去掉内边距
    @Override
    public void show() {
        LogUtil.i(TAG, "show()");
        super.show();
        // This runs after super.show(), so the showing window is forced to MATCH_PARENT with zero
        // decor padding and the layout covers the whole screen.
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            LogUtil.e(TAG, "error , window = null !");
            return;
        }
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        LogUtil.i(TAG, "dismiss()");
        super.dismiss();
    }
}
