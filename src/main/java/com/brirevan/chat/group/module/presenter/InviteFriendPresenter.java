/*
 * Loads the contacts that can be invited to a group and sends invites to normal and class groups,
 * reporting to an attached InviteFriendView. The two support loaders fetch support flags from the
 * server and store them through the shared GroupDbImpl. They then read candidate accounts back,
 * drop those already in the group, and sort the rest with SupportComparator on Android N and later
 * before showing them. The two invite methods send a request, then on success write the new
 * members and a hint message into the local database and send the conversation refresh broadcasts.
 * Results always reach the view on the main thread.
 */
package com.brirevan.chat.group.module.presenter;

import android.content.Context;
import android.os.Build;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.view.interfaces.InviteFriendView;
import com.brirevan.chat.group.util.SupportComparator;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.data.group.bean.ClassSupportBean;
import com.brirevan.data.group.bean.FriendSupportBean;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.data.group.net.ClassGroupHttpProxy;
import com.brirevan.data.group.net.GroupHttpProxy;
import com.brirevan.data.group.net.bean.InviteSchoolmateBean;
import com.brirevan.data.group.net.bean.InviteSchoolmateBody;
import com.brirevan.data.group.net.bean.NormalGroupInviteBody;
import com.brirevan.data.group.net.bean.NormalGroupInviteResponse;
import com.brirevan.data.group.net.bean.SupportBody;
import com.brirevan.data.group.serve.GroupServeImpl;
import com.brirevan.data.group.util.GroupChatMsgCreator;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.export.group.bean.FriendIdsBean;
import com.brirevan.export.group.bean.Group;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InviteFriendPresenter extends MvpBasePresenter<InviteFriendView>{
    private static final String TAG = GroupStringConstant.TAG;
    /**
     * mHttpProxy serves the friend support request; classGroupHttpProxy serves the class group
     * support request and schoolmate invites.
     */
    private GroupHttpProxy mHttpProxy;
    private ClassGroupHttpProxy classGroupHttpProxy;
    private GroupDbImpl mDBServe;
    private Context mContext;
    private GroupChatMsgCreator creator;

    public InviteFriendPresenter(Context context) {
        this.mHttpProxy = new GroupHttpProxy(context);
        this.classGroupHttpProxy = new ClassGroupHttpProxy(context);
        this.mContext = context;
        this.mDBServe = GroupDbImpl.getInstance(context);
        this.creator = new GroupChatMsgCreator(context);
    }

    /**
     * Fetches class group support info for the local watch, saves it, then reads every class group
     * support account back from the database, so the shown list reflects the stored state rather
     * than only the response. members are the current group members to hide; groupType only sets
     * the SupportComparator order. With no connection only showNetworkError(null) runs and no
     * loading animation starts.
     */
    public void updateClassGroupSupport(final List<DbChatAccount> members, final int groupType){
        if (!NetworkUtil.isConnected(mContext)) {
            if (getView() != null) {
                getView().showNetworkError(null);
            }

            return;
        }

        if (getView() != null) {
            getView().showLoadingAnim();
        }
        classGroupHttpProxy.getSupportClassGroupInfo(WeiChatApp.getWatchId())
                .map(new Func1<ClassSupportBean, List<DbChatAccount>>() {
                    @Override
                    public List<DbChatAccount> call(ClassSupportBean classSupportBean) {
                        LogUtil.d(TAG, "class group friendSupportBeans:" + classSupportBean.toString());
                        mDBServe.updateClassSupportState(classSupportBean);
                        // removeExistFriend and sort change this list in place, so it has to be
                        // mutable; if it is not, the exception goes to onError and the view shows
                        // a network error.
                        List<DbChatAccount> dbFriendAccountList = mDBServe.getClassGroupSupportAccounts();
                        removeExistFriend(members, dbFriendAccountList);
                        // List.sort exists only from API 24 (N), so on older devices the
                        // candidates are shown in the order the database returned them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            dbFriendAccountList.sort(new SupportComparator(groupType));
                        }
                        return dbFriendAccountList;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<DbChatAccount>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "class group SupportBeans error:", e);
                if (getView() != null) {
                    getView().dismissLoadingAnim();
                    // An error message recognised as a frequent-request error gets the
                    // frequent_request text; any other error, or a null throwable, shows the
                    // generic network error with a null message.
                    if (e != null && NetworkUtil.checkFrequentRequest(e.getMessage())) {
                        getView().showNetworkError(mContext.getString(R.string.frequent_request));
                    } else {
                        getView().showNetworkError(null);
                    }
                }
            }

            @Override
            public void onNext(List<DbChatAccount> dbChatAccounts) {
                LogUtil.i(TAG, "updateClassGroupSupport#onNext: "+ dbChatAccounts);
                if (getView() != null) {
                    getView().dismissLoadingAnim();
                    getView().showAbleInviteFriends(dbChatAccounts);
                }
            }
        });
    }

    /**
     * Follows the same flow as updateClassGroupSupport for friend contacts, with one extra step.
     * After the support info is stored and the watch accounts are read back, each account whose
     * account id matches a watch id in the response gets that entry's supportGroupChatZ copied
     * onto it, so the shown flag is the one from the response.
     */
    public void updateFriendSupport(final List<DbChatAccount> members,final int groupType) {
        if (!NetworkUtil.isConnected(mContext)) {
            if (getView() != null) {
                getView().showNetworkError(null);
            }
            return;
        }
        if (getView() != null) {
            getView().showLoadingAnim();
        }
        SupportBody supportBody = new SupportBody();
        supportBody.setWatchId(WeiChatApp.getWatchId());
        mHttpProxy.getFriendSupportInfo(supportBody)
                .map(new Func1<FriendSupportBean,List<DbChatAccount>>() {
                    @Override
                    public List<DbChatAccount> call(FriendSupportBean friendSupportBeans) {
                        LogUtil.d(TAG, "friendSupportBeans:" + friendSupportBeans);
                        mDBServe.updateFriendSupport(friendSupportBeans);
                        List<DbChatAccount> dbFriendAccounts = mDBServe.getWatchAccounts();

                        // Existing members are removed before the flags are copied, so the copy
                        // loop only touches accounts that will be shown.
                        removeExistFriend(members, dbFriendAccounts);
                        if (friendSupportBeans != null) {
                            List<FriendSupportBean.ListBean> list = friendSupportBeans.getList();
                            if (!CollectionUtil.isEmpty(list)) {
                                // Response entries are keyed by watch id, null entries are
                                // skipped, and a later entry with the same watch id replaces an
                                // earlier one. Example: entries for W1 and W2 and accounts A with
                                // id W2 and B with id W3; only A gets a new supportGroupChatZ and
                                // B keeps its stored value.
                                HashMap<String, FriendSupportBean.ListBean> resultMap = new HashMap<>(list.size());
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i) != null) {
                                        resultMap.put(list.get(i).getWatchId(), list.get(i));
                                    }
                                }

                                for (int i = 0; i < dbFriendAccounts.size(); i++) {
                                    if (dbFriendAccounts.get(i) != null) {
                                        if (resultMap.get(dbFriendAccounts.get(i).getAccountId()) != null) {
                                            dbFriendAccounts.get(i).setSupportGroupChatZ(resultMap.get(dbFriendAccounts.get(i)
                                                    .getAccountId()).getSupportGroupChatZ());
                                        }
                                    }
                                }
                            }
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            dbFriendAccounts.sort(new SupportComparator(groupType));

                        }
                        return dbFriendAccounts;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DbChatAccount>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "updateFriendSupport#onError: ", e);
                        if (getView() != null) {
                            getView().dismissLoadingAnim();
                            if (e != null && NetworkUtil.checkFrequentRequest(e.getMessage())) {
                                getView().showNetworkError(mContext.getString(R.string.frequent_request));
                            } else {
                                getView().showNetworkError(null);
                            }
                        }
                    }

                    @Override
                    public void onNext(List<DbChatAccount> dbChatAccounts) {
                        LogUtil.i(TAG, "updateFriendSupport#onNext: "+ dbChatAccounts);
                        if (getView() != null) {
                            getView().dismissLoadingAnim();
                            getView().showAbleInviteFriends(dbChatAccounts);
                        }
                    }
                });
    }

    /**
     * invite new friend
     * @param watchId watch id sent with the invite request
     * @param dbChatConversation conversation
     * @param inviteFriendId invite friend accountId
     */
    public void inviteFriend(final String watchId
            , final DbChatConversation dbChatConversation
            , final String inviteFriendId) {
        // Unlike the other public methods, this one neither checks connectivity nor shows a
        // loading animation; the group is named by dialog id and the invited friend by account id.
        NormalGroupInviteBody body = new NormalGroupInviteBody();
        body.setWatchId(watchId);
        body.setDialogId(dbChatConversation.getDialogId());
        body.setInviteId(inviteFriendId);

        LogUtil.i(TAG, "inviteFriend: "+ body);
        GroupServeImpl.getInstance(mContext).inviteNormalGroupMember(body)
                .map(new Func1<NormalGroupInviteResponse, String>() {
                    @Override
                    public String call(NormalGroupInviteResponse inviteResponse) {
                        LogUtil.i(TAG, "inviteMember#call: "+ inviteResponse);
                        // The local group is refreshed only for "000001" with non-null data; a
                        // success code with null data still reaches showInviteSuccess but leaves
                        // local data unchanged.
                        if ("000001".equals(inviteResponse.getCode())) {
                            if (inviteResponse.getData() != null) {
                                groupInfoUpdate(inviteResponse.getData()
                                        , String.valueOf(dbChatConversation.getConversationId()));
                            }
                        }
                        return inviteResponse.getCode();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "inviteFriend error:", e);
                        if (getView() != null) {
                            getView().showInviteFail();
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        // "000001" gives showInviteSuccess, "000067" gives showInviteMoreThanNum,
                        // and every other code gives showInviteFail.
                        if ("000001".equals(s)) {
                            if (getView() != null) {
                                getView().showInviteSuccess(dbChatConversation);
                            }
                        } else if ("000067".equals(s)) {
                            if (getView() != null) {
                                getView().showInviteMoreThanNum();
                            }
                        } else {
                            if (getView() != null) {
                                getView().showInviteFail();
                            }
                        }
                    }
                });
    }

    /**
     * The old member list must be read before syncFriendAccounts rewrites the accounts, so that
     * insertChatMsg can tell new members from ones already present. The conversation is rebuilt
     * from the returned interphone group and saved, and its conversation id is the one the hint
     * message is stored under.
     */
    private void groupInfoUpdate(Group group, String conversationId) {
        List<DbChatAccount> oldMembers = DBServeImpl.getInstance(mContext).queryGroupAccounts(conversationId);
        DbChatConversation conversation = mDBServe.buildConversationFromGroup(group.getInterphoneGroup());
        mDBServe.updateConversation(conversation);
        mDBServe.syncFriendAccounts(group.getInterphoneGroup().getImDialogId(), group.getSuccessFriendIds());
        insertChatMsg(group, conversation.getConversationId(), oldMembers);
        IDataConversationService conversationService = XtcRouter.getService(IDataConversationService.class);
        if (conversationService != null) {
            conversationService.sendUpdateDialogListBroadcast();
            conversationService.sendUpdateCurrentConversationBroadcast();
        }
    }

    /**
     * insert group message prompt
     * @param group group info
     * @param conversationId conversation id
     */
    private boolean insertChatMsg(Group group, long conversationId, List<DbChatAccount> oldMembers) {
        // Only invited ids not found among the old members add a nickname. With old members A and
        // B and successful ids B and C, the hint names only C.
        List<String> nickNameList = new ArrayList<>();
        for (FriendIdsBean inviteMember : group.getSuccessFriendIds()) {
            if (!isOldMember(oldMembers, inviteMember.getFriendId())) {
                nickNameList.add(inviteMember.getName());
            }
        }
        // The list is passed on even when it is empty, which happens when every invited id was
        // already a member.
        return creator.saveUpdateHintMsg(nickNameList, null, 2, conversationId);
    }

    /**
     * Compares account ids by equals in a linear scan, so each invited id is checked against every
     * old member.
     */
    private boolean isOldMember(List<DbChatAccount> oldMembers, String memberId) {
        for (DbChatAccount oldMember : oldMembers) {
            if (oldMember.getAccountId().equals(memberId)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Invites one classmate: the single watch id is wrapped in a list, and the body's IM dialog id
     * is taken from the conversation's conversation id. No connectivity check is made first.
     */
    public void inviteClassMate(String watchId,
                                           final DbChatConversation dbChatConversation,
                                           final String inviteWatchId) {
        InviteSchoolmateBody inviteSchoolmateBody = new InviteSchoolmateBody();
        inviteSchoolmateBody.setWatchId(watchId);
        inviteSchoolmateBody.setImDialogId(dbChatConversation.getConversationId());
        List<String> maps = new ArrayList<>();
        maps.add(inviteWatchId);
        inviteSchoolmateBody.setWatchIds(maps);
        LogUtil.i(TAG, "inviteClassMate: "+ inviteSchoolmateBody);

        classGroupHttpProxy.inviteSchoolmate(inviteSchoolmateBody)
                .map(new Func1<InviteSchoolmateBean, Boolean>() {
                    @Override
                    public Boolean call(InviteSchoolmateBean bean) {
                        LogUtil.d(TAG, "manage class group response:" + bean);
                        // When the response lists successful members, they are converted and added
                        // to the local group under the returned IM dialog id, and the server's
                        // notice text is saved as a hint; whether that save succeeds decides the
                        // result. A null bean or an empty success list yields true, so the view
                        // shows success with no local change.
                        if (bean != null && bean.getSuccessFriendIds() != null
                                && bean.getSuccessFriendIds().size() > 0) {
                            // add invited members to local db
                            List<FriendIdsBean> friendIdsBeans = convertFriendId(bean.getSuccessFriendIds());
                            mDBServe.addFriendAccounts(bean.getImDialogId(), friendIdsBeans);

                            // insert notice message
                            boolean insert = insertClassGroupMsg(bean.getNoticeMsg(),bean.getImDialogId());
                            LogUtil.d(TAG, "manage class group  insert msg success:" + insert);
                            return insert;
                        }
                        return true;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "manage class group error:", e);
                        if (getView() != null) {
                            getView().showInviteFail();
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // send broadcast to update dialog list
                        IDataConversationService conversationService = XtcRouter.getService(IDataConversationService.class);
                        if (conversationService != null) {
                            conversationService.sendUpdateDialogListBroadcast();
                            conversationService.sendUpdateCurrentConversationBroadcast();
                        }

                        if (getView() != null) {
                            if (aBoolean) {
                                getView().showInviteSuccess(dbChatConversation);
                            } else {
                                getView().showInviteFail();
                            }
                        }
                    }
                });


    }

    /**
     * invite schoolmate return bean to interphone user bean
     * @param sucFriendIds schoolmate return bean
     * @return interphone user
     */
    private List<FriendIdsBean> convertFriendId(List<InviteSchoolmateBean.SucFriendIdsBean> sucFriendIds) {
        // Copies account id, IM account id and name one to one, keeping the input order; an empty
        // input gives an empty list.
        List<FriendIdsBean> converts = new ArrayList<>();
        for (InviteSchoolmateBean.SucFriendIdsBean sucFriendId : sucFriendIds) {
            FriendIdsBean convert = new FriendIdsBean();
            convert.setFriendId(sucFriendId.getAccountId());
            convert.setImAccountId(sucFriendId.getImAccountId());
            convert.setName(sucFriendId.getName());
            converts.add(convert);
        }
        return converts;
    }

    private boolean insertClassGroupMsg(String noticeMsg, long conversationId) {
        // The notice text comes straight from the server response and is saved unchanged as a hint
        // message.
        return creator.saveHintMsg(noticeMsg, conversationId);
    }

    private void removeExistFriend(List<DbChatAccount> except, List<DbChatAccount> list) {
        // Walks backwards so that removing index i does not shift entries still to be checked.
        // Example: list A, B, C with B in except; i=2 keeps C, i=1 removes B, i=0 keeps A, leaving
        // A, C.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (isExistFriend(except, list.get(i).getAccountId())) {
                list.remove(i);
            }
        }
    }

    private boolean isExistFriend(List<DbChatAccount> existAccounts, String accountId) {
        // Matches by account id with equals against each existing account; an empty existAccounts
        // means nothing is removed from the candidate list.
        for (DbChatAccount account : existAccounts) {
            if (account.getAccountId().equals(accountId)) {
                return true;
            }
        }
        return false;
    }
}
