/*
 * Lets the user pick one of a list of nearby locations and send it, showing a loading animation
 * while the position is fetched. After the window first gains focus, initData starts a location
 * request for the current watch id and arms a 20-second timeout. Results arrive as an EventBus
 * event, go to SendLocationPresenter, and come back through refreshLocationInfo to fill the list.
 * Tapping an item opens a confirm dialog through SendLocationDialogManager; confirming shows a
 * loading popup and, one second later, asks the presenter to send the map bitmap. The one handler
 * carries both the timeout and the delayed send, and each removeCallbacksAndMessages(null) clears
 * every pending task on it.
 */
package com.brirevan.location.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.widget.LoadingViewHolder;
import com.brirevan.location.R;
import com.brirevan.location.adapter.SendLocationAdapter;
import com.brirevan.location.bean.LocationInfo;
import com.brirevan.location.callback.ISendLocationDialogCallback;
import com.brirevan.location.manager.LocationSDKInitManager;
import com.brirevan.location.presenter.SendLocationPresenter;
import com.brirevan.location.view.SendLocationDialogManager;
import com.brirevan.location.view.interfaces.ISendLocationView;
import com.brirevan.log.LogUtil;
import com.brirevan.map.model.XtcMapSdk;
import com.brirevan.system.location.LocationClient;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发送位置界面
 */
public class SendLocationActivity extends BaseWeiChatActivity<ISendLocationView, SendLocationPresenter> implements ISendLocationView {
    private static final String TAG = "SendLocationActivity";
    private SendLocationAdapter adapter;
    /**
     * The item last tapped, kept here so the dialog's send callback can hand it to the presenter.
     */
    private LocationInfo locationInfo;
    private XtcMapSdk xtcMapSdk;
    private RelativeLayout mRl;
    /**
     * Loading popup created lazily by initSendLocationPopWindow and released in onDestroy.
     */
    private LoadingViewHolder mSendLocationPopWindow;
    private SendLocationDialogManager dialogManager;
    /**
     * Guards initData so it runs only on the first focus gain, not each time the window regains
     * focus.
     */
    private boolean init;
    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private AnimationDrawable animDrawable;
    /**
     * Shared by the location timeout and the delayed send; created in onCreate before anything
     * posts to it.
     */
    private Handler handler;
    /**
     * Set true when a result list is shown and false on the error path.
     */
    private boolean locateSuccessful;

    private ISendLocationDialogCallback dialogCallback = new ISendLocationDialogCallback() {
        @Override
        public void onSendClick(final Bitmap map) {
            LogUtil.d(TAG, "send location ");
            // The sending popup appears at once, while the actual send is posted 1000 ms later.
            showSendingWindow();
            // The presenter gets the tapped location before the delayed send runs, so sendLocation
            // works on this item.
            presenter.setLocationInfo(locationInfo);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.sendLocation(map);
                }
            }, 1000);
        }

        @Override
        public void onCancelClick() {
            LogUtil.d(TAG, "cancel send");
        }
    };
    private SendLocationAdapter.OnItemClickListener onItemClickListener = new SendLocationAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(LocationInfo locationInfo) {
            LogUtil.d(TAG, "onItemClick, locationInfo: " + locationInfo);
            onLocationInfoClick(locationInfo);
        }
    };


    @Override
    public SendLocationPresenter createPresenter() {
        return new SendLocationPresenter(this);
    }

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_location);
        handler = new Handler();
        dialogManager = new SendLocationDialogManager(this, dialogCallback);
        // The SDK is initialised before the map instance is fetched; that instance is later passed
        // to the dialog on every item tap.
        LocationSDKInitManager.init(getApplication());
        xtcMapSdk = XtcMapSdk.getInstance();
        initView();
        // Registered here and unregistered in onDestroy, so onEvent receives location lists only
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // init flips on the first focus gain, so losing and regaining focus later does not start a
        // second location request.
        if (hasFocus && !init) {
            init = true;
            initData();
        }
    }

    @Override
    public void initView() {
        mRl = (RelativeLayout) findViewById(R.id.layout);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        ImageView imageView = (ImageView) findViewById(R.id.iv_loading);
        animDrawable = new LoadingAnim(this).createAnim(R.color.color_ffffff, 0.6f, 100);
        imageView.setBackground(animDrawable);
        animDrawable.start();

        recyclerView = (RecyclerView) findViewById(R.id.location_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SendLocationAdapter();
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        super.initData();
        String watchId = WeiChatApp.getWatchId();
        // Without a watch id no request can be made, so the error state shows at once; the service
        // is still bound below in both branches.
        if (TextUtils.isEmpty(watchId)) {
            LogUtil.e(TAG, "initData: watchId is null!");
            showLocationError();
        } else {
            // 定位超时后显示定位错误界面
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLocationError();
                }
            }, 20000L);
            triggerLocation(watchId);
        }
        presenter.bindService();
    }


    /**
     * 显示定位失败界面,重置定位标识,停止动画效果
     */
    @Override
    public void showLocationError() {
        locateSuccessful = false;
        if (animDrawable != null) {
            animDrawable.stop();
        }
        loadingLayout.setVisibility(View.GONE);
        if (!locateSuccessful) {
            ToastUtil.showShort((getApplicationContext()), getString(R.string.locate_failed));
        }
        // Clearing the handler stops the timeout from firing a second error toast later; it also
        // drops any other task still pending on the handler.
        handler.removeCallbacksAndMessages(null);
        // The list view is shown on failure as well as on success.
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void triggerLocation(String watchId) {
        LogUtil.d(TAG, "触发定位");
        // A false return means the request was never issued, so the timeout is dropped and the
        // error is shown without waiting 20 seconds.
        if (LocationClient.requestLocation(this, watchId, 116)) {
            LogUtil.i(TAG, "triggerLocation successfully.");
        } else {
            LogUtil.w(TAG, "triggerLocation failed");
            handler.removeCallbacksAndMessages(null);
            showLocationError();
        }
    }


    /**
     * 接收定位结果列表,列表为空时显示定位错误界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(List<LocationInfo> locationInfoList) {
        // Any List<LocationInfo> posted on the default bus arrives here on the main thread; an
        // empty list is treated as a failed location.
        if (!CollectionUtil.isEmpty(locationInfoList)) {
            presenter.handleLocationInfoList(locationInfoList);
        } else {
            handler.removeCallbacksAndMessages(null);
            showLocationError();
        }
    }

    @Override
    public void refreshLocationInfo(List<LocationInfo> locationInfoList) {
        locateSuccessful = true;
        if (animDrawable != null) {
            animDrawable.stop();
        }
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Cancelling here keeps the 20-second timeout from later replacing this result with the
        // error state.
        handler.removeCallbacksAndMessages(null);
        adapter.addData(locationInfoList);
    }

    private void onLocationInfoClick(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
        // dialogManager is already built in onCreate; this only rebuilds it if it is null.
        if (dialogManager == null) {
            dialogManager = new SendLocationDialogManager(this, dialogCallback);
        }
        dialogManager.showSendLocationDialog(locationInfo, xtcMapSdk);
    }

    @Override
    public void showSendingWindow() {
        // The popup is built on the first send and reused for later sends.
        if (mSendLocationPopWindow == null) {
            initSendLocationPopWindow();
        }
        mSendLocationPopWindow.showLoading(getBackgroundView());
    }

    /**
     * Description :  初始化发送位置信息等待弹窗
     */
    @Override
    public void initSendLocationPopWindow() {
        if (mSendLocationPopWindow == null) {
            mSendLocationPopWindow = new LoadingViewHolder(this);
            mSendLocationPopWindow.setFailedStr(getString(R.string.send_msg_fail));
            // Success does not auto-dismiss; the success action instead returns RESULT_OK with an
            // empty intent to the caller and closes the screen.
            mSendLocationPopWindow.setSuccessAutoDismiss(false);
            mSendLocationPopWindow.setOnSuccessAction(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void showSendSuccess() {
        // Used without a null check, so the popup must already exist, as it does once
        // showSendingWindow has run.
        mSendLocationPopWindow.setSuccessStr(getString(R.string.send_location_success));
        mSendLocationPopWindow.loadSuccess();
    }

    @Override
    public void showSendFail() {
        mSendLocationPopWindow.loadFailed();
    }

    @Override
    public void showNetWorkError() {
        // This overwrites the stored failure text, so later showSendFail calls also show the
        // network message rather than send_msg_fail.
        mSendLocationPopWindow.setFailedStr(getString(R.string.net_work_exception));
        mSendLocationPopWindow.loadFailed();
    }

    @Override
    public View getBackgroundView() {
        // Anchor view that the loading popup is shown over.
        return mRl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the timeout and any pending delayed send so neither runs after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        if (xtcMapSdk != null) {
            // The map SDK is released and the field cleared, so a repeated destroy skips this
            // block.
            xtcMapSdk.onDestroy();
            xtcMapSdk = null;
        }
        if (animDrawable != null) {
            animDrawable.stop();
        }
        if (mSendLocationPopWindow != null) {
            mSendLocationPopWindow.dismissLoading();
            mSendLocationPopWindow = null;
        }

        EventBus.getDefault().unregister(this);
    }
}
