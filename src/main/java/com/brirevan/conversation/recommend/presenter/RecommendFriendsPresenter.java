/*
 * Presenter for a friend-recommendation screen that loads server recommendations merged with
 * locally stored, not-yet-shown friend applications, and that sends, accepts and removes
 * applications, clears the screen's unread count and asks parents to turn the friend feature on.
 * Each network call goes through friendsProxy; the loading, sending and agreeing chains subscribe
 * on the io scheduler, and every chain delivers results on the main thread, where they reach the
 * view only if getView() is still non-null. State is shared across calls: addToTop holds the top
 * list from the last successful load, firstLine and sccondLine hold values from the last
 * application converted by addFriendsToRecommend and are written back into every application built
 * by recommendDataToAddFriendApplication, and isStartRequest blocks overlapping remind requests.
 */
package com.brirevan.conversation.recommend.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.group.R;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.conversation.recommend.bean.AgreeApplyRequestBean;
import com.brirevan.conversation.recommend.bean.AgreeApplyResponseBean;
import com.brirevan.conversation.recommend.bean.RecommendRequestBean;
import com.brirevan.conversation.recommend.bean.RecommendResponseBean;
import com.brirevan.conversation.recommend.bean.SendApplyRequestBean;
import com.brirevan.conversation.recommend.bigdata.RecommendBigDataSender;
import com.brirevan.conversation.recommend.dao.DbRecommendFriendsServeImpl;
import com.brirevan.conversation.recommend.interfaces.IRecommendFriendsView;
import com.brirevan.conversation.recommend.net.RecommendFriendsProxy;
import com.brirevan.data.group.bean.DbAddFriendApplication;
import com.brirevan.data.group.bean.DbRecommendListData;
import com.brirevan.data.group.bigdata.GroupBigDataSender;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Every callback re-checks getView() because the view can be detached while a request is still
 * running.
 */
public class RecommendFriendsPresenter extends MvpBasePresenter<IRecommendFriendsView> {

    /**
     * Prefix shared by every log line of this presenter.
     */
    public static final String TAG = "XTC_WEICHAT_" + RecommendFriendsPresenter.class.getSimpleName();
    private Context mContext;
    /**
     * Source of all server requests; created once in the constructor.
     */
    private final RecommendFriendsProxy friendsProxy;
    private GroupDbImpl groupDb;
    private DbRecommendFriendsServeImpl recommendFriendsServe;
    /**
     * Top-of-list entries (applicants plus newly recommended accounts) from the last load;
     * replaced only in the load's onNext and starts empty.
     */
    List<DbRecommendListData> addToTop;
    /**
     * 已是好友
     */
    private int agree_type = 1;
    /**
     * 拒绝
     */
    private int refuse_type = 0;
    /**
     * 申请前两位的 联系人
     */
    private String firstLine;
    /**
     * Together with firstLine, overwritten for each application converted in
     * addFriendsToRecommend, so it ends holding the last one's value; stays null until that method
     * has converted at least one application.
     */
    private String sccondLine;
    /**
     * Set to true before the remind request starts and reset in both callbacks, so taps while a
     * request is pending return early.
     */
    private boolean isStartRequest = false; //是否在请求家长打开好友功能

    /**
     * Keeps the context and obtains the proxy and the two database singletons used by later calls.
     */
    public RecommendFriendsPresenter(Context context) {
        mContext = context;
        friendsProxy = new RecommendFriendsProxy(context);
        groupDb = GroupDbImpl.getInstance(mContext);
        recommendFriendsServe = DbRecommendFriendsServeImpl.getInstance(mContext);
        addToTop = new ArrayList<DbRecommendListData>();
    }

    /**
     * Offline, it shows the no-network view and sends no request; isFirst is only passed through
     * to getListDataSuccess.
     */
    public void loadRecommendFriendsData(final boolean isFirst) {
        if (!NetworkUtil.isConnected(mContext)) {
            if (getView() != null) {
                getView().showNoNetWorkView();
            }
            return;
        }
        // Filled inside map on the io thread and copied to the field only in onNext, so a failed
        // load leaves the previous addToTop untouched.
        final List<DbRecommendListData> loadTop = new ArrayList<DbRecommendListData>();
        RecommendRequestBean requestBean = new RecommendRequestBean(WeiChatApp.getWatchId(), 0);
        // Because of subscribeOn(Schedulers.io()), this map, including its database queries, runs
        // off the main thread.
        friendsProxy.getRecommendFriendsData(requestBean).map(new Func1<RecommendResponseBean, RecommendResponseBean>() {
            @Override
            public RecommendResponseBean call(RecommendResponseBean responseBean) {
                // Recommendations stored earlier; a server entry counts as new only if its id is
                // missing from this list.
                List<DbRecommendListData> recommendOld = DbRecommendFriendsServeImpl.getInstance(mContext).queryData();
                // Pending applications to this watch, converted into addMe entries that go first
                // in the top list, ahead of server entries.
                List<DbAddFriendApplication> unShownApplications = groupDb.getUnshownApplications(0);

                LogUtil.i(TAG, "申请我的 " + unShownApplications);
                // This local alias hides the field, so every change in this function goes to
                // loadTop.
                final List<DbRecommendListData> addToTop = loadTop;
                addToTop.addAll(addFriendsToRecommend(unShownApplications));
                LogUtil.i(TAG, "本地 " + recommendOld);
                LogUtil.i(TAG, "本地 addToTop" + addToTop);
                //筛选出最新加入的 1.在这之前服务器没有推荐好友 2.有服务器数据，但需判断有无加入本地
                if (recommendOld != null && responseBean != null && responseBean.getWatchAccounts() != null && recommendOld.size() > 0) {

                    // Walks the server list backwards; isInVision becomes true when the entry's id
                    // is already stored locally.
                    for (int j = responseBean.getWatchAccounts().size() - 1; j >= 0; j--) {
                        boolean isInVision = false;
                        for (int i = 0; i < recommendOld.size(); i++) {
                            if (recommendOld.get(i).getId().equals(responseBean.getWatchAccounts().get(j).getId())) {
                                isInVision = true;
                            }
                        }
                        // An id that also belongs to an applicant resets isInVision, but the
                        // isContain check below keeps it from being added twice; the server entry
                        // is still flagged as news.
                        if (addToTop != null && addToTop.size() > 0) {
                            for (int i = 0; i < addToTop.size(); i++) {
                                if (addToTop.get(i).getId().equals(responseBean.getWatchAccounts().get(j).getId())) {
                                    isInVision = false;
                                }
                            }

                        }
                        if (!isInVision) {      //本地没有的才添加到置顶集
                            responseBean.getWatchAccounts().get(j).setNews(true);
                            boolean isContain = false;    //防止添加重复内容
                            for (int i = 0; i < addToTop.size(); i++) {
                                if (addToTop.get(i).getId().equals(responseBean.getWatchAccounts().get(j).getId())) {
                                    isContain = true;
                                }
                            }
                            if (!isContain) {
                                addToTop.add(responseBean.getWatchAccounts().get(j));
                            } else {
                                LogUtil.i(TAG, "the add top has exist this content!");
                            }
                        }
                    }
                    //已在置顶集中的，从服务器列表中移除
                    if (addToTop != null) {
                        for (int j = 0; j < addToTop.size(); j++) {
                            if (responseBean.getWatchAccounts().contains(addToTop.get(j))) {
                                boolean delete = responseBean.getWatchAccounts().remove(addToTop.get(j));
                                LogUtil.i(TAG, "已存在 delete " + delete + "  -- " + addToTop.get(j));
                            }
                        }
                    }
                } else {
                    // Reached when nothing is stored locally, or when the response or its list is
                    // null; every server entry is flagged new and moved to addToTop unless an
                    // applicant already has its id.
                    if (responseBean != null && responseBean.getWatchAccounts() != null) {

                        for (int j = 0; j < responseBean.getWatchAccounts().size(); j++) {
                            responseBean.getWatchAccounts().get(j).setNews(true);
                            boolean isContain = false;    //防止添加重复内容
                            for (int i = 0; i < addToTop.size(); i++) {
                                if (addToTop.get(i).getId().equals(responseBean.getWatchAccounts().get(j).getId())) {
                                    isContain = true;
                                }
                            }
                            if (!isContain) {
                                addToTop.add(responseBean.getWatchAccounts().get(j));
                            } else {
                                LogUtil.i(TAG, "the add top has exist this content!");
                            }
                        }
                        // Server entries added just above are the same objects, so contains and
                        // remove find them and the server list keeps only entries not moved.
                        for (int j = 0; j < addToTop.size(); j++) {
                            if (responseBean.getWatchAccounts().contains(addToTop.get(j))) {
                                boolean delete = responseBean.getWatchAccounts().remove(addToTop.get(j));
                                LogUtil.i(TAG, "已存在 delete " + delete + "  -- " + addToTop.get(j));
                            }
                        }
                    }

                }

                // Returns the same response object, whose account list has been changed in place.
                return responseBean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RecommendResponseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "onError: " + e.getMessage());
                if (getView() != null) {
                    getView().showNoNetWorkView();
                }
            }

            @Override
            public void onNext(RecommendResponseBean recommendResponseBean) {
                LogUtil.i(TAG, "loadRecommendFriendsData#onNext " + recommendResponseBean);
                // Assigned before the view check, so the merged list is kept even when the view is
                // already gone.
                addToTop = loadTop;
                if (getView() == null) {
                    return;
                }
                if (recommendResponseBean != null) {
                    LogUtil.i(TAG, "loadRecommendFriendsData#onNext getWatchFriendNum = " + recommendResponseBean.getWatchFriendNum()
                            + " getMaxContactNum = " + recommendResponseBean.getMaxContactNum() + " getContactNum = " + recommendResponseBean.getContactNum());
                    // classInfoExist 0 shows the missing-info view before any other check;
                    // otherwise switchStatus 0 shows the unauthorized view and any other value
                    // moves on to the list.
                    if (recommendResponseBean.getClassInfoExist() == 0) {
                        getView().showNotFillInInfoView();
                    } else {
                        //手表端开关
                        if (recommendResponseBean.getSwitchStatus() == 0) {

                            //提醒情况   0是没有提醒过  显示同意的按钮   1是提醒过，显示已提醒
                            boolean isShowStartFun = true;
                            if (recommendResponseBean.getRemindStatus() == 0) {
                                isShowStartFun = true;
                            } else {
                                isShowStartFun = false;
                            }

                            getView().showUnauthorizedView(true, isShowStartFun);
                        } else {
                            // A non-null account list goes to the view even if the merging above
                            // emptied it; only a null list shows the no-recommendation view.
                            if (recommendResponseBean.getWatchAccounts() != null) {
                                getView().getListDataSuccess(isFirst, recommendResponseBean, addToTop);
                            } else {
                                getView().showNoRecommendFriendsView();
                            }
                        }
                    }
                } else {
                    getView().showNoRecommendFriendsView();
                }
            }
        });
    }

    /**
     * Builds one addMe entry per application, with news and checked false, sort and relationship
     * 0, empty number and externalModel, and id taken from friendId. Null or empty input returns
     * an empty list and leaves firstLine and sccondLine unchanged.
     */
    public Collection<? extends DbRecommendListData> addFriendsToRecommend(List<DbAddFriendApplication> unShownApplications) {
        List<DbRecommendListData> apply_me = new ArrayList<>();
        if (unShownApplications != null && unShownApplications.size() > 0) {
            for (int i = 0; i < unShownApplications.size(); i++) {
                DbAddFriendApplication localData = unShownApplications.get(i);
                DbRecommendListData recommendData = new DbRecommendListData();
                recommendData.setNews(false);
                recommendData.setAddMe(true);
                recommendData.setChecked(false);
                recommendData.setVerification(localData.getVerification());
                recommendData.setRefuse(localData.isRefuse());
                recommendData.setBindNumber(localData.getBindNumber());
                recommendData.setExternalModel("");
                recommendData.setSort(0);
                recommendData.setName(localData.getName());
                recommendData.setIcon(localData.getIcon());
                recommendData.setRelationship(0);
                recommendData.setId(localData.getFriendId());
                recommendData.setNumber("");
                recommendData.setRealName(localData.getRealName());
                apply_me.add(recommendData);
                // These fields are overwritten on each pass and are written from the io thread
                // when called from the load.
                sccondLine = localData.getSccondLine();
                firstLine = localData.getFirstLine();
            }
        }
        LogUtil.i(TAG, "apply me count = " + apply_me.size());
        return apply_me;
    }

    //发送加好友申请
    public void sendBatchApplication(SendApplyRequestBean sendApplyRequestBean) {
        // Offline, it toasts, reports failure to the view and returns; a null request bean returns
        // with no view callback at all.
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.showShort(mContext, mContext.getString(R.string.net_work_exception));
            if (getView() != null) {
                getView().sendApplyFail();
            }
            return;
        }
        if (sendApplyRequestBean != null) {
            // The applied count is recorded before the request, so it is counted even when sending
            // fails.
            RecommendBigDataSender.recordApplyCount(mContext, WeiChatApp.getWatchId(), sendApplyRequestBean.getFriendIds().size());
            friendsProxy.sendBatchApplication(sendApplyRequestBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Map>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {
                    if (getView() != null) {
                        // The throwable's message is used as the code, so a message containing
                        // 1002 or 1003 gives the frequent-request toast.
                        toastFailCase(throwable.getMessage(), false);
                        getView().sendApplyFail();
                    }
                }

                @Override
                public void onNext(Map map) {
                    if (getView() == null || map == null) {
                        return;
                    }
                    // Only the first key is read; it is treated as the watch id, and its value is
                    // the result code.
                    String wathcid = (String) map.keySet().iterator().next();
                    if (wathcid != null) {
                        String result = (String) map.get(wathcid);
                        // Only "000001" gives success and a statistics record; any other value,
                        // including null, goes to toastFailCase and sendApplyFail. A null key is
                        // reported as success without a code check.
                        if ("000001".equals(result)) {
                            getView().sendApplySuccess();
                            GroupBigDataSender.showOperateSuccessfully(mContext, wathcid, 1);
                        } else {
                            toastFailCase(result, false);
                            getView().sendApplyFail();
                        }
                    } else {
                        getView().sendApplySuccess();
                    }
                }
            });
        }
    }

    /**
     * Checks the five exact codes first, then isSendApply, then a substring match for 1002 or
     * 1003, and falls back to the server-exception message. Both callers in this class pass false,
     * so the generic add-friend failure message is never reached from here.
     */
    private void toastFailCase(String code, boolean isSendApply) {
        if ("000006".equals(code)) {
            ToastUtil.showShortCover(mContext, mContext.getString(R.string.be_friend));
        } else if ("000033".equals(code)) {
            ToastUtil.showShortCover(mContext, mContext.getString(R.string.friend_not_support));
        } else if ("000012".equals(code)) {
            ToastUtil.showShortCover(mContext, mContext.getString(R.string.max_friend_count));
        } else if ("000023".equals(code)) {
            ToastUtil.showShortCover(mContext, mContext.getString(R.string.fiend_max_friend_count));
        } else if ("000066".equals(code)) {
            ToastUtil.showShortCover(mContext, mContext.getString(R.string.fiend_fun_switch_disabled_close));
        } else if (isSendApply) {
            ToastUtil.showShortCover(mContext, mContext.getString(R.string.add_friend_fail));
        } else if (code != null && (code.contains("1003") || code.contains("1002"))) {
            ToastUtil.showShortCover(mContext, mContext.getString(R.string.frequent_request));
        } else {
            ToastUtil.showShortCover(mContext, mContext.getString(R.string.server_exception));
        }
    }

    /**
     * 同意添加好友
     *
     * @param agreeApplyRequestBean
     * @param recommendData
     */
    public void agreeFriend(final AgreeApplyRequestBean agreeApplyRequestBean, final DbRecommendListData recommendData) {
        // Offline, noNet only toasts; unlike sendBatchApplication, the view gets no failure
        // callback.
        if (noNet()) {
            return;
        }
        friendsProxy.agreeBatchApplication(agreeApplyRequestBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AgreeApplyResponseBean>() {
            @Override
            public void onError(Throwable throwable) {
                // With a view attached, the locally stored recommendation rows for every requested
                // friend id are deleted after the failure toast; without a view nothing is
                // deleted.
                LogUtil.e(TAG, "agreeFriend#onError", throwable);
                if (getView() != null) {
                    ToastUtil.showShortCover(mContext, mContext.getString(R.string.add_friend_fail));
                    getView().addFriendFail("");
                    if (agreeApplyRequestBean != null) {
                        for (int i = 0; i < agreeApplyRequestBean.getFriendIds().size(); i++) {
                            boolean dele = recommendFriendsServe.deleteByColumnName(agreeApplyRequestBean.getFriendIds().get(i));
                            LogUtil.i(TAG, "delete local data " + agreeApplyRequestBean.getFriendIds().get(i) + dele);
                        }
                    }

                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(AgreeApplyResponseBean agreeApplyResponseBean) {
                if (getView() == null || agreeApplyResponseBean == null) {
                    return;
                }
                // Only the first friend id is used for the view callback, statistics and remark
                // name, even if the request lists several ids.
                String friendId = agreeApplyRequestBean.getFriendIds().get(0);
                getView().addFriendSuc(friendId, recommendData);
                RecommendBigDataSender.recordAddSuccess(mContext, WeiChatApp.getWatchId(), friendId, agree_type);
                //存备注名
                boolean saveSuccess = SharedTool.saveRemarkName(mContext, friendId,
                        agreeApplyRequestBean.getVerification());
                LogUtil.i(TAG, "save friends remarkName = " + saveSuccess + "; remarkName = " + agreeApplyRequestBean.getVerification()
                        + "; friendId = " + friendId);
                //有申请再db中更新申请状态
                boolean update = groupDb.refuseAddFriendApplication(recommendDataToAddFriendApplication(recommendData));
                LogUtil.i(TAG, "update  " + update);
            }
        });

    }

    /**
     * Returns true after toasting when offline; each caller decides what else to do.
     */
    private boolean noNet() {
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.showShort(mContext, mContext.getString(R.string.net_work_exception));
            return true;
        }
        return false;
    }

    /**
     * 删除该"申请我的"联系人
     *
     * @param removeBean
     */
    public void updateDatabase(final DbRecommendListData removeBean) {

        // The deletion runs on the io thread and its result is emitted once to the main thread.
        LogUtil.i(TAG, "updateDatabase#DbRecommendListData " + removeBean);
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean delete = groupDb.deleteAddFriendApplication(recommendDataToAddFriendApplication(removeBean));
                subscriber.onNext(delete);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Boolean success) {
                if (getView() != null) {
                    // Records the event with refuse_type (0) and notifies the view with the delete
                    // result, whether it is true or false.
                    RecommendBigDataSender.recordAddSuccess(mContext, WeiChatApp.getWatchId(), removeBean.getId(), refuse_type);
                    getView().notifyItem(success, removeBean);
                }

            }
        });

    }

    /**
     * Fixed values are refuse 1, imDialogId 0 and source 0; watch id is the current one, and
     * firstLine and sccondLine come from the fields, so they are null until addFriendsToRecommend
     * has converted an application.
     */
    private DbAddFriendApplication recommendDataToAddFriendApplication(DbRecommendListData dbRecommendListData) {
        DbAddFriendApplication dbAddFriendApplication = new DbAddFriendApplication();
        dbAddFriendApplication.setFriendId(dbRecommendListData.getId());
        dbAddFriendApplication.setRefuse(1);
        dbAddFriendApplication.setBindNumber(dbRecommendListData.getBindNumber());
        dbAddFriendApplication.setWatchId(WeiChatApp.getWatchId());
        dbAddFriendApplication.setImDialogId(0);
        //名字
        dbAddFriendApplication.setName(dbRecommendListData.getName());
        //联系人
        dbAddFriendApplication.setSccondLine(sccondLine);
        dbAddFriendApplication.setFirstLine(firstLine);
        dbAddFriendApplication.setSource(0);
        return dbAddFriendApplication;
    }

    /**
     * 修改好友申请为显示
     *
     * @param removeBean
     */
    public void changeApplyFriendToShow(DbRecommendListData removeBean) {

        // Runs synchronously on the caller's thread; the 0 passed below matches the argument used
        // by getUnshownApplications in the load.
        DbAddFriendApplication dbAddFriendApplication = recommendDataToAddFriendApplication(removeBean);
        dbAddFriendApplication.setIsShow(true);
        groupDb.markApplicationShown(0, dbAddFriendApplication);

    }

    /**
     * 清空会话页面未读未读消息
     */
    public void clearUnreadCount() {
        // Posts a conversation with fixed id and type 104, zero unread count and times from
        // DateUtil.get1970Time on EventBus; subscribers decide how to apply it.
        DbChatConversation dbChatConversation = new DbChatConversation();
        dbChatConversation.setConversationId(104L);
        dbChatConversation.setConversationType(104);
        dbChatConversation.setLastMsgTime(DateUtil.get1970Time());
        dbChatConversation.setCreateTime(DateUtil.get1970Time());
        dbChatConversation.setTitle(mContext.getString(R.string.found_students));
        LogUtil.i(TAG, "clearUnreadCountAsync#onNext: ;conversationId = " + dbChatConversation.getConversationId());
        dbChatConversation.setUnreadCount(0);
        dbChatConversation.setIsNewGroupNotice(0);
        EventBus.getDefault().post(dbChatConversation);
        // Only if the router returns a notification service is it asked to send the unread number,
        // tagged with this caller's name.
        INotificationService iNotificationService = XtcRouter.getService(INotificationService.class);
        if (null != iNotificationService) {
            iNotificationService.sendUnreadNumber("RecommendFriendsPresenter#clearUnreadCountAsync");
        }
    }

    public void agreeAllFriends() {

    }

    /**
     * 提醒父母开启好友功能
     */
    public void remindParentOpenFunction() {
        // Offline, it toasts through noNet and resets the button colour to false.
        if (noNet()) {
            if (getView() != null) {
                getView().changBtnColor(false);
            }
            return;
        }

        // Drops the call while an earlier remind request is still pending.
        if (isStartRequest) {
            return;
        }

        isStartRequest = true;

        // No subscribeOn is applied here; only the callbacks are moved to the main thread.
        friendsProxy.remindParentOpenFunction().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // On success it records the statistic, clears the pending flag and sets the button
                // colour to true.
                RecommendBigDataSender.remindParentsOpenSwitch(mContext, 1);
                LogUtil.d(TAG, "remindParentOpenFunction success call: ");
                isStartRequest = false;
                if (getView() != null) {
                    getView().changBtnColor(true);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                LogUtil.d(TAG, "remindParentOpenFunction error call: ");
                // Clearing the flag on error allows the user to retry; the button colour is reset
                // to false.
                isStartRequest = false;
                if (getView() != null) {
                    getView().changBtnColor(false);
                }
            }
        });
    }

}
