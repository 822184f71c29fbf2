/*
 * Hosts a web page whose URL comes from a JSON intent extra, set up only after runtime permissions
 * are granted. On grant it finds the container view, parses the message and prepares the web
 * manager and URL database, then hands the URL to a WebClientManager. If permissions are denied it
 * just finishes. On finishing, onPause releases the managers, and onDestroy may kill the whole
 * process when another activity tops the task and the kill flag is set.
 */
package com.brirevan.share.view;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.business.common.base.BaseWebViewActivity;
import com.brirevan.business.common.utils.LaunchWebViewUtil;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.log.LogUtil;
import com.brirevan.share.R;
import com.brirevan.share.model.bean.StartShareWebMsg;
import com.brirevan.share.presenter.ShareWebPresenter;
import com.brirevan.share.view.interfaces.IShareWebActivityView;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.web.client.WebClientManager;
import com.brirevan.web.client.db.DbWebUrl;
import com.brirevan.web.client.loading.SmallLoadingView;
import com.brirevan.web.core.WebManager;

import java.util.List;

/**
 * @desc 展示分享的web页面
 */
public class ShareWebActivity extends BaseWebViewActivity<IShareWebActivityView, ShareWebPresenter> implements IShareWebActivityView {


    private static final String TAG = "ShareWebActivity";
    public static final String SHARE_DB_NAME = "shareWebUrl.db";
    /**
     * Compared with the class name of the task's top activity in onDestroy; if this class moves
     * package, the string stops matching.
     */
    private static final String CLASS_NAME_SHARE_WEB_ACTIVITY = "com.brirevan.share.view.ShareWebActivity";
    private String mUrl;
    private WebManager mWebManager;
    private WebClientManager mWebClientManager;
    private RelativeLayout rlWebView;
    /**
     * Read from LaunchWebViewUtil when the instance is built; setKillProcess can override it, and
     * only onDestroy reads it.
     */
    private boolean isKillProcess = LaunchWebViewUtil.needKillProcess();

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_web);
        requestRunTimePermission(PermissionStringUtils.allPermissions, new PermissionListener() {
            @Override
            public void onGranted() {
                // Order matters: initData needs rlWebView from initView, and loadUrl needs mUrl
                // and mWebManager from initData.
                initView();
                initData();
                loadUrl();
            }

            @Override
            public void onPartPermissionDenied(List<String> deniedPermissionList, List<String> neverAskAgainList) {
                ShareWebActivity.this.finish();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        sendStartWebBroadcast();
    }

    @Override
    public void initView() {
        rlWebView = (RelativeLayout) findViewById(R.id.rlShareWeb);
    }

    @Override
    public void initData() {
        String shareWebMessage = getIntent().getStringExtra("com.brirevan.share.web.info");

        StartShareWebMsg startShareWebMsg = JSONUtil.fromJson(shareWebMessage, StartShareWebMsg.class);
        // When parsing gives null the page closes, mUrl stays null, and the loadUrl call that
        // follows in onGranted skips loading.
        if (startShareWebMsg == null) {
            LogUtil.d(TAG, "initData() shareWebMessage is null");
            finish();
            return;
        }
        mUrl = startShareWebMsg.getUrl();

        // Registers the DbWebUrl table in the same database name that the WebClientManager is
        // later given.
        DatabaseHelper.getInstance(getApplicationContext(), SHARE_DB_NAME).registerTable(DbWebUrl.class);
        mWebManager = WebManager.getInstance(this, rlWebView);
        mWebManager.setLoadingView(new SmallLoadingView(this));
    }

    @Override
    public void loadUrl() {
        // With a null or empty URL nothing is requested and mWebClientManager stays null, which
        // onPause uses to choose what to release.
        if(!TextUtils.isEmpty(mUrl)){
            mWebClientManager = new WebClientManager(mWebManager, getApplicationContext(), SHARE_DB_NAME);
            // Kernel preload is enabled, but both the finish and the failure callbacks do nothing.
            mWebClientManager.setPreLoadWebViewKernel(true, new WebManager.PreLoadWebViewKernelListener() {
                @Override
                public void onPreLoadFinish() {

                }

                @Override
                public void onPreLoadFail() {

                }
            });
            mWebClientManager.requestFromUrl(mUrl);
        }

    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        // 判断栈顶activity是否为当前页面
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = getRunningTaskInfos(this);
        // getRunningTasks was asked for one task, so index 0 is the foreground task whose top
        // activity is checked.
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        ComponentName componentName = runningTaskInfo.topActivity;
        if(componentName != null){
            String className = componentName.getClassName();
            if(!CLASS_NAME_SHARE_WEB_ACTIVITY.equals(className)){
                // Broadcast first, then the base teardown, then kill this process; the return
                // keeps super.onDestroy from running twice.
                if(isKillProcess){
                    sendStartWebBroadcast();
                    super.onDestroy();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return;
                }else {
                    LogUtil.i(TAG, "don't need kill process");
                }

                super.onDestroy();
                return;
            }
        }
        super.onDestroy();
    }

    /**
     * Sends an implicit broadcast with a fixed action and no extras, on every resume and just
     * before a process kill.
     */
    private void sendStartWebBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.weichat.startProcess");
        sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Release only when the activity is really finishing; the client manager takes precedence,
        // so at most one release call runs.
        if (isFinishing()) {
            if (mWebClientManager != null) {
                LogUtil.i(TAG, "mWebClientManager release");
                mWebClientManager.release();
            } else if (mWebManager != null) {
                LogUtil.i(TAG, "mWebManager release");
                mWebManager.release();
            }
        }
    }



    /**
     * 获取android的任务栈顶部activity
     */
    private static List<ActivityManager.RunningTaskInfo> getRunningTaskInfos(Context context) {
        int max=1;
        ActivityManager activityManager=(ActivityManager)context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(max);
        return runningTaskInfos;
    }

    /**
     * Replaces the default read at construction, and only has an effect if called before
     * onDestroy.
     */
    public void setKillProcess(boolean killProcess) {
        isKillProcess = killProcess;
    }

    @Override
    public ShareWebPresenter createPresenter() {
        return new ShareWebPresenter(this);
    }
}
