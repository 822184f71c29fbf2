/*
 * Turns group-chat push payloads, which arrive as JSON strings, into local database changes and
 * chat hints for the user. Most public entry points parse their payload with JSONUtil, then read
 * or update conversations and member accounts through GroupDbImpl or DBServeImpl. Where a hint
 * results, they build a DbChatMessage, store it, and either return it or pass it to
 * IDealMessageService for notification. Class-owner notices go to open chat screens over EventBus,
 * or are parked in ClassOwnerShareUtil preferences when neither chat screen is showing. Invite
 * acceptance and remark updates run on RxJava schedulers, and all methods share the collaborators
 * built once in the constructor.
 */
package com.brirevan.data.group.serve;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.data.group.bean.GroupNameUpdateMsg;
import com.brirevan.data.group.bean.ImAssociateBindBean;
import com.brirevan.data.group.bean.ImTeacherGroupRemarkContent;
import com.brirevan.data.group.bean.NoticeClassGroupOwnerEventBean;
import com.brirevan.data.group.bean.TeacherGroupDelMemberNotice;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.data.group.net.bean.JoinClassBean;
import com.brirevan.data.group.net.bean.classgroupowner.NoticeClassOwnerVoteBean;
import com.brirevan.data.group.net.bean.classgroupowner.SystemSetClassOwnerBean;
import com.brirevan.data.group.util.ClassActivitiesUtil;
import com.brirevan.data.group.util.ClassOwnerShareUtil;
import com.brirevan.data.group.util.GroupChatMsgCreator;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.export.group.bean.Group;
import com.brirevan.export.group.bean.JoinClassConverBean;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ClassPushHintMsg;
import com.brirevan.msg.bean.ClassPushJustTextMsg;
import com.brirevan.msg.bean.ClassPushWithPicMsg;
import com.brirevan.msg.bean.ClassVoteHintMsg;
import com.brirevan.msg.bean.EnterGroupInviteMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.reouter.IDealMessageService;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 处理群聊相关的推送消息
 */
public class GroupChatPushServe {

    /**
     * Also forms part of the tag extra in the dialog-list broadcast sent by
     * handleClassOwnerVoteNotice.
     */
    private static final String logTag = GroupChatPushServe.class.getSimpleName();

    /**
     * Holds the application context rather than the one passed in, so keeping it in this object
     * does not keep a caller's Activity alive.
     */
    private Context context;
    private GroupDbImpl groupDb;
    private DBServeImpl dbServe;
    private GroupChatMsgCreator msgCreator;
    /**
     * Resolved once at construction; several save methods look the same service up again through
     * XtcRouter instead of using this field.
     */
    private IDealMessageService dealMessageService;

    /**
     * Every collaborator is created here from the application context, so the instance is ready
     * for any entry point as soon as it is constructed.
     */
    public GroupChatPushServe(Context context) {
        this.context = context.getApplicationContext();
        groupDb = GroupDbImpl.getInstance(this.context);
        dbServe = DBServeImpl.getInstance(this.context);
        msgCreator = new GroupChatMsgCreator(this.context);
        dealMessageService = XtcRouter.getService(IDealMessageService.class);
    }

    /**
     * 保存入群消息
     *
     * @param content 消息内容
     * @return 返回dbChatMessage
     */
    public DbChatMessage saveJoinClassMsg(String content) {
        // Null or empty content returns null before anything is parsed or written.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JoinClassBean joinClassBean = JSONUtil.fromJson(content, JoinClassBean.class);

        // An existing conversation for this dialog id means only the member accounts are merged
        // in; otherwise the conversation is created first, then the accounts are inserted, and the
        // list broadcasts go out.
        List<DbChatConversation> conversations = groupDb.queryGroupConversations(joinClassBean.getImDialogId());
        if (conversations != null && conversations.size() > 0) {
            groupDb.insertClassAccounts(joinClassBean.getImDialogId(), joinClassBean.getClassGroup().getClassAccounts());
        } else {
            DbChatConversation classConversation = groupDb.buildClassConversation(joinClassBean.getClassGroup());
            if (groupDb.insertConversation(classConversation)) {
                // The created-class-group flag is set only when the conversation insert reports
                // success; the account insert below runs either way.
                SharedManager.getInstance(context).saveBoolean("have_created_class_group", true);
            }
            groupDb.insertClassAccounts(joinClassBean.getImDialogId(), joinClassBean.getClassGroup().getClassAccounts());
            // These broadcasts are sent only in the new-conversation branch, so the current
            // conversation and the dialog list refresh to show the new class group.
            IDataConversationService conversationService = XtcRouter.getService(IDataConversationService.class);
            if (conversationService != null) {
                conversationService.sendUpdateCurrentConversationBroadcast();
                conversationService.sendUpdateDialogListBroadcast();
            }
        }
        // The join hint is built in both branches; a failed save gives null even though the
        // conversation and accounts were already written.
        DbChatMessage dbChatMessage = msgCreator.createHintMessage(joinClassBean.getNoticeMsg(), joinClassBean.getImDialogId());
        if (msgCreator.saveMessage(dbChatMessage)) {
            return dbChatMessage;
        }
        return null;
    }

    /**
     * 保存群名字
     *
     * @param content  群名升级消息内容
     * @return 返回dbChatMessage
     */
    public DbChatMessage saveGroupNameUpdateMsg(String content) {
        // Empty content gives null with no database change.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        GroupNameUpdateMsg groupNameUpdateMsg = JSONUtil.fromJson(content, GroupNameUpdateMsg.class);
        // The hint is stored only after the name update succeeds; for example, a false result from
        // updateGroupName logs and returns null without any message.
        if (groupDb.updateGroupName(groupNameUpdateMsg)) {
            DbChatMessage dbChatMessage = msgCreator.createHintMessage(groupNameUpdateMsg.getNoticeMsg(), groupNameUpdateMsg.getImDialogId());
            if (msgCreator.saveMessage(dbChatMessage)) {
                return dbChatMessage;
            }
        } else {
            LogUtil.d(GroupStringConstant.TAG, "班级群名字升级失败");
        }
        return null;
    }

    /**
     * 保存入群邀请消息
     *
     * @param content 入群邀请消息内容
     */
    public DbChatMessage saveInviteMsg(String content) {
        LogUtil.d(logTag, "saveInviteMsg : content = [" + content + "]");
        // A null parse result ends the method with null; unlike the other savers there is no
        // empty-string check first.
        EnterGroupInviteMsg tsEnterGroupInviteMsg = JSONUtil.fromJson(content, EnterGroupInviteMsg.class);
        if (tsEnterGroupInviteMsg == null) {
            return null;
        }

        // The inviter id is used as a single-chat lookup key, and the result, which may be null,
        // is handed to the converter.
        DbChatConversation conversation = DBServeImpl.getInstance(context)
                .querySingChatConversation(tsEnterGroupInviteMsg.getInviteId());

        EnterGroupInviteMsg enterGroupInviteMsg = EnterGroupInviteMsg.toEnterGroupInviteMsg(context, tsEnterGroupInviteMsg, conversation);
        if (enterGroupInviteMsg == null) {
            LogUtil.w(logTag, "saveInviteMsg enterGroupInviteMsg is null!");
            return null;
        }

        // First filter: while class-group conversations are hidden, an invite carrying a non-zero
        // imDialogId is dropped.
        if (!GroupStringConstant.isClassGroupConversationDisplay(context)
                && enterGroupInviteMsg.getImDialogId() != 0) {
            LogUtil.i(logTag, "班级群会话不显示,且为班级群，不处理进群邀请");
            return null;
        }
        // Second filter: module switch 82 is read with a default of false, and while it is closed
        // invites of type 0, which handleEnterGroupInvite treats as normal groups, are dropped.
        boolean groupSwitch = ModuleSwitchUtil.isSwitchOpen(context, 82, false);
        if (!groupSwitch && enterGroupInviteMsg.getType() == 0) {
            LogUtil.d(logTag, "saveInviteMsg: groupSwitch = " + groupSwitch + ";type = " + enterGroupInviteMsg.getType());
            return null;
        }

        // With the display setting on, the invite is stored as a chat message and returned; with
        // it off, nothing is stored and the invite is accepted directly through
        // handleEnterGroupInvite, so null is returned in that branch.
        boolean moduleValue = GroupStringConstant.isGroupInviteDisplay(context);
        LogUtil.d(logTag, "进群邀请全网开关 = " + moduleValue);
        if (moduleValue) {

            DbChatConversation selfConversation = ConversationManager.getInstance().getConversation();

            // The current conversation from ConversationManager is passed to the text converter;
            // the result is serialised to JSON and encoded with the platform default charset.
            ImTextMsg textMsg = EnterGroupInviteMsg.toImTextMsg(context, enterGroupInviteMsg, true, selfConversation);
            String imText = JSONUtil.toJSON(textMsg);
            byte[] bytes = imText.getBytes();
            DbChatMessage dbChatMessage =
                    XtcRouter.getService(IDealMessageService.class)
                            .toDbChatMessage(enterGroupInviteMsg, bytes);
            // The message is returned only when the insert succeeds; a failed insert logs and
            // falls through to null.
            if (DBServeImpl.getInstance(context).insertConversationMsg(dbChatMessage)) {
                return dbChatMessage;
            } else {
                LogUtil.i(logTag, "saveInviteMsg: insert enter group invite msg error.");
            }
        } else {
            LogUtil.i(logTag, "saveInviteMsg: moduleValue is false.");
            handleEnterGroupInvite(enterGroupInviteMsg);
        }
        return null;
    }

    /**
     * 处理投票结果消息
     * @param content 投票结果消息内容
     */
    public void handleClassOwnerVoteNotice(String content) {
        // The parsed bean is used without a null check.
        NoticeClassOwnerVoteBean voteBean = JSONUtil.fromJson(content, NoticeClassOwnerVoteBean.class);
        // Only a result of 1 changes the database: the class-group conversation's watchId is
        // overwritten with the applicant id, and a missing conversation is skipped.
        if(voteBean.getResult() == 1){
            //投票通过更新数据库
            DbChatConversation currentConversation = groupDb.queryClassGroupConversation(voteBean.getImDialogId());
            if(currentConversation != null){
                currentConversation.setWatchId(voteBean.getApplyId());
                groupDb.updateConversation(currentConversation);
            }
        }
        // When either chat screen is in front, the change is pushed live as event kind 1 plus two
        // refresh broadcasts; otherwise the notice flag and the vote details are written to
        // preferences instead.
        if(SystemUtil.isInChatActivity(context) || SystemUtil.isInWeiChatMudelActivity(context)){
            //通知操作
            NoticeClassGroupOwnerEventBean eventBean = new NoticeClassGroupOwnerEventBean(1, voteBean);
            EventBus.getDefault().post(eventBean);
            Intent updateDialogListIntent = new Intent();
            updateDialogListIntent.setAction("com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST");
            updateDialogListIntent.putExtra("com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST_TAG", logTag +"#noticeClassOwnerVoteResult");
            context.sendBroadcast(updateDialogListIntent);
            IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
            if(dataConversationService != null){
                dataConversationService.sendUpdateCurrentConversationBroadcast();
            }
        }else{
            //存储SP
            ClassOwnerShareUtil.setNoticeVoteResult(context, true);
            // The raw result is stored whatever its value, so a result other than 1 is kept here
            // as well.
            ClassOwnerShareUtil.setClassOwnerVoteResult(context, voteBean.getResult());
            ClassOwnerShareUtil.setClassOwnerVoteName(context, voteBean.getApplyName());
            ClassOwnerShareUtil.setClassOwnerVoteAvatar(context, voteBean.getApplyIcon());
            ClassOwnerShareUtil.setClassOwnerVoteApplyId(context, voteBean.getApplyId());
        }
    }

    /**
     * 保存班级同学投票消息
     *
     * @param content 投票消息内容
     */
    public DbChatMessage saveClassmateVoteMsg(String content) {
        LogUtil.d(logTag, "classmateVoteAlready : content = [" + content + "]");
        // Follows the same parse, convert, serialise, insert sequence as saveInviteMsg, but with
        // no display or switch filters.
        ClassVoteHintMsg tsClassVoteExistMsg = JSONUtil.fromJson(content, ClassVoteHintMsg.class);
        if (tsClassVoteExistMsg == null) {
            return null;
        }

        // The conversation is looked up by the message's imDialogId and may be null when passed to
        // the converter.
        DbChatConversation conversation = DBServeImpl.getInstance(context)
                .queryClassGroupConversation(tsClassVoteExistMsg.getImDialogId());

        ClassVoteHintMsg tsClassVoteHintMsg = ClassVoteHintMsg.toClassVoteHintMsg(context, tsClassVoteExistMsg, conversation);
        if (tsClassVoteHintMsg == null) {
            return null;
        }

        DbChatConversation selfConversation = ConversationManager.getInstance().getConversation();

        ImTextMsg textMsg = ClassVoteHintMsg.toImTextMsg(context, tsClassVoteHintMsg, true, selfConversation);
        String imText = JSONUtil.toJSON(textMsg);
        byte[] bytes = imText.getBytes();
        DbChatMessage dbChatMessage =
                XtcRouter.getService(IDealMessageService.class)
                        .toDbChatMessage(tsClassVoteHintMsg, bytes);
        // Returns the stored message only when the insert succeeds.
        if (DBServeImpl.getInstance(context).insertConversationMsg(dbChatMessage)) {
            return dbChatMessage;
        } else {
            LogUtil.i(logTag, "saveInviteMsg: insert enter group invite msg error.");
        }
        return null;
    }

    /**
     * 处理群主修改数据
     */
    public void handleClassOwnerSetNotice(String content){
        // The parsed bean is used without a null check.
        SystemSetClassOwnerBean ownerBean = JSONUtil.fromJson(content, SystemSetClassOwnerBean.class);
        DbChatConversation currentConversation = groupDb.queryClassGroupConversation(ownerBean.getImDialogId());
        // operateType 2 sets watchId to the new manager id, and 3 sets it to the four-character
        // string "null"; any other type leaves the database untouched but still reaches the
        // notify-or-store step below.
        if(currentConversation != null && ownerBean.getOperateType() == 2) {
            //替换数据库
            currentConversation.setWatchId(ownerBean.getManager());
            groupDb.updateConversation(currentConversation);
        } else if(currentConversation != null && ownerBean.getOperateType() == 3){
            //取消群主置空
            currentConversation.setWatchId("null");
            groupDb.updateConversation(currentConversation);
        }
        // Posts event kind 2 when a chat screen is showing; unlike the vote notice, no refresh
        // broadcasts are sent.
        if(SystemUtil.isInChatActivity(context) || SystemUtil.isInWeiChatMudelActivity(context)){
            //通知
            NoticeClassGroupOwnerEventBean eventBean = new NoticeClassGroupOwnerEventBean(2, ownerBean);
            EventBus.getDefault().post(eventBean);
        }else{
            //存储SP
            ClassOwnerShareUtil.setNoticeVoteResult(context, true);
            // operateType is written into the vote-result slot and the manager id into the
            // apply-id slot, reusing the vote notice's preference keys.
            ClassOwnerShareUtil.setClassOwnerVoteResult(context, ownerBean.getOperateType());
            ClassOwnerShareUtil.setClassOwnerVoteName(context, ownerBean.getApplyName());
            ClassOwnerShareUtil.setClassOwnerVoteAvatar(context, ownerBean.getApplyIcon());
            ClassOwnerShareUtil.setClassOwnerVoteApplyId(context, ownerBean.getManager());
        }
    }

    /**
     * A non-null conversation from toConversationFromInvite is treated as already being in the
     * group, so nothing more happens; null dispatches on type 0 for a normal group and 1 for a
     * class group, and any other type is only logged.
     */
    private void handleEnterGroupInvite(EnterGroupInviteMsg enterGroupInviteMsg) {
        DbChatConversation conversation = GroupServeImpl.getInstance(context)
                .toConversationFromInvite(context, enterGroupInviteMsg);
        if (conversation == null) {
            if (enterGroupInviteMsg.getType() == 0) {
                agreeNormalGroupInvite(enterGroupInviteMsg);
            } else if (1 == enterGroupInviteMsg.getType()) {
                agreeClassGroupInvite(enterGroupInviteMsg);
            } else {
                LogUtil.i(GroupStringConstant.TAG, "onClick: enter group invite type error. value: " + enterGroupInviteMsg.getType());
            }
        } else {
            LogUtil.i(logTag, "agreeEnterGroupInvited: has in the group: " + conversation);
        }
    }

    /**
     * The accept call runs on the io scheduler, and results are delivered on the Android main
     * thread to onAgreeGroupNext or the error logger.
     */
    private void agreeNormalGroupInvite(EnterGroupInviteMsg enterGroupInviteMsg) {
        LogUtil.i(logTag, "agreeNormalGroupInvited: " + enterGroupInviteMsg);
        GroupServeImpl.getInstance(context).acceptGroupInvite(enterGroupInviteMsg)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(group -> onAgreeGroupNext(group), GroupChatPushServe::onAgreeNormalGroupInviteError);
    }

    /**
     * A null group is ignored; otherwise the group is turned into a local conversation.
     */
    private void onAgreeGroupNext(Group group) {
        LogUtil.i(GroupStringConstant.TAG, "agreeNormalGroupInvited#onNext: " + group);
        if (group == null) {
            return;
        }
        // 加入成功
        GroupServeImpl.getInstance(context).toConversation(context, group);
    }

    private static void onAgreeNormalGroupInviteError(Throwable e) {
        LogUtil.e(GroupStringConstant.TAG, "agreeNormalGroupInvited#onError: ", e);
    }

    /**
     * Subscribes with a raw Observer, so onNext receives Object and casts it to
     * JoinClassConverBean; the work runs on io and is observed on the main thread.
     */
    private void agreeClassGroupInvite(EnterGroupInviteMsg enterGroupInviteMsg) {
        GroupServeImpl.getInstance(context).joinClassByInvite(context, enterGroupInviteMsg)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                        // ignore
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(GroupStringConstant.TAG, "agreeClassGroupInvited#onError: ", e);
                    }

                    @Override
                    public void onNext(Object object) {
                        onAgreeClassGroupNext((JoinClassConverBean) object);
                    }

                    public void onAgreeClassGroupNext(JoinClassConverBean bean) {
                        LogUtil.i(GroupStringConstant.TAG, "agreeClassGroupInvited#onNext: " + bean);
                        // A null code is ignored silently, while a code other than "000001" is
                        // logged.
                        if (bean.getCode() != null) {
                            if ("000001".equals(bean.getCode())) {
                                // Only a success code with a non-null conversation sets the
                                // created-class-group flag and triggers the two list broadcasts.
                                if (bean.getConversation() != null) {
                                    SharedManager.getInstance(context).saveBoolean("have_created_class_group", true);
                                    IDataConversationService conversationService = XtcRouter.getService(IDataConversationService.class);
                                    if (conversationService != null) {
                                        conversationService.sendUpdateDialogListBroadcast();
                                        conversationService.sendUpdateCurrentConversationBroadcast();
                                    }
                                }
                            } else {
                                LogUtil.i(logTag, "agreeNormalGroupInvited#onNext: other code: " + bean.getCode());
                            }
                        }
                    }
                });
    }

    /**
     * 处理删除班级群成员的消息
     *
     * @param type 消息类型
     * @param content 消息内容
     */
    public void handleTeacherGroupDelMember (int type, String content) {
        // Empty content returns before any lookup or deletion.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        TeacherGroupDelMemberNotice teacherGroupDelMemberNotice = JSONUtil.fromJson(content, TeacherGroupDelMemberNotice.class);
        //判断当前同学是否存在班级群
        List<DbChatAccount> accounts = groupDb.queryAccountByImId(teacherGroupDelMemberNotice.getImDialogId(), teacherGroupDelMemberNotice.getImAccountId() + "");
        //被删除的同学是否在本地有对应的account信息，有的话显示提示信息
        if(!CollectionUtil.isEmpty(accounts)){
            List<String> nickNames = new ArrayList<>(0);
            nickNames.add(accounts.get(0).getNickName());
            String hintText = msgCreator.buildHintText(nickNames, 4);
            DbChatMessage dbChatMessage = msgCreator.createHintMessage(hintText, teacherGroupDelMemberNotice.getImDialogId());
            // The message is notified only after it is stored successfully.
            if(msgCreator.saveMessage(dbChatMessage)){
                dealMessageService.notifyMsg(dbChatMessage);
            }
        }
        // Deletion runs whether or not an account was found, so the local member list loses the
        // entry either way.
        groupDb.deleteAccountByImId(teacherGroupDelMemberNotice.getImDialogId(), teacherGroupDelMemberNotice.getImAccountId() + "");
    }

    /**
     * Note the argument order: the remark and the conversation type are passed to the DAO in the
     * reverse of this method's order.
     */
    private boolean updateConversation(long imDialogId, int conversationType, String groupRemark) {
        return DBServeImpl.getInstance(context).updateConversationByImDialogId(imDialogId, groupRemark, conversationType);
    }

    /**
     * 更新班级群昵称
     *
     * @param content 消息内容
     */
    public void updateGroupRemark(String content) {
        // Parsing and saving run on the io scheduler, and with no observeOn, onNext and the
        // EventBus post also happen on that io thread.
        Observable.just(content)
                .map(str -> parseRemarkContent(str))
                .map(content1 -> saveRemarkConversation(content1))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // ignore
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(logTag, "updateGroupRemark#onError: ", e);
                    }

                    @Override
                    public void onNext(Object object) {
                        DbChatConversation conversation = (DbChatConversation) object;
                        onUpdateRemarkNext(conversation);
                    }

                    public void onUpdateRemarkNext(DbChatConversation conversation) {
                        LogUtil.i(logTag, "updateGroupRemark#onNext: " + conversation);
                        // Null arrives when parsing fails or the conversation update reports
                        // false, and then nothing is posted.
                        if (conversation != null) {
                            EventBus.getDefault().post(conversation);
                        }
                    }
                });
    }

    /**
     * Parses the remark push into its content bean.
     */
    private ImTeacherGroupRemarkContent parseRemarkContent(String imGroupRemark) {
        return JSONUtil.fromJson(imGroupRemark, ImTeacherGroupRemarkContent.class);
    }

    /**
     * Conversation type 4 is used both to write the group name as the remark and to re-read the
     * row, so the caller receives the updated conversation.
     */
    private DbChatConversation saveRemarkConversation(ImTeacherGroupRemarkContent imGroupRemark) {
        if (imGroupRemark != null) {
            if (updateConversation(imGroupRemark.getImDialogId(), 4,
                    imGroupRemark.getGroupName())) {
                DbChatConversation conversation = DBServeImpl.getInstance(context)
                        .queryConversationByImDialogId(imGroupRemark.getImDialogId(), 4);

                DbChatMessage hintMessage = msgCreator.createHintMessage(imGroupRemark.getNoticeMsg(), imGroupRemark.getImDialogId());
                // The hint is notified only after a successful save; the conversation is returned
                // even if that save fails.
                if (msgCreator.saveMessage(hintMessage)) {
                    dealMessageService.notifyMsg(hintMessage);
                }

                return conversation;
            }
        } else {
            LogUtil.w(logTag, "updateGroupRemark#call: imGroupRemark is null.");
        }
        return null;
    }

    /**
     * 解绑关联
     */
    public void removeTeacher(String content) {
        // A null parse result is logged and ends the method.
        ImAssociateBindBean imAssociateUnbindBean = JSONUtil.fromJson(content, ImAssociateBindBean.class);
        if (null == imAssociateUnbindBean) {
            LogUtil.d(logTag, "removeTeacher: imAssociateUnbindBean == null");
            return;
        }
        //删除老师的account信息
        DbChatAccount teacherAccount = dbServe.getTeacherAccount(imAssociateUnbindBean.getTeacherId());
        if (dbServe.deleteAccount(teacherAccount, false)) {
            LogUtil.d(logTag, "delete teacher account:" + teacherAccount.getNickName());
            //发送数据到微聊页面的会话列表
            ChatMsg chatMsg = new TextMsg();
            long conversationId = teacherAccount.getConversationId();
            chatMsg.setConversationId(conversationId);
            chatMsg.setConversationType(teacherAccount.getConversationType());
            postChatData(-8, chatMsg);
            INotificationService notificationService = XtcRouter.getService(INotificationService.class);
            if (null != notificationService) {
                notificationService.sendUnreadNumber("DBServeImpl#deleteAccount");
                // The long conversation id is cast to int for the notification id, so an id above
                // Integer.MAX_VALUE keeps only its low 32 bits.
                notificationService.clearConversationNotification((int) conversationId);
            }
            IDataConversationService iDataConversationService = XtcRouter.getService(IDataConversationService.class);
            if (iDataConversationService != null) {
                iDataConversationService.sendUpdateDialogListBroadcast("ReceivePushServe#removeTeacher");
            }
        }
    }

    /**
     * 设置微聊通知参数
     */
    private void postChatData(int chatData, ChatMsg msg) {
        // Wraps the message in a raw ChatData with the given type and posts it on the default
        // EventBus.
        ChatData data = new ChatData<>();
        data.setType(chatData);
        data.setData(msg);
        EventBus.getDefault().post(data);
    }

    /**
     * 班级群周推，小通知
     */
    public DbChatMessage saveClassPushHintMsg(String content) {
        LogUtil.i(logTag, "saveClassPushHintMsg content = " + content);
        // The hint pipeline stores and returns the message but, unlike the two push variants
        // below, shows no notice.
        ClassPushHintMsg classPushNoticeHintMsg = JSONUtil.fromJson(content,
                ClassPushHintMsg.class);
        if (classPushNoticeHintMsg == null) {
            return null;
        }
        DbChatConversation conversation = DBServeImpl.getInstance(context)
                .queryClassGroupConversation(classPushNoticeHintMsg.getImDialogId());

        ClassPushHintMsg classPushHintMsg = ClassPushHintMsg
                .convertChatMag(context, classPushNoticeHintMsg, conversation);
        if (classPushHintMsg == null) {
            LogUtil.w(logTag, "saveClassPushHintMsg ClassPushHintMsg is null , return !");
            return null;
        }
        // The converted message is turned into an ImTextMsg, serialised to JSON and encoded with
        // the default charset to form the stored body.
        byte[] bytes = JSONUtil.toJSON(ClassPushHintMsg.toImTextMsg(context, classPushHintMsg)).getBytes();
        DbChatMessage dbChatMessage =
                XtcRouter.getService(IDealMessageService.class)
                        .toDbChatMessage(classPushHintMsg, bytes);
        if (DBServeImpl.getInstance(context).insertConversationMsg(dbChatMessage)) {
            LogUtil.d(logTag, "hint 插入成功");
            return dbChatMessage;
        } else {
            LogUtil.i(logTag, "saveClassPushHintMsg: insert msg error !");
        }
        return null;
    }

    /**
     * 班级群周推单文本消息
     */
    public DbChatMessage saveClassPushJustTextMsg(String content) {
        LogUtil.i(logTag, "saveClassPushNoticeJustText content = " + content);
        // A null parse result returns null before any lookup.
        ClassPushJustTextMsg classPushJustTextMsg = JSONUtil
                .fromJson(content, ClassPushJustTextMsg.class);

        if (classPushJustTextMsg == null) {
            return null;
        }
        DbChatConversation conversation = DBServeImpl.getInstance(context)
                .queryClassGroupConversation(classPushJustTextMsg.getImDialogId());

        ClassPushJustTextMsg justTextMsg = ClassPushJustTextMsg.convertChatMag(context, classPushJustTextMsg, conversation);
        if (justTextMsg == null) {
            LogUtil.w(logTag, "ClassPushJustTextMsg is null , return !");
            return null;
        }
        byte[] bytes = JSONUtil.toJSON(ClassPushJustTextMsg.toImTextMsg(context, justTextMsg)).getBytes();
        // The open conversation is captured before the insert, so the check below can compare it
        // with the stored message.
        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        DbChatMessage dbChatMessage = XtcRouter.getService(IDealMessageService.class)
                .toDbChatMessage(justTextMsg, bytes);
        if (DBServeImpl.getInstance(context).insertConversationMsg(dbChatMessage)) {
            LogUtil.d(logTag, "justTextMsg 插入成功");
            // The notice is suppressed only when the chat screen is showing and both the
            // conversation id and type match, for example when the user is already viewing this
            // class group; in all other cases the text notice is shown.
            if (SystemUtil.isInChatActivity(context) && dbChatConversation != null
                    && dbChatConversation.getConversationId() == dbChatMessage.getConversationId()
                    && dbChatConversation.getConversationType() == dbChatMessage.getConversationType()) {
                LogUtil.d(logTag, "ClassActivities but current conversation is class group don't notice");
            } else {
                dispatchClassActivities(context, justTextMsg);
            }
            return dbChatMessage;
        } else {
            LogUtil.i(logTag, "saveClassPushNoticeJustText: insert msg error !");
        }
        return null;
    }

    /**
     * 微聊界面处理班级通知
     */
    public void dispatchClassActivities(Context context, ChatMsg msg) {
        // A null context does nothing; ClassPushJustTextMsg shows a text notice,
        // ClassPushWithPicMsg a picture notice, and any other message type is ignored.
        if (context == null) {
            return;
        }

        if (msg instanceof ClassPushJustTextMsg) {
            ClassActivitiesUtil.showTextNotice(context, (ClassPushJustTextMsg) msg);
        } else if (msg instanceof ClassPushWithPicMsg) {
            ClassActivitiesUtil.showPicNotice(context, (ClassPushWithPicMsg) msg);
        }
    }

    /**
     * 班级群周推多文本消息
     */
    public DbChatMessage saveClassPushWithPicMsg(String content) {
        LogUtil.i(logTag, "saveClassPushNoticeWithPic content = " + content);
        ClassPushWithPicMsg classPushWithPicMsg = JSONUtil
                .fromJson(content, ClassPushWithPicMsg.class);

        if (classPushWithPicMsg == null) {
            return null;
        }
        DbChatConversation conversation = DBServeImpl.getInstance(context)
                .queryClassGroupConversation(classPushWithPicMsg.getImDialogId());
        // The local picture directory path is computed before conversion and handed to the
        // converter as the message content.
        String classPushPicContent = getClassPushPicContent(classPushWithPicMsg);
        ClassPushWithPicMsg withPicMsg =
                ClassPushWithPicMsg.convertChatMag(context, classPushWithPicMsg, conversation, classPushPicContent);
        if (withPicMsg == null) {
            LogUtil.w(logTag, "ClassPushWithPicMsg is null , return !");
            return null;
        }

        byte[] bytes = JSONUtil.toJSON(ClassPushWithPicMsg.toImTextMsg(context, withPicMsg)).getBytes();
        DbChatMessage dbChatMessage = XtcRouter.getService(IDealMessageService.class)
                .toDbChatMessage(withPicMsg, bytes);
        // After a successful insert the picture notice and the zip download both run, with no
        // current-conversation check unlike the text variant.
        if (DBServeImpl.getInstance(context).insertConversationMsg(dbChatMessage)) {
            LogUtil.d(logTag, "withPicMsg 插入成功");
            dispatchClassActivities(context, withPicMsg);
            dispatchClassPushWithPic(context, withPicMsg);
            return dbChatMessage;
        } else {
            LogUtil.i(logTag, "saveClassPushNoticeWithPic: insert msg error !");
        }
        return null;
    }

    /**
     * 获取班级周推（多文本）消息内容
     */
    public String getClassPushPicContent(ChatMsg chatMsg) {
        // Returns the local picture directory for picture pushes and an empty string for any other
        // message type.
        if (chatMsg instanceof ClassPushWithPicMsg) {
            return ClassActivitiesUtil.getLocalPicDirPath((ClassPushWithPicMsg) chatMsg);
        }

        return "";
    }

    /**
     * 班级周周推--多文本
     */
    public void dispatchClassPushWithPic(Context context, ChatMsg msg) {
        // A null context does nothing; only picture pushes start the zip download.
        if (context == null) {
            return;
        }
        if (msg instanceof ClassPushWithPicMsg) {
            ClassActivitiesUtil.downloadZip(context, (ClassPushWithPicMsg) msg);
        }
    }
}
