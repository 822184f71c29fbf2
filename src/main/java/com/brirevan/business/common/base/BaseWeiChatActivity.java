package com.brirevan.business.common.base;

import android.os.Bundle;

import com.brirevan.architecture.mvp.core.MvpActivity;
import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.business.common.widget.LoadingViewHolder;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.log.LogUtil;

/**
 * Base of the chat app's screens: the activity is the view of the presenter that
 * createPresenter() gives, and names itself through getActivityName().
 */
public abstract class BaseWeiChatActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P> {

    private static final String TAG = "BaseWeiChatActivity";

    private LoadingViewHolder commonLoadingHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate: " + getActivityName().getSimpleName());
        SystemUtil.addWeiChatActivity(getActivityName().getSimpleName(), getActivityName().getName());
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy: " + getActivityName().getSimpleName());
        dismissCommonLoading();
        super.onDestroy();
    }

    public boolean isActivityFinish() {
        return isFinishing() || isDestroyed();
    }

    /**
     * Shows the loading window over the whole screen until dismissCommonLoading().
     */
    public void showCommonLoading() {
        if (isActivityFinish()) {
            return;
        }
        if (commonLoadingHolder == null) {
            commonLoadingHolder = new LoadingViewHolder(this);
        }
        commonLoadingHolder.showLoading(getWindow().getDecorView());
    }

    public void dismissCommonLoading() {
        if (commonLoadingHolder != null) {
            commonLoadingHolder.dismissLoading();
        }
    }

    /**
     * Hooks of the chat screen, which holds the message fragment and the tag bar.
     */
    public void changeToMsgFragment() {
    }

    public void startShowTagAnimator() {
    }

    public void startHideTagAnimator() {
    }

    public boolean checkNeedDisableSend() {
        return false;
    }

    /**
     * The screen's own class, used to register and find it.
     */
    public abstract Class getActivityName();

    public void initView() {
    }

    public void initData() {
    }
}
