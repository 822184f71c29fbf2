/*
 * Implements the group chat side of the app's service interface for ordinary friend groups, class
 * groups, teacher-phone groups, family groups and homework transfer. Push payloads arrive as JSON
 * strings and are parsed into beans. They are written to the local group database, often as a hint
 * message stored through the shared message creator, and the conversation list is refreshed
 * through the router's conversation service or an explicit broadcast. Network refreshes and quit
 * or dismiss requests go through the HTTP proxies as RxJava Observables. Usage events are reported
 * to the big-data senders, and call() lets the router trigger the four refresh jobs by numeric id.
 * Every method depends on fields that init assigns, so init must run first.
 */
package com.brirevan.data.group.router;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.osweichat.executor.LowSingleExecutor;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NotifyIdUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.data.group.R;
import com.brirevan.data.group.bean.ApplyAddFriendMsg;
import com.brirevan.data.group.bean.ClassGroupListBean;
import com.brirevan.data.group.bean.DbGroupNotice;
import com.brirevan.data.group.bean.DismissGroupBody;
import com.brirevan.data.group.bean.FamilyAutoGroupBean;
import com.brirevan.data.group.bean.GetClassOwnerVoteDetailBody;
import com.brirevan.data.group.bean.GroupNoticeEventBean;
import com.brirevan.data.group.bean.HomeworkTransferBean;
import com.brirevan.data.group.bean.ImDismissGroupMsg;
import com.brirevan.data.group.bean.ImFamilyGroupBean;
import com.brirevan.data.group.bean.ImGroupBean;
import com.brirevan.data.group.bean.ImGroupRemarkContent;
import com.brirevan.data.group.bean.InitGroup;
import com.brirevan.data.group.bean.QuitClassGroupBean;
import com.brirevan.data.group.bean.QuitClassGroupBody;
import com.brirevan.data.group.bean.QuitClassGroupMsg;
import com.brirevan.data.group.bean.QuitGroupBody;
import com.brirevan.data.group.bean.QuitGroupMsg;
import com.brirevan.data.group.bean.QuitTeacherPhoneGroupRequestParam;
import com.brirevan.data.group.bean.QuitTeacherPhoneGroupResponseParam;
import com.brirevan.data.group.bean.SubjectBean;
import com.brirevan.data.group.bigdata.GroupBigDataSender;
import com.brirevan.data.group.bigdata.bean.ClassGroupEntity;
import com.brirevan.data.group.bigdata.bean.GroupAddFriendEntity;
import com.brirevan.data.group.bigdata.bean.GroupChatEntity;
import com.brirevan.data.group.bigdata.homeworktransfer.HomeworkTransferBigDataSender;
import com.brirevan.data.group.cache.GroupDataCache;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.data.group.dao.GroupNoticeDbImpl;
import com.brirevan.data.group.dao.HomeworkTransferDbImpl;
import com.brirevan.data.group.net.ClassGroupHttpProxy;
import com.brirevan.data.group.net.GroupHttpProxy;
import com.brirevan.data.group.net.HomeworkTransferHttpProxy;
import com.brirevan.data.group.net.TeacherPhoneGroupHttpProxy;
import com.brirevan.data.group.net.bean.FamilyGroupBody;
import com.brirevan.data.group.net.bean.FamilyGroupListBean;
import com.brirevan.data.group.net.bean.FamilyGroupMemberBody;
import com.brirevan.data.group.net.bean.FamilyGroupsLists;
import com.brirevan.data.group.net.bean.FamilyGroupsMemberBean;
import com.brirevan.data.group.net.bean.RemovedClassGroupBean;
import com.brirevan.data.group.net.bean.homeworktransfer.GetTransferBody;
import com.brirevan.data.group.net.bean.homeworktransfer.GetTransferRecordTime;
import com.brirevan.data.group.serve.FamilyGroupHttpProxy;
import com.brirevan.data.group.serve.GroupChatPushServe;
import com.brirevan.data.group.serve.GroupNoticeThemeServe;
import com.brirevan.data.group.serve.GroupServeImpl;
import com.brirevan.data.group.serve.ReceiveGroupNoticePushServe;
import com.brirevan.data.group.util.ClassActivitiesUtil;
import com.brirevan.data.group.util.ClassOwnerShareUtil;
import com.brirevan.data.group.util.GroupChatMsgCreator;
import com.brirevan.data.group.util.GroupNetResultUtil;
import com.brirevan.data.group.util.NoticeClassRemovedUtil;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.export.group.bean.Group;
import com.brirevan.export.group.bean.GroupBean;
import com.brirevan.export.group.bean.JoinClassConverBean;
import com.brirevan.export.group.bean.NetFriend;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.export.group.listener.OnLoadNoticeThemeListener;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ClassPushBaseMsg;
import com.brirevan.msg.bean.ClassPushWithPicMsg;
import com.brirevan.msg.bean.EnterGroupInviteMsg;
import com.brirevan.msg.reouter.IDealMessageService;
import com.brirevan.router.XtcRouter;
import com.brirevan.router.exception.RouterMethodNotFoundException;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The Observable-returning methods attach no subscriber and no scheduler of their own, except
 * getClassGroupOwnerVoteDetail, so the caller decides threading and triggers the work. The void
 * refresh methods subscribe themselves and report only through logs, database writes and
 * broadcasts.
 */
public class GroupChatService implements IGroupChatService {
    private static final String TAG = GroupChatService.class.getSimpleName();
    /**
     * Application context captured in init. All helpers, broadcasts and string lookups use it
     * rather than any context passed to a method.
     */
    private Context mContext;
    private GroupChatPushServe groupChatPushServe;
    private GroupHttpProxy groupHttpProxy;
    private ReceiveGroupNoticePushServe receiveGroupNoticePushServe;
    private GroupNoticeThemeServe groupNoticeThemeServe;
    private IDealMessageService pushService;
    private GroupDbImpl mGroupDb;
    private ClassGroupHttpProxy classGroupHttpProxy;
    private HomeworkTransferHttpProxy mHomeworkTransferHttpProxy;
    private TeacherPhoneGroupHttpProxy teacherPhoneGroupHttpProxy;
    private HomeworkTransferDbImpl mHomeworkTransferDb;
    private FamilyGroupHttpProxy mFamilyGroupHttpProxy;

    /**
     * Shared hint-message builder. It is used by every push handler except quitClassGroup(String),
     * which builds its own local instance.
     */
    private GroupChatMsgCreator creator;

    /**
     * Compared with the parsed isParent field of a quit push. A match selects dismiss type 2, and
     * any other value selects type 3.
     */
    private final int QUIT_GROUP_BY_PARENT = 1;

    /**
     * Starts true and is reloaded from the function switch in init and again on every
     * createGroupConversation call. That method therefore sees a switch change made after init.
     */
    private boolean groupChatSwitchOpen = true;

    /**
     * Builds every proxy, database helper and creator from the application context and looks up
     * the push service through the router. Storing getApplicationContext() keeps the long-lived
     * helpers from holding whatever shorter-lived context was passed in. The switch key is read
     * with a default of true, so the group feature counts as open when the switch has no value.
     */
    @Override
    public void init(Context context) {
        mContext = context.getApplicationContext();
        groupChatPushServe = new GroupChatPushServe(mContext);
        classGroupHttpProxy = new ClassGroupHttpProxy(mContext);
        groupHttpProxy = new GroupHttpProxy(mContext);
        teacherPhoneGroupHttpProxy = new TeacherPhoneGroupHttpProxy(mContext);
        mHomeworkTransferHttpProxy = new HomeworkTransferHttpProxy(mContext);
        receiveGroupNoticePushServe = ReceiveGroupNoticePushServe.getInstance(mContext);
        mGroupDb = GroupDbImpl.getInstance(mContext);
        mHomeworkTransferDb = HomeworkTransferDbImpl.getInstance(mContext);
        groupNoticeThemeServe = GroupNoticeThemeServe.getInstance(mContext);
        creator = new GroupChatMsgCreator(mContext);
        mFamilyGroupHttpProxy = new FamilyGroupHttpProxy(mContext);
        groupChatSwitchOpen = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.weichatgroup", true);
        pushService = XtcRouter.getService(IDealMessageService.class);
    }

    /**
     * Like the other thin push handlers here, this passes the raw JSON straight to the push serve
     * and returns the message it stored.
     */
    @Override
    public DbChatMessage updateClassGroupMember(String str) {
        return groupChatPushServe.saveJoinClassMsg(str);
    }

    @Override
    public DbChatMessage updateClassGroupName(String str) {
        return groupChatPushServe.saveGroupNameUpdateMsg(str);
    }

    /**
     * Refreshes class group data for the current watch id. The request is subscribed on the
     * executor from LowSingleExecutor, and with no observeOn the callbacks run on the thread the
     * source emits on. The result is written to the database in onNext. The conversation service
     * is then told either that the update succeeded or that it should retry, so a listener gets
     * one of the two signals unless the router returns no conversation service.
     */
    @Override
    public void updateClassGroups() {
        classGroupHttpProxy.getClassGroupInfoSync(WeiChatApp.getWatchId())
                .subscribeOn(Schedulers.from(LowSingleExecutor.getExecutor()))
                .subscribe(new Subscriber<ClassGroupListBean>() {

                    @Override
                    public void onCompleted() {
                        // Reached only after onNext has written the data. The argument 1 is passed
                        // through to the success broadcast unchanged.
                        LogUtil.i(TAG, "更新班级群会话后注册");
                        IDataConversationService conversationService = XtcRouter.getService(IDataConversationService.class);
                        if (conversationService != null) {
                            conversationService.sendUpdateDataSuccessBroadcast(1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure writes nothing to the database and asks the conversation
                        // service to broadcast a retry instead of a success.
                        LogUtil.d(GroupStringConstant.TAG, "获取班级群数据出错：" + e);
                        IDataConversationService conversationService = XtcRouter.getService(IDataConversationService.class);
                        if (conversationService != null) {
                            conversationService.sendRetryDataBroadcast();
                        }
                    }

                    @Override
                    public void onNext(ClassGroupListBean classGroupListBean) {
                        // The whole bean goes to updateClassGroups in one call. This method does
                        // no diffing and no null check of its own.
                        LogUtil.d(GroupStringConstant.TAG, "获取班级群数据：" + classGroupListBean);
                        mGroupDb.updateClassGroups(classGroupListBean);
                    }
                });
    }


    /**
     * Fetches every chat group of the current watch id and saves them with saveInitGroups. Unlike
     * updateClassGroups, neither completion nor failure notifies the conversation service; the
     * only visible effects are the database write and the logs.
     */
    @Override
    public void updateGroups() {
        groupHttpProxy.getChatGroupSync(WeiChatApp.getWatchId())
                .subscribeOn(Schedulers.from(LowSingleExecutor.getExecutor()))
                .subscribe(new Subscriber<List<InitGroup>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i(TAG, "更新好友群会话后注册");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(GroupStringConstant.TAG, "updateGroupConversation error：" + e);
                    }

                    @Override
                    public void onNext(List<InitGroup> list) {
                        // The list is logged with toString before it is saved, so an emitted null
                        // list would fail here and end in onError.
                        LogUtil.d(GroupStringConstant.TAG, "初始化获取所有群:" + list.toString());
                        mGroupDb.saveInitGroups(list);
                    }
                });
    }

    /**
     * Requests homework transfer data with type 0, using the watch id as both account id and watch
     * id. The bean is then stored through the homework transfer database helper on the
     * LowSingleExecutor thread.
     */
    @Override
    public void updateHomeworkTransfer() {
        GetTransferBody body = new GetTransferBody();
        body.setType(0);
        body.setAccountId(WeiChatApp.getWatchId());
        body.setWatchId(WeiChatApp.getWatchId());
        mHomeworkTransferHttpProxy.getHomeworkTransferSync(body)
                .subscribeOn(Schedulers.from(LowSingleExecutor.getExecutor()))
                .subscribe(new Subscriber<HomeworkTransferBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(GroupStringConstant.TAG, "updateHomeworkTransferConversation error: " + e);
                    }

                    @Override
                    public void onNext(HomeworkTransferBean bean) {
                        // The locally configured maximum recording duration replaces the server
                        // value only when it is positive. For example, 0 or -1 leaves the value
                        // from the server untouched, and 60 overwrites it before the bean is
                        // saved.
                        int recordTime = GetTransferRecordTime.initMaxDuration(mContext);
                        if (recordTime > 0) {
                            bean.setRecordTime(recordTime);
                        }
                        LogUtil.d(GroupStringConstant.TAG, "updateHomeworkTransferConversation: " + bean.toString());
                        mHomeworkTransferDb.updateHomeworkTransfer(bean);
                    }
                });
    }

    /**
     * Theme readiness, lookup by id, default-theme creation and loading all delegate to the
     * singleton theme serve, so they share its cached state.
     */
    @Override
    public boolean isCanUseNoticeTheme() {
        return groupNoticeThemeServe.isDataReady();
    }

    @Override
    public DbNoticeTheme queryThemeById(int themeId) {
        return groupNoticeThemeServe.getTheme(themeId);
    }

    @Override
    public DbNoticeTheme createDefaultNoticeTheme(Context context) {
        return groupNoticeThemeServe.createDefaultTheme(context);
    }

    @Override
    public void loadNoticeTheme(OnLoadNoticeThemeListener onLoadNoticeThemeListener) {
        groupNoticeThemeServe.loadNoticeThemes(onLoadNoticeThemeListener);
    }

    @Override
    public DbChatMessage saveInviteMsg(String str) {
        return groupChatPushServe.saveInviteMsg(str);
    }

    /**
     * Unlike the neighbouring save methods, this handler and systemSetClassGroupOwner return
     * nothing, so any message they create is handled inside the push serve.
     */
    @Override
    public void noticeClassOwnerVoteResult(String str) {
        groupChatPushServe.handleClassOwnerVoteNotice(str);
    }

    @Override
    public DbChatMessage classmateVoteAlready(String noticeJson) {
        return groupChatPushServe.saveClassmateVoteMsg(noticeJson);
    }

    @Override
    public void systemSetClassGroupOwner(String str) {
        groupChatPushServe.handleClassOwnerSetNotice(str);
    }

    @Override
    public void receiveDeleteGroupNotice(String str) {
        // Passes the application context, not a caller's context, along with the raw notice JSON.
        receiveGroupNoticePushServe.handleNoticeDelete(mContext, str);
    }

    /**
     * Builds the request from the election id and the current watch id. The response is converted
     * into a JSON string so callers get a plain string rather than a bean. The returned Observable
     * is subscribed on the io scheduler and delivers on the Android main thread, so callers can
     * touch views in their subscriber.
     */
    @Override
    public Observable<String> getClassGroupOwnerVoteDetail(String electionId) {
        GetClassOwnerVoteDetailBody body = new GetClassOwnerVoteDetailBody();
        body.setElectionId(electionId);
        body.setWatchId(WeiChatApp.getWatchId());
        LogUtil.d(TAG, "getClassGroupOwnerVoteDetail#body = " + body);
        return GroupServeImpl.getInstance(mContext)
                .queryClassOwnerVoteDetail(body)
                .map(result -> JSONUtil.toJSON(result))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Parses the invite JSON and asks GroupServeImpl for the matching conversation, which it
     * returns unchanged.
     */
    @Override
    public DbChatConversation checkIsEnteredGroup(Context context, String str) {
        EnterGroupInviteMsg inviteMsg = JSONUtil.fromJson(str, EnterGroupInviteMsg.class);
        return GroupServeImpl.getInstance(mContext).toConversationFromInvite(mContext, inviteMsg);
    }

    /**
     * Sends the dismiss request for one dialog id. The body is final so the mapping function can
     * read the same dialog id back. The boolean comes entirely from GroupNetResultUtil, which gets
     * both the server dialog id and the IM dialog id to clean up local state.
     */
    @Override
    public Observable<Boolean> dissmissGroup(String dialogId, long imDialogId) {
        final DismissGroupBody body = new DismissGroupBody();
        body.setDialogId(dialogId);
        LogUtil.d(GroupStringConstant.TAG, "DismissGroupBody" + body);
        return groupHttpProxy.dismissGroup(body)
                .map(new Func1<NetBaseResult<GroupBean>, Boolean>() {
                    @Override
                    public Boolean call(NetBaseResult<GroupBean> resp) {
                        return GroupNetResultUtil.dealDisMissNetBackData(mContext, resp, body.getDialogId(), imDialogId);
                    }
                });
    }

    /**
     * Same shape as dissmissGroup but with the watch id added to the body. The response is
     * interpreted by dealQuitNetBackData instead of the dismiss handler.
     */
    @Override
    public Observable<Boolean> quitGroup(String dialogId, long imDialogId) {
        final QuitGroupBody body = new QuitGroupBody();
        body.setWatchId(WeiChatApp.getWatchId());
        body.setDialogId(dialogId);
        LogUtil.d(GroupStringConstant.TAG, "quitGroupBody: " + body);
        return groupHttpProxy.quitGroup(body)
                .map(new Func1<NetBaseResult<GroupBean>, Boolean>() {
                    @Override
                    public Boolean call(NetBaseResult<GroupBean> resp) {
                        return GroupNetResultUtil.dealQuitNetBackData(mContext, resp, body.getDialogId(), imDialogId);
                    }
                });
    }

    /**
     * Quits a class group by IM dialog id. When the server answers, the created-class-group flag
     * is cleared, the local conversation is deleted and a big-data event is sent. The emitted
     * boolean reflects only the local delete; the big-data send happens even if the delete reports
     * false.
     */
    @Override
    public Observable<Boolean> quitClassGroup(final long imDialogId) {
        QuitClassGroupBody body = new QuitClassGroupBody();
        body.setWatchId(WeiChatApp.getWatchId());
        body.setImDialogId(imDialogId);
        LogUtil.d(GroupStringConstant.TAG, "quit classGroup body: " + body.toString());
        return classGroupHttpProxy.quitClassGroup(body)
                .map(new Func1<QuitClassGroupBean, Boolean>() {
                    @Override
                    public Boolean call(QuitClassGroupBean quitClassGroupBean) {
                        LogUtil.d(GroupStringConstant.TAG, "quit class Group:" +
                                quitClassGroupBean.toString());
                        // Reset before the delete so a later check sees that no class group
                        // exists, even if the database delete fails.
                        SharedManager.getInstance(mContext).saveBoolean("have_created_class_group", false);

                        boolean isQuitSucess = mGroupDb.deleteGroupConversation(quitClassGroupBean.getImDialogId());

                        // Uses the IM dialog id returned by the server, rendered as a decimal
                        // string, rather than the method argument.
                        quitClassGroupEntity(String.valueOf(quitClassGroupBean.getImDialogId()));
                        return isQuitSucess;
                    }
                });
    }

    /**
     * 退出班级群大数据保存
     *
     * @param conversationId 会话Id
     */
    private void quitClassGroupEntity(String conversationId) {
        // The event carries only the conversation id and the current watch id; no info or open
        // time is set, unlike the enter event in sendOpenGroupChatBigData.
        ClassGroupEntity entity = new ClassGroupEntity();
        entity.conversationId = conversationId;
        entity.watchId = WeiChatApp.getWatchId();
        GroupBigDataSender.quitClassGroup(mContext, entity);
    }

    /**
     * Parses the invite JSON and returns GroupServeImpl's accept Observable unchanged, so
     * subscribing it performs the join.
     */
    @Override
    public Observable<Group> agreeNormalGroupInvited(String str) {
        EnterGroupInviteMsg inviteMsg = JSONUtil.fromJson(str, EnterGroupInviteMsg.class);
        return GroupServeImpl.getInstance(mContext).acceptGroupInvite(inviteMsg);
    }

    /**
     * Class group variant of the invite accept. The conversation bean comes from
     * joinClassByInvite, which is given the application context.
     */
    @Override
    public Observable<JoinClassConverBean> agreeClassGroupInvited(Context context, String str) {
        EnterGroupInviteMsg inviteMsg = JSONUtil.fromJson(str, EnterGroupInviteMsg.class);
        return GroupServeImpl.getInstance(mContext).joinClassByInvite(mContext, inviteMsg);
    }

    /**
     * Quits a teacher-phone group. The mapping function validates the HTTP result and, only on
     * success, deletes the local conversation and emits the delete result.
     */
    @Override
    public Observable<Boolean> quitTeacherPhoneGroup(String accountId, long imDialogId) {
        final QuitTeacherPhoneGroupRequestParam requestParam = new QuitTeacherPhoneGroupRequestParam(accountId, imDialogId);
        return teacherPhoneGroupHttpProxy.quitTeacherPhoneGroup(requestParam)
                .map(new Func1<NetBaseResult<QuitTeacherPhoneGroupResponseParam>, Boolean>() {
                    @Override
                    public Boolean call(NetBaseResult<QuitTeacherPhoneGroupResponseParam> httpResponse) {

                        // An exception thrown inside map is routed by RxJava to the subscriber's
                        // onError, so a null response reaches the caller as an error rather than a
                        // false result.
                        if (httpResponse == null) {
                            throw new NullPointerException("terrible error:http response of httpResponse is null!");
                        }

                        String responseCode = httpResponse.getCode();
                        // Any code other than the success string "000001", including null, becomes
                        // a WatchHttpResultException that carries the code. For example, a
                        // response with code "000002" never reaches the delete.
                        if (!"000001".equals(responseCode)) {
                            throw new WatchHttpResultException(responseCode);
                        }
                        LogUtil.d(GroupStringConstant.TAG, "responseParam:" + httpResponse);
                        // Deletes by the IM dialog id held in the request parameter, because the
                        // response body is not read here.
                        return mGroupDb.deleteGroupConversation(requestParam.getImDialogId());
                    }
                });
    }

    /**
     * Converts a joined group into its local conversation through GroupServeImpl, using the
     * application context.
     */
    @Override
    public DbChatConversation enterNormalGroupSuccess(Context context, Group group) {
        return GroupServeImpl.getInstance(mContext).toConversation(mContext, group);
    }


    /**
     * Teacher group member removal, remark change and teacher removal all delegate to the push
     * serve with the raw arguments.
     */
    @Override
    public void teacherPhoneGroupDeleteMember(int contactType, String contactId) {
        groupChatPushServe.handleTeacherGroupDelMember(contactType, contactId);
    }

    @Override
    public void updateTeacherGroupRemark(String remarkContent) {
        groupChatPushServe.updateGroupRemark(remarkContent);
    }

    @Override
    public void removeTeacher(String remarkContent) {
        groupChatPushServe.removeTeacher(remarkContent);
    }

    /**
     * Handles a group-created push. If a conversation for the IM dialog id already exists, only
     * its member IM accounts are synced. Otherwise a new conversation is built, inserted and
     * filled with members. In both cases a hint message stamped with the push's update time is
     * built, and it is saved and returned unless the group switch blocks it.
     */
    @Override
    public DbChatMessage createGroupConversation(String contentMsg) {
        ImGroupBean bean = JSONUtil.fromJson(contentMsg, ImGroupBean.class);
        // 存在则更新imIds
        List<DbChatConversation> list = mGroupDb.queryGroupConversations(bean.getImDialogId());
        // A null or empty query result counts as not existing, so the push then creates a fresh
        // conversation.
        if (list != null && list.size() > 0) {
            mGroupDb.syncFriendAccounts(bean.getImDialogId(), bean.getAddAccountIds());
            // 刷新会话列表
            IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
            if (dataConversationService != null) {
                dataConversationService.sendUpdateDialogListBroadcast();
            }
        } else {
            //不存在则直接创建
            GroupBean group = new GroupBean();
            // The group creator from the push is stored as the conversation's watch id.
            group.setWatchId(bean.getGroupCreater());
            group.setDialogId(bean.getDialogId());
            group.setImDialogId(bean.getImDialogId());
            group.setName(bean.getGroupName());
            group.setNotDisturbing(bean.getNotDisturbing());
            DbChatConversation conversation = mGroupDb.buildConversationFromGroup(group);
            // Members are inserted and the join record status is updated even when the
            // conversation insert fails; only the list refresh depends on the insert result.
            boolean isInsertSuccessfully = mGroupDb.insertConversation(conversation);
            //插入群成员imId
            mGroupDb.insertFriendAccounts(bean.getImDialogId(), bean.getAddAccountIds());
            // The arguments 2 and 3 are passed unchanged to the join-record update for this dialog
            // id.
            mGroupDb.updateJoinGroupRecordStatus(group.getDialogId(), 2, 3);
            if (isInsertSuccessfully) {
                // 刷新会话列表
                IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
                if (dataConversationService != null) {
                    dataConversationService.sendUpdateDialogListBroadcast();
                }
            } else {
                LogUtil.d(GroupStringConstant.TAG, "收到推送创建群会话失败");
            }
        }
        // Built before the switch check, so a blocked message is simply never saved.
        DbChatMessage dbChatMessage = creator.createHintMessageAt(bean.getNoticeMsg(), bean.getImDialogId(), bean.getUpdateTime());

        groupChatSwitchOpen = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.weichatgroup", true);
        // Looks up the conversation the hint message belongs to, so the check below uses the
        // stored type and group type rather than the push bean.
        DbChatConversation conversation = DBServeImpl.getInstance(mContext).queryConversation(dbChatMessage.getConversationId(), dbChatMessage.getConversationType());
        // Conversation type 4 with group type 1 is the only case blocked by the switch. Other
        // group kinds keep getting hint messages when the switch is off. The conversation itself
        // has already been created or updated by this point.
        if (conversation != null && conversation.getConversationType() == 4 && conversation.getGroupType() == 1 && groupChatSwitchOpen == false) {
            LogUtil.i(TAG, "createGroupConversation: 群聊已禁用");
            return null;
        }

        boolean insertResult = creator.saveMessage(dbChatMessage);

        // Null is returned both when the switch blocks the message and when saving it fails, so
        // callers cannot tell the two apart.
        return insertResult ? dbChatMessage : null;
    }

    /**
     * Saves a friend application pushed through a group. A hint message is produced only when the
     * application row is stored, so a failed or rejected save yields null without creating any
     * message.
     */
    @Override
    public DbChatMessage saveApplyMsg(String str) {
        ApplyAddFriendMsg applyMsg = JSONUtil.fromJson(str, ApplyAddFriendMsg.class);
        boolean insertRet = mGroupDb.saveAddFriendApplication(applyMsg);
        if (insertRet) {
            // The hint is formatted from a resource template with the applicant's name as its
            // single argument.
            String hintText = String.format(mContext.getString(R.string.add_friend_hint), applyMsg.getName());
            DbChatMessage dbChatMessage = creator.createHintMessage(hintText, applyMsg.getImDialogId());

            boolean insertResult = creator.saveMessage(dbChatMessage);

            return insertResult ? dbChatMessage : null;
        }
        return null;
    }

    /**
     * Handles a push that a member left a class group. It removes that member's account, clears
     * the owner when the leaver owned the group, starts an asynchronous cleanup of the group's
     * notices and stores the push's notice text as a hint message. An empty payload returns null
     * before anything is parsed.
     */
    @Override
    public DbChatMessage quitClassGroup(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        QuitClassGroupMsg msg = JSONUtil.fromJson(str, QuitClassGroupMsg.class);
        // The member is removed before the owner check, whether or not the leaver is the owner.
        mGroupDb.deleteAccountByImId(msg.getImDialogId(), msg.getImAccountId());
        DbChatConversation conversation = mGroupDb.queryClassGroupConversation(msg.getImDialogId());
        // Ownership is detected by comparing the conversation's watch id with the leaving account
        // id. A null stored watch id skips the branch.
        if (conversation != null && conversation.getWatchId() != null && conversation.getWatchId().equals(msg.getAccountId())) {
            LogUtil.d(TAG, "class group owner quit , set watchId null");
            // The stored row gets the string "null", which is then written back with
            // updateConversation.
            conversation.setWatchId("null");
            mGroupDb.updateConversation(conversation);

            DbChatConversation cacheConversation = ConversationManager.getInstance().getConversation();
            // The in-memory conversation held by ConversationManager is cleared too, when its
            // group type is 2, so an open chat does not keep the old owner.
            if (cacheConversation != null && cacheConversation.getGroupType() == 2) {
                cacheConversation.setWatchId(null);
            }
        }
        // 清理群公告
        GroupNoticeDbImpl.getInstance(mContext.getApplicationContext())
                .deleteNoticesByDialogAsync(String.valueOf(msg.getImDialogId()))
                .subscribe(new Subscriber<Boolean>() {
                    // The cleanup result is only logged. The hint message below is saved whether
                    // the notice deletion succeeds, fails or is still running.
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.w(TAG, "退出群聊清理群公告失败 Error:" + e);
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        if (isSuccess) {
                            LogUtil.w(TAG, "退出群聊清理群公告成功");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // ignore
                    }
                });

        // This local creator shadows the field but is built from the same application context.
        GroupChatMsgCreator creator = new GroupChatMsgCreator(mContext);
        DbChatMessage hintMsg = creator.createHintMessage(msg.getNoticeMsg(), msg.getImDialogId());

        boolean insertResult = creator.saveMessage(hintMsg);

        return insertResult ? hintMsg : null;
    }

    /**
     * Applies a group rename push off the main thread. The JSON is parsed, then the conversation
     * name is written by dialog id with type 4. When the write succeeds the conversation is
     * re-read and emitted so subscribers can refresh that item. A null parse result or a failed
     * write emits null, which onNext ignores.
     */
    @Override
    public void updateGroupRemark(String str) {

        Observable.just(str).map(new Func1<String, ImGroupRemarkContent>() {
            @Override
            public ImGroupRemarkContent call(String s) {
                return JSONUtil.fromJson(s, ImGroupRemarkContent.class);
            }
        })
                .map(new Func1<ImGroupRemarkContent, DbChatConversation>() {
                    @Override
                    public DbChatConversation call(ImGroupRemarkContent imGroupRemark) {
                        if (imGroupRemark != null) {
                            // updateRemarkToDatabase returns whether DBServeImpl changed the row;
                            // false skips the requery and the hint, and null is emitted.
                            boolean isUpdate = updateRemarkToDatabase(imGroupRemark.getDialogId(), imGroupRemark.getGroupName(), 4);
                            if (isUpdate) {
                                //查询会话用于刷新会话列表
                                DbChatConversation dbChatConversation = DBServeImpl.getInstance(mContext).queryConversationByWatchId(imGroupRemark.getDialogId(), 4);
                                // Only type 1 remarks add a visible hint naming the new group
                                // name. Other types still rename the conversation silently.
                                if (imGroupRemark.getType() == 1) {
                                    //插入一条提示消息
                                    String hintText = mContext.getString(R.string.group_holder_change_group_name_hint, imGroupRemark.getGroupName());
                                    DbChatMessage dbChatMessage = creator.createHintMessage(hintText, imGroupRemark.getImDialogId());

                                    boolean insertResult = creator.saveMessage(dbChatMessage);

                                    if (insertResult) {
                                        // The push service shows the message only after it is
                                        // saved, so a failed save produces no notification.
                                        pushService.notifyMsg(dbChatMessage);
                                    }
                                }
                                // Returned even when the hint message could not be saved, because
                                // the rename itself succeeded.
                                return dbChatConversation;
                            }
                        } else {
                            LogUtil.w(TAG, "updateGroupRemark#call: imGroupRemark is null.");
                        }
                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<DbChatConversation>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "updateGroupRemark#onError: ", e);
                    }

                    @Override
                    public void onNext(DbChatConversation dbChatConversation) {
                        LogUtil.i(TAG, "updateGroupRemark#onNext: " + dbChatConversation);
                        if (dbChatConversation != null) {
                            EventBus.getDefault().post(dbChatConversation);
                            ProviderNotifyUtils.notifyItemConversationChange(mContext, dbChatConversation);
                        }
                    }
                });
    }

    /**
     * Handles a family group push. The local conversations for the IM dialog id are read
     * synchronously, then the members of that one group are fetched on the io scheduler. An
     * existing conversation only has its members synced. A missing one is built from the push
     * bean, inserted and filled with members. An empty payload or a payload that parses to null
     * stops before any database access.
     */
    @Override
    public void createOrUpdateFamilyGroupConversation(String msg, int syncSystemMsgErrorCode) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final ImFamilyGroupBean imFamilyGroupBean = JSONUtil.fromJson(msg, ImFamilyGroupBean.class);
        if (imFamilyGroupBean == null) {
            return;
        }
        //更改数据库
        final List<DbChatConversation> list = mGroupDb.queryGroupConversations(imFamilyGroupBean.getImDialogId());
        // The member request always names just this one dialog id, so onNext reads only the first
        // family group of the response.
        FamilyGroupMemberBody body = new FamilyGroupMemberBody();
        body.setAccountId(WeiChatApp.getWatchId());
        ArrayList<Long> imDialogIds = new ArrayList<>();
        imDialogIds.add(imFamilyGroupBean.getImDialogId());
        body.setImDialogIds(imDialogIds);
        // The existence check happens on the calling thread before the request. A conversation
        // created between the check and the response is not seen by the branch that was chosen.
        if (!CollectionUtil.isEmpty(list)) {
            //会话已存在，更新群成员
            mFamilyGroupHttpProxy.queryGroupMembers(body)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<FamilyGroupsLists>() {
                        @Override
                        public void onCompleted() {
                            LogUtil.i(TAG, "loadFamilyGroupMember succeed");
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e(TAG, "loadFamilyGroupMember error: ", e);
                        }

                        @Override
                        public void onNext(FamilyGroupsLists familyGroupsLists) {
                            LogUtil.d(TAG, "succeed get familyBean List");
                            if (familyGroupsLists == null) {
                                return;
                            }
                            if (CollectionUtil.isEmpty(familyGroupsLists.getFamilyGroups())) {
                                return;
                            }
                            if (familyGroupsLists.getFamilyGroups().get(0) == null) {
                                return;
                            }
                            // Members are synced only when the sync reports a change; otherwise
                            // nothing is broadcast and no hint is added.
                            boolean isChange = mGroupDb.syncFamilyMembers(imFamilyGroupBean.getImDialogId(), familyGroupsLists.getFamilyGroups().get(0).getAccounts());
                            if (isChange) {
                                LogUtil.d(TAG, "updateFamilyGroupMember success :" + imFamilyGroupBean.getImDialogId());
                                //更新会话列表
                                IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
                                if (dataConversationService != null) {
                                    dataConversationService.sendUpdateDialogListBroadcast();
                                }
                                // An error code of 20021 suppresses the hint message but not the
                                // list refresh. Any other value, including 0, adds the push's
                                // first notice text as a hint.
                                if (syncSystemMsgErrorCode != 20021) {
                                    sendTopMsg(imFamilyGroupBean);
                                }
                            }
                        }
                    });
        } else {
            //插入会话
            mFamilyGroupHttpProxy.queryGroupMembers(body)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<FamilyGroupsLists>() {
                        @Override
                        public void onCompleted() {
                            LogUtil.i(TAG, "loadFamilyGroupMember succeed");
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e(TAG, "loadFamilyGroupMember error: ", e);
                        }

                        @Override
                        public void onNext(FamilyGroupsLists familyGroupsLists) {
                            if (familyGroupsLists == null) {
                                return;
                            }
                            if (CollectionUtil.isEmpty(familyGroupsLists.getFamilyGroups())) {
                                return;
                            }
                            if (familyGroupsLists.getFamilyGroups().get(0) == null) {
                                return;
                            }
                            // The push's account id becomes the manager, and its create and record
                            // times are copied as-is.
                            FamilyAutoGroupBean group = new FamilyAutoGroupBean();
                            group.setManager(imFamilyGroupBean.getAccountId());
                            group.setImDialogId(imFamilyGroupBean.getImDialogId());
                            group.setGroupName(imFamilyGroupBean.getGroupName());
                            group.setNotDisturbing(imFamilyGroupBean.getNotDisturbing());
                            group.setCreateTime(imFamilyGroupBean.getCreateTime());
                            group.setDialogId(imFamilyGroupBean.getDialogId());
                            group.setRecordTime(imFamilyGroupBean.getRecordTime());

                            //构建并插入会话
                            DbChatConversation conversation = mGroupDb.buildFamilyConversation(group);
                            boolean isInsertSuccessfully = mGroupDb.insertConversation(conversation);
                            //插入群成员
                            mGroupDb.insertFamilyMembers(imFamilyGroupBean.getImDialogId(), familyGroupsLists.getFamilyGroups().get(0).getAccounts());
                            if (isInsertSuccessfully) {
                                IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
                                if (dataConversationService != null) {
                                    dataConversationService.sendUpdateDialogListBroadcast();
                                }
                                sendTopMsg(imFamilyGroupBean);
                            } else {
                                LogUtil.d(GroupStringConstant.TAG, "收到推送创建自定义家庭群会话失败");
                            }
                        }
                    });
        }
    }

    /**
     * Handles a push that this device left a family group. Nothing follows unless the local delete
     * succeeds; then the list refreshes, the group's notifications are cleared and an open chat is
     * told to close with dismiss type 3. isSelfQuit does not change which steps run.
     */
    @Override
    public void iQuitFamilyGroup(String msg, boolean isSelfQuit) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final ImFamilyGroupBean imFamilyGroupBean = JSONUtil.fromJson(msg, ImFamilyGroupBean.class);
        if (imFamilyGroupBean == null) {
            return;
        }
        boolean deleteOneConversations = mGroupDb.deleteGroupConversation(imFamilyGroupBean.getImDialogId());
        if (deleteOneConversations) {
            //刷新会话列表
            IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
            if (dataConversationService != null) {
                dataConversationService.sendUpdateDialogListBroadcast();
            }
            cancelGroupMsgNotify(mContext, imFamilyGroupBean.getImDialogId());

            sendGroupDismissBroadcast(imFamilyGroupBean.getImDialogId(), 3);
        }
    }

    /**
     * Sends an implicit broadcast with action "group_dismiss_function". The conversation id is put
     * as a long extra, so receivers must read it with a long getter. The dismiss type values used
     * in this class are 1 for dismissGroup, 2 when a parent quit, and 3 for the other quit and
     * removal paths.
     */
    public void sendGroupDismissBroadcast(long conversationId, int dismissType) {
        Intent intent = new Intent();
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("dismissType", dismissType);
        intent.setAction("group_dismiss_function");
        mContext.sendBroadcast(intent);
    }

    /**
     * Clears three notifications for one group: the system notification whose id is the IM dialog
     * id cast to int, the group notice id and the family group notice id. The int cast keeps the
     * low 32 bits, so dialog ids above Integer.MAX_VALUE map to a different notification id.
     */
    @Override
    public void cancelGroupMsgNotify(Context context, long imDialogId) {
        NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        systemService.cancel((int) imDialogId);

        // The group notice id is derived from the int-cast dialog id, while the family notice id
        // is derived from the full long value.
        final INotificationService notificationService = XtcRouter.getService(INotificationService.class);
        notificationService.clearConversationNotification(NotifyIdUtil.getGroupNoticeId((int) imDialogId));
        notificationService.clearConversationNotification(NotifyIdUtil.getFamilyGroupNoticeId(imDialogId));
    }

    /**
     * Opens a class activity page only for ClassPushBaseMsg instances. A null context or any other
     * message type does nothing.
     */
    @Override
    public void startClassPushBaseActivity(Context context, ChatMsg chatMsg) {
        if (context == null) {
            return;
        }
        if (chatMsg instanceof ClassPushBaseMsg) {
            ClassActivitiesUtil.openClassActivity(context, (ClassPushBaseMsg) chatMsg);
        }
    }

    /**
     * Returns the picture files only for messages with pictures; every other message type gets
     * null rather than an empty array.
     */
    @Override
    public File[] getClassPicFileArray(ChatMsg chatMsg) {
        if (chatMsg instanceof ClassPushWithPicMsg) {
            return ClassActivitiesUtil.listPicFiles((ClassPushWithPicMsg) chatMsg);
        }
        return null;
    }

    @Override
    public boolean supportClassActivities(Context context) {
        return ClassActivitiesUtil.isClassActivitiesEnabled(context);
    }

    /**
     * Downloading class picture content is handed to the push serve with the caller's context,
     * unlike most methods here, which use the stored application context.
     */
    @Override
    public void downloadClassZip(Context context, ChatMsg chatMsg) {
        groupChatPushServe.dispatchClassPushWithPic(context, chatMsg);
    }

    /**
     * Reports opening a conversation only for conversation type 4. Type 1 sends an open-group
     * event keyed by the server dialog id. Type 2 sends an enter-class-group event keyed by the IM
     * conversation id. Any other type sends nothing. Both events are stamped with the current
     * wall-clock time in milliseconds.
     */
    @Override
    public void sendOpenGroupChatBigData(Context context, DbChatConversation conversation, int type) {
        if (conversation == null || conversation.getConversationType() != 4) {
            return;
        }
        if (type == 1) {
            GroupChatEntity groupChatEntity = new GroupChatEntity();
            groupChatEntity.openChat = "openGroupChat";
            groupChatEntity.dialogId = conversation.getDialogId();
            groupChatEntity.openTime = System.currentTimeMillis();
            GroupBigDataSender.uploadOpenGroup(context, groupChatEntity);
        } else if (type == 2) {
            ClassGroupEntity entity = new ClassGroupEntity();
            entity.watchId = WeiChatApp.getWatchId();
            entity.info = "enterClassGroup";
            entity.openTime = System.currentTimeMillis();
            entity.conversationId = String.valueOf(conversation.getConversationId());
            GroupBigDataSender.enterClassGroup(context, entity);
        }
    }

    /**
     * The result code is copied unchanged into dealType, and the dialog id is sent as a decimal
     * string with the current watch id.
     */
    @Override
    public void dealAddFriendApplyBigData(Context context, long imDialogId, int result) {
        GroupAddFriendEntity groupAddFriendEntity = new GroupAddFriendEntity();
        groupAddFriendEntity.dialogId = String.valueOf(imDialogId);
        groupAddFriendEntity.watchId = WeiChatApp.getWatchId();
        groupAddFriendEntity.dealType = result;
        GroupBigDataSender.dealAddFriendApply(context, groupAddFriendEntity);
    }

    @Override
    public void uploadStartChatTimeBigData(Context context, long openTimeMillis) {
        GroupBigDataSender.uploadStartChatTime(context, openTimeMillis);
    }

    /**
     * Member count and member list both read the local group accounts table, so they reflect the
     * last sync, not the server.
     */
    @Override
    public long getGroupMemberSize(long imDialogId) {
        return mGroupDb.countGroupAccounts(imDialogId);
    }

    /**
     * Copies a group notice chat message into the notice table. The message body is decoded as
     * text and parsed as an IM text message. Its msgNewContent field is parsed again as the notice
     * itself, and the local fields are filled from the chat message. A successful insert posts a
     * GroupNoticeEventBean with 1 on EventBus; a failed one is only logged.
     */
    @Override
    public void parseGroupNoticeMessage(DbChatMessage chatMsg) {
        if (!isGroupNoticeMsg(chatMsg)) {
            return;
        }
        LogUtil.i(TAG, "接收到群公告消息开始处理，解析消息同步至群公告中");
        // new String(byte[]) decodes with the platform default charset, which is UTF-8 on Android.
        String jsonNewContent = new String(chatMsg.getMsg());
        ImTextMsg textMsg = JSONUtil.fromJson(jsonNewContent, ImTextMsg.class);
        String msgNewContent = textMsg.getMsgNewContent();
        DbGroupNotice dbGroupNotice = JSONUtil.fromJson(msgNewContent, DbGroupNotice.class);
        // The notice's dialog id is the chat message's conversation id as a string, so notices and
        // conversations share the IM dialog id.
        dbGroupNotice.setImDialogId(String.valueOf(chatMsg.getConversationId()));
        // The theme carries only its id; other theme fields are resolved elsewhere from that id.
        DbNoticeTheme dbNoticeTheme = new DbNoticeTheme();
        dbNoticeTheme.setThemeId(dbGroupNotice.getThemeId());
        dbGroupNotice.setNoticeTheme(dbNoticeTheme);
        // The row id is the server notice id, and the create time is the chat message's time
        // rendered as a decimal string.
        dbGroupNotice.setId(dbGroupNotice.getNoticeId());
        dbGroupNotice.setMsgId(chatMsg.getMsgId());
        dbGroupNotice.setCreateTime(String.valueOf(chatMsg.getCreateTime()));

        GroupNoticeDbImpl groupNoticeDb = GroupNoticeDbImpl.getInstance(mContext.getApplicationContext());
        LogUtil.i(TAG, "dbGroupNotice :" + dbGroupNotice);
        boolean insertNoticeSuccess = groupNoticeDb.insertNotice(dbGroupNotice);
        if (insertNoticeSuccess) {
            EventBus.getDefault().post(new GroupNoticeEventBean(1));
        } else {
            LogUtil.e(TAG, "insertGroupNoticeSync error");
        }
    }

    /**
     * Deletes a group conversation selected by content-provider style arguments. Only the first
     * argument is read, as the IM dialog id. A null or empty array, or an empty first element,
     * returns false without touching the database. A non-numeric id makes Long.parseLong throw
     * NumberFormatException to the caller.
     */
    @Override
    public boolean dealDeleteGroupConversation(String[] selectionArgs) {
        LogUtil.i(TAG, "dealDeleteGroupConversation");
        if (selectionArgs == null || selectionArgs.length == 0){
            LogUtil.w(TAG, "dealDeleteGroupConversation, selectionArgs is empty: " + Arrays.toString(selectionArgs));
            return false;
        }
        String conversationId = selectionArgs[0];
        if (TextUtils.isEmpty(conversationId)) {
            LogUtil.w(TAG, "dealDeleteGroupConversation, conversationId is empty");
            return false;
        }
        long id = Long.parseLong(conversationId);
        return mGroupDb.deleteGroupConversation(id);
    }

    @Override
    public List<DbChatAccount> getGroupMember(long imDialogId) {
        return mGroupDb.queryAccountsOfConversation(imDialogId);
    }

    /**
     * The video homework event is reported with the value 3, and opening a homework transfer
     * conversation with 1; both values pass to the sender unchanged.
     */
    @Override
    public void sendVideoHomework() {
        HomeworkTransferBigDataSender.sendHomework(mContext, 3);
    }

    @Override
    public void sendHomeworkVideoDuration(float duration) {
        HomeworkTransferBigDataSender.sendVideoDuration(mContext, duration);
    }

    @Override
    public void openConversationHomeworkTransfer() {
        HomeworkTransferBigDataSender.openHomeworkTransfer(mContext, 1);
    }

    /**
     * Parses a contact's subject JSON and returns its code and description as a pair, or null when
     * parsing yields no bean.
     */
    @Override
    public Pair<Integer, String> getTeacherSubjectBean(String contactJson) {
        SubjectBean subjectBean = JSONUtil.fromJson(contactJson, SubjectBean.class);
        return subjectBean == null ? null : new Pair<>(subjectBean.getCode(), subjectBean.getDesc());
    }

    /**
     * Replaces the friend accounts held by the GroupDataCache singleton with the given list.
     */
    @Override
    public void updateAllFriendIdsCache(List<NetFriend> netFriendList) {
        GroupDataCache.getInstance().refreshFriendAccounts(netFriendList);
    }


    /**
     * A null message counts as not a notice, so parseGroupNoticeMessage ignores it.
     */
    private boolean isGroupNoticeMsg(DbChatMessage chatMsg) {
        if (chatMsg == null) {
            return false;
        }
        // 128 为群公告消息类型
        return 128 == chatMsg.getMsgType();
    }

    /**
     * Renames a family group from a push. Only after the database reports an update is the list
     * refreshed and the push's first notice text added as a hint. A null payload or a payload that
     * parses to null returns early.
     */
    @Override
    public void newFamilyGroupName(String json) {
        if (json == null) {
            return;
        }
        ImFamilyGroupBean imFamilyGroupBean = JSONUtil.fromJson(json, ImFamilyGroupBean.class);
        if (imFamilyGroupBean == null) {
            return;
        }
        boolean isUpdate = mGroupDb.updateFamilyGroupName(imFamilyGroupBean);
        if (!isUpdate) {
            LogUtil.d(TAG, "更新群名称失败");
            return;
        }
        IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
        if (dataConversationService != null) {
            dataConversationService.sendUpdateDialogListBroadcast();
        }
        sendTopMsg(imFamilyGroupBean);
    }

    /**
     * Applies a member nickname change in a family group. Unlike a group rename, it adds the hint
     * message but sends no list-refresh broadcast.
     */
    @Override
    public void memberInFamilyUpDateName(String json) {
        if (json == null) {
            return;
        }
        ImFamilyGroupBean imFamilyGroupBean = JSONUtil.fromJson(json, ImFamilyGroupBean.class);
        if (imFamilyGroupBean == null) {
            return;
        }
        boolean isUpdate = mGroupDb.updateFamilyMemberNickName(imFamilyGroupBean);
        if (!isUpdate) {
            LogUtil.d(TAG, "更新群成员呢称失败");
            return;
        }
        sendTopMsg(imFamilyGroupBean);
    }

    /**
     * Fetches all family groups of the watch on the io scheduler. First the family conversations
     * are reconciled, then the members are fetched in pages. The last sync time is saved only in
     * onCompleted, so a failed request leaves the previous timestamp in place.
     */
    @Override
    public void updateFamilyGroups() {
        final FamilyGroupBody familyGroupBody = new FamilyGroupBody();
        familyGroupBody.setAccountId(WeiChatApp.getWatchId());
        // The dialog id list is explicitly null in this request.
        familyGroupBody.setImDialogIds(null);
        mFamilyGroupHttpProxy.queryFamilyGroups(familyGroupBody)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<FamilyGroupListBean>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i(TAG, "loadFamilyGroups succeed");
                        SharedTool.saveAutoFamilyGroupTime(mContext, System.currentTimeMillis());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "loadFamilyGroups error: ", e);
                    }

                    @Override
                    public void onNext(FamilyGroupListBean familyGroupListBean) {
                        if (familyGroupListBean.getFamilyGroups() == null) {
                            return;
                        }

                        conversationFamilyGroupsUpdate(familyGroupListBean);
                        pageFamilyGroupMembers(familyGroupListBean);
                    }
                });
    }

    /**
     * Splits the family group list into batches of the server-given account page size and sends
     * one member request per batch. A page size of zero or less sends one request for all groups.
     * Null list entries are skipped in both modes, and an empty list sends no request.
     */
    private void pageFamilyGroupMembers(FamilyGroupListBean familyGroupListBean) {
        //分页拉取成员信息
        List<FamilyAutoGroupBean> familyGroups = familyGroupListBean.getFamilyGroups();
        LogUtil.d(TAG, "分页获取群成员信息：" + familyGroups);
        if (CollectionUtil.isEmpty(familyGroups)) {
            return;
        }
        int homeworkSize = familyGroups.size();
        int pageSize = familyGroupListBean.getAccountPageSize();

        if (pageSize <= 0) { //pageSize不大于0时整体拉成员
            ArrayList<Long> imDialogIds = new ArrayList<>();
            for (FamilyAutoGroupBean familyAutoGroupBean : familyGroups) {
                if (familyAutoGroupBean == null) {
                    continue;
                }
                imDialogIds.add(familyAutoGroupBean.getImDialogId());
            }
            upDateFamilyGroupMembers(imDialogIds);
        } else { //按分页拉成员
            // Ceiling division for the page count. For example, 7 groups with page size 3 give (7
            // - 1) / 3 + 1 = 3 pages holding positions 0-2, 3-5 and 6.
            int size = (homeworkSize - 1) / pageSize + 1;
            for (int i = 0; i < size; i++) {
                ArrayList<Long> imDialogIds = new ArrayList<>();
                for (int j = 0; j < pageSize; j++) {
                    // The position runs past the end only on the last page, where the break ends
                    // that batch early. For example, page 2 of the example above stops at position
                    // 7.
                    int pos = pageSize * i + j;
                    if (pos >= homeworkSize) {
                        break;
                    }
                    // A null group at a position is left out, so a batch can hold fewer ids than
                    // the page size; a batch with only nulls still sends a request with an empty
                    // list.
                    if (familyGroups.get(pos) != null) {
                        imDialogIds.add(familyGroups.get(pos).getImDialogId());
                    }
                }
                upDateFamilyGroupMembers(imDialogIds);
            }
        }
    }

    /**
     * Reconciles local family conversations with the server list. An empty list deletes every
     * family conversation, and this path sends no list-refresh broadcast. A non-empty list is
     * handed to syncFamilyGroups, and the list is refreshed only when that reports a change.
     */
    private void conversationFamilyGroupsUpdate(FamilyGroupListBean familyGroupListBean) {
        List<FamilyAutoGroupBean> familyGroups = familyGroupListBean.getFamilyGroups();
        LogUtil.d(TAG, "家庭群群会话信息：" + familyGroups);
        if (familyGroups == null) {
            return;
        }
        //需要更新数据库
        if (familyGroups.size() == 0) {
            //当前好友没有家庭群，需要删除全部家庭群会话
            boolean deleteFamilyConversations = mGroupDb.deleteFamilyConversations();
            if (deleteFamilyConversations) {
                LogUtil.d(TAG, "当前好友无家庭群聊，已删除全部家庭群聊会话");
            }
        } else {
            boolean isSync = mGroupDb.syncFamilyGroups(familyGroups);
            if (isSync) {
                LogUtil.d(TAG, "更新家庭群聊会话成功");
                //刷新会话列表
                IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
                if (dataConversationService != null) {
                    dataConversationService.sendUpdateDialogListBroadcast();
                }
            }
        }
    }


    /**
     * Adds the first notice text of a family group push as a hint message at the push's create
     * time. The push service shows it only after the save succeeds. An empty notice list, an empty
     * first text or a failed save stops without notifying; texts after the first are ignored.
     */
    private void sendTopMsg(ImFamilyGroupBean imFamilyGroupBean) {
        if (CollectionUtil.isEmpty(imFamilyGroupBean.getNoticeMsg())) {
            return;
        }
        String noticeMsg = imFamilyGroupBean.getNoticeMsg().get(0);
        if (TextUtils.isEmpty(noticeMsg)) {
            return;
        }
        DbChatMessage dbChatMessage = creator.createHintMessageAt(noticeMsg, imFamilyGroupBean.getImDialogId(), imFamilyGroupBean.getCreateTime());

        boolean insertResult = creator.saveMessage(dbChatMessage);

        if (!insertResult) {
            return;
        }
        pushService.notifyMsg(dbChatMessage);
    }

    /**
     * Requests members for one batch of dialog ids. Each non-null returned group is synced on its
     * own, and every group whose members changed triggers its own list-refresh broadcast, so one
     * batch can broadcast several times.
     */
    private void upDateFamilyGroupMembers(final ArrayList<Long> imDialogIds) {
        FamilyGroupMemberBody body = new FamilyGroupMemberBody();
        body.setAccountId(WeiChatApp.getWatchId());
        body.setImDialogIds(imDialogIds);
        mFamilyGroupHttpProxy.queryGroupMembers(body)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<FamilyGroupsLists>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "upDateFamilyGroupMembers completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "upDateFamilyGroupMembers error: " + e);
                    }

                    @Override
                    public void onNext(FamilyGroupsLists familyGroupsLists) {
                        if (familyGroupsLists == null) {
                            return;
                        }
                        List<FamilyGroupsMemberBean> familyGroups = familyGroupsLists.getFamilyGroups();
                        LogUtil.d(TAG, "分批次 upDateFamilyGroupMembers：" + familyGroups);
                        if (familyGroups == null) {
                            return;
                        }
                        for (FamilyGroupsMemberBean bean : familyGroups) {
                            if (bean == null) {
                                continue;
                            }
                            boolean isChange = mGroupDb.syncFamilyMembers(bean.getImDialogId(), bean.getAccounts());
                            if (isChange) {
                                LogUtil.d(TAG, "updateFamilyGroupMembers success " + bean.getImDialogId());
                                //更新会话列表
                                IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
                                if (dataConversationService != null) {
                                    dataConversationService.sendUpdateDialogListBroadcast();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The nickname update is moved to a background thread so a contact change seen on the main
     * thread does not block it on the database.
     */
    @Override
    public void upDateAutoFamilyGroupsMobileMember(final ContactBean contact) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                mGroupDb.updateContactNickName(contact);
            }
        });
    }

    /**
     * Handles a dismiss push. The group's local conversation is deleted, and only when that
     * reports success is the list refreshed, the notifications cleared, the join record set to
     * status 4 and an open chat on this group told to close with dismiss type 1.
     */
    @Override
    public void dismissGroup(String msg) {
        ImDismissGroupMsg imDismissGroupMsg = JSONUtil.fromJson(msg, ImDismissGroupMsg.class);

        long imDialogId = imDismissGroupMsg.getImDialogId();
        boolean b = mGroupDb.deleteGroupConversation(imDialogId);

        LogUtil.i(GroupStringConstant.TAG, "解散群成功：" + b);

        if (b) {
            IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
            if (dataConversationService != null) {
                dataConversationService.sendUpdateDialogListBroadcast();
            }

            cancelGroupMsgNotify(mContext, imDialogId);

            // Runs synchronously here, unlike quitGroup(String), which moves its join status
            // update to a background thread.
            mGroupDb.updateJoinGroupStatusByDialog(imDismissGroupMsg.getDialogId(), 4);
            //刷新聊天窗口
            DbChatConversation conversation = ConversationManager.getInstance().getConversation();
            // Compares the IM dialog id with the conversation open in ConversationManager, so the
            // broadcast is sent only to a chat showing this group.
            if (conversation != null && conversation.getConversationId() == imDialogId) {
                sendGroupDismissBroadcast(imDialogId, 1);
            }

        }
    }

    /**
     * Handles a quit push for an ordinary group. It follows the dismiss steps, but the close
     * broadcast's type depends on who quit, and the join record is set to status 1 on a background
     * thread. Nothing happens after a failed local delete.
     */
    @Override
    public void quitGroup(String msg) {
        QuitGroupMsg quitGroupMsg = JSONUtil.fromJson(msg, QuitGroupMsg.class);
        long imDialogId = quitGroupMsg.getImDialogId();
        boolean b = mGroupDb.deleteGroupConversation(imDialogId);
        if (b) {
            IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
            if (dataConversationService != null) {
                dataConversationService.sendUpdateDialogListBroadcast();
            }

            cancelGroupMsgNotify(mContext, imDialogId);
            DbChatConversation conversation = ConversationManager.getInstance().getConversation();
            if (conversation != null && conversation.getConversationId() == imDialogId) {
                String isParent = quitGroupMsg.getIsParent();
                int whoQuit;
                // Parses isParent into the quitter kind. An empty value gives 0, "1" gives 1, and
                // a non-numeric value such as "yes" throws NumberFormatException, which is caught
                // and also gives 0.
                try {
                    if (TextUtils.isEmpty(isParent)) {
                        whoQuit = 0;
                    } else {
                        whoQuit = Integer.valueOf(isParent);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "服务器返回的isParent字段非数字");
                    whoQuit = 0;
                }

                // Only 1 sends dismiss type 2. For example, 0 from an empty or invalid field, and
                // any other number, send type 3.
                if (whoQuit == QUIT_GROUP_BY_PARENT) {
                    sendGroupDismissBroadcast(imDialogId, 2);
                } else {
                    sendGroupDismissBroadcast(imDialogId, 3);
                }
            }
            // The dialog id is read from the parsed message inside the runnable, so the update
            // runs after this method has returned.
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    boolean result = mGroupDb.updateJoinGroupStatusByDialog(quitGroupMsg.getDialogId(), 1);
                    LogUtil.d(TAG, "updateJoinGroupStatusRecord result: " + result);
                }
            });
        }
    }

    /**
     * Handles removal from a class group. It shows the removal notice first, clears the
     * created-class-group flag and the vote-result flag, and deletes the conversation. It then
     * refreshes the list and closes an open chat on this group with dismiss type 3. Unlike the
     * dismiss and quit handlers, the refresh and close steps run whether or not the delete
     * succeeded.
     */
    @Override
    public void noticeRemovedClassGroup(String msg) {
        RemovedClassGroupBean removedClassGroupBean = JSONUtil.fromJson(msg, RemovedClassGroupBean.class);

        long imDialogId = removedClassGroupBean.getImDialogId();
        //展示notice
        NoticeClassRemovedUtil.showClassRemovedNotice(mContext, removedClassGroupBean.getNoticeMsg(), imDialogId);
        //本地缓存数据做相关更改
        SharedManager.getInstance(mContext).saveBoolean("have_created_class_group", false);
        // Clearing the stored vote result to false goes together with the created-class-group flag
        // reset, so both flags read as unset after removal.
        ClassOwnerShareUtil.setNoticeVoteResult(mContext, false);
        //数据库做出相关删除 相关群班级群员成员
        mGroupDb.deleteGroupConversation(imDialogId);
        //刷新会话列表
        IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
        if (service != null) {
            service.sendUpdateDialogListBroadcast();
        }
        //刷新会话窗口
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        // Only a chat currently showing the removed group receives the close broadcast.
        if (conversation != null && conversation.getConversationId() == imDialogId) {
            sendGroupDismissBroadcast(imDialogId, 3);
        }
    }

    /**
     * Renames a conversation found by its server dialog id and conversation type, returning
     * whether DBServeImpl reported the update.
     */
    public boolean updateRemarkToDatabase(String dialogId, String remark, int type) {
        return DBServeImpl.getInstance(mContext).updateConversationByWatchId(dialogId, remark, type);
    }

    /**
     * The three class push save methods pass the raw content to the push serve and return the
     * message it stored.
     */
    @Override
    public DbChatMessage saveClassPushHintMsg(String jsonString) {
        return groupChatPushServe.saveClassPushHintMsg(jsonString);
    }

    @Override
    public DbChatMessage saveClassPushNoticeJustText(String content) {
        return groupChatPushServe.saveClassPushJustTextMsg(content);
    }

    @Override
    public DbChatMessage saveClassPushNoticeWithPic(String content) {
        return groupChatPushServe.saveClassPushWithPicMsg(content);
    }

    /**
     * Router dispatch by numeric id. Ids 8, 9, 10 and 11 start the class group, chat group,
     * homework transfer and family group refreshes, and each returns null because those methods
     * are void and asynchronous. Any other id throws RouterMethodNotFoundException, and args is
     * never read.
     */
    @Override
    public <R> R call(int methodId, Object[] args) throws RouterMethodNotFoundException {
        switch (methodId) {
            case 8:
                updateClassGroups();
                break;
            case 9:
                updateGroups();
                break;
            case 10:
                updateHomeworkTransfer();
                break;
            case 11:
                updateFamilyGroups();
                break;
            default:
                throw new RouterMethodNotFoundException();
        }
        return null;
    }
}
