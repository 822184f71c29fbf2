package com.brirevan.data.group.serve.interfaces;

import com.brirevan.data.group.net.bean.FamilyGroupBody;
import com.brirevan.data.group.net.bean.FamilyGroupListBean;
import com.brirevan.data.group.net.bean.FamilyGroupMemberBody;
import com.brirevan.data.group.net.bean.FamilyGroupsLists;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 家庭群接口
 */
public interface IFamilyGroupHttp {

    /**
     * 查询对应家庭群列表
     */
    @POST("/group-chat/familyGroup/groups")
    Observable<NetBaseResult<FamilyGroupListBean>> loadFamilyGroups(@Body FamilyGroupBody bean);

    /**
     * 查询对应家庭群成员
     * @return FamilyGroupsLists
     */
    @POST("/group-chat/familyGroup/members")
    Observable<NetBaseResult<FamilyGroupsLists>> loadFamilyGroupMember(@Body FamilyGroupMemberBody groupMemberBody);
}
