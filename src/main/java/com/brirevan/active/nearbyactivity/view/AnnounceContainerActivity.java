/*
 * Hosts the announcement detail fragment and ties the lifetime of its process to a feature switch
 * and a count of continuous opens. startNearByActivity picks either this class or
 * SinglePAnnounceContainerActivity, depending on whether the web view runs in another process, and
 * passes the announcement bean, entry type and open count as extras. onCreate registers with
 * WebActivityControllerUtil, reads the open count and requests every permission. If all are
 * granted, it registers a content observer on a background thread, and that observer closes the
 * activity once the switch reads off. If any are denied, it finishes. The fragment is added on the
 * first window focus, and onDestroy undoes the registrations and may kill the process.
 */
package com.brirevan.active.nearbyactivity.view;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brirevan.active.R;
import com.brirevan.active.nearbyactivity.bean.NearByActivityBean;
import com.brirevan.active.nearbyactivity.presenter.EmptyPresenter;
import com.brirevan.active.nearbyactivity.view.interfaces.IEmptyView;
import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.utils.LaunchWebViewUtil;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.business.common.utils.WebActivityControllerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.funswitch.FunSwitchConstant;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.web.core.manager.LifecycleDispatcher;

import java.util.List;

/**
 * webActivity容器
 */
public class AnnounceContainerActivity extends BaseWeiChatActivity<IEmptyView, EmptyPresenter> {

    private static final String TAG = "AnnounceContainerActivity";
    public static final int MAX_OPEN_COUNT = 4;
    public static final String EXTRA_ANNOUNCEMENT_BEAN = "extra_announcement_bean";
    public static final String EXTRA_INTENT_TYPE = "extra_intent_type";
    public static final String EXTRA_INTENT_CONTINUOUS_OPEN_COUNT = "extra_intent_open_count";

    /**
     * Starts from LaunchWebViewUtil.needKillProcess(); setKillProcess can override it before
     * onDestroy reads it.
     */
    private boolean isKillProcess = LaunchWebViewUtil.needKillProcess();

    /**
     * Ensures initFragment runs only on the first focus gain, so later focus changes such as a
     * dialog closing do not replace the fragment.
     */
    boolean isFirst = true;

    /**
     * Taken from the launching intent, default 0, and only read in onDestroy to decide whether to
     * kill the process.
     */
    private int openCount;

    /**
     * The Handler is built during field initialisation, so it binds to the thread that constructs
     * the activity, and onChange is delivered there.
     */
    private final ContentObserver activityFunSwitchCallBack = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any change under the observed URI rereads the switch, so a notification for an
            // unrelated key is harmless as long as the switch stays on.
            boolean isOn = WeiChatFunSwitchUtil.isFunSwitchOpen(AnnounceContainerActivity.this, "com.brirevan.weichat.activity.nearby", true, true);
            if (!isOn) {
                finish();
            }
        }
    };

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce_container);
        // Paired with removeWebActivity in onDestroy.
        WebActivityControllerUtil.getInstance(this).addWebActivity(this,getActivityName());
        openCount = getIntent().getIntExtra(EXTRA_INTENT_CONTINUOUS_OPEN_COUNT, 0);
        // The switch observer is only registered after every permission is granted; a partial
        // denial finishes the activity instead.
        requestRunTimePermission(PermissionStringUtils.allPermissions, new PermissionListener() {
            @Override
            public void onGranted() {
                // 动态监听开关变化
                HandlerUtil.runOnBackground(() -> registerFunSwitchListener());
            }

            @Override
            public void onPartPermissionDenied(List<String> list, List<String> list1) {
                finish();
            }
        });
    }

    /**
     * The caller supplies openCount; this method only forwards it.
     */
    public static void startNearByActivity(Context context, NearByActivityBean activityBean, int openCount){
        Intent intent;
        // When the web view lives in another process this class is launched, otherwise
        // SinglePAnnounceContainerActivity.
        if(LaunchWebViewUtil.isWebViewInOtherProcess()) {
            intent = new Intent(context, AnnounceContainerActivity.class);
        }else {
            intent = new Intent(context,SinglePAnnounceContainerActivity.class);
        }
        intent.putExtra(EXTRA_ANNOUNCEMENT_BEAN, activityBean);
        // Type 1 makes AnnounceDetailFragment.processExtraData take its normal initialization
        // branch.
        intent.putExtra(EXTRA_INTENT_TYPE, 1);
        intent.putExtra(EXTRA_INTENT_CONTINUOUS_OPEN_COUNT, openCount);
        context.startActivity(intent);
    }

    /**
     * 初始化fragment
     */
    private void initFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(fragmentManager==null){
            return;
        }
        FragmentTransaction f = fragmentManager.beginTransaction();
        f.replace(R.id.ll_fragment_container,new AnnounceDetailFragment());
        // commitAllowingStateLoss avoids an exception if the focus event arrives after the
        // instance state has been saved.
        f.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent: " + intent);
        // The existing fragment is kept, and the new intent only reaches listeners registered with
        // LifecycleDispatcher.
        LifecycleDispatcher.getInstance().dispatchOnNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus&&isFirst){
            initFragment();
            isFirst = false;
        }
    }

    public void setKillProcess(boolean killProcess) {
        isKillProcess = killProcess;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebActivityControllerUtil.getInstance(this).removeWebActivity(this);
        // Unregistration runs on a background thread, mirroring the background registration in
        // onCreate.
        HandlerUtil.runOnBackground(() -> unRegisterFunSwitchListener());
        if (!isKillProcess) {
            LogUtil.i(TAG,"don't need kill process");
            return;
        }

        // Example: with the kill flag set, openCount 3 passes this check and the process is
        // killed, while openCount 2 returns here.
        if (openCount < 3) {
            return;
        }

        LogUtil.i(TAG,"webview open count more than 3,kill process");
        // Runs after super.onDestroy, the controller removal and the posted unregistration, and
        // ends every component in this process.
        Process.killProcess(Process.myPid());

    }

    @Override
    public EmptyPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 取消监听开关变化
     */
    private void unRegisterFunSwitchListener() {
        getContentResolver().unregisterContentObserver(activityFunSwitchCallBack);
    }

    /**
     * 动态监听开关变化
     */
    private void registerFunSwitchListener() {
        final Uri funSwitchUri = FunSwitchConstant.CONTENT_URI;
        // notifyForDescendants is true, so changes to any URI beneath CONTENT_URI also trigger the
        // observer.
        getContentResolver().registerContentObserver(funSwitchUri, true, activityFunSwitchCallBack);
    }
}
