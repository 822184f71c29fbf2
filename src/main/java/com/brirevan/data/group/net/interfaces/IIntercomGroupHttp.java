package com.brirevan.data.group.net.interfaces;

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
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 对讲群组相关接口
 */
public interface IIntercomGroupHttp {

    /**
     * matchQueue/init 匹配初始化
     */
    @POST("/group-chat/voiceGroup/matchQueue/init")
    Observable<NetBaseResult<RespMatchInit>> matchInit(@Body ReqMatchInit body);

    /**
     * matchQueue/add 加入匹配队列
     */
    @POST("/group-chat/voiceGroup/matchQueue/add")
    Observable<NetBaseResult<RespAddMember>> addMemberToQueue(@Body ReqAddMember body);

    /**
     * matchQueue/exit 退出匹配队列
     */
    @POST("/group-chat/voiceGroup/matchQueue/exit")
    Observable<NetBaseResult<RespExit>> exitMatch(@Body BaseRequest body);

    /**
     * 创建群组
     */
    @POST("/group-chat/voiceGroup/create")
    Observable<NetBaseResult<RespGroupInfo>> createGroup(@Body ReqCreateGroup body);

    /**
     * invite 邀请成员加入对讲群
     */
    @POST("/group-chat/voiceGroup/invite")
    Observable<NetBaseResult<RespGroupInfo>> invite(@Body ReqInvite body);

    /**
     * exit 退出群组
     */
    @POST("/group-chat/voiceGroup/exit")
    Observable<NetBaseResult<RespExit>> exitGroup(@Body ReqExitGroup body);

    /**
     * 查询群配置及当前群
     */
    @GET("/group-chat/voiceGroup/query")
    Observable<NetBaseResult<RespIntercomGroupQuery>> intercomGroupQuery();

    /**
     * 通话记录
     */
    @GET("/group-chat/voiceGroup/recentlyList")
    Observable<NetBaseResult<RespIntercomRecord>> queryGroupRecord();

    /**
     * 尝试获取讲话锁
     */
    @POST("/group-chat/voiceGroup/speak/tryLock")
    Observable<NetBaseResult<RespTrySpeakLock>> trySpeakLock(@Body ReqTrySpeakLock body);

    /**
     * 更新讲话锁
     */
    @POST("/group-chat/voiceGroup/speak/updateLock")
    Observable<NetBaseResult<RespUpdateSpeakLock>> updateSpeakLock(@Body ReqUpdateSpeakLock body);

    /**
     * 发送开关审核消息
     */
    @GET("/group-chat/voiceGroup/sendSwitchAuditMsg")
    Observable<NetBaseResult<String>> sendSwitchAuditMsg();

}
