/*
 * Declares the group operations offered to the rest of the app. Invite messages can be turned into
 * a joined class conversation or an accepted Group. Invite messages and Group objects can be
 * converted into DbChatConversation records. Server requests cover deleting classmates, inviting
 * and removing normal group members, and fetching class-owner vote details. Every request-style
 * method takes one body object and hands back an rx Observable of the server's result type.
 * Context is passed only to the methods that build or join conversations.
 */
package com.brirevan.data.group.serve.interfaces;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.data.group.bean.GetClassOwnerVoteDetailBody;
import com.brirevan.data.group.bean.GetClassOwnerVoteDetailResult;
import com.brirevan.data.group.net.bean.NormalGroupDelMemberBody;
import com.brirevan.data.group.net.bean.NormalGroupDelMemberResponse;
import com.brirevan.data.group.net.bean.NormalGroupInviteBody;
import com.brirevan.data.group.net.bean.NormalGroupInviteResponse;
import com.brirevan.data.group.net.bean.classgroupowner.DeleteClassmateBody;
import com.brirevan.data.group.net.bean.classgroupowner.DeleteClassmateResult;
import com.brirevan.export.group.bean.Group;
import com.brirevan.export.group.bean.JoinClassConverBean;
import com.brirevan.msg.bean.EnterGroupInviteMsg;

import rx.Observable;

/**
 * The two to-conversation methods return their DbChatConversation directly rather than through an
 * Observable, so callers receive the object on the calling thread; the remaining methods deliver
 * results only to Observable subscribers.
 */
public interface IGroupServe {

    /**
     * 根据入群邀请加入班级会话
     *
     * @param enterGroupInviteMsg 参与群聊邀请消息
     * @return Observable<JoinClassConverBean>
     */
    Observable<JoinClassConverBean> joinClassByInvite(Context context, EnterGroupInviteMsg enterGroupInviteMsg);

    /**
     * 接受入群邀请
     *
     * @param inviteMsg 参与群聊邀请消息
     * @return Observable<Group>
     */
    Observable<Group> acceptGroupInvite(EnterGroupInviteMsg inviteMsg);

    /**
     * EnterGroupInviteMsg转换成DbChatConversation
     *
     * @param context             Android Context
     * @param enterGroupInviteMsg 参与群聊邀请消息
     */
    DbChatConversation toConversationFromInvite(Context context, EnterGroupInviteMsg enterGroupInviteMsg);

    /**
     * Group对象转化成DbChatConversation
     */
    DbChatConversation toConversation(Context context, Group group);

    /**
     * 删除班级同学
     *
     * @param deleteClassmateBody 删除成员时请求的参数封装Body
     * @return Observable<DeleteClassmateResult>
     */
    Observable<DeleteClassmateResult> deleteClassmate(DeleteClassmateBody deleteClassmateBody);

    /**
     * 邀请加入普通群
     *
     * @param normalGroupInviteBody 请求的参数
     * @return 返回服务器的数据
     */
    Observable<NormalGroupInviteResponse> inviteNormalGroupMember(NormalGroupInviteBody normalGroupInviteBody);

    /**
     * 删除普通群成员
     *
     * @param normalGroupDelMemberBody 请求的参数
     * @return 返回服务器的数据
     */
    Observable<NormalGroupDelMemberResponse> deleteNormalGroupMember(NormalGroupDelMemberBody normalGroupDelMemberBody);

    /**
     * <p>获取班主任竞选信息
     *
     * @param getClassOwnerVoteDetailBody 请求的参数
     * @return 返回服务器的数据
     */
    Observable<GetClassOwnerVoteDetailResult> queryClassOwnerVoteDetail(GetClassOwnerVoteDetailBody getClassOwnerVoteDetailBody);
}
