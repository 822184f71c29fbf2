/*
 * Drives the intercom group's "more" screen, which starts a match and leaves the group. Each
 * action calls IntercomGroupProxy on the io scheduler and handles the result on the main thread,
 * so the view may already be detached when the result arrives. The private helpers check the view
 * before they touch it. On failure either action logs, dismisses the loading indicator and lets
 * IntercomUtil show the error tip.
 */
package com.brirevan.chat.group.intercom.module.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.bigdata.IntercomBehavior;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.chat.group.intercom.module.activity.IntercomActivityManager;
import com.brirevan.chat.group.intercom.module.activity.IntercomMatchActivity;
import com.brirevan.chat.group.intercom.module.view.IntercomMoreView;
import com.brirevan.chat.group.intercom.util.IntercomUtil;
import com.brirevan.data.group.net.IntercomGroupProxy;
import com.brirevan.data.group.net.bean.intercom.RespExit;
import com.brirevan.data.group.net.bean.intercom.RespMatchInit;
import com.brirevan.log.LogUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class IntercomMorePresenter extends MvpBasePresenter<IntercomMoreView> {

    private static final String TAG = "IC_IntercomMorePresenter";
    private Context mContext;
    /**
     * Created from the same context that the presenter keeps for toasts and for starting
     * activities.
     */
    private IntercomGroupProxy mIntercomGroupProxy;


    private static final int RETRY_LIMIT = 2;


    public IntercomMorePresenter(Context context) {
        mIntercomGroupProxy = new IntercomGroupProxy(context);
        mContext = context;
    }

    /**
     * Requests a match id for groupId; both result paths dismiss the common loading indicator
     * first.
     */
    public void matchInit(String groupId) {
        mIntercomGroupProxy.matchInit(groupId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RespMatchInit>() {
            @Override
            public void call(RespMatchInit respMatchInit) {
                dismissCommonLoading();
                // Stops after dismissing loading when the view is detached or its activity is
                // finishing, so no activity is started from a closed screen.
                if (isActivityFinish()) {
                    return;
                }
                // A null response or an empty match id is reported with the generic network error
                // toast.
                if (respMatchInit == null || TextUtils.isEmpty(respMatchInit.getMatchId())) {
                    LogUtil.e(TAG, "matchInit data invalid");
                    ToastUtil.showShort(mContext, R.string.network_error_tip);
                    return;
                }
                IntercomMatchActivity.start(mContext, respMatchInit.getMatchId(), groupId);
            }
        }, e -> {
            LogUtil.e(TAG,"matchInit error: ", e);
            dismissCommonLoading();
            IntercomUtil.dealErrorTip(mContext, e);
        });
    }

    /**
     * Null-checked because a network result can arrive after the view has detached.
     */
    private void dismissCommonLoading(){
        if (getView() != null) {
            getView().dismissCommonLoading();
        }
    }

    private void exitFinishActivity(){
        if (getView() != null) {
            getView().exitFinishActivity();
        }
    }

    /**
     * A detached view counts as finished, so callers bail out in both cases.
     */
    private boolean isActivityFinish(){
        return getView() == null || getView().isActivityFinish();
    }

    public void exitGroup(String groupId) {
        // Recorded before the request is made, so the exit event is logged even when the request
        // fails.
        IntercomBehavior.exitGroup(groupId);
        mIntercomGroupProxy.exitGroup(groupId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RespExit>() {
            @Override
            public void call(RespExit respExit) {
                // On success it tells the group manager that the user left, passing 1. It then
                // closes this screen and clears the intercom activity stack, and it does not
                // dismiss loading on this path.
                IntercomGroupManager.getInstance().selfExitGroup(1);
                exitFinishActivity();
                IntercomActivityManager.getInstance().clearActivityStack();
            }
        }, e -> {
            LogUtil.e(TAG, "exitGroup error: ", e);
            dismissCommonLoading();
            IntercomUtil.dealErrorTip(mContext, e);
        });
    }

}
