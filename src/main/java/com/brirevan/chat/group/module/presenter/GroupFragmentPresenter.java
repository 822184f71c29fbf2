/*
 * Drives a group chat view: it reads group members and the watch's friend ids from the local
 * database, and runs group actions such as dismissing, quitting each kind of group, adding a
 * friend, applying for class owner, toggling no-disturb, renaming and loading class rules. Each
 * action is an RxJava chain. The request and its map step run on the io scheduler, where the
 * server reply is checked and applied to the database or preferences. The subscriber runs on the
 * main thread to notify the view and the conversation-list service. The helpers built in the
 * constructor are shared by all actions; setConversation must be called before conversation events
 * arrive, and unRegister should be called when the view goes away.
 */
package com.brirevan.chat.group.module.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.adapter.GroupMemberAdapter;
import com.brirevan.chat.group.module.view.interfaces.GroupFragmentView;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.contactapi.contact.interfaces.ContactChangeListener;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.data.group.bean.DismissGroupBody;
import com.brirevan.data.group.bean.QuitClassGroupBean;
import com.brirevan.data.group.bean.QuitClassGroupBody;
import com.brirevan.data.group.bean.QuitFamilyGroupBody;
import com.brirevan.data.group.bean.QuitGroupBody;
import com.brirevan.data.group.bean.QuitTeacherPhoneGroupRequestParam;
import com.brirevan.data.group.bean.QuitTeacherPhoneGroupResponseParam;
import com.brirevan.data.group.bigdata.GroupBigDataSender;
import com.brirevan.data.group.bigdata.bean.ClassGroupEntity;
import com.brirevan.data.group.bigdata.bean.GroupAddFriendEntity;
import com.brirevan.data.group.bigdata.bean.TeacherPhoneGroupEntity;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.data.group.net.ClassGroupHttpProxy;
import com.brirevan.data.group.net.DefaultResponseBean;
import com.brirevan.data.group.net.GroupHttpProxy;
import com.brirevan.data.group.net.TeacherPhoneGroupHttpProxy;
import com.brirevan.data.group.net.bean.GroupAddFriendBody;
import com.brirevan.data.group.net.bean.GroupAddFriendResponse;
import com.brirevan.data.group.net.bean.NoDisturbingBean;
import com.brirevan.data.group.net.bean.classgroupowner.ChooseClassGroupOwnerBody;
import com.brirevan.data.group.net.bean.classgroupowner.ChooseClassGroupOwnerResult;
import com.brirevan.data.group.net.bean.classgroupowner.ClassRuleRequestParams;
import com.brirevan.data.group.net.bean.classgroupowner.ClassRuleResponseParams;
import com.brirevan.data.group.net.bean.classgroupowner.UpdateGroupRemarkParam;
import com.brirevan.data.group.serve.UpdateNoDisturbingServeImpl;
import com.brirevan.data.group.serve.interfaces.IUpdateNoDisturbingServe;
import com.brirevan.data.group.util.GroupChatMsgCreator;
import com.brirevan.data.group.util.GroupNetResultUtil;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.export.group.bean.GroupBean;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.GroupOwnerVoteMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Results arrive asynchronously on the main thread and the view may have detached in between, so
 * every callback that touches the view first checks getView() or isViewAttached().
 */
public class GroupFragmentPresenter extends MvpBasePresenter<GroupFragmentView> {

    private static final String TAG = GroupFragmentPresenter.class.getSimpleName();

    /**
     * Action codes for getMyFriendIds. Only GET_FRIENDS_ACTION_2 is compared there, so any other
     * value, this one included, takes the plain getMyFriendFinish path. Both fields are mutable
     * statics.
     */
    public static int GET_FRIENDS_ACTION_1 = 1;
    public static int GET_FRIENDS_ACTION_2 = 2;


    /**
     * Group database helper shared by every query and write below; the constructor takes the
     * instance returned by GroupDbImpl.getInstance.
     */
    private GroupDbImpl mDBServe;
    private GroupHttpProxy mHttpProxy;
    private ClassGroupHttpProxy classGroupHttpProxy;
    private IUpdateNoDisturbingServe updateNoDisturbingServe;
    private GroupChatMsgCreator creator;
    private Context mContext;

    /**
     * 86,400,000 ms: 24 * 60 * 60 gives 86,400 seconds, and multiplying by 1000L makes the product
     * a long. runForClassOwner treats a cached rule younger than this as fresh.
     */
    private static final long MILLISECOND_PER_DAY = 24 * 60 * 60 * 1000L;

    /**
     * Conversation that EventBus updates are filtered against. It is set only through
     * setConversation and read by onDbConversation, so it must be set before any
     * DbChatConversation event can arrive.
     */
    private DbChatConversation mConversation;

    public void setConversation(DbChatConversation conversation) {
        mConversation = conversation;
    }

    /**
     * Builds all helpers from the given context before asking for EventBus registration, so an
     * event delivered to onDbConversation finds the fields in place. The registration itself is
     * handed to HandlerUtil.runOnBackground rather than done inline.
     */
    public GroupFragmentPresenter(Context context) {
        mContext = context;
        mDBServe = GroupDbImpl.getInstance(mContext);
        creator = new GroupChatMsgCreator(mContext);
        mHttpProxy = new GroupHttpProxy(mContext);
        classGroupHttpProxy = new ClassGroupHttpProxy(mContext);
        updateNoDisturbingServe = UpdateNoDisturbingServeImpl.getInstance(mContext);
        // ContactManager is given the application context, while the other helpers get the context
        // passed in.
        mContactManager = ContactManager.getInstance(mContext.getApplicationContext());
        HandlerUtil.runOnBackground(() -> {
            EventBus.getDefault().register(GroupFragmentPresenter.this);
        });
    }

    /**
     * Counterpart of the registration in the constructor, handed to the same background helper;
     * call it when the view goes away so EventBus stops delivering to onDbConversation.
     */
    public void unRegister(){
        HandlerUtil.runOnBackground(() -> {
            EventBus.getDefault().unregister(GroupFragmentPresenter.this);
        });
    }

    /**
     * 获取群成员
     */
    public void getGroupMember(final long conversationId) {
        // Observable.just(false) only seeds the chain. The Boolean is ignored; it lets the
        // database query in map run on the io scheduler, with the result handed to the main
        // thread.
        Observable.just(false)
                .map(new Func1<Boolean, List<DbChatAccount>>() {
                    @Override
                    public List<DbChatAccount> call(Boolean s) {
                        List<DbChatAccount> accounts = mDBServe.queryAccountsOfConversation(conversationId);
                        // A null from the query passes through unchanged and ends in
                        // showGroupMemberError. An empty list is not null and is shown as an empty
                        // member list.
                        if (accounts == null) {
                            return null;
                        } else {
                            List<DbChatAccount> dbChatAccounts = removeSameAccount(accounts);
                            return dbChatAccounts;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DbChatAccount>>() {
                    @Override
                    public void call(List<DbChatAccount> accounts) {
                        // The view may have detached while the query ran; in that case nothing is
                        // shown.
                        if (isViewAttached()) {
                            if (accounts != null) {
                                // The group owner is found through ConversationManager's current
                                // conversation, not through mConversation. Without one, the list
                                // is dropped with only a log line.
                                DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
                                if(dbChatConversation==null){
                                    LogUtil.i(TAG, "getGroupMember, DbChatConversation is null");
                                    return;
                                }
                                List<DbChatAccount> dbChatAccounts = sortGroupMember(accounts, dbChatConversation);
                                getView().showGroupMember(dbChatAccounts);
                            } else {
                                getView().showGroupMemberError();
                            }
                        }
                    }
                });
    }

    /**
     * 获取手表绑定的好友
     */
    public void getMyFriendIds(final int intAction,final String watchId) {
        // Same seeding pattern as getGroupMember: the watch's accounts are read on the io thread
        // and reduced to their ids.
        Observable.just(false)
                .map(new Func1<Boolean, List<String>>() {
                    @Override
                    public List<String> call(Boolean s) {
                        List<String> friendIds = new ArrayList<>();
                        List<DbChatAccount> dbChatAccounts = mDBServe.getWatchAccounts();
                        // A null query result yields an empty id list rather than null, so the
                        // view always receives a list.
                        if (dbChatAccounts != null) {
                            for (DbChatAccount account : dbChatAccounts) {
                                // Accounts flagged as deleted friends are skipped, so their ids
                                // never reach the view.
                                if (account.isDeleteFriend()) {
                                    continue;
                                }

                                friendIds.add(account.getAccountId());
                            }
                        }
                        return friendIds;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> friendsId) {
                        if (getView() != null) {
                            // Only GET_FRIENDS_ACTION_2 selects the refresh callback, which also
                            // carries the watchId passed in; every other action value goes to
                            // getMyFriendFinish.
                            if(intAction==GET_FRIENDS_ACTION_2){
                                getView().getMyFriendFinishRefresh(friendsId, watchId);
                            }else{
                                getView().getMyFriendFinish(friendsId);
                            }

                        }
                    }
                });

    }

    /**
     * 去除重复的群成员，每个人只保留一条数据
     *
     * @param accounts 原始的群成员列表
     * @return 处理过后的群成员列表
     */
    private List<DbChatAccount> removeSameAccount(List<DbChatAccount> accounts) {
        // Duplicates are dropped through a HashSet, so DbChatAccount's equals and hashCode decide
        // which accounts count as the same. The returned list follows HashSet iteration order, not
        // the input order.
        return new ArrayList<>(new HashSet<DbChatAccount>(accounts));
    }


    /**
     * 对群成员进行排序，群主保持在第一个位置，其余的保持原顺序
     *
     * @param accounts 群成员列表
     * @return 排序后的群成员列表
     */
    public List<DbChatAccount> sortGroupMember(List<DbChatAccount> accounts, DbChatConversation conversation) {
        // Moves the first account whose id equals the conversation's watch id to the front and
        // appends the rest in their current order. Example: accounts [A, B, W, C] with watch id W
        // give [W, A, B, C]. The input list is modified, because the match is removed from it
        // through the iterator, so it must support remove.
        List<DbChatAccount> sortedAccounts = new ArrayList<>();
        for (Iterator<DbChatAccount> iterator = accounts.iterator(); iterator.hasNext(); ) {
            DbChatAccount account = iterator.next();
            // With an empty watch id nothing matches, and the result is a copy of the input in the
            // same order.
            if(!TextUtils.isEmpty(conversation.getWatchId())){
                if (account.getAccountId().equals(conversation.getWatchId())) {
                    sortedAccounts.add(0, account);
                    LogUtil.d(GroupStringConstant.TAG,"群主："+ account.toString());
                    iterator.remove();
                    // Stopping after the first match moves only one account, even if several carry
                    // the same id.
                    break;
                }
            }
        }
        sortedAccounts.addAll(accounts);
        return sortedAccounts;
    }


    /**
     * 解散群
     */
    public void dismissGroup(final String imDialogId, final long conversationId) {
        // The server request names the group by its IM dialog id; conversationId is used only by
        // the local cleanup in the map step.
        DismissGroupBody dismissGroupBody = new DismissGroupBody();
        dismissGroupBody.setDialogId(imDialogId);
        LogUtil.d(GroupStringConstant.TAG, "DismissGroupBody" + dismissGroupBody.toString()+"  inDialogId="+conversationId);
        mHttpProxy.dismissGroup(dismissGroupBody)
                .map(new Func1<NetBaseResult<GroupBean>, Boolean>() {
                    @Override
                    public Boolean call(NetBaseResult<GroupBean> dismissGroupTNetResult) {
                        // GroupNetResultUtil reads the reply and cleans up locally. Its Boolean
                        // decides whether the view is told the group is gone.
                        return GroupNetResultUtil.dealDisMissNetBackData(mContext,dismissGroupTNetResult,imDialogId,conversationId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, so the view gets no callback and keeps its
                        // current state.
                        LogUtil.e(GroupStringConstant.TAG,"onError:"+e);
                    }

                    @Override
                    public void onNext(Boolean delSuccess) {
                        // The dismiss callback and both list broadcasts run only when the view is
                        // still attached and the local deletion succeeded.
                        if (isViewAttached() && delSuccess) {
                            getView().disMissGroup();
                            IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
                            if (service != null) {
                                service.sendUpdateDialogListBroadcast();
                                service.sendUpdateCurrentConversationBroadcast();
                            }
                        }
                    }
                });
    }

    /**
     * 退出群
     */
    public void quitGroup(final String imDialogId, final long conversationId) {
        QuitGroupBody quitGroupBody = new QuitGroupBody();
        // The body carries the watch id from WeiChatApp together with the dialog id, which tells
        // the server which member leaves.
        quitGroupBody.setWatchId(WeiChatApp.getWatchId());
        quitGroupBody.setDialogId(imDialogId);
        LogUtil.d(GroupStringConstant.TAG, "quitGroupBody:" + quitGroupBody.toString());
        mHttpProxy.quitGroup(quitGroupBody)
                .map(new Func1<NetBaseResult<GroupBean>, Boolean>() {
                    @Override
                    public Boolean call(NetBaseResult<GroupBean> quitGroupTNetResult) {
                        return GroupNetResultUtil.dealQuitNetBackData(mContext,quitGroupTNetResult, imDialogId, conversationId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(GroupStringConstant.TAG,"onError:"+e);
                    }

                    @Override
                    public void onNext(final Boolean delSuccess) {
                        LogUtil.i(GroupStringConstant.TAG, "onNext: delSuccess: " + delSuccess);
                        // Unlike in dismissGroup, the conversation broadcasts go out whatever
                        // delSuccess is, and even when the view has detached.
                        IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
                        if (service != null) {
                            service.sendUpdateDialogListBroadcast();
                            service.sendUpdateCurrentConversationBroadcast();
                        }
                        HandlerUtil.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                // The join status for this dialog is set to 1 in the background on
                                // every onNext, independent of delSuccess; the result is only
                                // logged.
                                boolean result = mDBServe.updateJoinGroupStatusByDialog(imDialogId, 1);
                                LogUtil.d(TAG, "updateJoinGroupStatusRecord result: " + result);
                            }
                        });
                        // The view hears only about a successful local deletion; a false result
                        // leaves the view as it is.
                        if (isViewAttached() && delSuccess) {
                            getView().quitGroup();
                        }
                    }
                });
    }

    /**
     * 退出教师手机群
     */
    public void quitTeacherPhoneGroup(final long imDialogId) {
        // Teacher-phone groups use their own proxy, created on each call, and a numeric dialog id.
        QuitTeacherPhoneGroupRequestParam requestParam = new QuitTeacherPhoneGroupRequestParam(
                WeiChatApp.getWatchId(), imDialogId);
        LogUtil.d(GroupStringConstant.TAG, "requestParam:" + requestParam);
        TeacherPhoneGroupHttpProxy tHttpProxy = new TeacherPhoneGroupHttpProxy(mContext);
        tHttpProxy.quitTeacherPhoneGroup(requestParam)
                .map(new Func1<NetBaseResult<QuitTeacherPhoneGroupResponseParam>, Boolean>() {
                    @Override
                    public Boolean call(NetBaseResult<QuitTeacherPhoneGroupResponseParam> quitTeacherPhoneGroupResponseParamNetBaseResult) {
                        // A null reply is turned into a NullPointerException, so it reaches
                        // onError instead of being read.
                        if(quitTeacherPhoneGroupResponseParamNetBaseResult==null){
                            throw new NullPointerException("terrible error:http response of httpResponse is null!");
                        }
                        String code = quitTeacherPhoneGroupResponseParamNetBaseResult.getCode();
                        // Only this code leads to the local deletion and the statistics upload.
                        // Any other code is thrown as a WatchHttpResultException carrying it,
                        // which onError only logs.
                        if("000001".equals(code)){

                            LogUtil.d(GroupStringConstant.TAG,"responseParam:"+quitTeacherPhoneGroupResponseParamNetBaseResult);
                            boolean delSuccess = mDBServe.deleteGroupConversation(imDialogId);
                            // The quit event is uploaded after the local deletion, whatever its
                            // outcome, with the dialog id converted to a string.
                            quitTeacherPhoneGroupEntity(imDialogId + "");
                            return delSuccess;
                        }else{
                            throw new WatchHttpResultException(code);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(GroupStringConstant.TAG,"onError:"+e);
                    }

                    @Override
                    public void onNext(Boolean delSuccess) {
                        LogUtil.i(GroupStringConstant.TAG, "onNext: delSuccess: " + delSuccess);
                        // As in quitGroup, the list broadcasts are sent for every reply that
                        // reaches onNext, and the view is told only when the deletion succeeded.
                        IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
                        if (service != null) {
                            service.sendUpdateDialogListBroadcast();
                            service.sendUpdateCurrentConversationBroadcast();
                        }
                        if (isViewAttached() && delSuccess) {
                            getView().quitGroup();
                        }
                    }
                });
    }

    /**
     * 退出亲情群
     */
    public void quitFamilyGroup(final String dialogId, final long conversationId) {
        // The body sends the watch id as the account id and conversationId as the IM dialog id.
        QuitFamilyGroupBody quitFamilyGroupBody = new QuitFamilyGroupBody();
        quitFamilyGroupBody.setAccountId(WeiChatApp.getWatchId());
        quitFamilyGroupBody.setImDialogId(conversationId);
        LogUtil.d(GroupStringConstant.TAG, "quitFamilyGroupBody:" + quitFamilyGroupBody);
        mHttpProxy.quitFamilyGroup(quitFamilyGroupBody)
                .map(new Func1<NetBaseResult<Object>, Boolean>() {
                    @Override
                    public Boolean call(NetBaseResult<Object> familyGroupTNetResult) {
                        LogUtil.d(GroupStringConstant.TAG,"quit family group result:"+familyGroupTNetResult);
                        // The local conversation is deleted only when the server answers with the
                        // success code. Any other answer is thrown as an error. The
                        // deletion is keyed by conversationId, the same value sent to the server
                        // as the IM dialog id.
                        if (familyGroupTNetResult == null || !"000001".equals(familyGroupTNetResult.getCode())) {
                            throw new WatchHttpResultException(familyGroupTNetResult == null ? null : familyGroupTNetResult.getCode());
                        }
                        return mDBServe.deleteGroupConversation(conversationId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(GroupStringConstant.TAG,"onError:"+e);
                    }

                    @Override
                    public void onNext(Boolean delSuccess) {
                        LogUtil.i(GroupStringConstant.TAG, "onNext: delSuccess: " + delSuccess);
                        // Broadcast and view handling are the same as in quitTeacherPhoneGroup.
                        IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
                        if (service != null) {
                            service.sendUpdateDialogListBroadcast();
                            service.sendUpdateCurrentConversationBroadcast();
                        }
                        if (isViewAttached() && delSuccess) {
                            getView().quitGroup();
                        }
                    }
                });
    }


    /**
     * 上送退出教师手机群数据
     */
    private void quitTeacherPhoneGroupEntity(String imDialogId) {
        // Runs inside quitTeacherPhoneGroup's map step, so the upload call is made from the io
        // scheduler.
        TeacherPhoneGroupEntity teacherPhoneGroupEntity = new TeacherPhoneGroupEntity();
        teacherPhoneGroupEntity.imDialogId = imDialogId;
        teacherPhoneGroupEntity.acountId = WeiChatApp.getWatchId();
        GroupBigDataSender.uploadQuitTeacherPhoneGroup(mContext, teacherPhoneGroupEntity);
    }

    private void quitClassGroupEntity(String conversationId) {
        // Called from quitClassGroup's map step with the dialog id taken from the server's result,
        // so the upload is also issued on the io scheduler.
        ClassGroupEntity classGroupEntity = new ClassGroupEntity();
        classGroupEntity.conversationId = conversationId;
        classGroupEntity.watchId = WeiChatApp.getWatchId();
        GroupBigDataSender.quitClassGroup(mContext, classGroupEntity);
    }

    /**
     * 申请添加好友上传大数据
     */
    private void applyFriendEntity(long imDialogId) {
        // Called by addFriend right after it subscribes, so an apply event is uploaded for every
        // attempt, without waiting for the server's answer.
        GroupAddFriendEntity groupAddFriendEntity = new GroupAddFriendEntity();
        groupAddFriendEntity.dialogId = String.valueOf(imDialogId);
        groupAddFriendEntity.watchId = WeiChatApp.getWatchId();
        GroupBigDataSender.applyAddFriend(mContext, groupAddFriendEntity);
    }

    /**
     * 添加好友
     */
    public void addFriend(final GroupAddFriendBody groupAddFriendBody) {
        // groupAddFriendBody must not be null, since its toString runs before the request is
        // built.
        LogUtil.d(GroupStringConstant.TAG, "addFriendBody:" + groupAddFriendBody.toString());
        // The response object is not mapped. Each server outcome is decided in onNext by its code,
        // and transport failures land in onError.
        mHttpProxy.groupAddFriend(groupAddFriendBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GroupAddFriendResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // For "000104" the SIM-card hint is shown. The frequent-request
                        // toast is shown for every other error.
                        if ("000104".equals(e.getMessage())) {
                            ToastUtil.showShort(mContext, mContext.getString(R.string.hit_need_sim_card));
                        } else {
                            ToastUtil.showShortCover(mContext, mContext.getString(R.string.frequent_request));
                        }
                        LogUtil.d(GroupStringConstant.TAG, "add friend error:" + e);
                        // The failure callback runs only if a view is present; the toast is shown
                        // either way.
                        if (getView() != null) {
                            getView().addFriendFail();
                        }
                    }

                    @Override
                    public void onNext(GroupAddFriendResponse groupAddFriendResponse) {
                        LogUtil.d(GroupStringConstant.TAG, "add friend response:" + groupAddFriendResponse.toString());
                        boolean addResult = false;
                        // Only this code counts as added. Each other listed code picks its own
                        // toast string, 000107 shows the server's desc text instead, and unknown
                        // codes show add_friend_fail. In every non-success case addResult stays
                        // false and the view gets addFriendFail.
                        if ("000001".equals(groupAddFriendResponse.getCode())) {
                            addResult = true;
                            DbChatConversation conversation = ConversationManager.getInstance().getConversation();
                            LogUtil.d(GroupStringConstant.TAG, "add friend response:" + conversation);
                            if (conversation != null) {
                                // The statistics call passes 2 for group type 2 and 3 for group
                                // type 1. Other group types, or no current conversation, upload
                                // nothing.
                                if (conversation.getGroupType() == 2) {
                                    GroupBigDataSender.showOperateSuccessfully(mContext, groupAddFriendBody.getFriendId(), 2);
                                } else if (conversation.getGroupType() == 1) {
                                    GroupBigDataSender.showOperateSuccessfully(mContext, groupAddFriendBody.getFriendId(), 3);
                                }
                            }
                        } else if ("000006".equals(groupAddFriendResponse.getCode())) {
                            ToastUtil.showShortCover(mContext, mContext.getString(R.string.be_friend));
                        } else if ("000033".equals(groupAddFriendResponse.getCode())) {
                            ToastUtil.showShortCover(mContext, mContext.getString(R.string.friend_not_support));
                        } else if ("000012".equals(groupAddFriendResponse.getCode())) {
                            ToastUtil.showShortCover(mContext, mContext.getString(R.string.max_friend_count));
                        } else if ("000023".equals(groupAddFriendResponse.getCode())) {
                            ToastUtil.showShortCover(mContext, mContext.getString(R.string.fiend_max_friend_count));
                        } else if ("000066".equals(groupAddFriendResponse.getCode())) {
                            ToastUtil.showShortCover(mContext, mContext.getString(R.string.fiend_fun_switch_disabled));
                        } else if ("000107".equals(groupAddFriendResponse.getCode())) {
                            //显示服务端返回的Desc
                            ToastUtil.showShortCover(mContext, groupAddFriendResponse.getDesc());
                        } else {
                            ToastUtil.showShortCover(mContext, mContext.getString(R.string.add_friend_fail));
                        }

                        // Toasts are shown even without a view; only the view callback is skipped.
                        if (getView() == null) {
                            return;
                        }
                        if (addResult) {
                            getView().addFriendSuc();
                        } else {
                            getView().addFriendFail();
                        }
                    }
                });
        applyFriendEntity(groupAddFriendBody.getImDialogId());
    }

    /**
     * 退出班级群
     */
    public void quitClassGroup(final long imDialogId) {
        // The request names the watch and the numeric dialog id. The local cleanup later uses the
        // dialog id returned in the server's result.
        QuitClassGroupBody body = new QuitClassGroupBody();
        body.setWatchId(WeiChatApp.getWatchId());
        body.setImDialogId(imDialogId);
        LogUtil.d(GroupStringConstant.TAG, "quit classGroup body:" + body.toString());
        classGroupHttpProxy.quitClassGroup(body)
                .map(new Func1<QuitClassGroupBean, Boolean>() {
                    @Override
                    public Boolean call(QuitClassGroupBean result) {
                        LogUtil.d(GroupStringConstant.TAG, "quit class Group:" + result.toString());
                        // The map step runs only for a result the proxy emitted. It clears the
                        // have_created_class_group flag first, then deletes the conversation and
                        // uploads the quit event.
                        SharedManager.getInstance(mContext).saveBoolean("have_created_class_group", false);
                        boolean delSuccess = mDBServe.deleteGroupConversation(result.getImDialogId());
                        quitClassGroupEntity(String.valueOf(result.getImDialogId()));
                        return delSuccess;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the view's quitGroup is not called on this path.
                        LogUtil.d(GroupStringConstant.TAG, "quit classGroup error:" + e);
                    }

                    @Override
                    public void onNext(Boolean delSuccess) {
                        LogUtil.d(GroupStringConstant.TAG, "delSuccess:" + delSuccess);
                        // The list broadcast and the reset of the class-group location permission
                        // and rule agreement flags happen only when the local deletion succeeded.
                        if (delSuccess) {
                            IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
                            if (service != null) {
                                service.sendUpdateDialogListBroadcast();
                            }
                            LogUtil.d(GroupStringConstant.TAG, "delSuccess: 退出班级群成功");
                            SharedTool.saveClassGroupAllowLocationPermission(mContext, false);
                            SharedTool.saveAgreeClassGroupRule(mContext, false);
                        }
                        // Unlike in the other quit methods, the view's quitGroup runs whenever a
                        // view exists, even if delSuccess is false.
                        if (getView() != null) {
                            getView().quitGroup();
                        }
                    }
                });
    }

    /**
     * Applies for class group owner in the given conversation and reacts to the server's result
     * code. msgBinder is needed only on the success path, where it stores the vote message.
     * dbChatConversation must be non-null, because its dialog id goes into the request.
     */
    public void startToChooseClassOwner(final ISendMessageService msgBinder, final DbChatConversation
            dbChatConversation) {
        ChooseClassGroupOwnerBody body = new ChooseClassGroupOwnerBody();
        // The group type is fixed to 1 for this request.
        body.setGroupType(1);
        body.setImDialogId(dbChatConversation.getImDialogId());
        body.setWatchId(WeiChatApp.getWatchId());
        LogUtil.d(TAG, "chooseBody = " + body.toString());
        classGroupHttpProxy.applyClassGroupOwner(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChooseClassGroupOwnerResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String msg = e.getMessage();
                        LogUtil.e(TAG, "startToChooseClassOwner#onError = " + msg);
                        String showMsg;

                        // A message containing 1003 maps to the frequent-request text. An empty or
                        // null message, or any other message, maps to the network-exception text.
                        if(!TextUtils.isEmpty(e.getMessage())&&msg.contains("1003")) {
                            showMsg = mContext.getString(R.string.frequent_request);
                        }else{
                            showMsg = mContext.getString(R.string.network_exception);
                        }

                        if (getView() != null) {
                            getView().applyClassOwnerFailed(showMsg);
                        }
                    }

                    @Override
                    public void onNext(ChooseClassGroupOwnerResult result) {
                        LogUtil.d(TAG, "startToChooseClassOwner # next = " + result);

                        // Results 3 and 4 show fixed failure texts, 2 shows the voting text built
                        // from the applicant's nickname, 1 is the success path, and any other
                        // value shows the server's desc.
                        switch (result.getResult()) {
                            case 3:
                                if (getView() != null) {
                                    getView().applyClassOwnerFailed(mContext.getString(R.string.apply_class_owner_few_people));
                                }
                                break;
                            case 4:
                                if (getView() != null) {
                                    getView().applyClassOwnerFailed(mContext.getString(R.string.apply_class_owner_already));
                                }
                                break;
                            case 2:
                                if (getView() != null) {
                                    showToast(result.getApplyId());
                                }
                                break;
                            case 1:
                                // The vote message is stored before the view switches to the chat
                                // view. A null binder only skips the message; the rest of this
                                // case still runs.
                                addGroupOwnerVoteMsg(msgBinder, result.getElectionResult());
                                if (getView() != null) {
                                    getView().applyClassOwnerSuccess();
                                    getView().startToChatActivity(dbChatConversation);
                                }
                                // The application statistic is uploaded even when the view has
                                // detached, using the election id from the result.
                                applyOwnerClassGroupEntity(String.valueOf(dbChatConversation.getImDialogId()), result.getElectionResult().getElectionId());
                                break;
                            default:
                                if (getView() != null) {
                                    getView().applyClassOwnerFailed(result.getDesc());
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Looks up the account for applyId through DBServeImpl on the calling thread, which is the
     * main thread here. It shows the voting text with that account's nickname as a failure
     * message; a null nickname shows nothing.
     */
    private void showToast(String applyId) {
        String nickname = DBServeImpl.getInstance(mContext).queryDbChatAccountByWatchId(applyId).getNickName();
        if (getView() != null && nickname != null) {
            String result = String.format(mContext.getString(R.string.voting), nickname);
            getView().applyClassOwnerFailed(result);
        }
    }

    /**
     * Sends the new no-disturb value for the conversation and, after any reply, stores it locally;
     * callback gets onSuccess or onFail with the requested value. Example: group type 2 with
     * isGroupNoDistub 1 sends the conversation's imDialogId, type 1 and notDisturbing 1.
     */
    public void changeNoDistubStatus(final DbChatConversation dbChatConversation, final int isGroupNoDistub, final GroupMemberAdapter.UpdateNoDistubingCallback
            callback) {
        NoDisturbingBean noDisturbingBean = new NoDisturbingBean();
        noDisturbingBean.setAccountId(WeiChatApp.getWatchId());
        //Type=0，上送 conversationId
        if (1 == dbChatConversation.getGroupType()) {
            noDisturbingBean.setImDialogId(dbChatConversation.getConversationId());
            noDisturbingBean.setType(0);
            //Type=1，上送 imDialogId
        } else if (2 == dbChatConversation.getGroupType()) {
            noDisturbingBean.setImDialogId(dbChatConversation.getImDialogId());
            noDisturbingBean.setType(1);
            //Type=2，上送 imDialogId
        } else if (4 == dbChatConversation.getGroupType()) {
            noDisturbingBean.setImDialogId(dbChatConversation.getImDialogId());
            noDisturbingBean.setType(2);
        }
        // For a group type other than 1, 2 or 4, neither the dialog id nor the type is set on the
        // bean before sending.
        noDisturbingBean.setNotDisturbing(isGroupNoDistub);
        updateNoDisturbingServe.updateNoDisturbing(noDisturbingBean).map(new Func1<DefaultResponseBean, Boolean>() {
            @Override
            public Boolean call(DefaultResponseBean defaultResponseBean) {
                LogUtil.d("GroupFragmentPresenter", "updateNoDisturbing#s" + (defaultResponseBean == null ?
                        "s == null" : defaultResponseBean.toString()));
                // The reply body is only logged. Any emitted reply updates the conversation object
                // and then the database, and the database result becomes the Boolean that picks
                // the callback.
                dbChatConversation.setNotDistubing(isGroupNoDistub);
                return mDBServe.updateNoDisturbing(dbChatConversation);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
                LogUtil.d("GroupFragmentPresenter", "updateNoDisturbing#onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("GroupFragmentPresenter", "updateNoDisturbing#e" + e);
                // A failed request and an exception thrown by the database call both end here,
                // reported as onFail with the value that was requested.
                if (callback != null) {
                    callback.onFail(isGroupNoDistub);
                }
            }

            @Override
            public void onNext(Boolean s) {
                LogUtil.d("GroupFragmentPresenter", "updateNoDisturbing#t" + s);
                if (callback == null) {
                    return;
                }
                if (s) {
                    callback.onSuccess(isGroupNoDistub);
                } else {
                    callback.onFail(isGroupNoDistub);
                }
            }
        });
    }

    /**
     * Completes the server's vote message with ConversationManager's current conversation and
     * hands it to the message service for saving and refreshing, on a background thread.
     */
    private void addGroupOwnerVoteMsg(final ISendMessageService msgBinder, final GroupOwnerVoteMsg msg) {
        // Without a binder the vote message is dropped with an error log, while the caller's
        // success path continues.
        if (msgBinder == null) {
            LogUtil.e("GroupFragmentPresent", "get msg binder is null!!!");
            return;
        }

        HandlerUtil.runOnBackground(new Runnable() {

            @Override
            public void run() {
                DbChatConversation conversation = ConversationManager.getInstance().getConversation();
                GroupOwnerVoteMsg intactMsg = GroupOwnerVoteMsg.toGroupOwnerVoteMsg(msg, conversation);
                msgBinder.saveAndRefreshGroupOwnerVoteMsg(intactMsg);
            }
        });
    }


    /**
     * Records the owner application for statistics, with the dialog id stored as conversationId
     * alongside the election id.
     */
    private void applyOwnerClassGroupEntity(String imDialogId, String electionId) {
        ClassGroupEntity classGroupEntity = new ClassGroupEntity();
        classGroupEntity.watchId = WeiChatApp.getWatchId();
        classGroupEntity.conversationId = imDialogId;
        classGroupEntity.electionId = electionId;
        GroupBigDataSender.applyClassGroupOwner(mContext, classGroupEntity);
    }

    /**
     * Shows the class owner election rule, taken from the cache when it is fresh and from the
     * server otherwise. Example: a rule cached 3,600,000 ms ago is under MILLISECOND_PER_DAY
     * (86,400,000), so if the cached JSON is not empty it is shown without a request.
     */
    public void runForClassOwner() {
        long lastUpdateTime = SharedTool.getLastUpdateClassRuleTime(mContext);
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastUpdateTime) < MILLISECOND_PER_DAY &&
                !TextUtils.isEmpty(SharedTool.getLastUpdateClassRule(mContext))) {
            showLocalClassRule();
            return;
        }

        //有网情况下立即网络请求拿班级群规则，没网情况下拿本地缓存
        if (!NetworkUtil.isConnected(mContext)) {
            // Without a connection the cache is shown whatever its age.
            showLocalClassRule();
            return;
        }

        // The request needs only the watch id.
        ClassRuleRequestParams requestParams = new ClassRuleRequestParams(WeiChatApp.getWatchId());
        classGroupHttpProxy.getClassElectionRule(requestParams)
                .map(new Func1<ClassRuleResponseParams, ClassRuleResponseParams>() {
                    @Override
                    public ClassRuleResponseParams call(ClassRuleResponseParams response) {
                        // Only a non-null response is cached, together with the current time,
                        // which restarts the one-day window. A null response still reaches the
                        // view as null.
                        if (response != null) {
                            SharedTool.saveUpdateClassRule(mContext, JSONUtil.toJSON(response));
                            SharedTool.saveUpdateClassRuleTime(mContext, System.currentTimeMillis());
                        }
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClassRuleResponseParams>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request falls back to the cached rule, however old it is.
                        showLocalClassRule();
                    }

                    @Override
                    public void onNext(ClassRuleResponseParams response) {
                        if (getView() != null) {
                            getView().showClassOwnerRule(response);
                        }
                    }
                });
    }

    /**
     * Renames the group. The view first shows loading with its three helper texts; then the server
     * call, the database update and the hint message run on the io thread, and the outcome comes
     * back on the main thread.
     */
    public void updateGroupName(final DbChatConversation conversation, final String newName) {
        final String dialogId = conversation.getDialogId();
        final int conversationType = conversation.getConversationType();
        if (getView() != null) {
            getView().setHelperStr(mContext.getString(R.string.remarking), mContext.getString(R.string
                            .remark_fail),
                    mContext.getString(R.string.remark_success));
            getView().showRemarkLoading();
        }
        String watchId = WeiChatApp.getWatchId();
        UpdateGroupRemarkParam param = new UpdateGroupRemarkParam(watchId, conversation.getDialogId(), newName);
        // The server's string reply is ignored; reaching map means the request succeeded.
        mHttpProxy.updateGroupRemark(param)
                .map(new Func1<String, DbChatConversation>() {

                    @Override
                    public DbChatConversation call(String o) {
                        // The update is keyed by the conversation's dialog id and type, captured
                        // before the request, and returns the row as queried again afterwards.
                        return updateRemarkToDatabase(dialogId, newName, conversationType);
                    }
                })
                .doOnNext(new Action1<DbChatConversation>() {
                    @Override
                    public void call(DbChatConversation conversation) {
                        // The hint message goes into the conversation whose id the query returned,
                        // after the remark has been stored.
                        insertUpdateGroupNameMsg(conversation.getConversationId(), newName);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DbChatConversation>() {
                    @Override
                    public void call(DbChatConversation conversation) {
                        // When the view has detached, neither the name update nor
                        // handleRemarkSuccess runs, so no EventBus post happens.
                        if (isViewAttached()) {
                            getView().updateGroupName(newName);
                            handleRemarkSuccess(conversation);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        handleRemarkFail(e);
                    }
                });

    }

    /**
     * Writes the remark through DBServeImpl and reads the conversation back; the first parameter
     * receives the dialog id from updateGroupName. The write result is only logged, so the queried
     * row is returned even when the write reported false.
     */
    private DbChatConversation updateRemarkToDatabase(String watchId, String remark, int conversationType) {
        boolean result = DBServeImpl.getInstance(mContext).updateConversationByWatchId(watchId, remark, conversationType);
        LogUtil.i(TAG, "updateRemarkToDatabase, result: " + result);
        return DBServeImpl.getInstance(mContext).queryConversationByWatchId(watchId, conversationType);
    }

    private void handleRemarkSuccess(DbChatConversation conversation) {
        LogUtil.i(TAG, "修改备注成功");
        if (getView() == null) {
            LogUtil.d(TAG, "getView() is null");
            return;
        }
        if (conversation != null) {
            // The post reaches every subscriber for DbChatConversation, this presenter's
            // onDbConversation included, which then sets the view's name from the conversation's
            // title.
            EventBus.getDefault().post(conversation);
            ProviderNotifyUtils.notifyItemConversationChange(mContext, conversation);
        }
        getView().remarkLoadSuccess();
    }

    private void handleRemarkFail(final Throwable e) {
        LogUtil.e(TAG, "修改备注失败：", e);
        if (getView() == null) {
            LogUtil.d(TAG, "getView() is null");
            return;
        }
        // Server code 000008, carried by a WatchHttpResultException, selects showRemakeFail(true);
        // every other failure, network errors included, selects false.
        if (e instanceof WatchHttpResultException && "000008".equals(((WatchHttpResultException) e).serverCode())) {
            getView().showRemakeFail(true);
        } else {
            getView().showRemakeFail(false);
        }
    }

    /**
     * Called from updateGroupName's doOnNext on the io thread. The list and conversation
     * broadcasts are sent only when the hint message was inserted.
     */
    private void insertUpdateGroupNameMsg(long conversationId, String newName) {
        // The new name is the format argument of the group_change_group_name_hint string.
        String msgContent = mContext.getResources().getString(R.string.group_change_group_name_hint, newName);
        DbChatMessage msgRecord = creator.createHintMessage(msgContent, conversationId);
        boolean insertResult = mDBServe.insertGroupHintMessage(msgRecord);
        if (insertResult) {
            IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
            if (service != null) {
                service.sendUpdateDialogListBroadcast("GroupFragmentPresenter#insertUpdateGroupNameMsg");
                service.sendUpdateCurrentConversationBroadcast();
            }
        }
    }


    /**
     * Main-thread EventBus handler for conversation updates. It reacts only when both the
     * conversation id and the type match mConversation, so an update for the same id with another
     * type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDbConversation(DbChatConversation dbConversation) {
        if (dbConversation.getConversationId() == mConversation.getConversationId() &&
                dbConversation.getConversationType() == mConversation.getConversationType()) {
            if (getView() != null) {
                getView().updateGroupName(dbConversation.getTitle());
            }
        }
    }

    /**
     * Parses the cached rule JSON and passes the parsed object to the view, whether the cache is
     * fresh or stale.
     */
    private void showLocalClassRule() {
        ClassRuleResponseParams params = JSONUtil.fromJson(SharedTool.getLastUpdateClassRule(mContext),
                ClassRuleResponseParams.class);
        if (getView() != null) {
            getView().showClassOwnerRule(params);
        }
    }

    /**
     * Assigned in the constructor from the application context; the three methods below delegate
     * to it.
     */
    private ContactManager mContactManager;

    public void addContactChangeListener(ContactChangeListener listener) {
        // The listener is registered with the fixed second argument 2; pass the same listener to
        // removeContactChangeListener to undo it.
        mContactManager.addContactChangeListener(listener, 2);
    }

    public void removeContactChangeListener(ContactChangeListener listener) {
        mContactManager.removeContactChangeListener(listener);
    }

    public String getDefaultHead() {
        return mContactManager.getDefaultHead(mContext);
    }
}
