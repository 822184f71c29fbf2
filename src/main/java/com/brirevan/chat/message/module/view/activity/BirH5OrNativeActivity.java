/*
 * Birthday-event entry screen: setup is deferred until the base class calls
 * permissionReminderCallback, which inflates the layout, binds views, requests birthday info and
 * registers a finish-broadcast receiver. Results arrive through the view-interface methods.
 * enterIntoBirNotice either opens a web page or swaps the loading view for a birthday tip.
 * upLoadResult either shows a wish dialog leading to the voice screen or finishes the activity.
 * onDestroy unregisters the receiver and dismisses a showing dialog.
 */
package com.brirevan.chat.message.module.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseExternalPermissionActivity;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.presenter.BirH5OrNativePresenter;
import com.brirevan.chat.message.module.view.interfaces.IBirH5OrNativeView;
import com.brirevan.chat.message.widget.StartToWishDialog;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.button.LongSolidButton;

public class BirH5OrNativeActivity extends BaseExternalPermissionActivity<IBirH5OrNativeView, BirH5OrNativePresenter> implements
        IBirH5OrNativeView {

    private static final String TAG = "birthday_info" + BirH5OrNativeActivity.class.getSimpleName();

    private TextView tvShowBirTime;
    private LongSolidButton lbCompleteBtn;
    private StartToWishDialog mWishDialog;
    private FinishActivityReceiver mReceiver;
    private LinearLayout llLoadingView;
    private LinearLayout llBirTip;
    /**
     * These public, non-final fields are the type codes enterIntoBirNotice compares against, so
     * reassigning either one changes how later results are routed.
     */
    public int startH5     = 1;
    public int startNative = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void permissionReminderCallback() {
        // All views are bound here rather than in onCreate, so every view field stays null until
        // the base class invokes this callback. initView must run before initData, because
        // initData attaches the click listener to lbCompleteBtn.
        setContentView(R.layout.activity_open_bir);
        initView();
        initData();
        // The receiver only exists once this callback has run, which is why onDestroy null-checks
        // mReceiver.
        mReceiver = new FinishActivityReceiver();
        mReceiver.register();
    }

    @Override
    public void initView() {
        tvShowBirTime = (TextView) findViewById(R.id.tv_bir_time);
        lbCompleteBtn = (LongSolidButton) findViewById(R.id.btn_open_birthday);
        lbCompleteBtn.setBgColorIdArray(new int[] {R.color.color_f287ff, R.color.color_84a2fb, R.color.color_08ccfa});

        lbCompleteBtn.getTv().setText(getResources().getString(R.string.open_birthday));
        llLoadingView = (LinearLayout) findViewById(R.id.ll_bir_progress_loading);
        llBirTip = (LinearLayout) findViewById(R.id.ll_bir_tip);
    }

    @Override
    public void initData() {
        // The network request is fired before the click listener is attached. Its outcome comes
        // back through enterIntoBirNotice or onError.
        presenter.getBirInfoFromNet();
        lbCompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开启活动对应的按钮点击回调
                LogUtil.i(TAG, "点击开启活动按钮");
                presenter.startBirEvent();
            }
        });
    }

    /**
     *  显示开启活动提示dialog
     */
    private void showWishDialog(StartToWishDialog.OnWishListener listener) {

        // Each call dismisses any earlier dialog, then builds a new one and replaces the reference in mWishDialog.
        if (mWishDialog != null && mWishDialog.isShowing()) {
            mWishDialog.dismiss();
        }
        mWishDialog = new StartToWishDialog(this);
        mWishDialog.setOnWishListener(listener);
        mWishDialog.show();
    }

    @Override
    public Class getActivityName() {
        return this.getClass();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            mReceiver.unregister();
        }
        if (mWishDialog != null && mWishDialog.isShowing()) {
            mWishDialog.dismiss();
        }
    }

    @Override
    public BirH5OrNativePresenter createPresenter() {
        return new BirH5OrNativePresenter(this);
    }

    @Override
    public void enterIntoBirNotice(int type, String birthday) {
        // The two checks are independent, so a type matching neither code, such as 0 or 3, does
        // nothing and leaves the loading view visible. The web branch starts its activity directly
        // without posting to the UI thread.
        if (type == (startH5)) {
            LogUtil.e(TAG, "开启H5 --------------->");
            WebActivity.startWebActivity(BirH5OrNativeActivity.this, 20);
        }
        if (type == (startNative)) {
            LogUtil.e(TAG, "开启H5获取原生: " + type + "生日时间 + " + birthday);
            // For type 2 with birthday "X", the tip is "X" followed by the is_your_birthday string
            // resource.
            String tip = birthday + getResources().getString(R.string.is_your_birthday);
            // Only this branch touches views, so its updates are posted through
            // HandlerUtil.runOnUIThread.
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {

                    tvShowBirTime.setText(tip);
                    llLoadingView.setVisibility(View.GONE);
                    llBirTip.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void upLoadResult(int type) {
        LogUtil.e(TAG, "开启活动结果： --------------->" + type);
        // Results 1 and 2 are handled the same way, both leading to the wish dialog. Any other
        // value, for example 0 or -1, closes the screen immediately.
        if (type == 1 || type == 2) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    showWishDialog(new StartToWishDialog.OnWishListener() {
                        @Override
                        public void onWish() {
                            LogUtil.d(TAG, "开启愿望回调 ");
                            // The voice screen is opened on top of this one, which is not finished
                            // here.
                            startVoiceActivity();
                        }
                    });
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onError() {
        LogUtil.i(TAG, "showNetworkError.");
        // Only a toast is shown: the loading view stays visible and no retry is made.
        ToastUtil.showShort(this, getString(R.string.network_error_tip));
    }

    /**
     *  跳转录音界面
     */
    public void startVoiceActivity(){
        startActivity(new Intent(BirH5OrNativeActivity.this,BirVoiceActivity.class));
    }

    private class FinishActivityReceiver extends BroadcastReceiver {
        public FinishActivityReceiver() {
        }

        public void register() {
            IntentFilter intentFilter = new IntentFilter();
            // The same literal is checked again in onReceive, so the two strings must be changed
            // together or the finish broadcast will be ignored.
            intentFilter.addAction("com.brirevan.weichat.FINISH_BIR_H5_OR_NATIVE_ACTIVITY");
            BroadcastReceiverUtil.registerReceiver(BirH5OrNativeActivity.this, this, intentFilter);
        }

        public void unregister() {
            // Unregistering uses the same activity context that registered the receiver.
            BroadcastReceiverUtil.unregisterReceiver(BirH5OrNativeActivity.this, this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtil.d(TAG, "收到的广播" + intent.getAction());

            if ("com.brirevan.weichat.FINISH_BIR_H5_OR_NATIVE_ACTIVITY".equals(intent.getAction())) {
                BirH5OrNativeActivity.this.finish();
            }

        }
    }
}
