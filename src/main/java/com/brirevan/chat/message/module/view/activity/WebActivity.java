/*
 * Hosts the operations web page. startWebActivity picks WebActivity or SinglePWebActivity
 * depending on where the WebView runs. It also sets a shared running flag that blocks further
 * starts until onDestroy clears it. Creation first passes a privacy declaration dialog and then
 * runtime permissions, and only then builds the layout and web view; refusing either one closes
 * the page. initWebView loads the given URL, or requests the page by web type with or without
 * params, and it shows the no-network layout for a missing type or a failed load. On destroy it
 * releases the web objects, sends finish broadcasts and may end its own process.
 */
package com.brirevan.chat.message.module.view.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.business.common.base.BaseWebViewActivity;
import com.brirevan.business.common.utils.LaunchWebViewUtil;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.business.common.utils.cta.CtaPermissionHelper;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.presenter.WebPresenter;
import com.brirevan.chat.message.module.view.interfaces.IWebView;
import com.brirevan.log.LogUtil;
import com.brirevan.shareapi.share.bean.SerializableMap;
import com.brirevan.ui.widget.privacy.IPrivacyDialogListener;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.web.client.WebClientManager;
import com.brirevan.web.client.loading.SmallLoadingView;
import com.brirevan.web.core.WebManager;
import com.brirevan.web.core.XtcWebView;
import com.brirevan.web.core.manager.LifecycleDispatcher;

import java.util.HashMap;
import java.util.List;

/**
 * Description : 应用运营相关的活动页
 */
public class WebActivity extends BaseWebViewActivity<IWebView, WebPresenter>
        implements IWebView, WebManager.LoadFailListener, WebManager.LoadSuccessListener {

    private static final String TAG = "WebActivity";

    /**
     * Intent extra keys; initWebView reads the same keys back.
     */
    private static final String COMPLETE_URL = "complete_url";

    private static final String REQUEST_WEB_TYPE = "web_type";

    private static final String PARAMS_MAP = "params_map";

    /**
     * 最外层布局
     */
    private RelativeLayout rlRoot;

    /**
     * 没有网络时展示的布局
     */
    private LinearLayout llNotInternetLayout;

    /**
     * webView管理类
     */
    private WebManager mWebManager;

    /**
     * webView的管理类
     */
    private WebClientManager mWebClientManager;

    /**
     * webview的地址
     */
    private String completeUrl;

    /**
     * true：页面销毁时杀死进程。
     * false：页面销毁时不杀死进程。
     */
    private boolean isKillProcess = LaunchWebViewUtil.needKillProcess();

    /**
     * 隐私声明弹窗
     */
    private Dialog privacyDialog;

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    /**
     * 开启应用运营代码入口
     */
    public static void startWebActivity(Context context, String completeUrl) {
        // Integer.MIN_VALUE is not the -1 that initWebView treats as missing, so a page started
        // with only a URL passes that check and loads the URL.
        startWebActivity(context, Integer.MIN_VALUE, null, completeUrl);
    }

    /**
     * 开启应用运营代码入口
     */
    public static void startWebActivity(Context context, int reqWebType) {
        // An empty URL makes initWebView request the page by web type instead.
        startWebActivity(context, reqWebType, null, "");
    }

    /**
     * 开启应用运营网页的主方法
     *
     * @param context    上下文
     * @param reqWebType 请求到的webType类型
     * @param params     请求webType参数
     * @param completeUrl 完整的url
     */
    public static void startWebActivity(Context context, int reqWebType,
            HashMap<String, String> params, String completeUrl) {
        // The shared flag blocks a second start until onDestroy of the running page sets it back
        // to false.
        if (SharedTool.getIsRunning(context)) {
            LogUtil.d(TAG, "too fast start web!");
            return;
        }
        Intent intent;
        // WebActivity when the WebView runs in another process, otherwise SinglePWebActivity,
        // which turns off process killing on destroy.
        if (LaunchWebViewUtil.isWebViewInOtherProcess()) {
            intent = new Intent(context, WebActivity.class);
        } else {
            intent = new Intent(context, SinglePWebActivity.class);
        }
        SharedTool.saveIsRunning(context, true);
        if (!(context instanceof Activity)) {
            // The receiver and the wish service start the page from outside an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(REQUEST_WEB_TYPE, reqWebType);
        intent.putExtra(COMPLETE_URL, completeUrl);
        if (params != null) {
            SerializableMap serializableMap = new SerializableMap();
            serializableMap.setMap(params);
            // The cast selects the Parcelable overload, which matches the getParcelableExtra read
            // in initWebView.
            intent.putExtra(PARAMS_MAP, (Parcelable) serializableMap);
        }
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        //ignore
    }

    @Override
    protected  void onCreate(Bundle savedInstanceStare){
        super.onCreate(savedInstanceStare);
        // Content and the web view are set up only after the declaration and permissions pass;
        // until then no layout is set and mWebManager is null.
        requestCtaPermission();
        LifecycleDispatcher.getInstance().disPatchOnCreate(savedInstanceStare);
    }
    private void requestCtaPermission(){
        LogUtil.d(TAG,"requestCtaPermission");
        // The declaration was accepted earlier, so the dialog is skipped.
        if (CtaPermissionHelper.isDeclare(this)) {
            onCreateByDeclared();
            return;
        }
        privacyDialog = DialogUtil.makePrivacyDialog(this, new IPrivacyDialogListener() {
            @Override
            public void allow() {
                onCreateByDeclared();
                // Recorded so that later starts skip the dialog.
                CtaPermissionHelper.setDeclare(WebActivity.this);
            }

            @Override
            public void refuse() {
                LogUtil.i(TAG, "access denied for user");
                // Refusal closes the page; onDestroy still clears the running flag.
                finish();
            }
        });

        DialogUtil.showDialog(privacyDialog);
    }

    private void onCreateByDeclared(){
        LogUtil.d(TAG,"onCreateByDeclared");
        requestRunTimePermission(PermissionStringUtils.allPermissions, new PermissionListener() {
            @Override
            public void onGranted() {
                // initView must run before initWebView, which uses mWebManager and the no-network
                // layout that initView looks up.
                setContentView(R.layout.activity_web);
                initView();
                initWebView();
            }

            @Override
            public void onPartPermissionDenied(List<String> deniedPermissions, List<String> rationals) {
                // Any denied permission closes the page.
                finish();
            }
        });
    }

    @Override
    public void initView() {
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        llNotInternetLayout = (LinearLayout) findViewById(R.id.ll_no_internet);
        mWebManager = WebManager.getInstance(this, rlRoot);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lifecycle callbacks are forwarded to LifecycleDispatcher after the base class has
        // handled them.
        LifecycleDispatcher.getInstance().dispatchOnStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LifecycleDispatcher.getInstance().dispatchOnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LifecycleDispatcher.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifecycleDispatcher.getInstance().disPatchOnResume();
        // Sent on every resume, not only at start.
        sendStartWebBroadcast();
    }

    @Override
    public WebPresenter createPresenter() {
        return new WebPresenter();
    }

    /**
     * 通过此方法设置是否杀进程
     *
     * @param killProcess true\false
     */
    public void setKillProcess(boolean killProcess) {
        // Takes effect only if called before onDestroy; SinglePWebActivity sets false right after
        // creation.
        this.isKillProcess = killProcess;
    }


    @Override
    public void onLoadFail(String completeUrl) {
        LogUtil.w(TAG, "页面加载失败  url:" + completeUrl);

        // Every load failure is shown as the no-network layout.
        showNotNetLayout();
    }

    @Override
    public void onLoadSuccess(String completeUrl) {
        LogUtil.i(TAG, "页面加载完成 url:" + completeUrl);
    }

    /**
     * 运营部分功能
     */
    private void initWebView() {
        Intent intent = getIntent();
        // -1 means the extra is missing; the page then shows the no-network layout and loads
        // nothing.
        int webType = intent.getIntExtra(REQUEST_WEB_TYPE, -1);
        completeUrl = intent.getStringExtra(COMPLETE_URL);
        if (webType == -1) {
            showNotNetLayout();
            return;
        }

        HashMap<String, String> params = null;

        if (intent.hasExtra(PARAMS_MAP)) {
            // startWebActivity writes this extra as a SerializableMap only when params were given.
            params = ((SerializableMap) intent.getParcelableExtra(PARAMS_MAP)).getMap();
        }

        LogUtil.d(TAG, "webType = " + webType + ", params = " + params);
        mWebManager.setLoadFailListener(this);
        mWebManager.setLoadSuccessListener(this);
        mWebManager.setLoadingView(new SmallLoadingView(this));


        mWebClientManager = new WebClientManager(mWebManager, getApplicationContext(), "weichat.db");
        //是否需要预加载浏览器内核
        mWebClientManager.setPreLoadWebViewKernel(true, new WebManager.PreLoadWebViewKernelListener() {
            @Override
            public void onPreLoadFinish() {
            }

            @Override
            public void onPreLoadFail() {
            }
        });

        // The URL wins over the web type: a non-empty URL is loaded directly; otherwise the page
        // is requested by type, with params when the intent carried them.
        if (!TextUtils.isEmpty(completeUrl)) {
            mWebManager.loadUrl(completeUrl);
        } else if (params == null) {
            mWebClientManager.requestFromType(webType);
        } else {
            mWebClientManager.requestFromType(webType, params);
        }
    }

    /**
     * 没有网络展示的布局
     */
    private void showNotNetLayout() {

        // The web view is hidden only if it exists and is visible, so this also works before any
        // page was created.
        XtcWebView webView = mWebManager.getWebView();
        if (webView != null && webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
        }
        if (llNotInternetLayout.getVisibility() == View.GONE) {
            llNotInternetLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first so a new page can start later even if the process is killed below.
        SharedTool.saveIsRunning(this, false);
        LogUtil.i(TAG, "onDestroy");
        DialogUtil.dismissDialog(privacyDialog);
        // Releases the client manager when it exists, otherwise the bare web manager, in the same
        // way as onPause.
        if (mWebClientManager != null) {
            mWebClientManager.release();
        } else if (mWebManager != null) {
            mWebManager.release();
        }
        // Asks the related voice page and H5-or-native page to close along with this one.
        sendBroadcast(new Intent("com.brirevan.weichat.FINISH_BIR_VOICE_ACTIVITY"));
        sendBroadcast(new Intent("com.brirevan.weichat.FINISH_BIR_H5_OR_NATIVE_ACTIVITY"));
        if (!isKillProcess) {
            LogUtil.i(TAG, "don't need kill process");
            return;
        }

        // Only the front task is read; if its top activity is still WebActivity, an operations
        // page is still showing and the process is kept.
        List<ActivityManager.RunningTaskInfo> taskInfos = getRunningTaskInfos(this);
        ComponentName cn = taskInfos.isEmpty() ? null : taskInfos.get(0).topActivity;
        if (cn != null && WebActivity.class.getName().equals(cn.getClassName())) {
            // 栈顶仍是运营界面，销毁不杀进程
            return;
        }
        sendStartWebBroadcast();
        // Ends this process by its own pid, after the process start action has been broadcast.
        Process.killProcess(Process.myPid());
    }

    /**
     * 发送启动运营进程广播
     */
    private void sendStartWebBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.weichat.startProcess");
        sendBroadcast(intent);
    }

    private static List<ActivityManager.RunningTaskInfo> getRunningTaskInfos(Context context) {
        // 从系统服务中获取activity的管理器
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        // Asks for at most one task, the front one.
        return am.getRunningTasks(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases early only when the page is finishing, not on an ordinary pause.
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
}
