/*
 * Creates or edits chat groups and invites classmates to class groups. It calls the HTTP proxies
 * on the io scheduler, writes the results into the local group database, inserts hint messages,
 * broadcasts conversation refreshes, tells the attached view the outcome and uploads big-data
 * records. Member changes come from diffing oldIdList, set by the caller, against newIdList, which
 * is refilled from the server's success ids, and nicknames come from the list given to
 * setUpdateAccoundList. setGroupOldIdList must therefore be called before manageGroup, and
 * setUpdateAccoundList as well whenever members change. The support queries store their results in
 * the database and hand them to the view, and getAbleJionFriends merges such results into the
 * stored watch accounts.
 */
package com.brirevan.chat.group.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.view.interfaces.ManageGroundView;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.data.group.bean.ClassGroupSupportState;
import com.brirevan.data.group.bean.ClassSupportBean;
import com.brirevan.data.group.bean.FriendSupportBean;
import com.brirevan.data.group.bigdata.GroupBigDataSender;
import com.brirevan.data.group.bigdata.bean.ClassGroupEntity;
import com.brirevan.data.group.bigdata.bean.GroupMemberChange;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.data.group.net.ClassGroupHttpProxy;
import com.brirevan.data.group.net.GroupHttpProxy;
import com.brirevan.data.group.net.bean.AbleJoinFriend;
import com.brirevan.data.group.net.bean.AddGroupBody;
import com.brirevan.data.group.net.bean.InviteSchoolmateBean;
import com.brirevan.data.group.net.bean.InviteSchoolmateBody;
import com.brirevan.data.group.net.bean.SupportBody;
import com.brirevan.data.group.util.GroupChatMsgCreator;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.export.group.bean.FriendIdsBean;
import com.brirevan.export.group.bean.Group;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Bound to a ManageGroundView; each view call is guarded by isViewAttached() or a null check,
 * because responses arrive asynchronously and the view may have gone by then.
 */
public class ManageGroupPresenter extends MvpBasePresenter<ManageGroundView> {

    /**
     * Local group database singleton, written by the sync paths and read by getAbleJionFriends.
     */
    private GroupDbImpl mDBServe;

    /**
     * Conversation built from the last manageGroup response that had success ids; it stays null
     * until then, and inviteClassMate's callback passes whatever value it holds to the view.
     */
    private DbChatConversation conversation;

    private GroupHttpProxy mHttpProxy;
    private ClassGroupHttpProxy classGroupHttpProxy;

    private Context mContext;
    private GroupChatMsgCreator creator;

    /**
     * Accounts used to turn member ids into nicknames for the hint message; set by
     * setUpdateAccoundList and needed whenever the diff finds added or removed ids.
     */
    private List<DbChatAccount> updateAccoundList;
    /**
     * Member ids before the edit, supplied through setGroupOldIdList; null until then, and both
     * addMemberId and delMemberId dereference it.
     */
    List<String> oldIdList =null;
    /**
     * Ids from the latest server success list; both insertChatMsg and inviteClassMateGroup clear
     * and refill it, so it holds whatever the most recent of them wrote.
     */
    List<String> newIdList=null;
    private List<AbleJoinFriend.FriendsBean> friends;

    /**
     * Only builds collaborators; oldIdList and updateAccoundList still have to be supplied through
     * their setters.
     */
    public ManageGroupPresenter(Context context) {
        mHttpProxy = new GroupHttpProxy(context);
        classGroupHttpProxy=new ClassGroupHttpProxy(context);
        mContext = context;
        mDBServe = GroupDbImpl.getInstance(context);
        creator = new GroupChatMsgCreator(context);
        newIdList=new ArrayList<>();
    }

    /**
     * 获取可以加群的好友
     */
    public void getAbleJionFriends(FriendSupportBean supportBean,ClassSupportBean classSupportBean) {
        // Starts from the locally stored watch accounts and annotates them in place; when there
        // are none, nothing reaches the view, not even an empty list.
        List<DbChatAccount> accounts = mDBServe.getWatchAccounts();
        LogUtil.i(GroupStringConstant.TAG, "getAbleJionFriends: " + accounts);
        if (!CollectionUtil.isEmpty(accounts)) {
            if (null != supportBean) {
                List<FriendSupportBean.ListBean> listBeans = supportBean.getList();
                if (!CollectionUtil.isEmpty(listBeans)) {
                    // Indexes entries by watch id so each account needs one lookup instead of a
                    // scan; null entries are skipped, and on duplicate watch ids the later entry
                    // wins.
                    Map<String, FriendSupportBean.ListBean> friendSupportMap = new HashMap<>(listBeans.size());
                    for (int i = 0; i < listBeans.size(); i++) {
                        if (null != listBeans.get(i)) {
                            friendSupportMap.put(listBeans.get(i).getWatchId(), listBeans.get(i));
                        }
                    }
                    for (int i = 0; i < accounts.size(); i++) {
                        if (null != accounts.get(i)) {
                            // Accounts with no matching entry keep their previous
                            // supportGroupChatZ value.
                            FriendSupportBean.ListBean retobj = friendSupportMap.get(accounts.get(i).getAccountId());
                            if (retobj != null) {
                                accounts.get(i).setSupportGroupChatZ(retobj.getSupportGroupChatZ());
                            }
                        }

                    }
                }
            }
            // Same merge for class-group support, written into supportClassGroupState from each
            // entry's status; either bean may be null and is then skipped.
            if (null != classSupportBean) {
                List<ClassGroupSupportState> classFriendsBean = classSupportBean.getFriendList();
                if (!CollectionUtil.isEmpty(classFriendsBean)) {
                    Map<String, ClassGroupSupportState> classFriendSupportMap = new HashMap<>(classFriendsBean.size());
                    for (int i = 0; i < classFriendsBean.size(); i++) {
                        if (null != classFriendsBean.get(i)) {
                            classFriendSupportMap.put(classFriendsBean.get(i).getWatchId(), classFriendsBean.get(i));
                        }
                    }
                    for (int i = 0; i < accounts.size(); i++) {
                        if (null != accounts.get(i)) {
                            ClassGroupSupportState retobj = classFriendSupportMap.get(accounts.get(i).getAccountId());
                            if (retobj != null) {
                                accounts.get(i).setSupportClassGroupState(retobj.getStatus());
                            }
                        }

                    }
                }
            }
            if (isViewAttached()) {
                getView().showAbleJoinFriendList(accounts);
            }


        }

    }

    /**
     * 管理群，包括创建群和更新群
     */
    public void manageGroup(AddGroupBody addGroupBody) {

        // The request runs on the io scheduler, but every callback below, including the database
        // writes in onNext, runs on the main thread.
        mHttpProxy.addGroup(addGroupBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Group>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(GroupStringConstant.TAG, "manage group error:", e);
                        if (isViewAttached()) {
                            getView().failManageGroup();
                        }
                    }

                    @Override
                    public void onNext(Group group) {
                        // An empty success list counts as failure: for example, if no invited
                        // friend succeeded, the view gets failManageGroup and nothing is stored.
                        if (null == group || null == group.getSuccessFriendIds() || group.getSuccessFriendIds().size() <= 0) {
                            LogUtil.d(GroupStringConstant.TAG, "group.getSuccessFriendIds()==null");
                            if (isViewAttached()) {
                                getView().failManageGroup();
                            }
                            return;
                        }
                        // insertChatMsg must run before manageGroupBigdata, because it refills
                        // newIdList from this response and the upload diffs that list against
                        // oldIdList.
                        LogUtil.d(GroupStringConstant.TAG, "manage group response:" + group.toString());
                        //1、更新数据库
                        //将Group转化
                        conversation = mDBServe.buildConversationFromGroup(group.getInterphoneGroup());
                        //插入或者更新会话数据库
                        mDBServe.updateConversation(conversation);
                        //插入或更新聊天账号
                        mDBServe.syncFriendAccounts(group.getInterphoneGroup().getImDialogId(), group.getSuccessFriendIds());
                        //2、插入提示信息
                        boolean isSuccess = insertChatMsg(group, conversation.getConversationId());
                        //3、通知界面更新
                        IDataConversationService iConversationService = XtcRouter.getService(IDataConversationService.class);
                        // The conversation service is looked up through the router and may be
                        // absent; the broadcasts are then skipped, but the view is still notified.
                        if (null != iConversationService) {
                            iConversationService.sendUpdateDialogListBroadcast();
                            iConversationService.sendUpdateCurrentConversationBroadcast();
                        }
                        if (isViewAttached()) {
                            // The big-data upload runs only on success and only while the view is
                            // attached; a failed hint insert reports failure even though the
                            // database writes have already happened.
                            if (isSuccess) {
                                getView().finishManageGroup(conversation);
                                manageGroupBigdata();
                            } else {
                                getView().failManageGroup();
                            }
                        }
                    }
                });
    }

    /**
     * 邀请班级群同学
     */
    public void inviteClassMate(InviteSchoolmateBody inviteSchoolmateBody) {

        // Unlike manageGroup, the database work sits in map, which runs on the io scheduler
        // because it comes before observeOn.
        classGroupHttpProxy.inviteSchoolmate(inviteSchoolmateBody)
                .map(new Func1<InviteSchoolmateBean, Boolean>() {
                    @Override
                    public Boolean call(InviteSchoolmateBean response) {
                        LogUtil.d(GroupStringConstant.TAG, "manage class group response:" + response);
                        // A missing or empty success list maps to true, so the view reports
                        // success although nothing was stored.
                        if (null == response || null == response.getSuccessFriendIds() || response.getSuccessFriendIds().size() <= 0) {
                            return true;
                        }
                        //1、接口返回数据库
                        List<FriendIdsBean> data = convertFriendId(response.getSuccessFriendIds());
                        // Accounts are added under the response's IM dialog id, which also serves
                        // as the conversation id for the hint message and the big-data record.
                        mDBServe.addFriendAccounts(response.getImDialogId(), data);
                        //2、班级群插入提示信息
                        boolean isSuccess = insertClassGroupMsg(response.getNoticeMsg(), response.getImDialogId());
                        LogUtil.d(GroupStringConstant.TAG, "manage class group  insert msg success:" + isSuccess);
                        //基础数据用户邀请同学加入班级群
                        inviteClassMateGroup(response.getSuccessFriendIds(),response.getImDialogId());
                        return isSuccess;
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
                        LogUtil.e(GroupStringConstant.TAG, "manage class group error:", e);
                        if (isViewAttached()) {
                            getView().failManageGroup();
                        }
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        IDataConversationService iConversationService = XtcRouter.getService(IDataConversationService.class);
                        if (null != iConversationService) {
                            iConversationService.sendUpdateDialogListBroadcast();
                            iConversationService.sendUpdateCurrentConversationBroadcast();
                        }
                        // Passes the conversation field, which only manageGroup assigns, so
                        // finishManageGroup receives null unless an earlier manageGroup call
                        // reached that assignment.
                        if (getView() != null) {
                            if (isSuccess) {
                                getView().finishManageGroup(conversation);
                            } else {
                                getView().failManageGroup();
                            }
                        }
                    }
                });
    }

    /**
     * 基础大数据
     */
    private void inviteClassMateGroup(List<InviteSchoolmateBean.SucFriendIdsBean> list,long linkImGroupId) {
        // Clearing first keeps ids from an earlier call out; for example, successes for accounts a
        // and b leave newIdList as [a, b] before it is serialized.
        newIdList.clear();
        for (InviteSchoolmateBean.SucFriendIdsBean bean:list) {
            newIdList.add(bean.getAccountId());
        }
        ClassGroupEntity classGroupEntity = new ClassGroupEntity();
        classGroupEntity.watchId = WeiChatApp.getWatchId();
        // The numeric IM dialog id is sent as its decimal string.
        classGroupEntity.conversationId = String.valueOf(linkImGroupId);
        classGroupEntity.inviteClassmate = JSONUtil.toJSON(newIdList);
        GroupBigDataSender.inviteClassmate(mContext, classGroupEntity);

    }

    /**
     * 邀请班级群同学接口数据转换,仅包含成功的。
     */
    private List<FriendIdsBean> convertFriendId(List<InviteSchoolmateBean.SucFriendIdsBean> sucFriendIds) {
        // Produces one FriendIdsBean per success entry in the same order, with the account id as
        // the friend id; empty input gives an empty list.
        List<FriendIdsBean> data = new ArrayList<>();
        for (InviteSchoolmateBean.SucFriendIdsBean bean : sucFriendIds) {
            FriendIdsBean friendIdsBean = new FriendIdsBean();
            friendIdsBean.setFriendId(bean.getAccountId());
            friendIdsBean.setImAccountId(bean.getImAccountId());
            friendIdsBean.setName(bean.getName());
            data.add(friendIdsBean);
        }
        return data;
    }


    /**
     * Relies on insertChatMsg having refilled newIdList and on conversation being set; the removed
     * and added ids are each serialized as a JSON list.
     */
    private void manageGroupBigdata() {
        //大数据上传
        GroupMemberChange groupMemberChange = new GroupMemberChange();
        groupMemberChange.groupManageId = WeiChatApp.getWatchId();
        groupMemberChange.dialogId = conversation.getDialogId();
        groupMemberChange.kickoutGroupMembers = JSONUtil.toJSON(delMemberId());
        groupMemberChange.addGroupMembers = JSONUtil.toJSON(addMemberId());
        GroupBigDataSender.uploadManageGroup(mContext, groupMemberChange);
    }

    /**
     * 插入管理群提示消息
     */
    private boolean insertChatMsg(Group group, long conversationId) {
        //0.fresh the list
        newIdList.clear();
        for (FriendIdsBean bean : group.getSuccessFriendIds()) {
            // newIdList is shared with the class-invite path and is cleared above. Each success
            // id is appended, and addMemberId and delMemberId diff against this response's list.
            newIdList.add(bean.getFriendId());
        }
        //1.获得昵称
        List<String> addNames = addMember(updateAccoundList);
        //2.获得昵称
        List<String> delNames = delMember(updateAccoundList);
        //3.构建消息
        if (null != addNames && addNames.size() == 0 && null != delNames && delNames.size() == 0) {
            //maybe some fail,and will not have any error
            return true;
        }
        // Reached only when the diff resolved at least one nickname, since ids with no matching
        // account give no name; delMember is evaluated again here on unchanged state, and the
        // constant 2 is passed to saveUpdateHintMsg as is.
        boolean isSuccess = creator.saveUpdateHintMsg(addNames, delMember(updateAccoundList), 2, conversationId);
        return isSuccess;
    }

    /**
     * 插入班级群提示消息
     */
    private boolean insertClassGroupMsg(String text, long conversationId) {
        // Stores the server-provided notice text as is; the boolean result becomes the value
        // emitted to the view.
        boolean isSuccess = creator.saveHintMsg(text, conversationId);
        return isSuccess;
    }


    /**
     * Must be given a non-null list before manageGroup, since both diff methods iterate or query
     * it.
     */
    public void setGroupOldIdList(List<String> idList) {
        this.oldIdList = idList;
    }

    /**
     * Resolves each added id to a nickname by scanning accounts without a break, so an id that
     * matches several accounts yields several names and an id with no account yields none; for
     * example, old [a, b] and new [b, c] add c.
     */
    public List<String> addMember(List<DbChatAccount> accounts) {
        List<String> addList = addMemberId();
        List<String> names = new ArrayList<>();
        for (String id : addList
                ) {
            for (DbChatAccount account : accounts
                    ) {
                if (id.equals(account.getAccountId())) {
                    names.add(account.getNickName());
                }
            }
        }
        return names;
    }

    /**
     * Like addMember but over removed ids, stopping at the first match so each id yields at most
     * one name; old [a, b] and new [b, c] return the nickname of a.
     */
    public List<String> delMember(List<DbChatAccount> accounts) {
        List<String> addList = delMemberId();
        List<String> names = new ArrayList<>();
        for (String id : addList
                ) {
            for (DbChatAccount account : accounts
                    ) {
                if (id.equals(account.getAccountId())) {
                    names.add(account.getNickName());
                    break;
                }
            }
        }
        return names;
    }

    /**
     * 获得删除的id
     */
    public List<String> delMemberId() {
        // Keeps oldIdList order and reports a duplicated old id twice; contains is a linear scan,
        // so the cost grows with the product of both list sizes.
        List<String> delListID = new ArrayList<>();
        for (String oldID : oldIdList
                ) {
            //如果新的id中不包含旧的id
            if (!newIdList.contains(oldID)) {
                delListID.add(oldID);
            }
        }
        return delListID;
    }

    /**
     * 获得添加的id
     */
    public List<String> addMemberId() {
        // Mirror of delMemberId; when oldIdList is empty every new id counts as added, so a newly
        // created group lists all its success ids.
        List<String> addListID = new ArrayList<>();
        for (String newID : newIdList
                ) {
            //如果旧的id中不包含新的id
            if (!oldIdList.contains(newID)) {
                addListID.add(newID);
            }
        }
        return addListID;
    }

    /**
     * Keeps the reference as given; addMember and delMember iterate it and need it non-null
     * whenever ids were added or removed.
     */
    public void setUpdateAccoundList(List<DbChatAccount> addUpdateAccoundList) {
        this.updateAccoundList = addUpdateAccoundList;
    }

    /**
     * 获取好友间支持能力
     */
    public void updateClassGroupSupport() {
        // Without a connection the request is skipped and the view gets showError(null).
        if (!NetworkUtil.isNetConnected(mContext)) {
            if (isViewAttached()) {
                getView().showError(null);
            }
            return;
        }
        // The fetched state is written to the database inside map on the io thread before the
        // main-thread callbacks see it.
        classGroupHttpProxy.getSupportClassGroupInfo(WeiChatApp.getWatchId())
                .map(new Func1<ClassSupportBean, ClassSupportBean>() {
                    @Override
                    public ClassSupportBean call(ClassSupportBean friendSupportBeans) {
                        LogUtil.d(GroupStringConstant.TAG, "class group friendSupportBeans:" + friendSupportBeans);
                        //1：update db state
                        mDBServe.updateClassSupportState(friendSupportBeans);
                        return friendSupportBeans;
                    }
                })
                .subscribeOn(Schedulers.io())//网络访问在io线程中执行
                .observeOn(AndroidSchedulers.mainThread())//在main线程中处理返回结果
                .subscribe(new Subscriber<ClassSupportBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(GroupStringConstant.TAG, "class group SupportBeans error:" + e);
                        if (isViewAttached()) {
                            // A message that checkFrequentRequest recognises gets the dedicated
                            // frequent-request text; any other error passes null to showError.
                            if(e!=null&& NetworkUtil.checkFrequentRequest(e.getMessage())){
                                getView().showError(mContext.getString(R.string.frequent_request));
                            }else {
                                getView().showError(null);
                            }

                        }
                    }

                    @Override
                    public void onNext(ClassSupportBean classSupportBean) {
                        if(isViewAttached()){
                            // Only class support is known here, so an empty FriendSupportBean
                            // fills the friend slot.
                            getView().showSuccess(new FriendSupportBean(),classSupportBean);
                        }
                    }
                });
    }
    /**
     * 获取好友间支持能力
     */
    public void updateFriendSupport() {
        if (!NetworkUtil.isNetConnected(mContext)) {
            if (isViewAttached()) {
                getView().showError(null);
            }
            return;
        }
        // The request body carries only this device's watch id.
        SupportBody body = new SupportBody();
        body.setWatchId(WeiChatApp.getWatchId());
        mHttpProxy.getFriendSupportInfo(body)
                .map(new Func1<FriendSupportBean, FriendSupportBean>() {
                    @Override
                    public FriendSupportBean call(FriendSupportBean friendSupportBeans) {
                        LogUtil.d(GroupStringConstant.TAG, "friendSupportBeans:" + friendSupportBeans.toString());
                        //1：update db state
                        mDBServe.updateFriendSupport(friendSupportBeans);
                        return friendSupportBeans;
                    }
                })
                .subscribeOn(Schedulers.io())//网络访问在io线程中执行
                .observeOn(AndroidSchedulers.mainThread())//在main线程中处理返回结果
                .subscribe(new Observer<FriendSupportBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors never reach showError here: the view gets showSuccess with two
                        // empty beans, whereas updateClassGroupSupport calls showError.
                        if (isViewAttached()) {
                            getView().showSuccess(new FriendSupportBean(),new ClassSupportBean());

                        }
                    }

                    @Override
                    public void onNext(FriendSupportBean friendSupportBeans) {
                        if(isViewAttached()){
                            // As in updateClassGroupSupport, the slot this query does not fill
                            // gets an empty bean, here a ClassSupportBean.
                            getView().showSuccess(friendSupportBeans,new ClassSupportBean());
                        }
                    }
                });
    }
}
