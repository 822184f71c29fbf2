/*
 * Runs one matching session on the match screen and records its metrics in IntercomMatchRecord.
 * Member match ids reported by the view enter addUserToMatchQueue, which sends at most one
 * add-member request at a time with retries, parks the rest in a FIFO list, and tracks each id's
 * outcome in mDealMatchIdMap so matchUserCount stays in step with exits. createGroupOrInvite stops
 * adding and either creates a group from matchId or invites into mGroupId, falling back to
 * intercomGroupQuery on server code 000092; success opens the group screen through
 * setStartGroupActivity. exitMatch leaves the match unless a create or invite is running. init
 * must run before the other calls, since matchId and mGroupId feed every request and
 * isCreateGroup.
 */
package com.brirevan.chat.group.intercom.module.presenter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.intercom.bigdata.IntercomMatchRecord;
import com.brirevan.chat.group.intercom.manager.IntercomGroupManager;
import com.brirevan.chat.group.intercom.module.activity.IntercomGroupActivity;
import com.brirevan.chat.group.intercom.module.view.IntercomMatchView;
import com.brirevan.common.util.TimeOutUtil;
import com.brirevan.common.util.servertime.ServerTimeSyncUtil;
import com.brirevan.data.group.net.IntercomGroupProxy;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupConfig;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupInfo;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupMember;
import com.brirevan.data.group.net.bean.intercom.ReqAddMember;
import com.brirevan.data.group.net.bean.intercom.RespAddMember;
import com.brirevan.data.group.net.bean.intercom.RespExit;
import com.brirevan.data.group.net.bean.intercom.RespGroupInfo;
import com.brirevan.data.group.net.bean.intercom.RespIntercomGroupQuery;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IntercomMatchPresenter extends MvpBasePresenter<IntercomMatchView> {

    private static final String TAG = "IC_IntercomMatchPresenter";

    /**
     * Outcomes stored per member match id in mDealMatchIdMap; an id with no entry is not settled
     * and can still be added.
     */
    private static final int DEAL_SUCCESS = 1;
    private static final int DEAL_FAIL = 2;
    private static final int EXIT_MATCH = 3;

    /**
     * Retries after the first attempt, so an add request is tried at most three times.
     */
    private static final int RETRY_LIMIT = 2;

    /**
     * Set while one add request is in flight; cleared by its callbacks or by unsubscribeAddMember.
     */
    private boolean isMatchQueueRequesting;
    private boolean isCreateOrInviting;
    /**
     * Once true, exitMatch does nothing more; set by exitMatch and setStartGroupActivity, and
     * cleared only when the exit request fails.
     */
    private boolean isExitScan;
    /**
     * Makes setStartGroupActivity open the group screen and upload the success record only once.
     */
    private boolean isStartGroupActivity;
    private String matchId;
    /**
     * Members successfully added, not counting this watch.
     */
    private int matchUserCount;
    private String mGroupId;
    private LinkedList<String> mNeedDealMatchIdList;

    private HashMap<String, Integer> mDealMatchIdMap;
    private Subscription mAddMemberSubscription;
    private IntercomGroupProxy mIntercomGroupProxy;
    private Context mContext;
    /**
     * Read once at construction, so later changes in IntercomGroupManager do not change this
     * session's cap.
     */
    private int maxCountLimit;
    /**
     * Monotonic start time used to derive the record's cost time in seconds.
     */
    private long startMatchTime;
    private IntercomMatchRecord mIntercomMatchRecord;

    public IntercomMatchPresenter(Context context) {
        mIntercomGroupProxy = new IntercomGroupProxy(context);
        mContext = context;
        mDealMatchIdMap = new HashMap<>();
        mNeedDealMatchIdList = new LinkedList<>();
        maxCountLimit = IntercomGroupManager.getInstance().getMaxMemberCount();
        startMatchTime = SystemClock.elapsedRealtime();
        mIntercomMatchRecord = new IntercomMatchRecord();
    }

    public void init(String matchId, String groupId) {
        this.matchId = matchId;
        this.mGroupId = groupId;
        // Business type 1 means creating a new group (empty group id); 2 means inviting into an
        // existing one.
        mIntercomMatchRecord.setBusinessType(isCreateGroup() ? 1 : 2);
    }

    //插入下个用户到队列中
    //获取到用户信息后，先对用户进行处理，再获取下个用户
    //1.重复的提前处理
    //2.添加成功后处理
    //3.添加失败后处理
    public void addUserToMatchQueue(final String memberMatchId) {
        // Any id already settled, whether added, failed or exited, is ignored, so repeated reports
        // of one watch send no new request.
        if (mDealMatchIdMap.containsKey(memberMatchId)) {
            return;
        }
        // Only one add request runs at a time. While one is busy, or once matchUserCount plus this
        // watch reaches maxCountLimit, the id waits in mNeedDealMatchIdList. That list is drained
        // only from the request callbacks.
        if (!isMatchQueueRequesting && matchUserCount + 1 < maxCountLimit) {
            isMatchQueueRequesting = true;
            ReqAddMember requestAddMember = new ReqAddMember(mGroupId, WeiChatApp.getWatchId(), matchId, memberMatchId);
            // A fresh RetryFunc1 per request keeps each request's retry count separate; the
            // subscription is kept so unsubscribeAddMember can cancel it.
            mAddMemberSubscription = mIntercomGroupProxy.addMemberToQueue(requestAddMember)
                    .retryWhen(new RetryFunc1())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<RespAddMember>() {
                        @Override
                        public void call(RespAddMember respAddMember) {
                            // Once the view is gone or finishing, the result is dropped and
                            // neither the busy flag nor the pending list is touched.
                            if (isActivityFinish()) {
                                return;
                            }
                            isMatchQueueRequesting = false;
                            Integer dealState = mDealMatchIdMap.get(memberMatchId);
                            // The member left while its request was running: the result is
                            // discarded without counting it, and the id stays marked EXIT_MATCH.
                            if (dealState != null && dealState == EXIT_MATCH) {
                                nextMatchDeal();
                                return;
                            }
                            // An invalid response leaves the id unmarked, so a later report of the
                            // same id can try again.
                            if (respAddMember == null || !respAddMember.isMemberValid()) {
                                LogUtil.d(TAG, "addMemberToQueue: respAddMember invalid");
                                nextMatchDeal();
                                return;
                            }
                            // Counting before marking DEAL_SUCCESS keeps dealMemberExitMatch's
                            // decrement paired with this increment.
                            matchUserCount++;
                            mIntercomMatchRecord.setMatchSize(matchUserCount);
                            IntercomGroupMember member = respAddMember.getMember();
                            member.setMatchId(memberMatchId);
                            if (getView() != null) {
                                getView().showMatchUser(member);
                            }
                            mDealMatchIdMap.put(memberMatchId, DEAL_SUCCESS);
                            nextMatchDeal();
                        }
                    }, throwable -> {
                        if (isActivityFinish()) {
                            return;
                        }
                        isMatchQueueRequesting = false;
                        // Errors arrive here only after the retries run out. Timeouts leave the id
                        // unmarked so a later report can retry it; other errors mark it DEAL_FAIL
                        // so it is ignored from then on.
                        if (!TimeOutUtil.isTimeOutException(throwable)) {
                            mDealMatchIdMap.put(memberMatchId, DEAL_FAIL);
                        }
                        nextMatchDeal();
                        LogUtil.e(TAG, "addMemberToQueue error: ", throwable);
                    });
        } else {
            LogUtil.d(TAG, "addUserToMatchQueue: isMatchQueueRequesting or maxLimit，"
                    + " memberMatchId = " + memberMatchId);
            mNeedDealMatchIdList.offer(memberMatchId);
        }
    }

    /**
     * Takes one pending id per finished request, so the list drains one at a time through the
     * callbacks rather than in a loop.
     */
    private void nextMatchDeal() {
        if (mNeedDealMatchIdList.size() == 0) {
            return;
        }
        addUserToMatchQueue(mNeedDealMatchIdList.poll());
    }

    private void dismissCommonLoading() {
        if (getView() != null) {
            getView().dismissCommonLoading();
        }
    }

    /**
     * Only a live subscription is cancelled and the busy flag cleared; pending ids stay in the
     * list.
     */
    private void unsubscribeAddMember() {
        if (mAddMemberSubscription != null && !mAddMemberSubscription.isUnsubscribed()) {
            mAddMemberSubscription.unsubscribe();
            mAddMemberSubscription = null;
            isMatchQueueRequesting = false;
        }
    }

    /**
     * Example: an id marked DEAL_SUCCESS with matchUserCount 3 leaves 2; a pending or failed id
     * leaves the count unchanged. Marking it EXIT_MATCH makes later reports of the id ignored and
     * tells an in-flight add to discard its result.
     */
    public void dealMemberExitMatch(String memberMatchId) {
        Integer matchStatus = mDealMatchIdMap.get(memberMatchId);
        if (matchStatus != null && matchStatus == DEAL_SUCCESS) {
            matchUserCount--;
        }
        mIntercomMatchRecord.setMatchSize(matchUserCount);
        mDealMatchIdMap.put(memberMatchId, EXIT_MATCH);
        mNeedDealMatchIdList.remove(memberMatchId);
    }

    //还有一个自己才算满员
    public boolean isMemberFull() {
        return matchUserCount + 1 >= maxCountLimit;
    }

    public boolean hashMatchUser() {
        return matchUserCount > 0;
    }

    /**
     * Cancels any running add first, so no member is counted after the create or invite goes out;
     * isCreateOrInviting drops repeat calls until the request returns. isTimeOut decides whether a
     * failure finishes the screen or only dismisses the loading indicator.
     */
    public void createGroupOrInvite(final boolean isTimeOut) {
        unsubscribeAddMember();
        if (isCreateOrInviting) {
            return;
        }
        isCreateOrInviting = true;
        LogUtil.d(TAG, "createGroupOrInvite: isTimeOut = [" + isTimeOut + "]");
        getCreateOrInviteInterface()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespGroupInfo>() {
                    @Override
                    public void call(RespGroupInfo groupInfo) {
                        // Cleared before the finish check so the guard does not stay set after a
                        // response.
                        isCreateOrInviting = false;
                        if (isActivityFinish()) {
                            return;
                        }
                        if (groupInfo == null || !groupInfo.isGroupValid()) {
                            LogUtil.d(TAG, "createGroup: group invalid");
                            showCreateGroupOrInviteError(isTimeOut, null);
                            return;
                        }
                        List joinedWatchIdList = groupInfo.getJoinedWatchIdList();
                        // When inviting, fewer joined watches than matched members shows a toast
                        // with the joined count; for example, 3 matched and 2 joined shows 2.
                        if (!isCreateGroup() && !CollectionUtil.isEmpty(joinedWatchIdList)
                                && joinedWatchIdList.size() < matchUserCount) {
                            ToastUtil.showShortCover(mContext, mContext.getString(R.string.intercom_invite_join_count_tip_format, joinedWatchIdList.size()));
                        }
                        IntercomGroupInfo intercomGroupInfo = groupInfo.getGroupInfo();
                        intercomGroupInfo.setSendTime(ServerTimeSyncUtil.getCurrentMillTime(mContext.getApplicationContext()));
                        IntercomGroupManager.getInstance().setGroupInfo(intercomGroupInfo);
                        // For a new group the success size comes from the group's member list
                        // instead of the joined list.
                        if (isCreateGroup()) {
                            joinedWatchIdList = intercomGroupInfo.getMemberList();
                        }
                        setStartGroupActivity(intercomGroupInfo.getGroupId(), true,
                                joinedWatchIdList != null ? joinedWatchIdList.size() : 0);
                    }
                }, throwable -> {
                    isCreateOrInviting = false;
                    LogUtil.e(TAG, "createGroup error: ", throwable);
                    if (isActivityFinish()) {
                        return;
                    }
                    if (throwable instanceof WatchHttpResultException) {
                        String errorCode = ((WatchHttpResultException) throwable).serverCode();
                        // Code 000092 looks up the current group instead of reporting failure, and
                        // enters it if it is valid.
                        if ("000092".equals(errorCode)) {
                            intercomGroupQuery(isTimeOut);
                            return;
                        }
                    }
                    showCreateGroupOrInviteError(isTimeOut, throwable);
                });
    }

    /**
     * Records the failure code: a timeout as 1, a server error as its server code, and anything
     * else, including a null throwable not counted as a timeout, as 3. It then picks the toast and
     * either finishes the screen (isTimeOut) or only dismisses the loading indicator.
     */
    private void showCreateGroupOrInviteError(boolean isTimeOut, Throwable throwable) {
        boolean isTimeOutException = TimeOutUtil.isTimeOutException(throwable);
        if (isTimeOutException) {
            mIntercomMatchRecord.setLastInterfaceFailCode("1");
        } else {
            if (throwable instanceof WatchHttpResultException) {
                WatchHttpResultException e = (WatchHttpResultException) throwable;
                mIntercomMatchRecord.setLastInterfaceFailCode(e.serverCode());
            } else {
                mIntercomMatchRecord.setLastInterfaceFailCode("3");
            }
        }
        ToastUtil.showShort(mContext, isTimeOutException ? R.string.network_error_tip
                : isCreateGroup() ? R.string.intercom_create_group_fail
                : R.string.intercom_invite_fail);
        if (isTimeOut) {
            finishActivity();
        } else {
            dismissCommonLoading();
        }
    }

    /**
     * Fallback after a create or invite fails; every outcome other than a valid current group with
     * consent granted goes through showCreateGroupOrInviteError with the same isTimeOut. The
     * config is stored in IntercomGroupManager before the consent check.
     */
    public void intercomGroupQuery(final boolean isTimeOut) {
        mIntercomGroupProxy.queryIntercomGroup()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespIntercomGroupQuery>() {
                    @Override
                    public void call(RespIntercomGroupQuery respData) {
                        if (respData == null || respData.getGroupConfig() == null) {
                            LogUtil.e(TAG, "intercomGroupQuery data invalid");
                            showCreateGroupOrInviteError(isTimeOut, null);
                            return;
                        }
                        IntercomGroupConfig groupConfig = respData.getGroupConfig();
                        IntercomGroupManager.getInstance().setGroupConfig(groupConfig);
                        if (!groupConfig.isAllow2UseSwitch()) {
                            showCreateGroupOrInviteError(isTimeOut, null);
                        } else {
                            IntercomGroupInfo groupInfo = respData.getNowGroupInfo();
                            if (groupInfo != null && groupInfo.isValid()) {
                                LogUtil.d(TAG, "已有未过期对讲群");
                                groupInfo.setSendTime(ServerTimeSyncUtil.getCurrentMillTime(mContext.getApplicationContext()));
                                IntercomGroupManager.getInstance().setGroupInfo(groupInfo);
                                // Reached as an existing group, so the record's enter type is 2
                                // and the success size is the group's member size.
                                setStartGroupActivity(groupInfo.getGroupId(), false, groupInfo.getMemberSize());
                            } else {
                                showCreateGroupOrInviteError(isTimeOut, null);
                            }
                        }
                    }
                }, throwable -> {
                    LogUtil.e(TAG, "intercomGroupQuery error: ", throwable);
                    showCreateGroupOrInviteError(isTimeOut, throwable);
                });
    }

    /**
     * Creating sends only matchId; inviting also sends mGroupId.
     */
    private Observable<RespGroupInfo> getCreateOrInviteInterface() {
        return isCreateGroup() ? mIntercomGroupProxy.createGroup(matchId)
                : mIntercomGroupProxy.inviteToGroup(matchId, mGroupId);
    }

    public boolean isCreateGroup() {
        return TextUtils.isEmpty(mGroupId);
    }

    private void finishActivity() {
        if (getView() != null) {
            getView().finishActivity();
        }
    }

    /**
     * True when no view is attached, so callbacks that check it also stop after the view detaches.
     */
    private boolean isActivityFinish() {
        return getView() == null
                || getView().isActivityFinish();
    }

    /**
     * Any add request is cancelled even when the exit itself is skipped. The record is uploaded
     * with the exit type before the exit request is sent, and a failed request clears isExitScan
     * so a later call can try again.
     */
    public void exitMatch(int mExitType) {
        unsubscribeAddMember();
        if (isExitScan) {
            return;
        }
        if (isCreateOrInviting)  {
            LogUtil.d(TAG, "exitMatch：isCreateOrInviting");
            return;
        }
        isExitScan = true;
        mIntercomMatchRecord.setExitType(mExitType);
        mIntercomMatchRecord.uploadRecord();
        LogUtil.d(TAG, "exitMatch");
        mIntercomGroupProxy.exitMatch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespExit>() {
                    @Override
                    public void call(RespExit respExit) {
                    }
                }, throwable -> {
                    LogUtil.e(TAG, "exitMatch error: ", throwable);
                    isExitScan = false;
                });
    }

    /**
     * isExitScan is set before the once-guard, so after a group is reached exitMatch no longer
     * sends an exit request. Cost time uses integer division; for example, 12,500 ms elapsed gives
     * 12 seconds.
     */
    public void setStartGroupActivity(String groupId, boolean isCreate, int successUserSize) {
        isExitScan = true;
        if (isStartGroupActivity) {
            return;
        }
        isStartGroupActivity = true;
        IntercomGroupActivity.start(mContext, true);
        mIntercomMatchRecord.setGroupId(groupId);
        mIntercomMatchRecord.setSuccessUserSize(successUserSize);
        mIntercomMatchRecord.setCostTime((SystemClock.elapsedRealtime() - startMatchTime) / 1000);
        mIntercomMatchRecord.setEnterType(isCreate ? 1 : 2);
        mIntercomMatchRecord.setFinishState(1);
        mIntercomMatchRecord.uploadRecord();
    }

    public void setBleFailCode(int fail) {
        mIntercomMatchRecord.setBleFailCode(fail);
    }

    public void onRestartCommunication() {
        mIntercomMatchRecord.setRestartBleCommunication(1);
    }

    /**
     * Retry policy for add-member requests: each error either waits and resubscribes or is passed
     * on. Example: the first error sets retryCount to 1 and waits 1 s, the second sets it to 2 and
     * waits 2 s, and the third sees 2 >= RETRY_LIMIT, so the error reaches the subscriber. Server
     * errors log their code on each attempt.
     */
    static class RetryFunc1 implements Func1<Observable<? extends Throwable>, Observable<?>> {

        private int retryCount = 0;

        @Override
        public Observable<?> call(Observable<? extends Throwable> observable) {
            return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                @Override
                public Observable<?> call(Throwable throwable) {
                    if (throwable instanceof WatchHttpResultException) {
                        LogUtil.e(TAG, "addMemberToQueue error: " + ((WatchHttpResultException) throwable).serverCode());
                    }
                    if (retryCount >= RETRY_LIMIT) {
                        LogUtil.i(TAG, "addMemberToQueue 重试达到限制次数");
                        return Observable.error(throwable);
                    }
                    retryCount++;
                    LogUtil.i(TAG, "addMemberToQueue 重试次数：" + retryCount);
                    return Observable.timer(retryCount, TimeUnit.SECONDS);
                }
            });

        }
    }

}
