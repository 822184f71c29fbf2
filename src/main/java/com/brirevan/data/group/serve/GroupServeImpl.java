/*
 * Implements the group operations of IGroupServe. Most methods pass a request body to
 * GroupHttpProxy or ClassGroupHttpProxy and return their Observable unchanged. Accepting an invite
 * builds the request from the invite message plus the current watch id. For class groups, a
 * matching response code leads to storing the conversation, school name, message limit and member
 * accounts locally, and to saving a hint message. toConversation does similar local work for
 * normal groups once the caller has the Group result. toConversationFromInvite only looks up an
 * existing conversation, choosing the query by invite type.
 */
package com.brirevan.data.group.serve;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.data.group.bean.GetClassOwnerVoteDetailBody;
import com.brirevan.data.group.bean.GetClassOwnerVoteDetailResult;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.data.group.net.ClassGroupHttpProxy;
import com.brirevan.data.group.net.GroupHttpProxy;
import com.brirevan.data.group.net.bean.AgreeEnterClassGroupBody;
import com.brirevan.data.group.net.bean.AgreeEnterNormalGroupBody;
import com.brirevan.data.group.net.bean.JoinClassBean;
import com.brirevan.data.group.net.bean.JoinClassGroupResponse;
import com.brirevan.data.group.net.bean.NormalGroupDelMemberBody;
import com.brirevan.data.group.net.bean.NormalGroupDelMemberResponse;
import com.brirevan.data.group.net.bean.NormalGroupInviteBody;
import com.brirevan.data.group.net.bean.NormalGroupInviteResponse;
import com.brirevan.data.group.net.bean.classgroupowner.DeleteClassmateBody;
import com.brirevan.data.group.net.bean.classgroupowner.DeleteClassmateResult;
import com.brirevan.data.group.serve.interfaces.IGroupServe;
import com.brirevan.data.group.util.ClassOwnerShareUtil;
import com.brirevan.data.group.util.GroupChatMsgCreator;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.export.group.bean.Group;
import com.brirevan.export.group.bean.GroupBean;
import com.brirevan.export.group.bean.JoinClassConverBean;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EnterGroupInviteMsg;
import com.brirevan.router.XtcRouter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/***
 * <p>
 *  群聊 业务处理
 * </p>
 */
public class GroupServeImpl implements IGroupServe {

    private static final String TAG = GroupStringConstant.TAG;

    /**
     * Held as the interface type, so callers of getInstance only see IGroupServe.
     */
    private static volatile IGroupServe instance;
    /**
     * 群组 http 请求
     */
    private GroupHttpProxy groupProxy;

    /**
     * 班级群 http 请求
     */
    private ClassGroupHttpProxy classGroupProxy;

    /**
     * 取得单例
     */
    public static IGroupServe getInstance(Context context) {
        // Double-checked locking. Only the first caller's context is used to build both HTTP
        // proxies, and later contexts are ignored.
        if (instance == null) {
            synchronized (GroupServeImpl.class) {
                if (instance == null) {
                    instance = new GroupServeImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * 构造函数
     */
    private GroupServeImpl(Context context) {
        groupProxy = new GroupHttpProxy(context);
        classGroupProxy = new ClassGroupHttpProxy(context);
    }

    /**
     * 邀请好友到普通群
     */
    @Override
    public Observable<NormalGroupInviteResponse> inviteNormalGroupMember(NormalGroupInviteBody body) {
        return groupProxy.inviteFriend(body);
    }

    /**
     * 移出普通群成员
     */
    @Override
    public Observable<NormalGroupDelMemberResponse> deleteNormalGroupMember(NormalGroupDelMemberBody body) {
        return groupProxy.delMember(body);
    }

    /**
     * 移出班级群班级会员
     */
    @Override
    public Observable<DeleteClassmateResult> deleteClassmate(DeleteClassmateBody body) {
        return classGroupProxy.deleteClassmate(body);
    }

    /**
     * 查看班级群成员投票详情
     */
    @Override
    public Observable<GetClassOwnerVoteDetailResult> queryClassOwnerVoteDetail(GetClassOwnerVoteDetailBody body) {
        return classGroupProxy.getClassVoteDetail(body);
    }

    /**
     * 同意普通群组邀请
     */
    @Override
    public Observable<Group> acceptGroupInvite(EnterGroupInviteMsg msg) {
        // The normal-group request uses the invite's dialog id, while the class-group request
        // below uses its IM dialog id.
        AgreeEnterNormalGroupBody body = new AgreeEnterNormalGroupBody();
        body.setWatchId(WeiChatApp.getWatchId());
        body.setDialogId(msg.getDialogId());
        body.setInviteId(msg.getInviteId());
        LogUtil.i(GroupStringConstant.TAG, "agreeNormalGroupInvited: " + body);
        return groupProxy.agreeNormalGroupInvited(body);
    }

    /**
     * 同意邀请加入班级群
     */
    @Override
    public Observable<JoinClassConverBean> joinClassByInvite(final Context context, EnterGroupInviteMsg msg) {
        AgreeEnterClassGroupBody body = new AgreeEnterClassGroupBody();
        body.setWatchId(WeiChatApp.getWatchId());
        body.setImDialogId(msg.getImDialogId());
        body.setInviteId(msg.getInviteId());
        LogUtil.i(GroupStringConstant.TAG, "agreeClassGroupInvited: " + body);
        // The database writes happen inside map, so they run on whatever thread the proxy's
        // Observable emits on, before subscribers see the result.
        return groupProxy.agreeClassGroupInvited(body).map(new Func1<JoinClassGroupResponse, JoinClassConverBean>() {
            @Override
            public JoinClassConverBean call(JoinClassGroupResponse joinClassGroupResponse) {
                LogUtil.i(GroupStringConstant.TAG, "agreeClassGroupInvited map: " + joinClassGroupResponse);
                JoinClassConverBean result = new JoinClassConverBean();
                result.setCode(joinClassGroupResponse.getCode());
                // Only the response code "000001" takes the local-save path. Any other code
                // returns a result carrying just that code and no conversation.
                if ("000001".equals(joinClassGroupResponse.getCode())) {
                    JoinClassBean data = joinClassGroupResponse.getData();
                    DbChatConversation conversation = GroupDbImpl.getInstance(context).buildClassConversation(data.getClassGroup());
                    // The conversation is inserted only when it is not already stored. exist then
                    // holds the insert result, so the conversation is attached below only if it
                    // was already present or was inserted now.
                    boolean exist = GroupDbImpl.getInstance(context).hasGroupConversation(conversation.getConversationId());
                    if (!exist) {
                        exist = GroupDbImpl.getInstance(context).insertConversation(conversation);
                    }
                    ClassOwnerShareUtil.setClassSchoolName(context, data.getClassGroup().getSchoolName());
                    GroupDbImpl.getInstance(context).saveClassMaxMsgCount(context, data.getClassGroup().getMaxMsgCount());
                    // Member accounts are stored under the IM dialog id from the response data,
                    // the same id that the hint message below is saved to.
                    GroupDbImpl.getInstance(context).insertClassAccounts(data.getImDialogId(), data.getClassGroup().getClassAccounts());
                    sendGroupMsg(context, data.getNoticeMsg(), data.getImDialogId());
                    if (exist) {
                        result.setConversation(conversation);
                    }
                }
                return result;
            }
        });
    }

    /**
     * 转换为会话
     */
    @Override
    public DbChatConversation toConversation(Context context, Group result) {
        // A null result returns null without writing anything.
        if (result == null) {
            LogUtil.w(TAG, "agreeNormalGroupInvited#onNext: result data error.");
            return null;
        }
        GroupBean group = result.getInterphoneGroup();
        DbChatConversation conversation = GroupDbImpl.getInstance(context).buildConversationFromGroup(group);
        //缓存群好友列表
        GroupDbImpl.getInstance(context).insertFriendAccounts(group.getImDialogId(), result.getSuccessFriendIds());
        // The hint message is saved whether or not the insert succeeded, but the dialog-list
        // broadcast is sent only on success and only when the conversation service can be
        // resolved.
        boolean insertSuccess = DBServeImpl.getInstance(context).insertConversation(conversation);
        sendJoinedMessage(context,result);
        if (insertSuccess) {
            IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
            if (service != null) {
                service.sendUpdateDialogListBroadcast();
            }
        }
        return conversation;
    }

    /**
     * 根据邀请消息查询会话
     */
    @Override
    public DbChatConversation toConversationFromInvite(Context context, EnterGroupInviteMsg msg) {
        DbChatConversation conversation = null;
        if (context != null && msg != null) {
            // Type 0 queries by dialog id and type 1 by IM dialog id. Any other type, or a null
            // context or message, returns null.
            if (msg.getType() == 0) { // 普通群
                conversation = DBServeImpl.getInstance(context).queryNormalGroupConversation(msg.getDialogId());
            } else if (1 == msg.getType()) { // 班级群
                conversation = DBServeImpl.getInstance(context).queryClassGroupConversation(msg.getImDialogId());
            } else {
                LogUtil.i(GroupStringConstant.TAG, "onClick: enter group invite type error. value: " + msg.getType());
            }
        }
        return conversation;
    }

    /**
     * 发送群提示消息
     * @param context
     * @param content
     */
    private void sendGroupMsg(Context context,String content,long dialogId) {
        // Builds the hint message from the server's notice text and saves it under the given
        // dialog id.
        GroupChatMsgCreator creator = new GroupChatMsgCreator(context);
        creator.saveMessage(creator.createHintMessage(content,dialogId));
    }

    /**
     * 入群提示
     */
    private boolean sendJoinedMessage(Context context,Group result){
        GroupChatMsgCreator creator = new GroupChatMsgCreator(context);
        // The current user's name is passed only to build the hint text, and the hint is saved
        // under the joined group's IM dialog id.
        List<String> value = new ArrayList<String>();
        //只作用于提示文本获取
        value.add(WeiChatApp.getName());
        return creator.saveHint(value, 2, result.getInterphoneGroup().getImDialogId());
    }

}
