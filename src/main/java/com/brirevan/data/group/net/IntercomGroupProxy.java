/*
 * Drives the intercom group flow on the gateway host. It covers querying groups and records,
 * joining or leaving a match queue, creating a group or inviting to one, taking or updating the
 * speak lock, and exiting a group. Each method gets an IIntercomGroupHttp client from the
 * inherited httpClientProxy and maps the reply through HttpRxJavaCallback. Every request body
 * built in this class carries the watch id from WeiChatApp.getWatchId(), so callers pass only
 * codes, group ids, serial numbers or lock values. addMemberToQueue instead forwards a
 * caller-built ReqAddMember, and three queries send no body at all.
 */
package com.brirevan.data.group.net;

import android.content.Context;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.common.base.BaseRequest;
import com.brirevan.data.group.net.bean.intercom.ReqAddMember;
import com.brirevan.data.group.net.bean.intercom.ReqCreateGroup;
import com.brirevan.data.group.net.bean.intercom.ReqExitGroup;
import com.brirevan.data.group.net.bean.intercom.ReqInvite;
import com.brirevan.data.group.net.bean.intercom.ReqMatchInit;
import com.brirevan.data.group.net.bean.intercom.ReqTrySpeakLock;
import com.brirevan.data.group.net.bean.intercom.ReqUpdateSpeakLock;
import com.brirevan.data.group.net.bean.intercom.RespAddMember;
import com.brirevan.data.group.net.bean.intercom.RespExit;
import com.brirevan.data.group.net.bean.intercom.RespGroupInfo;
import com.brirevan.data.group.net.bean.intercom.RespIntercomGroupQuery;
import com.brirevan.data.group.net.bean.intercom.RespIntercomRecord;
import com.brirevan.data.group.net.bean.intercom.RespMatchInit;
import com.brirevan.data.group.net.bean.intercom.RespTrySpeakLock;
import com.brirevan.data.group.net.bean.intercom.RespUpdateSpeakLock;
import com.brirevan.data.group.net.interfaces.IIntercomGroupHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

/**
 * 对讲群 http请求入口
 *
 */
public class IntercomGroupProxy extends BaseHttpServiceProxy {

    /**
     * The Context goes to BaseHttpServiceProxy, which provides the context used for the gateway
     * URL and the httpClientProxy used by every call.
     */
    public IntercomGroupProxy(Context context) {
        super(context);
    }

    /**
     * 请求查询对讲群组
     */
    public Observable<RespIntercomGroupQuery> queryIntercomGroup() {
        // No body is sent from here, and the group list arrives as RespIntercomGroupQuery after
        // the mapping.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIntercomGroupHttp.class)
                .intercomGroupQuery()
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 发送切换审核消息
     */
    public Observable<String> sendSwitchAuditMsg() {
        // The audit message reply is mapped to a plain String.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIntercomGroupHttp.class)
                .sendSwitchAuditMsg()
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 查询群组记录
     */
    public Observable<RespIntercomRecord> queryGroupRecord() {
        // Record queries also send no body and emit RespIntercomRecord.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIntercomGroupHttp.class)
                .queryGroupRecord()
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 进入匹配页面
     */
    public Observable<RespMatchInit> matchInit(String code) {
        // The code argument is paired with the current watch id in ReqMatchInit. The id is read
        // when matchInit itself runs, because the request object is built while the chain is
        // assembled.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIntercomGroupHttp.class)
                .matchInit(new ReqMatchInit(code, WeiChatApp.getWatchId()))
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 加入匹配队列
     */
    public Observable<RespAddMember> addMemberToQueue(ReqAddMember req) {
        // Unlike its neighbours, this method does not add the watch id. The caller-built
        // ReqAddMember is sent as it is, and RespAddMember comes from the mapping.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIntercomGroupHttp.class)
                .addMemberToQueue(req)
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 匹配中 -退出匹配
     */
    public Observable<RespExit> exitMatch() {
        // Leaving the queue sends only a BaseRequest holding the watch id, with no group id, and
        // emits RespExit.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIntercomGroupHttp.class)
                .exitMatch(new BaseRequest(WeiChatApp.getWatchId()))
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 创建群对讲
     */
    public Observable<RespGroupInfo> createGroup(String serialNumber) {
        // serialNumber is sent with the watch id in ReqCreateGroup. The reply comes back as
        // RespGroupInfo, the same type that inviteToGroup emits.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIntercomGroupHttp.class)
                .createGroup(new ReqCreateGroup(WeiChatApp.getWatchId(), serialNumber))
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 邀请成员加入群组
     */
    public Observable<RespGroupInfo> inviteToGroup(String groupId, String serialNumber) {
        // ReqInvite takes the watch id, then groupId, then serialNumber. Keep that argument order
        // if the constructor changes, because all three are Strings and a swap would still
        // compile.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIntercomGroupHttp.class)
                .invite(new ReqInvite(WeiChatApp.getWatchId(), groupId, serialNumber))
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 尝试占用发言锁
     *
     * @param groupId 群 ID
     */
    public Observable<RespTrySpeakLock> trySpeakLock(String groupId) {
        // Only the watch id and groupId are sent, and the outcome is read from the mapped
        // RespTrySpeakLock.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIntercomGroupHttp.class)
                .trySpeakLock(new ReqTrySpeakLock(WeiChatApp.getWatchId(), groupId))
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 更新锁状态
     *
     * @param groupId  群 ID
     * @param newBlock 新的锁状态
     */
    public Observable<RespUpdateSpeakLock> updateSpeakLock(String groupId, int newBlock) {
        // newBlock is passed through unchanged as an int alongside the watch id and groupId, and
        // no range check is made on it here.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIntercomGroupHttp.class)
                .updateSpeakLock(new ReqUpdateSpeakLock(WeiChatApp.getWatchId(), groupId, newBlock))
                .map(new HttpRxJavaCallback<>());
    }

    /**
     * 退出群组
     */
    public Observable<RespExit> exitGroup(String groupId) {
        // Returns the same RespExit type as exitMatch, but this request also carries the groupId.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIntercomGroupHttp.class)
                .exitGroup(new ReqExitGroup(WeiChatApp.getWatchId(), groupId))
                .map(new HttpRxJavaCallback<>());
    }
}
