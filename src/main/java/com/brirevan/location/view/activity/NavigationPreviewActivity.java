/*
 * Shows a location preview (an image loaded from a URL plus an optional description) and a button
 * that hands off to a separate navigation app. onCreate builds the views, then initData passes the
 * launching intent's extras to NavigationPreviewPresenter, and showLocationInfo is the view
 * callback that fills the image and text. The navigate button runs three checks in order: a
 * fast-click throttle, then forbid mode, then whether the navigation package is installed. Only
 * after all three does it ask the presenter to navigate; if the package is missing, a reusable
 * two-button dialog offers a download instead.
 */
package com.brirevan.location.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.widget.GlideRoundImageView;
import com.brirevan.library.GlideApp;
import com.brirevan.location.R;
import com.brirevan.location.presenter.NavigationPreviewPresenter;
import com.brirevan.location.view.interfaces.INavigationPreviewView;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnWithTitleDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnWithTitleBean;
import com.brirevan.ui.widget.util.DialogUtil;

/**
 * Description : 导航预览界面
 */
public class NavigationPreviewActivity extends BaseWeiChatActivity<INavigationPreviewView, NavigationPreviewPresenter>
        implements INavigationPreviewView {
    private static final String TAG = "NavigationPreviewActivity";
    /**
     * 渐变蓝按钮颜色
     */
    public static final int[] BLUE_BUTTON = {
            R.color.color_end_blue,
            R.color.color_start_blue
    };
    private ImageView mIvLocation;
    private LongSolidButton mLsbNavigation;
    private TextView mTvDec;
    /**
     * Built on first need in showNoInstallDialog and kept for later shows; dismissed again in
     * onDestroy so it does not outlive the activity.
     */
    private DoubleFlatBtnWithTitleDialog mDialog;

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(20);
        setContentView(R.layout.activity_navigation_preview);
        // initView runs before initData because the presenter may call showLocationInfo, which
        // uses the views looked up there.
        initView();
        initData();
    }

    @Override
    public NavigationPreviewPresenter createPresenter() {
        return new NavigationPreviewPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mIvLocation = (ImageView) findViewById(R.id.iv_location);
        mTvDec = (TextView) findViewById(R.id.tv_dec);
        initNavigateButton();
    }

    /**
     * 初始化按钮样式及点击效果
     */
    private void initNavigateButton() {
        mLsbNavigation = (LongSolidButton) findViewById(R.id.lsb_navigation);
        mLsbNavigation.setBgColorIdArray(BLUE_BUTTON);
        mLsbNavigation.getTv().setText(getString(R.string.go_to_navigate));
        mLsbNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNotFastClick is false for a click that follows the previous one too closely;
                // such clicks are logged and dropped.
                if (!ClickUtils.isNotFastClick()) {
                    LogUtil.w(TAG, "mLsbNavigation click too fast");
                    return;
                }
                // In forbid mode navigation is refused with a toast, and the install check is
                // never reached.
                if (ModeStatusUtil.isForbidMode(NavigationPreviewActivity.this)) {
                    ToastUtil.showShortCover(NavigationPreviewActivity.this, R.string.go_to_navigate_forbid);
                    return;
                }
                // Navigation is delegated to the app with this package name; if it is absent the
                // user gets the download dialog instead.
                if (!SystemUtil.isAppInstalled(NavigationPreviewActivity.this, "com.brirevan.navi.ordinary")) {
                    LogUtil.i(TAG, "未安装");
                    showNoInstallDialog();
                } else {
                    presenter.goToNavigate();
                }
            }
        });
    }

    /**
     * 显示导航 APP 未安装提示框
     */
    private void showNoInstallDialog() {
        // The dialog and its listeners are set up only once; later calls just show the same
        // instance again.
        if (mDialog == null) {
            mDialog = DialogUtil.makeDoubleFlatBtnWithTitleDialog(this, new DoubleFlatBtnWithTitleBean(this, false,
                    getString(R.string.download_dec_title), getString(R.string.navigate_download_dec), R.string.cancel,
                    R.string.go_to_download));
            mDialog.getBottomBtn().setRightBgColorIdArray(BLUE_BUTTON);
            // The left (cancel) button only closes the dialog.
            mDialog.getBottomBtn().getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dismissDialog(mDialog);
                }
            });
            mDialog.getBottomBtn().getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download is requested first, and then the cached dialog is closed.
                    presenter.goToDownloadNavigateApp();
                    DialogUtil.dismissDialog(mDialog);
                }
            });
        }
        DialogUtil.showDialog(mDialog);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // Without extras there is no location to show, so the screen closes itself at once.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            LogUtil.d(TAG, "initData : bundle = " + bundle);
            presenter.getDataFromIntent(bundle);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtil.dismissDialog(mDialog);
    }

    @Override
    public void showLocationInfo(String url, String dec) {
        LogUtil.d(TAG, "showLocationInfo : url = [" + url + "], dec = [" + dec + "]");
        // A null or empty description hides the text view instead of showing blank text.
        if (TextUtils.isEmpty(dec)) {
            mTvDec.setVisibility(View.GONE);
        } else {
            mTvDec.setText(dec);
        }
        // The same placeholder drawable is used while loading and on error, so a bad or empty url
        // still leaves the placeholder in the image view.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bg_msg_location_placeholder)
                .transform(new GlideRoundImageView(this, 8, 2))
                .error(R.drawable.bg_msg_location_placeholder);
        GlideApp.with(this)
                .load(url)
                .apply(options)
                .into(mIvLocation);
    }
}
