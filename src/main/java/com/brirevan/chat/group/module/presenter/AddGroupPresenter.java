/*
 * Presenter that marks which of the watch's friends support group chat, creates a group on the
 * server and stores it locally, and decides whether the create screen or a limit message is shown.
 * The expected order is initSupportData first: it loads the watch's existing group conversations
 * into myGroup and, when online, calls updateFriendSupport. That call saves the server's support
 * data and always ends in startToCreateActivity, which compares the size of myGroup with the
 * stored maximum. Network work runs on the io scheduler and view callbacks run on the main thread,
 * each guarded by isViewAttached.
 */
package com.brirevan.chat.group.module.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.view.interfaces.AddGroundView;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.data.group.bean.FriendSupportBean;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.data.group.net.GroupHttpProxy;
import com.brirevan.data.group.net.bean.AddGroupBody;
import com.brirevan.data.group.net.bean.SupportBody;
import com.brirevan.data.group.util.GroupChatMsgCreator;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.export.group.bean.FriendIdsBean;
import com.brirevan.export.group.bean.Group;
import com.brirevan.export.group.bean.GroupBean;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AddGroupPresenter extends MvpBasePresenter<AddGroundView> {

    private GroupHttpProxy mHttpProxy;
    private Context mContext;
    private GroupDbImpl mDBServe;
    private GroupChatMsgCreator creator;
    private GroupDbImpl groupDb;
    /**
     * Group conversations of the current watch, loaded by initSupportData and read by
     * startToCreateActivity for the limit check; null until initSupportData has loaded it.
     */
    private List<DbChatConversation> myGroup;
    public AddGroupPresenter(Context context) {
        mHttpProxy = new GroupHttpProxy(context);
        mContext = context;
        mDBServe = GroupDbImpl.getInstance(context);
        creator = new GroupChatMsgCreator(context);
    }
    
    /**
     * Merges the server's per-friend group-chat support flag into the locally stored watch
     * accounts and hands them to the view. No local accounts gives showNoFriend whatever the
     * server data is, and a null support bean gives showNetError. An empty support list still
     * shows the accounts with their current flags.
     */
    public void getAbleJionFriends(FriendSupportBean friendSupportBeans){
        List<DbChatAccount> watchAccounts = mDBServe.getWatchAccounts();
        LogUtil.d(GroupStringConstant.TAG,"watchAccounts" + watchAccounts);
        if(!CollectionUtil.isEmpty(watchAccounts)){
            if(friendSupportBeans != null){
                List<FriendSupportBean.ListBean> lists = friendSupportBeans.getList();
                if(!CollectionUtil.isEmpty(lists)){
                    // Keyed by watch id so each account is matched in one lookup; if two entries
                    // share a watch id, the later one wins.
                    HashMap<String,FriendSupportBean.ListBean> hashmap = new HashMap<>(lists.size());
                    for(int i = 0;i<lists.size();i++){
                        if(lists.get(i) != null){
                            hashmap.put(lists.get(i).getWatchId(),lists.get(i));
                        }

                    }
                    for(int i = 0;i<watchAccounts.size();i++){
                        // Accounts with no matching entry keep the flag they already had.
                        if(watchAccounts.get(i)!= null && hashmap.get(watchAccounts.get(i).getAccountId()) != null){
                            watchAccounts.get(i).setSupportGroupChatZ(hashmap.get(watchAccounts.get(i).getAccountId()).getSupportGroupChatZ());
                        }

                    }
                }

                if(isViewAttached()){
                    getView().showAbleJoinFriendList(watchAccounts);
                }

            }else {
                if(isViewAttached()){
                    getView().showNetError();
                }
            }

        }else {
            if(isViewAttached()){
                getView().showNoFriend();
            }
        }
    }

    
    /**
     * Creates the group on the server, then, on the io thread inside map, stores the conversation,
     * the member accounts and a member-join hint before the view is told. Any exception thrown in
     * the request or in map reaches onError and shows createGroupError.
     */
    public void addGroup(AddGroupBody body){
        mHttpProxy.addGroup(body)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Group, DbChatConversation>() {
                    @Override
                    public DbChatConversation call(Group group) {
                        LogUtil.d(GroupStringConstant.TAG,"create group response:"+group.toString());
                        GroupBean groupBean = group.getInterphoneGroup();
                        DbChatConversation conversation = mDBServe.buildConversationFromGroup(groupBean);

                        mDBServe.insertFriendAccounts(
                                groupBean.getImDialogId(),
                                group.getSuccessFriendIds());
                        
                        // A failed insert emits null, and onNext reports null to the view as a
                        // create error.
                        boolean insertSuccess = mDBServe.insertConversation(conversation);
                        // The hint is written whether or not the conversation insert succeeded,
                        // and its boolean result is not checked.
                        insertChatMsg(group);
                        return insertSuccess ? conversation:null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DbChatConversation>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(GroupStringConstant.TAG,"create group error:"+ e);
                        if(isViewAttached()){
                            getView().createGroupError();
                        }

                    }

                    @Override
                    public void onNext(DbChatConversation group) {
                        if(isViewAttached()){
                            if(group != null){
                                getView().finishCreateGroup(group);

                                // After the view is told, other modules are asked to refresh the
                                // conversation list through the router service; nothing is sent if
                                // no such service is registered.
                                IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
                                if (dataConversationService != null) {
                                    dataConversationService.sendUpdateDialogListBroadcast();
                                }
                            } else {
                                getView().createGroupError();
                            }

                        }

                    }
                });
    }

    /**
     * Writes a hint message naming the members who joined, leaving out the current watch itself.
     * With no successful members or only one, nothing is written and true is returned. For
     * example, three successful ids that include the watch's own id give a hint with the other two
     * names.
     */
    private boolean insertChatMsg(Group group){
        List<String> accountNames = new ArrayList<>();
        List<FriendIdsBean> friendidsBeans = group.getSuccessFriendIds();

        if(CollectionUtil.isEmpty(friendidsBeans) || friendidsBeans.size() == 1){
            return true;
        }
        for (FriendIdsBean account : friendidsBeans){
            if(!account.getFriendId().equals(WeiChatApp.getWatchId())){
                accountNames.add(account.getName());
            }
        }
        return creator.saveHint(accountNames, 1,group.getInterphoneGroup().getImDialogId());

    }
    
    /**
     * Fetches group-chat support info for the current watch and saves it to the database inside
     * map. Because subscribeOn covers the whole chain, the save runs on the io thread too.
     */
    public void updateFriendSupport(){
        SupportBody supportBody =  new SupportBody();
        supportBody.setWatchId(WeiChatApp.getWatchId());
        mHttpProxy.getFriendSupportInfo(supportBody)
                .map(new Func1<FriendSupportBean, FriendSupportBean>() {
                    @Override
                    public FriendSupportBean call(FriendSupportBean friendSupportBean) {
                        LogUtil.d(GroupStringConstant.TAG,"friendSupportBeans:" + friendSupportBean.toString());
                        mDBServe.updateFriendSupport(friendSupportBean);
                        return friendSupportBean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FriendSupportBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(GroupStringConstant.TAG,"update friend support error:" + e);

                        // A failed fetch still moves on to the create step, passing a null bean to
                        // the view.
                        startToCreateActivity(null);
                    }

                    @Override
                    public void onNext(FriendSupportBean friendSupportBean) {
                        startToCreateActivity(friendSupportBean);
                    }
                });

    }
    
    
    /**
     * Shows the limit tip when the watch already has at least the maximum number of groups,
     * otherwise the create view. The maximum comes from shared storage and defaults to 3: with 3
     * groups the limit tip appears, with 2 the create view opens. If myGroup is null, the create
     * view is shown.
     */
    public void startToCreateActivity(FriendSupportBean bean){
        int maxCount = SharedManager.getInstance(mContext).getInt("create_group_max_number", 3);
        String string = String.format(mContext.getResources().getString(R.string.string_create_error_tip),maxCount);
        if (myGroup != null && myGroup.size() >= maxCount) {
            if (isViewAttached()){
                getView().showLimitView(string);
            }
        } else {
            if (isViewAttached()){
                getView().showCreateGroupView(bean);
            }
        }
    }


    /**
     * 数据初始化
     */
    public void initSupportData() {
        groupDb = GroupDbImpl.getInstance(mContext);
        // With an empty watch id, or while offline, no request is made and the view receives no
        // callback from this method.
        if(!TextUtils.isEmpty(WeiChatApp.getWatchId())){
            myGroup = groupDb.getGroupConversationsForWatch();
            if(NetworkUtil.isNetConnected(mContext)){
                updateFriendSupport();
            }

        }
    }
}
