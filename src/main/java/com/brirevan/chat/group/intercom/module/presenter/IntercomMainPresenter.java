/*
 * Decides what the intercom entry screen shows and starts matching. intercomGroupQuery fetches the
 * group state and reads whether the watch is sharing its location on the way. On the main thread
 * it then routes a first-time user to the introduction view, or hands the response to
 * dealIntercomGroupQuery, which picks the main view, the parent-consent prompt or a jump into an
 * existing group. matchInit asks the server for a match id and opens the match screen; one server
 * code sends it back through intercomGroupQuery with isFromMatchInit set, which skips the config
 * and view-choice steps. sendSwitchAuditMsg sends the consent request and reports the outcome;
 * view calls are skipped while no view is attached.
 */
package com.brirevan.chat.group.intercom.module.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.dao.DbLocationServeImpl;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.bigdata.IntercomBehavior;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.chat.group.intercom.module.activity.IntercomGroupActivity;
import com.brirevan.chat.group.intercom.module.activity.IntercomMatchActivity;
import com.brirevan.chat.group.intercom.module.view.IntercomMainView;
import com.brirevan.chat.group.intercom.playvoice.IntercomPlayVoiceImpl;
import com.brirevan.chat.group.intercom.util.IntercomUtil;
import com.brirevan.chat.group.util.GroupSpUtil;
import com.brirevan.common.util.servertime.ServerTimeSyncUtil;
import com.brirevan.data.group.net.IntercomGroupProxy;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupConfig;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupInfo;
import com.brirevan.data.group.net.bean.intercom.RespIntercomGroupQuery;
import com.brirevan.data.group.net.bean.intercom.RespMatchInit;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.log.LogUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IntercomMainPresenter extends MvpBasePresenter<IntercomMainView>{

    private static final String TAG = "IC_IntercomMainPresenter";

    private IntercomGroupProxy mIntercomGroupProxy;

    /**
     * Set inside the query's map step, before the hop to the main thread, and read by the
     * main-thread callback and by isSharingLocation(); volatile makes that write visible across
     * threads.
     */
    private volatile boolean isSharingLocation;

    private Context mContext;

    public IntercomMainPresenter(Context context) {
        mIntercomGroupProxy = new IntercomGroupProxy(context);
        mContext = context;
    }

    /**
     * isFromMatchInit marks a re-query made after matchInit failed; in that mode errors only
     * dismiss the loading indicator and dealIntercomGroupQuery only looks for a group to enter.
     */
    public void intercomGroupQuery(final boolean isFromMatchInit) {
        mIntercomGroupProxy.queryIntercomGroup()
        .map(respIntercomGroupQuery -> {
            DbLocationServeImpl impl = DbLocationServeImpl.getInstance(mContext);
            isSharingLocation = impl.checkSelfSharing();
            LogUtil.d(TAG, "isSharingLocation = [" + isSharingLocation + "]");
            return respIntercomGroupQuery;
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<RespIntercomGroupQuery>() {
            @Override
            public void call(RespIntercomGroupQuery respData) {
                if (respData == null || respData.getGroupConfig() == null) {
                    LogUtil.e(TAG, "intercomGroupQuery data invalid");
                    showNetError(false);
                    return;
                }

                // A user who has not used intercom before gets the introduction view with the mode
                // and response passed on; dealIntercomGroupQuery is not called on this path.
                if (!GroupSpUtil.isIntercomUsed()) {
                    if (getView() != null) {
                        getView().showIntroduceView(isFromMatchInit, respData);
                    }
                } else {
                    dealIntercomGroupQuery(isFromMatchInit, respData);
                }
            }
        }, throwable -> {
            LogUtil.e(TAG, "intercomGroupQuery error: ", throwable);
            if (isFromMatchInit) {
                dismissCommonLoading();
            } else {
                // A throwable message containing 1003 is shown as the limit variant of the network
                // error; a null or empty message counts as a plain network error.
                boolean isNetLimit = false;
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    isNetLimit = throwable.getMessage().contains("1003");
                }
                showNetError(isNetLimit);
            }
        });


    }

    /**
     * For a match-init re-query, any valid current group is entered and the loading indicator is
     * dismissed whether or not one was found.
     */
    public void dealIntercomGroupQuery(boolean isFromMatchInit, RespIntercomGroupQuery respData) {
        IntercomGroupInfo groupInfo = respData.getNowGroupInfo();
        if (isFromMatchInit) {
            checkHaveValidGroup(groupInfo);
            dismissCommonLoading();
        } else {
            // The config is stored in IntercomGroupManager before any check, then the order of
            // checks decides the screen: no consent shows the parent prompt, location sharing
            // shows the main view, a valid group is entered, and anything else shows the main
            // view.
            IntercomGroupConfig groupConfig = respData.getGroupConfig();
            IntercomGroupManager.getInstance().setGroupConfig(groupConfig);
            if (!groupConfig.isAllow2UseSwitch()) {
                showNeedParentAgree();
                return;
            }
            // Checked before the group lookup, so while sharing location checkHaveValidGroup is
            // not called and the manager's group info is neither set nor reset.
            if (isSharingLocation) {
                showMainView();
                return;
            }
            if (checkHaveValidGroup(groupInfo)) {
                return;
            }
            showMainView();
        }
    }

    /**
     * Returns true and schedules entering the group when groupInfo is valid; otherwise clears the
     * manager's group data and returns false. The send time is stamped from the server-synced
     * clock before the info is stored in the manager.
     */
    private boolean checkHaveValidGroup(IntercomGroupInfo groupInfo) {
        if (groupInfo != null
                && groupInfo.isValid()) {
            LogUtil.d(TAG, "已有未过期对讲群");
            // The already-have-group toast is shown only while the voice service is not connected.
            if (!IntercomPlayVoiceImpl.getInstance().isServiceConnection()) {
                ToastUtil.showShort(mContext, R.string.intercom_already_have_group);
            }
            groupInfo.setSendTime(ServerTimeSyncUtil.getCurrentMillTime(mContext.getApplicationContext()));
            IntercomGroupManager.getInstance().setGroupInfo(groupInfo);
            // After 300 ms the group screen opens with its enter animation and this screen
            // finishes; the cast needs mContext to be an Activity.
            HandlerUtil.runOnUIThreadDelay(() -> {
                IntercomGroupActivity.start(mContext, false);
                ((Activity) mContext).overridePendingTransition(R.anim.intercom_enter_anim, 0);
                finishActivity();
            }, 300);
            return true;
        }
        IntercomGroupManager.getInstance().resetGroupInfoData();
        return false;
    }

    private void finishActivity() {
        if (getView() != null) {
            getView().finishActivity();
        }
    }

    private void showMainView() {
        if (getView() != null) {
            getView().showMainView();
        }
    }

    private void showNetError(boolean isLimitError) {
        if (getView() != null) {
            getView().showNetError(isLimitError);
        }
    }

    private void showNeedParentAgree() {
        if (getView() != null) {
            getView().showNeedParentAgree();
        }
    }

    private void dismissCommonLoading() {
        if (getView() != null) {
            getView().dismissCommonLoading();
        }
    }

    public boolean isSharingLocation() {
        return isSharingLocation;
    }

    /**
     * The today date is saved inside map, which runs only when the request emits a value, so a
     * failed request leaves the saved reminder date unchanged.
     */
    public void sendSwitchAuditMsg() {
        mIntercomGroupProxy.sendSwitchAuditMsg()
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        GroupSpUtil.saveIntercomRemindParentDate(DateUtil.getTodayDate());
                        return s;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (getView() != null) {
                            getView().remindParentSuccess();
                        }
                    }
                }, throwable -> {
                    LogUtil.e(TAG, "sendSwitchAuditMsg error: ", throwable);
                    if (getView() != null) {
                        getView().remindParentFail(throwable);
                    }
                });
    }

    /**
     * Records the match start, then requests a match id; the loading indicator is dismissed on
     * every path except the 000092 branch, which defers to intercomGroupQuery(true).
     */
    public void matchInit() {
        IntercomBehavior.matchStart();
        mIntercomGroupProxy.matchInit((String) null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespMatchInit>() {
                    @Override
                    public void call(RespMatchInit respMatchInit) {
                        dismissCommonLoading();
                        // A response without a match id is shown as a network error and the match
                        // screen is not opened.
                        if (respMatchInit == null || TextUtils.isEmpty(respMatchInit.getMatchId())) {
                            LogUtil.e(TAG, "matchInit data invalid");
                            ToastUtil.showShort(mContext, R.string.network_error_tip);
                            return;
                        }
                        IntercomMatchActivity.start(mContext, respMatchInit.getMatchId(), null);
                    }
                }, throwable -> {
                    LogUtil.e(TAG, "matchInit error: ", throwable);
                    if (throwable instanceof WatchHttpResultException) {
                        String errorCode = ((WatchHttpResultException) throwable).serverCode();
                        // Code 000094 shows the intercom_limit_today message and logs a limit
                        // event; any other code or exception falls through to
                        // IntercomUtil.dealErrorTip.
                        if ("000094".equals(errorCode)) {
                            ToastUtil.showShort(mContext, R.string.intercom_limit_today);
                            IntercomBehavior.enterGroupLimit();
                            dismissCommonLoading();
                            return;
                        } else if ("000092".equals(errorCode)) {
                            intercomGroupQuery(true);
                            return;
                        }
                    }
                    IntercomUtil.dealErrorTip(mContext, throwable);
                    dismissCommonLoading();
                });
    }
}
