/*
 * Implements the group module's service. It shows a score award toast from a JSON push and hands
 * out a GroupFragment, keeping a reference so it can be reloaded. It saves and removes add-friend
 * applications, keeping the recommend unread count in SharedTool in step and posting EventBus
 * events. It also asks the server for recommended friends and signals a content URI change when
 * one is unknown locally. init must run before any method that reads mContext or mGroupDb, because
 * both start out null.
 */
package com.brirevan.chat.group.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.bean.GroupMemberEventData;
import com.brirevan.chat.group.module.view.fragement.GroupFragment;
import com.brirevan.chat.group.util.GroupChatLayoutUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.asynclayout.AsyncInflaterResource;
import com.brirevan.conversation.recommend.bean.RecommendEvent;
import com.brirevan.conversation.recommend.bean.RecommendRequestBean;
import com.brirevan.conversation.recommend.bean.RecommendResponseBean;
import com.brirevan.conversation.recommend.dao.DbRecommendFriendsServeImpl;
import com.brirevan.conversation.recommend.net.RecommendFriendsProxy;
import com.brirevan.conversation.recommend.view.RecommendFriendsActivity;
import com.brirevan.data.group.bean.ApplyAddFriendMsg;
import com.brirevan.data.group.bean.DbAddFriendApplication;
import com.brirevan.data.group.bean.DbRecommendListData;
import com.brirevan.data.group.bean.ScoreMsg;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.discovery.service.conversation.IConversationService;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.export.group.IGroupBusinessService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroupBusinessService implements IGroupBusinessService {

    private static final String TAG = GroupBusinessService.class.getSimpleName();

    /**
     * Application context set in init, so this long-lived service does not hold on to an Activity.
     */
    private Context mContext;

    /**
     * Set by init; used to save, build, list and delete add-friend applications.
     */
    private GroupDbImpl mGroupDb;

    /**
     * Last fragment handed out by getGroupFragment. It is null before that call and after
     * releaseGroupFragment, and while it is null reloadData only logs.
     */
    private GroupFragment groupFragment;

    @Override
    public void init(Context context) {
        mContext = context.getApplicationContext();
        mGroupDb = GroupDbImpl.getInstance(mContext);
    }

    /**
     * Parses the push JSON into a ScoreMsg and inflates the toast layout on an io thread. It then
     * builds and shows a long Toast on the main thread, centered vertically and stretched across
     * the width.
     */
    @Override
    public void showScoreAward(String awardPushStr) {
        // Parsed on the calling thread before subscribing; declared final so the anonymous
        // observer can read it.
        final ScoreMsg mMsg = JSONUtil.fromJson(awardPushStr, ScoreMsg.class);
        Observable.create(new Observable.OnSubscribe<View>() {
            @Override
            public void call(Subscriber<? super View> s) {
                View layout = View.inflate(mContext, R.layout.view_toast, null);
                s.onNext(layout);
                s.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<View>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "onError: ", e);
            }

            @Override
            public void onNext(final View layout) {
                // Skips the toast when the layout is null or the first notice message is null or
                // empty.
                if (layout == null || TextUtils.isEmpty(mMsg.getNoticeMsg1()) || TextUtils.isEmpty(mMsg.getNoticeMsg1())) {
                    return;
                }
                TextView alertTitle = (TextView)layout.findViewById(R.id.toast_tv);
                TextView alert_tv2 = (TextView)layout.findViewById(R.id.toast_tv2);
                // Drops the last two characters of the first message when it is longer than two.
                // For example, "abcde" shows as "abc", while "ab" is shown whole.
                alertTitle.setText(mMsg.getNoticeMsg1().length() > 2 ? mMsg.getNoticeMsg1().substring(0, mMsg.getNoticeMsg1().length() - 2) : mMsg.getNoticeMsg1());
                alert_tv2.setText(mMsg.getNoticeMsg2());
                Toast toast = new Toast(mContext);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public BaseFragment getGroupFragment() {
        // Asks GroupFragment.getInstance for the fragment and keeps it so reloadData can reach it
        // later.
        groupFragment = GroupFragment.getInstance();
        return groupFragment;
    }

    @Override
    public void reloadData() {
        if (groupFragment == null) {
            LogUtil.i(TAG, "groupFragment is null");
            return;
        }
        groupFragment.reloadData();
    }

    @Override
    public void releaseGroupFragment() {
        // Drops the reference so the service no longer holds the fragment; reloadData calls after
        // this only log.
        groupFragment = null;
    }

    @Override
    public List<AsyncInflaterResource> getPreHeatLayoutList() {
        return GroupChatLayoutUtil.getPreHeatLayoutList(mContext);
    }

    /**
     * Acts only when module switch 2416 is open, defaulting to false. It parses and saves the
     * application. If saving succeeds, it posts a type 10011 RecommendEvent with the built
     * application, updates the unread count and notification when the recommend friends screen is
     * not in front, and then posts a type -7 ChatData. If the switch is off or saving fails, it
     * only logs.
     */
    @Override
    public void saveRecommendApplyMsg(String contentS) {
        // Holds the boolean result of saving the count and is used only in the log.
        boolean readCount = false;
        boolean recommendSwitch = ModuleSwitchUtil.isSwitchOpen(mContext, 2416, false);
        DbAddFriendApplication mDbAddFriendApplication;
        if (recommendSwitch) {
            ApplyAddFriendMsg applyAddFriendMsg = JSONUtil.fromJson(contentS, ApplyAddFriendMsg.class);
            boolean isSaveSucess = mGroupDb.saveAddFriendApplication(applyAddFriendMsg);
            if (isSaveSucess) {
                RecommendEvent<DbAddFriendApplication> mEvent = new RecommendEvent<>();
                mEvent.setType(10011);
                // The event payload is built from the parsed message, not read back from the
                // database.
                mDbAddFriendApplication = mGroupDb.buildAddFriendApplication(applyAddFriendMsg);
                mEvent.setData(mDbAddFriendApplication);
                EventBus.getDefault().post(mEvent);

                // Counts the application as unread only while the recommend friends screen is not
                // showing. For example, a stored count of 3 becomes 4.
                if (!SystemUtil.isInRecommendFriendsActivity(mContext, RecommendFriendsActivity.class.getName())) {
                    int readCount1 = SharedTool.getRecommendUnReadCount(mContext);
                    readCount = SharedTool.saveRecommendUnReadCount(mContext, readCount1 + 1);
                    LogUtil.i(TAG, "recommendFriend readCount = " + readCount);
                    IConversationService service = XtcRouter.getService(IConversationService.class);
                    if (service != null) {
                        service.notifyRecommendUnreadChange();
                    }
                } else {
                    LogUtil.i(TAG, "recommendFriend not isInRecommendFriendsActivity !! ");
                }

                // Tests the same screen condition again to push the unread number through the
                // notification service, when that service is registered.
                if (!SystemUtil.isInRecommendFriendsActivity(mContext, RecommendFriendsActivity.class.getName())) {
                    INotificationService notificationService = XtcRouter.getService(INotificationService.class);
                    if (notificationService != null) {
                        notificationService.sendUnreadNumber("ReceivePushServe" + " && " + "saveRecommendApplyMsg");
                    }
                }

                // Posted after every successful save, whichever screen is showing.
                ChatData<DbRecommendListData> mData = new ChatData<>();
                mData.setType(-7);
                EventBus.getDefault().post(mData);
            } else {
                LogUtil.i(TAG, "recommendFriend save to local fail !! ");
            }
        } else {
            LogUtil.i(TAG, "recommendFriend recommendFriendSwitch =" + recommendSwitch);
        }
    }

    /**
     * Handles a friend-application result in four steps. It stores a non-empty verification as the
     * remark name. It walks every stored application and deletes the matching ones, lowering the
     * unread count. It posts one type 10012 RecommendEvent per stored row, or a single one when
     * none are stored. Finally it posts a type -7 ChatData.
     */
    @Override
    public void deleteRecommendFriendsApply(String content, int status) {
        ApplyAddFriendMsg mApplyAddFriendMsg = JSONUtil.fromJson(content, ApplyAddFriendMsg.class);
        if (!TextUtils.isEmpty(mApplyAddFriendMsg.getVerification())) {
            // The remark name is keyed by the friend id from the incoming message.
            boolean remarkName = SharedTool.saveRemarkName(mContext, mApplyAddFriendMsg.getFriendId(), mApplyAddFriendMsg.getVerification());
            LogUtil.i(TAG, "save friends remarkName = " + remarkName + "  = remarkName = "
                    + mApplyAddFriendMsg.getVerification() + ";" + mApplyAddFriendMsg.getFriendId());
        }
        List<DbAddFriendApplication> mAddFriendApplications = mGroupDb.getAllAddFriendApplications();
        LogUtil.d(TAG, "加好友成功： " + status + ";" + mAddFriendApplications + "   \n " + mApplyAddFriendMsg);
        String watchAcount;
        // Built once from the incoming message. It becomes the event payload whenever a stored
        // row's chosen account differs from the message's watch id.
        DbAddFriendApplication mDbAddFriendApplication = mGroupDb.buildAddFriendApplication(mApplyAddFriendMsg);
        if (null != mAddFriendApplications && mAddFriendApplications.size() > 0) {
            for (int i = 0; i < mAddFriendApplications.size(); i++) {
                LogUtil.i(TAG, "local data  " + mAddFriendApplications.get(i));
                // Chooses the account to compare. It is the stored watch id when that differs from
                // the current watch and status is not 40; otherwise it is the stored friend id.
                if (!mAddFriendApplications.get(i).getWatchId().equals(WeiChatApp.getWatchId()) && status != 40) {
                    watchAcount = mAddFriendApplications.get(i).getWatchId();
                } else {
                    watchAcount = mAddFriendApplications.get(i).getFriendId();
                }

                // A row is deleted if it is marked shown, or if its friend id equals the chosen
                // account. When the friend id was chosen, that comparison matches itself, so with
                // status 40 every row with a non-empty friend id is deleted.
                if (mAddFriendApplications.get(i).getIsShow() || (!TextUtils.isEmpty(watchAcount) && mAddFriendApplications.get(i).getFriendId().equals(watchAcount))) {
                    boolean deleteApplyInConversationRecommend = mGroupDb.deleteAddFriendApplicationByWatch(mAddFriendApplications.get(i));
                    LogUtil.d(GroupStringConstant.TAG, " deleteApplyInConversationRecommend = " + deleteApplyInConversationRecommend);
                    if (deleteApplyInConversationRecommend) {
                        int readCount = SharedTool.getRecommendUnReadCount(mContext);
                        // Keeps the count from going below zero: at 0 it only logs, yet the
                        // conversation service is still notified after the delete.
                        if (readCount >= 1) {
                            boolean readCount1 = SharedTool.saveRecommendUnReadCount(mContext, readCount - 1);
                            LogUtil.i(TAG, "recommendFriend readCount = " + readCount1);
                        } else {
                            LogUtil.i(TAG, "recommendFriend readCount == 0 ;");
                        }
                        IConversationService service = XtcRouter.getService(IConversationService.class);
                        if (service != null) {
                            service.notifyRecommendUnreadChange();
                        }
                    }

                }
                // When the chosen account equals the message's watch id, the event carries the
                // stored row; otherwise it carries the row built from the message.
                if (watchAcount.equals(mApplyAddFriendMsg.getWatchId())) {
                    RecommendEvent<DbAddFriendApplication> mEvent = new RecommendEvent<>();
                    mEvent.setType(10012);
                    mEvent.setData(mAddFriendApplications.get(i));
                    EventBus.getDefault().post(mEvent);
                } else {
                    RecommendEvent<DbAddFriendApplication> mEvent = new RecommendEvent<>();
                    mEvent.setType(10012);
                    mEvent.setData(mDbAddFriendApplication);
                    EventBus.getDefault().post(mEvent);
                }
            }
        } else {
            // With no stored applications, a single event with the built row is posted.
            RecommendEvent<DbAddFriendApplication> mEvent = new RecommendEvent<>();
            mEvent.setType(10012);
            mEvent.setData(mDbAddFriendApplication);
            EventBus.getDefault().post(mEvent);
        }
        // Posted on every call, after the events above.
        ChatData<DbRecommendListData> mData = new ChatData<>();
        mData.setType(-7);
        EventBus.getDefault().post(mData);
    }

    /**
     * Returns at once when the network is not connected. Otherwise it requests recommended friends
     * for the current watch id, decides inside map whether any returned account is new, and on the
     * main thread notifies the recommendFriendNew content URI if so.
     */
    @Override
    public void checkHasNewRecommendFriend() {
        RecommendFriendsProxy proxy = new RecommendFriendsProxy(mContext);
        // Local final copy so the anonymous map function can use it.
        final GroupDbImpl groupDb = GroupDbImpl.getInstance(mContext);
        if (!NetworkUtil.isConnected(mContext)) {
            return;
        }
        proxy.getRecommendFriendsData(new RecommendRequestBean(WeiChatApp.getWatchId(), 0))
                .map(new Func1<RecommendResponseBean, Boolean>() {
                    @Override
                    public Boolean call(RecommendResponseBean data) {
                        boolean hasNew = false;
                        List<DbRecommendListData> beans = DbRecommendFriendsServeImpl.getInstance(mContext).queryData();
                        // Fetches applications not yet shown, called with 0L, and converts them to
                        // recommend rows so their friend ids can be compared with the server ids.
                        List<DbAddFriendApplication> applyMeList = groupDb.getUnshownApplications(0L);
                        List<DbRecommendListData> applyMe = new ArrayList<>(addFriendsToRecommend(applyMeList));
                        // With no local recommend list (null or empty) and no pending
                        // applications, any non-empty server list counts as new. Otherwise an id
                        // is new only if it appears in neither local list.
                        if (data != null && data.getWatchAccounts() != null && ((beans != null && beans.size() > 0) || applyMe.size() > 0)) {
                            // Walks the server accounts from last to first and stops at the first
                            // id found in neither local list. For example, server ids A, B, C
                            // against local A and C reports new because of B.
                            for (int i = data.getWatchAccounts().size() - 1; i >= 0; i--) {
                                boolean isNewFriend = true;
                                // beans may be null when only pending applications exist, and the
                                // loop condition guards that.
                                for (int j = 0; beans != null && j < beans.size(); j++) {
                                    if (beans.get(j).getId().equals(data.getWatchAccounts().get(i).getId())) {
                                        isNewFriend = false;
                                    }
                                }
                                if (applyMe.size() > 0) {
                                    for (int k = 0; k < applyMe.size(); k++) {
                                        if (applyMe.get(k).getId().equals(data.getWatchAccounts().get(i).getId())) {
                                            isNewFriend = false;
                                        }
                                    }
                                }
                                if (isNewFriend) {
                                    hasNew = true;
                                    LogUtil.d(TAG, "data.getWatchAccount=" + data.getWatchAccounts().get(i));
                                    break;
                                }
                            }
                        } else if (data != null && data.getWatchAccounts() != null && data.getWatchAccounts().size() != 0) {
                            hasNew = true;
                        }
                        return hasNew;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.w(TAG, "onError", e);
            }

            @Override
            public void onNext(Boolean hasNew) {
                if (hasNew) {
                    LogUtil.d(TAG, "has find new friend");
                    // 提示数据变化
                    Uri uri = Uri.parse("content://com.brirevan.weichat.conversationContentProvider/recommendFriendNew");
                    // Sends only a change signal for this URI; observers must query for the data
                    // themselves.
                    mContext.getContentResolver().notifyChange(uri, null);
                }
            }
        });
    }

    @Override
    public void postRefreshAdapterTypeRemoveEvent(String accountId) {
        // Posts a GroupMemberEventData of type 2 with the account id for subscribers.
        EventBus.getDefault().post(new GroupMemberEventData(2, accountId));
    }

    /**
     * Turns each add-friend application into a recommend row marked addMe, not news and not
     * checked. It copies the verification, refuse flag, bind number, name, icon and real name, and
     * fills the remaining fields with empty strings or zeros. Null or empty input gives an empty
     * list.
     */
    public Collection<? extends DbRecommendListData> addFriendsToRecommend(List<DbAddFriendApplication> friendApplications) {
        List<DbRecommendListData> recommendListData = new ArrayList<>();
        DbRecommendListData dbRecommendListData;
        DbAddFriendApplication mApply;

        if (friendApplications != null && friendApplications.size() > 0) {
            for (int j = 0; j < friendApplications.size(); j++) {
                mApply = friendApplications.get(j);
                dbRecommendListData = new DbRecommendListData();
                dbRecommendListData.setNews(false);
                dbRecommendListData.setAddMe(true);
                dbRecommendListData.setChecked(false);
                dbRecommendListData.setVerification(mApply.getVerification());
                dbRecommendListData.setRefuse(mApply.isRefuse());
                dbRecommendListData.setBindNumber(mApply.getBindNumber());
                dbRecommendListData.setExternalModel("");
                dbRecommendListData.setSort(0);
                dbRecommendListData.setName(mApply.getName());
                dbRecommendListData.setIcon(mApply.getIcon());
                dbRecommendListData.setRelationship(0);
                // The row id is the friend id, which checkHasNewRecommendFriend compares against
                // server account ids.
                dbRecommendListData.setId(mApply.getFriendId());
                dbRecommendListData.setNumber("");
                dbRecommendListData.setRealName(mApply.getRealName());
                recommendListData.add(dbRecommendListData);
            }
        }
        LogUtil.i(TAG, "apply me count = " + recommendListData.size());
        return recommendListData;
    }
}
