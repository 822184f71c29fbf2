package com.brirevan.data.group.net.interfaces;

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
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 班级群相关接口
 */
public interface IClassGroupHttp {
    /**
     * 获取用户所在班级群列表数据
     */
    @GET("/classGroup/groups/{watchId}")
    Observable<NetBaseResult<ClassGroupListBean>> getClassGroupInfo(@Path("watchId") String watchId);

    /**
     * 获取班级群成员支持信息
     */
    @GET("/classGroup/friends/{watchId}")
    Observable<NetBaseResult<ClassSupportBean>> getSupportClassGroupInfo (@Path("watchId") String watchId);

    /**
     * 加入班级群
     */
    @POST("/classGroup/joinBySelf")
    Observable<JoinClassGroupResponse> joinClassGroup(@Body JoinClassGroupBody body);


    /**
     * 退出班级群
     */
    @POST("/classGroup/exit")
    Observable<NetBaseResult<QuitClassGroupBean>> quitClassGroup(@Body QuitClassGroupBody body);

    /**
     * 获取班级账号信息
     */
    @GET("/classGroup/accountInfo/{watchId}")
    Observable<NetBaseResult<ClassAccountInfoBean>> getAccountInfo(@Path("watchId") String watchId);


    /**
     * 获取当前定位城市
     */
    @POST("/group-chat/groupNotice/locationCity")
    Observable<NetBaseResult<CityBean>> locationCity(@Body CurrentCityBody body);

    /**
     * 获取老师所在班级的学校名称和城市
     */
    @POST("/group-chat/groupNotice/getSchoolLocation")
    Observable<NetBaseResult<CityBean>> getSchoolLocation(@Body SchoolInfoBody parameter);

    /**
     * 提交学生或老师的班级学校信息
     */
    @POST("/social-service/informationAudit/submit")
    Observable<NetBaseResult<SubmitSchoolInfoResult>> submitShoolInfo(@Body ApplyComleteInfoSubmitParams params);


    /**
     * 提交班级信息
     */
    @POST("/classGroup/submitClassInfo")
    Observable<NetBaseResult<SubmitClassInfoBean>> submitClassInfo(@Body SubmitClassInfoBody body);

    /**
     * 申请群主
     */
    @POST("/smartwatch/groupElection/applyElection")
    Observable<NetBaseResult<ChooseClassGroupOwnerResult>> applyElection(@Body ChooseClassGroupOwnerBody params);

    /**
     * 用于获取选举规则详情和是否允许群成员竞选
     */
    @POST("/groupElection/init")
    Observable<NetBaseResult<ClassRuleResponseParams>> classElectionRule(@Body ClassRuleRequestParams params);

    /**
     * 删除班级同学
     */
    @POST("/smartwatch/classGroup/delMember")
    Observable<DeleteClassmateResult> delClassmate(@Body DeleteClassmateBody id);

    /**
     * 对已报名竞选群主的人进行投票
     */
    @POST("/smartwatch/groupElection/submitElection")
    Observable<NetBaseResult<ClassOwnerVoteResult>> voteClassOwner(@Body ClassOwnerVoteBody params);

    /**
     * 获取群主竞选详情
     */
    @POST("/smartwatch/groupElection/getElectionInfo")
    Observable<NetBaseResult<GetClassOwnerVoteDetailResult>> getClassVoteDetail(@Body GetClassOwnerVoteDetailBody params);


    /**
     * 获取信息审核状态
     */
    @POST("/social-service/informationAudit/index")
    Observable<NetBaseResult<ApplyCompleteInfoStateBean>> getApplyCompleteInfoState(@Body GetApplyCompleteInfoStateRequestParams param);

    /**
     * 用户邀请同班同学
     */
    @POST("/classGroup/joinByInvited")
    Observable<NetBaseResult<InviteSchoolmateBean>> inviteSchoolmate(@Body InviteSchoolmateBody idInviteSchoolmateBeans);
}
