/*
 * Shows the class activities page as web content once every runtime permission is granted, and
 * finishes the activity on any denial. After a grant, initView binds the root layout and
 * initDataAsync runs initData on an IO thread. That step records the entry, looks up the
 * conversation from the intent, registers with EventBus, and builds the web stack with a
 * JavaScript bridge. Back on the main thread it starts the load with request type 1. The destroyed
 * flag, set in onDestroy and read in the main-thread completion callback, lets teardown finish
 * correctly when the activity dies while background init is still running.
 */
package com.brirevan.chat.group.module.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.cache.DbConversationCacheProxy;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.event.InSchoolResultEvent;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.js.ClassActivitiesJs;
import com.brirevan.data.group.bigdata.GroupBigDataSender;
import com.brirevan.data.group.util.ClassActivitiesUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.web.client.WebClientManager;
import com.brirevan.web.client.loading.SmallLoadingView;
import com.brirevan.web.core.WebManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 班级活动页面，内容通过网页加载。
 */
public class ClassActivitiesActivity extends BaseWeiChatActivity {

    private static final String TAG = "C_ACT_ClassActivitiesActivity";

    private RelativeLayout rootView;
    private DbChatConversation conversation;
    /**
     * Volatile because initWebSdk assigns it on an IO thread, while onCompleted and onDestroy read
     * and release it on the main thread.
     */
    private volatile WebClientManager webClientManager;
    private ClassActivitiesJs jsObject;
    /**
     * Written in onDestroy and read in onCompleted, both on the main thread, so teardown that
     * background init made impossible earlier is done once init ends.
     */
    private boolean destroyed;

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_activities);
        // On denial webClientManager stays null, so onDestroy finds nothing to release.
        requestRunTimePermission(PermissionStringUtils.allPermissions, new PermissionListener() {
            @Override
            public void onGranted() {
                // Must come before initDataAsync: initWebSdk passes rootView to
                // WebManager.getInstance.
                initView();
                initDataAsync();
            }

            @Override
            public void onPartPermissionDenied(List<String> grantedPermission, List<String> deniedPermission) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        rootView = (RelativeLayout) findViewById(R.id.rl_root_class_activities);
    }

    private void initDataAsync() {
        // 初始化放子线程中。
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                initData();
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "initDataAsync onCompleted , prepare load --->");
                        // onDestroy may have run before initData registered with EventBus and
                        // created webClientManager, so its cleanup is repeated here and the load
                        // is skipped.
                        if (destroyed) {
                            EventBus.getDefault().unregister(ClassActivitiesActivity.this);
                            if (webClientManager != null) {
                                webClientManager.release();
                                webClientManager = null;
                            }
                            return;
                        }
                        // Reached only after initData has assigned webClientManager, because
                        // onCompleted follows initData in call().
                        webClientManager.requestFromType(1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If initData throws, onCompleted never runs, so no page load is
                        // requested.
                        LogUtil.e(TAG, "initDataAsync onError = " + e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    @Override
    public void initData() {
        // Runs on an IO thread via initDataAsync, not on the main thread.
        Intent intent = getIntent();
        GroupBigDataSender.saveEnterRecord(this, intent);

        long startTime = SystemClock.elapsedRealtime();
        // The conversation must be found before initWebSdk, which hands it to the
        // ClassActivitiesJs bridge.
        conversation = ClassActivitiesUtil.findConversation(DbConversationCacheProxy.getInstance(this).getConversationRxDao(), intent);
        LogUtil.d(TAG, "query conversation cost = " + (SystemClock.elapsedRealtime() - startTime));
        // Events can arrive between this call and the creation of jsObject in initWebSdk, which is
        // why onInSchoolEvent checks for null.
        EventBus.getDefault().register(this);

        initWebSdk();
        LogUtil.d(TAG, "initData done");
    }

    private void initWebSdk() {
        LogUtil.d(TAG, "initWebSdk --->");
        WebManager webManager = WebManager.getInstance(this, rootView);
        webManager.setLoadFailListener(new WebManager.LoadFailListener() {
            @Override
            public void onLoadFail(String url) {
                LogUtil.e(TAG, "网页加载失败---> url = " + url);
            }
        });
        webManager.setLoadingView(new SmallLoadingView(this));

        jsObject = new ClassActivitiesJs(this, conversation);
        try {
            // A failure here is only logged; setup continues and the page loads without the
            // bridge.
            webManager.addJavascriptObject(jsObject, "ClassActivitiesJsApi");
        } catch (Exception e) {
            LogUtil.e(TAG, "addJavascriptObject error = " + e);
            e.printStackTrace();
        }

        // Assigned last, so a non-null value means the whole web setup has completed.
        webClientManager = new WebClientManager(webManager, this, "weichat.db");
    }

    /**
     * 收到入校结果事件后交给 JS 对象处理。
     *
     * @param event 入校结果事件
     */
    @Subscribe
    public void onInSchoolEvent(InSchoolResultEvent event) {
        LogUtil.d(TAG, "onInSchoolEvent = " + event);
        // Covers events delivered after EventBus registration but before initWebSdk created the
        // bridge.
        if (jsObject == null) {
            LogUtil.e(TAG, "jsObject = null , return !");
            return;
        }
        jsObject.receivePushResult(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy , release --->");
        destroyed = true;
        EventBus.getDefault().unregister(this);
        // webClientManager stays null when permissions were denied or initData has not finished;
        // in the latter case initDataAsync unregisters and releases once initData ends.
        if (webClientManager != null) {
            webClientManager.release();
            webClientManager = null;
        }
    }

    @Override
    public MvpPresenter createPresenter() {
        // attachView does nothing, so this page has no presenter behaviour.
        return new MvpPresenter<MvpView>() {
            @Override
            public void attachView(MvpView mvpView) {
            }
        };
    }
}
