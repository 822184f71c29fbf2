/*
 * Wraps each class-group server operation in a method that returns an RxJava Observable. Every
 * method gets an IClassGroupHttp client from the httpClientProxy and context inherited from
 * BaseHttpServiceProxy, choosing the chat base URL or the gateway base URL, then calls one
 * interface method. Most results go through map(new HttpRxJavaCallback<>()), so callers receive
 * the typed bean named in the return type. joinClassGroup and deleteClassmate return the
 * interface's stream as it is. Apart from the inherited fields, no state is kept between calls.
 */
package com.brirevan.data.group.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.data.group.bean.ClassGroupListBean;
import com.brirevan.data.group.bean.ClassSupportBean;
import com.brirevan.data.group.bean.GetClassOwnerVoteDetailBody;
import com.brirevan.data.group.bean.GetClassOwnerVoteDetailResult;
import com.brirevan.data.group.bean.QuitClassGroupBean;
import com.brirevan.data.group.bean.QuitClassGroupBody;
import com.brirevan.data.group.net.bean.ApplyCompleteInfoStateBean;
import com.brirevan.data.group.net.bean.CityBean;
import com.brirevan.data.group.net.bean.ClassAccountInfoBean;
import com.brirevan.data.group.net.bean.CurrentCityBody;
import com.brirevan.data.group.net.bean.InviteSchoolmateBean;
import com.brirevan.data.group.net.bean.InviteSchoolmateBody;
import com.brirevan.data.group.net.bean.JoinClassGroupBody;
import com.brirevan.data.group.net.bean.JoinClassGroupResponse;
import com.brirevan.data.group.net.bean.SchoolInfoBody;
import com.brirevan.data.group.net.bean.SubmitClassInfoBean;
import com.brirevan.data.group.net.bean.SubmitClassInfoBody;
import com.brirevan.data.group.net.bean.SubmitSchoolInfoResult;
import com.brirevan.data.group.net.bean.classgroupowner.ApplyComleteInfoSubmitParams;
import com.brirevan.data.group.net.bean.classgroupowner.ChooseClassGroupOwnerBody;
import com.brirevan.data.group.net.bean.classgroupowner.ChooseClassGroupOwnerResult;
import com.brirevan.data.group.net.bean.classgroupowner.ClassOwnerVoteBody;
import com.brirevan.data.group.net.bean.classgroupowner.ClassOwnerVoteResult;
import com.brirevan.data.group.net.bean.classgroupowner.ClassRuleRequestParams;
import com.brirevan.data.group.net.bean.classgroupowner.ClassRuleResponseParams;
import com.brirevan.data.group.net.bean.classgroupowner.DeleteClassmateBody;
import com.brirevan.data.group.net.bean.classgroupowner.DeleteClassmateResult;
import com.brirevan.data.group.net.bean.classgroupowner.GetApplyCompleteInfoStateRequestParams;
import com.brirevan.data.group.net.interfaces.IClassGroupHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

/**
 * 班级群模块http请求入口
 *
 */
public class ClassGroupHttpProxy extends BaseHttpServiceProxy {

    private static final String TAG = ClassGroupHttpProxy.class.getSimpleName();

    /**
     * The Context is handed to the base class, and the methods below read it back as context when
     * they resolve the chat or gateway base URL.
     */
    public ClassGroupHttpProxy(Context context) {
        super(context);
    }

    /**
     * 定位城市
     *
     * @param cityBody 当前城市定位信息
     */
    public Observable<CityBean> locateCity(CurrentCityBody cityBody) {
        // Both city lookups go to the gateway base URL, not the chat URL used by the invite, join
        // and election calls. Keep that host when adding a similar query.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IClassGroupHttp.class).locationCity(cityBody).map(new HttpRxJavaCallback<>());
    }

    /**
     * 获取学校所在城市
     *
     * @param schoolInfoBody 学校信息
     */
    public Observable<CityBean> getSchoolCity(SchoolInfoBody schoolInfoBody) {
        // Uses the same host and callback mapping as locateCity, so both city queries emit a
        // CityBean. Only the interface method and the body differ.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IClassGroupHttp.class).getSchoolLocation(schoolInfoBody).map(new HttpRxJavaCallback<>());
    }

    /**
     * 提交邀请同学信息
     *
     * @param schoolmateBody 邀请信息
     */
    public Observable<InviteSchoolmateBean> inviteSchoolmate(InviteSchoolmateBody schoolmateBody) {
        // Invitations go to the chat base URL, and the mapped stream emits an
        // InviteSchoolmateBean.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IClassGroupHttp.class).inviteSchoolmate(schoolmateBody).map(new HttpRxJavaCallback<>());
    }

    /**
     * 提交班级信息
     *
     * @param schoolmateBody 班级信息
     */
    public Observable<SubmitClassInfoBean> submitClassInfo(SubmitClassInfoBody schoolmateBody) {
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IClassGroupHttp.class).submitClassInfo(schoolmateBody).map(new HttpRxJavaCallback<>());
    }

    /**
     * 申请加入班级群
     *
     * @param joinClassGroupBody 申请加入班级群
     */
    public Observable<JoinClassGroupResponse> joinClassGroup(JoinClassGroupBody joinClassGroupBody) {
        // No HttpRxJavaCallback is applied here. The Observable is whatever
        // IClassGroupHttp.joinClassGroup declares, which has to be exactly
        // Observable<JoinClassGroupResponse> for this return to compile. Subscribers read the
        // outcome from that object themselves.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IClassGroupHttp.class).joinClassGroup(joinClassGroupBody);
    }


    /**
     * 申请竞选群主
     *
     * @param params 参数
     */
    public Observable<ChooseClassGroupOwnerResult> applyClassGroupOwner(ChooseClassGroupOwnerBody params) {
        // The election application, the vote below and the vote-detail lookup all use the chat
        // host and the callback mapping. Their body objects are forwarded untouched.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IClassGroupHttp.class).applyElection(params).map(new HttpRxJavaCallback<>());
    }

    /**
     * 竞选群主投票
     *
     * @param params 参数
     */
    public Observable<ClassOwnerVoteResult> voteClassOwner(ClassOwnerVoteBody params) {
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IClassGroupHttp.class).voteClassOwner(params).map(new HttpRxJavaCallback<>());
    }

    /**
     * 删除同学
     */
    public Observable<DeleteClassmateResult> deleteClassmate(DeleteClassmateBody params) {
        // Like joinClassGroup, this returns the interface's stream with no HttpRxJavaCallback
        // attached.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IClassGroupHttp.class).delClassmate(params);
    }

    /**
     * 获取群主选举详情
     */
    public Observable<GetClassOwnerVoteDetailResult> getClassVoteDetail(GetClassOwnerVoteDetailBody params) {
        // The reply is mapped into GetClassOwnerVoteDetailResult, and the body is passed through
        // unchanged.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IClassGroupHttp.class).getClassVoteDetail(params).map(new HttpRxJavaCallback<>());
    }

    /**
     * 退出群
     */
    public Observable<QuitClassGroupBean> quitClassGroup(QuitClassGroupBody params) {
        // Leaving a class group emits the QuitClassGroupBean produced by the callback mapping.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IClassGroupHttp.class).quitClassGroup(params).map(new HttpRxJavaCallback<>());
    }

    /**
     * 获取班级账号信息
     */
    public Observable<ClassAccountInfoBean> getClassAccountInfo(String type) {
        // The type string goes straight into getAccountInfo with no check here, so any handling of
        // null or empty values is left to the interface and the server.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IClassGroupHttp.class).getAccountInfo(type).map(new HttpRxJavaCallback<>());
    }

    /**
     * 获取班级群信息
     *
     * @param groupId 班级群编号
     */
    public Observable<ClassGroupListBean> getClassGroupInfo(String groupId) {
        // groupId is forwarded unchecked to getClassGroupInfo on the chat host. The
        // ClassGroupListBean that subscribers see comes from the callback mapping.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IClassGroupHttp.class).getClassGroupInfo(groupId).map(new HttpRxJavaCallback<>());
    }

    /**
     * Same request as getClassGroupInfo but built with requestSync. It still returns an
     * Observable, so keep the two variants in step when the request changes.
     */
    public Observable<ClassGroupListBean> getClassGroupInfoSync(String groupId) {
        return httpClientProxy.requestSync(BaseUrlManager.getChatUrl(context), IClassGroupHttp.class).getClassGroupInfo(groupId).map(new HttpRxJavaCallback<>());
    }


    /**
     * 获取班级群支持信息
     *
     * @param groupId 班级群编号
     */
    public Observable<ClassSupportBean> getSupportClassGroupInfo(String groupId) {
        // Support info is fetched for one group id on the chat host and mapped to
        // ClassSupportBean.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IClassGroupHttp.class).getSupportClassGroupInfo(groupId).map(new HttpRxJavaCallback<>());
    }

    /**
     * 查询群主选举规则
     *
     * @param params 请求参数
     */
    public Observable<ClassRuleResponseParams> getClassElectionRule(ClassRuleRequestParams params) {
        // The election rule lookup follows the same chat-host pattern through the interface method
        // classElectionRule.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IClassGroupHttp.class).classElectionRule(params).map(new HttpRxJavaCallback<>());
    }

    /**
     * 获取信息完整申请处理结果
     *
     * @param tokenKey 信息完整申请的token
     */
    public Observable<ApplyCompleteInfoStateBean> getApplyCompleteInfoState(String tokenKey) {
        // This is the only method here that builds its own request body. It wraps tokenKey in a
        // new GetApplyCompleteInfoStateRequestParams, so callers pass just the token string. The
        // call goes to the gateway host.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IClassGroupHttp.class).getApplyCompleteInfoState(new GetApplyCompleteInfoStateRequestParams(tokenKey)).map(new HttpRxJavaCallback<>());
    }

    /**
     * 提交学校信息
     *
     * @param params 参数
     */
    public Observable<SubmitSchoolInfoResult> submitSchoolInfo(ApplyComleteInfoSubmitParams params) {
        // Like getApplyCompleteInfoState, this goes to the gateway host. The
        // ApplyComleteInfoSubmitParams object is forwarded as it is to submitShoolInfo.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IClassGroupHttp.class).submitShoolInfo(params).map(new HttpRxJavaCallback<>());
    }
}
