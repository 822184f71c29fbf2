/*
 * Exposes operations on ordinary, family and class groups as Observables, each built from a
 * GroupHttp client obtained through the inherited httpClientProxy and context. Every call uses the
 * chat base URL except quitFamilyGroup, which uses the gateway URL. The methods come in two kinds.
 * Some map through HttpRxJavaCallback and emit a typed bean, list or String. Others return the
 * interface's stream unchanged, either a NetBaseResult wrapper or a response object the caller
 * must inspect. The declared return type fixes which kind a method is, so adding or removing the
 * mapping also changes what callers receive.
 */
package com.brirevan.data.group.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.data.group.bean.DismissGroupBody;
import com.brirevan.data.group.bean.FriendSupportBean;
import com.brirevan.data.group.bean.GroupDetailRequestParam;
import com.brirevan.data.group.bean.GroupDetailResponse;
import com.brirevan.data.group.bean.InitGroup;
import com.brirevan.data.group.bean.QuitFamilyGroupBody;
import com.brirevan.data.group.bean.QuitGroupBody;
import com.brirevan.data.group.net.bean.AddGroupBody;
import com.brirevan.data.group.net.bean.AgreeEnterClassGroupBody;
import com.brirevan.data.group.net.bean.AgreeEnterNormalGroupBody;
import com.brirevan.data.group.net.bean.GroupAddFriendBody;
import com.brirevan.data.group.net.bean.GroupAddFriendResponse;
import com.brirevan.data.group.net.bean.GroupApplyJoinRequestParam;
import com.brirevan.data.group.net.bean.JoinClassGroupResponse;
import com.brirevan.data.group.net.bean.NormalGroupDelMemberBody;
import com.brirevan.data.group.net.bean.NormalGroupDelMemberResponse;
import com.brirevan.data.group.net.bean.NormalGroupInviteBody;
import com.brirevan.data.group.net.bean.NormalGroupInviteResponse;
import com.brirevan.data.group.net.bean.SupportBody;
import com.brirevan.data.group.net.bean.classgroupowner.UpdateGroupRemarkParam;
import com.brirevan.data.group.net.interfaces.GroupHttp;
import com.brirevan.export.group.bean.Group;
import com.brirevan.export.group.bean.GroupBean;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import java.util.List;

import rx.Observable;

/**
 * http请求入口
 *
 */
public class GroupHttpProxy extends BaseHttpServiceProxy {

    /**
     * Context goes to BaseHttpServiceProxy, which supplies the context and httpClientProxy fields
     * that every method below uses.
     */
    public GroupHttpProxy(Context context) {
        super(context);
    }

    /**
     * 添加群
     *
     */
    public Observable<Group> addGroup(AddGroupBody addGroupBody) {
        // addGroup emits the resulting Group after the callback mapping, not a raw wrapper.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), GroupHttp.class)
                .addGroup(addGroupBody)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 退出群聊
     *
     */
    public Observable<NetBaseResult<GroupBean>> quitGroup(QuitGroupBody quitGroupBody) {
        // The NetBaseResult wrapper reaches the caller intact, so subscribers take the GroupBean
        // out of it themselves.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), GroupHttp.class)
                .quitGroup(quitGroupBody);
    }

    /**
     * 退出家庭群
     *
     */
    public Observable<NetBaseResult<Object>> quitFamilyGroup(QuitFamilyGroupBody quitFamilyGroupBody) {
        // This is the only call in the class that uses the gateway host. The reply is a
        // NetBaseResult<Object>, so no typed payload is expected.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), GroupHttp.class)
                .quitFamilyGroup(quitFamilyGroupBody);
    }

    /**
     * 解散群
     *
     */
    public Observable<NetBaseResult<GroupBean>> dismissGroup(DismissGroupBody dismissGroupBody) {
        // Handled like quitGroup: the NetBaseResult wrapper is returned with no
        // HttpRxJavaCallback.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), GroupHttp.class)
                .dismissGroup(dismissGroupBody);
    }

    /**
     * 同步群列表
     *
     */
    public Observable<List<InitGroup>> getChatGroup(String authToken) {
        // authToken is passed straight into the request, and the List of InitGroup comes from the
        // callback mapping.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), GroupHttp.class)
                .getChatGroup(authToken)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 同步群列表(同步请求)
     *
     */
    public Observable<List<InitGroup>> getChatGroupSync(String authToken) {
        // Sync variant of getChatGroup; only the client call differs. Keep both in step when the
        // request changes.
        return httpClientProxy.requestSync(BaseUrlManager.getChatUrl(context), GroupHttp.class)
                .getChatGroup(authToken)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 获取好友支持信息
     *
     */
    public Observable<FriendSupportBean> getFriendSupportInfo(SupportBody supportBody) {
        // Friend support info is mapped into FriendSupportBean on the chat host.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), GroupHttp.class)
                .getFriendSupportInfo(supportBody)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 群内加好友
     *
     */
    public Observable<GroupAddFriendResponse> groupAddFriend(GroupAddFriendBody groupAddFriendBody) {
        // No mapping is applied. GroupAddFriendResponse comes straight from
        // GroupHttp.groupAddFriend, so reading its outcome is left to the caller.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), GroupHttp.class)
                .groupAddFriend(groupAddFriendBody);
    }

    /**
     * 同意进入班级群
     *
     */
    public Observable<JoinClassGroupResponse> agreeClassGroupInvited(AgreeEnterClassGroupBody agreeEnterClassGroupBody) {
        // Returns the same JoinClassGroupResponse type as ClassGroupHttpProxy.joinClassGroup,
        // also without HttpRxJavaCallback.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), GroupHttp.class)
                .agreeClassGroupInvited(agreeEnterClassGroupBody);
    }

    /**
     * 好友业务：接受进群
     *
     */
    public Observable<Group> agreeNormalGroupInvited(AgreeEnterNormalGroupBody agreeEnterNormalGroupBody) {
        // Unlike agreeClassGroupInvited, accepting an ordinary group invite is mapped through the
        // callback and emits a Group.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), GroupHttp.class)
                .agreeNormalGroupInvited(agreeEnterNormalGroupBody)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 好友业务：拉群好友
     *
     */
    public Observable<NormalGroupInviteResponse> inviteFriend(NormalGroupInviteBody normalGroupInviteBody) {
        // inviteFriend and delMember both return the interface's response type directly, with no
        // HttpRxJavaCallback.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), GroupHttp.class)
                .inviteFriend(normalGroupInviteBody);
    }

    /**
     * 好友业务：删除群成员
     */
    public Observable<NormalGroupDelMemberResponse> delMember(NormalGroupDelMemberBody normalGroupDelMemberBody) {
        // The body is forwarded unchanged to GroupHttp.delMember, and checking the response is
        // left to the caller.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), GroupHttp.class)
                .delMember(normalGroupDelMemberBody);
    }

    /**
     * 修改群备注名
     */
    public Observable<String> updateGroupRemark(UpdateGroupRemarkParam updateGroupRemarkParam) {
        // Remark updates emit a plain String after the callback mapping, so no bean is built for
        // the reply.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), GroupHttp.class)
                .updateGroupRemake(updateGroupRemarkParam)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 获取群详情信息
     */
    public Observable<GroupDetailResponse> getGroupDetail(GroupDetailRequestParam requestParam) {
        // Group detail is mapped into GroupDetailResponse, and the request parameter object is
        // forwarded as it is.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), GroupHttp.class)
                .getGroupDetail(requestParam)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 发送入群申请审核消息
     */
    public Observable<String> sendApplyForInterPhoneAudit(GroupApplyJoinRequestParam requestParam) {
        // Sends the join application through the chat host and emits the mapped String.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), GroupHttp.class)
                .sendApplyForInterPhoneAudit(requestParam)
                .map(new HttpRxJavaCallback<>());
    }


}
