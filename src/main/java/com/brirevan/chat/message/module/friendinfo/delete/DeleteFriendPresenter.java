/*
 * Loads the account shown for the current conversation and deletes that friend through the
 * conversation service, reporting back through IDeleteFriendView. The conversation is read once in
 * the constructor and shared by every method. loadAccountInfo has to deliver an account before
 * deleteFriend can work, because it sets mFriendWatchId, which is empty until then. Work runs on
 * the io scheduler and results arrive on the main thread, where each callback checks that a view
 * is still present. A successful delete and a server code "000005" both end in
 * dealDeleteFriendSuccess.
 */
package com.brirevan.chat.message.module.friendinfo.delete;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.basics.conversation.manager.DeleteFriendManager;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.event.PreventFinishChatEvent;
import com.brirevan.chat.message.module.friendinfo.bigdata.PersonalCenterBehavior;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.data.safety.illegal.handler.IllegalMessageHandler;
import com.brirevan.discovery.service.conversation.IConversationService;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.encode.JSONUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeleteFriendPresenter extends MvpBasePresenter<IDeleteFriendView> {
    private static final String TAG = "FriendInfoPresenter";
    private static final String DEAFLUT_ID = "0";
    private Context mContext;
    /**
     * Account id of the friend, set only in loadAccountInfo's onNext; until then deleteFriend
     * sends an empty id.
     */
    private String mFriendWatchId = "";
    private DBServeImpl dbServe;
    private IConversationService conversationService;

    /**
     * Snapshot from ConversationManager taken at construction; a later change there is not seen.
     */
    private DbChatConversation mConversation;
    private String mobileId = "";


    public DeleteFriendPresenter(Context context) {
        mContext = context;
        conversationService = XtcRouter.getService(IConversationService.class);
        dbServe = DBServeImpl.getInstance(context);
        mConversation = ConversationManager.getInstance().getConversation();

    }

    public DbChatConversation getConversation() {
        return mConversation;
    }

    /**
     * A null conversation closes the activity at once. Otherwise the JSON is parsed off the main
     * thread; an empty string or a parse that gives null falls back to the conversation's first
     * account in the database. The pair's first value is the local-delete flag: switch 116
     * (default true), FuncUtil support, and account type 1 must all hold.
     */
    public void loadAccountInfo(String dbAccountJsonObj) {
        if (mConversation == null) {
            LogUtil.w(TAG, "mConversation is null");
            if (getView() != null) {
                getView().finishActivity();
            }
            return;
        }

        Observable.just(dbAccountJsonObj)
                .map(new Func1<String, Pair<Boolean, DbChatAccount>>() {
                    @Override
                    public Pair<Boolean, DbChatAccount> call(String jsonStr) {
                        DbChatAccount dbChatAccount = null;
                        if (!TextUtils.isEmpty(jsonStr)) {
                            dbChatAccount = JSONUtil.fromJson(jsonStr, DbChatAccount.class);
                        }

                        if (dbChatAccount == null) {
                            dbChatAccount = dbServe.queryConversationFirstAccount(mConversation.getConversationId(), mConversation.getConversationType());
                        }

                        int accountType = mConversation.getAccountType();
                        boolean isSupportLocalDel = ModuleSwitchUtil
                                .isSwitchOpen(mContext, 116, true)
                                && FuncUtil.supportLocalDeleteFriendWatch()
                                && accountType == 1;
                        // Runs on the io thread before the result is handed back. A null account
                        // also reaches this call when both the JSON and the database give nothing.
                        DeleteFriendManager.getInstance().checkLocalGeniusNumber(dbChatAccount);
                        return new Pair<>(isSupportLocalDel, dbChatAccount);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Boolean, DbChatAccount>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "loadAccountInfo onError : ", e);
                    }

                    @Override
                    public void onNext(Pair<Boolean, DbChatAccount> pair) {
                        DbChatAccount result = pair.second;
                        // With no account nothing is shown and mFriendWatchId stays as it was, so
                        // a later delete would use the old or empty id.
                        if (result == null) {
                            LogUtil.w(TAG, "loadAccountInfo result is null");
                            return;
                        }

                        // Checked after the null check. A detached view also leaves mFriendWatchId
                        // unset.
                        if (!isViewAttached()) {
                            return;
                        }
                        mFriendWatchId = result.getAccountId();
                        LogUtil.d(TAG, "friendId: " + mFriendWatchId);
                        getView().showInfo(result, pair.first);
                    }
                });
    }

    public void deleteFriend() {
        // Without a network only a toast is shown: no loading view, no event and no request.
        if (!NetworkUtil.isNetConnected(mContext)) {
            if (getView() != null) {
                getView().showShortToast(mContext.getString(R.string.network_exception));
            }
            return;
        }
        if (getView() != null) {
            getView().setHelperStr(mContext.getString(R.string.loading_delete),
                    mContext.getString(R.string.friend_delete_failed),
                    mContext.getString(R.string.friend_delete_success));
            getView().showLoading();
        }
        // Posted before the request. The matching false is posted only on the failure path (any
        // error but server code "000005"), and only while a view is attached.
        EventBus.getDefault().post(new PreventFinishChatEvent(true));
        conversationService.deleteFriend(WeiChatApp.getWatchId(), mFriendWatchId)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        LogUtil.i(TAG, "deleteFriend success removeRemarkName = "
                                + SharedTool.removeRemarkName(mContext, mFriendWatchId));
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Server code "000005" also updates the local account by watch id. The
                        // subscriber below treats only this code as success.
                        if (throwable instanceof WatchHttpResultException
                                && "000005".equals(((WatchHttpResultException) throwable).serverCode())) {
                            LogUtil.i(TAG, "deleteFriend success changeLocalNickName = "
                                    + DBServeImpl.getInstance(mContext).updateAccountByWatchId(mFriendWatchId));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        LogUtil.i(TAG, "deleteFriend result: " + result);
                        // Recorded only for a plain success; the "000005" path skips it.
                        PersonalCenterBehavior.deleteFriend(1);
                        dealDeleteFriendSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "deleteFriend error: " + throwable);
                        // Server code "000005" (already deleted) counts as deleted: local data is
                        // removed in the background and success is shown. Other errors, including
                        // other server codes and a null throwable, show the failure.
                        if (throwable instanceof WatchHttpResultException
                                && "000005".equals(((WatchHttpResultException) throwable).serverCode())) {
                            // Local data is removed on a background handler, so success is shown
                            // without waiting for the removal.
                            removeFriendLocalData(mFriendWatchId);
                            dealDeleteFriendSuccess();
                        } else {
                            if (getView() != null) {
                                if (throwable == null) {
                                    // A null throwable is turned into "" so the view's empty check
                                    // keeps the default failure text.
                                    getView().loadFailed("");
                                } else {
                                    getView().loadFailed(throwable.getMessage());
                                }
                                EventBus.getDefault().post(new PreventFinishChatEvent(false));
                            }
                        }
                    }
                });
    }

    /**
     * Removes the friend with the conversation snapshot on a background thread. Any failure there
     * does not reach the view.
     */
    private void removeFriendLocalData(final String friendWatchId) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                DeleteFriendManager.getInstance()
                        .removeFriend(friendWatchId, mConversation);
            }
        });
    }

    /**
     * The self-delete mark is set before the view callback and even when no view is attached.
     */
    private void dealDeleteFriendSuccess() {
        DeleteFriendManager.getInstance()
                .setSelfDeleteType(mFriendWatchId);
        if (getView() != null) {
            getView().deleteFriendSuccess();
        }
    }

    /**
     * A null conversation gives false; otherwise only conversation type 3 gives true.
     */
    public boolean isSingleChat() {
        if (mConversation == null) {
            return false;
        }

        return mConversation == null
                || mConversation.getConversationType() == 3;
    }

    /**
     * Unlike isSingleChat, a null conversation gives true here; otherwise only type 4 gives true.
     */
    public boolean isGroupChat() {
        if (mConversation == null) {
            return true;
        }

        return mConversation.getConversationType() == 4;

    }

    /**
     * Needs switch 2784, which defaults to false, and IllegalMessageHandler's check on the current
     * conversation.
     */
    public boolean showReportCome() {
        boolean complainSwitch = ModuleSwitchUtil.isSwitchOpen(mContext, 2784, false);
        return complainSwitch && IllegalMessageHandler
                .getInstance(mContext).isNeedDealConversation(mConversation);
    }
}
