/*
 * Base for web-page activities. After each superclass lifecycle callback it forwards the same
 * event to the shared LifecycleDispatcher singleton. It also keeps WebActivityControllerUtil's
 * record of this activity in step with creation and destruction.
 */
package com.brirevan.business.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.business.common.utils.WebActivityControllerUtil;
import com.brirevan.web.core.manager.LifecycleDispatcher;

/**
 * 网页Activity基类，生命周期回调统一分发给{@link LifecycleDispatcher}，
 * 并在创建和销毁时向{@link WebActivityControllerUtil}登记和移除自身
 * @see LifecycleDispatcher
 */
public abstract class BaseWebViewActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseWeiChatActivity<V,P> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 生命周期统一调度
        LifecycleDispatcher.getInstance().disPatchOnCreate(savedInstanceState);
        // The name passed here comes from getActivityName, so the concrete subclass is registered,
        // not this base class.
        WebActivityControllerUtil.getInstance((Context) this).addWebActivity(this, getActivityName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code, result code and data are forwarded unchanged.
        LifecycleDispatcher.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        LifecycleDispatcher.getInstance().disPatchOnResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LifecycleDispatcher.getInstance().dispatchOnNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleDispatcher.getInstance().dispatchOnStop();
    }

    @Override
    public void onDestroy() {
        // The dispatcher hears about destruction before this activity is removed from the
        // controller.
        super.onDestroy();
        LifecycleDispatcher.getInstance().dispatchOnDestroy();
        WebActivityControllerUtil.getInstance((Context) this).removeWebActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifecycleDispatcher.getInstance().dispatchOnStart();
    }

    /**
     * Returns the runtime subclass; for example, a subclass named FooWebActivity yields
     * FooWebActivity.class.
     */
    @Override
    public Class getActivityName(){
        return this.getClass();
    }
}
