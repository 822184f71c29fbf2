package com.brirevan.data.group.net.interfaces;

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
import com.brirevan.export.group.bean.Group;
import com.brirevan.export.group.bean.GroupBean;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 群组相关业务接口
 */
public interface GroupHttp {

    /**
     * 获取手表所在的群组列表
     */
    @GET("/interphone/groups/{watchId}")
    Observable<NetBaseResult<List<InitGroup>>> getChatGroup(@Path("watchId") String watchId);

    /**
     * 群组成员支持信息查询
     */
    @POST("/interphone/friendsStatus")
    Observable<NetBaseResult<FriendSupportBean>> getFriendSupportInfo(@Body SupportBody support);

    /**
     * get group detail information
     */
    @POST("/interphone/groupInfo")
    Observable<NetBaseResult<GroupDetailResponse>> getGroupDetail(@Body GroupDetailRequestParam params);

    /**
     * 创建群组
     */
    @POST("/interphone/create")
    Observable<NetBaseResult<Group>> addGroup(@Body AddGroupBody addGroupBody);

    /**
     * 邀请加入群组
     */
    @POST("/interphone/invite")
    Observable<NormalGroupInviteResponse> inviteFriend(@Body NormalGroupInviteBody inviteFriends);

    /**
     * 同意加入普通群组的邀请
     */
    @POST("/interphone/agreeInvited")
    Observable<NetBaseResult<Group>> agreeNormalGroupInvited(@Body AgreeEnterNormalGroupBody addGroupBody);

    /**
     * 删除成员
     */
    @POST("/interphone/delMember")
    Observable<NormalGroupDelMemberResponse> delMember(@Body NormalGroupDelMemberBody delMemberBody);

    /**
     * 退出群组
     */
    @POST("/interphone/exit")
    Observable<NetBaseResult<GroupBean>> quitGroup(@Body QuitGroupBody quitGroupBody);

    /**
     * 解散群组
     */
    @POST("/interphone/dismiss")
    Observable<NetBaseResult<GroupBean>> dismissGroup(@Body DismissGroupBody dismissGroupBody);

    /**
     * 退出亲情群组
     */
    @POST("/group-chat/familyGroup/quit")
    Observable<NetBaseResult<Object>> quitFamilyGroup(@Body QuitFamilyGroupBody quitGroupBody);

    /**
     * 修改群组备注名
     */
    @POST("/smartwatch/interphone/updateGroupName")
    Observable<NetBaseResult<String>> updateGroupRemake(@Body UpdateGroupRemarkParam param);

    /**
     * 发送入群审核申请
     */
    @POST("/interphone/sendApplyForInterphoneAudit")
    Observable<NetBaseResult<String>> sendApplyForInterPhoneAudit(@Body GroupApplyJoinRequestParam param);

    /**
     * 同意加入班级群
     */
    @POST("/classGroup/agreeInvited")
    Observable<JoinClassGroupResponse> agreeClassGroupInvited(@Body AgreeEnterClassGroupBody body);

    /**
     * 群成员添加为好友
     */
    @POST("/watchfriend/group/sendApplication")
    Observable<GroupAddFriendResponse> groupAddFriend(@Body GroupAddFriendBody body);
}
