/*
 * Declares the Retrofit endpoints the conversation feature uses to load a watch's merged family
 * contact data, query watch friend info, edit the remark name of a friend, group or teacher,
 * delete a friend and confirm a friend request from the watch. Each method returns an RxJava 1
 * Observable wrapping a NetBaseResult, so callers subscribe to it to get the server's wrapped
 * payload. Body parameters are serialized as the request JSON, and path parameters fill the URL
 * placeholders.
 */
package com.brirevan.conversation.net.interfaces;

import com.brirevan.conversation.net.bean.DeleteFriendParam;
import com.brirevan.conversation.net.bean.NetFamilyConversation;
import com.brirevan.conversation.net.bean.UpdateFriendRemarkParam;
import com.brirevan.conversation.net.bean.UpdateGroupRemarkParam;
import com.brirevan.conversation.net.bean.UpdateTeacherRemarkParam;
import com.brirevan.basics.conversation.serve.bean.WatchParam;
import com.brirevan.export.group.bean.NetFriend;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.msg.bean.FriendMsg;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * In remoteAddReceipt the argument named userId fills the {friendId} placeholder and the one named
 * friendId fills {dialogId}, so callers must pass values by position rather than by placeholder
 * name; the update and delete calls return only a String payload.
 */
public interface IConversationHttp {

  /**
   * 获取家庭通讯录数据
   *
   * @param watchId 手表ID
   * @return Observable
   */
  @GET("/dialogaccount/merge/accounts/{watchId}")
  Observable<NetBaseResult<NetFamilyConversation>> getFamilyConversationInfo(
      @Path("watchId") String watchId);

  /**
   * 好友对象列表查询
   *
   * @param watchFriendComprehensiveDTO 提交的json参数
   * @return 好友列表
   */
  @POST("/watchfriend/watchinfo/int4Boolean")
  Observable<NetBaseResult<List<NetFriend>>> watchInfo(
      @Body WatchParam watchFriendComprehensiveDTO);

  /**
   * 更新好友备注名
   *
   * @param param 提交的json参数
   */
  @POST("/smartwatch/watchfriend/updateFriendInfoByWatch")
  Observable<NetBaseResult<String>> updateFriendRemake(@Body UpdateFriendRemarkParam param);


  /**
   * 更新群备注名
   *
   * @param param 提交的json参数
   */
  @POST("/smartwatch/interphone/updateGroupName")
  Observable<NetBaseResult<String>> updateGroupRemake(@Body UpdateGroupRemarkParam param);

  /**
   * 更新老师备注名
   *
   * @param param 提交的json参数
   */
  @POST("/group-chat/associate/updateAssociateBindDetail")
  Observable<NetBaseResult<String>> updateTeacherRemake(@Body UpdateTeacherRemarkParam param);

  /**
   * 删除好友
   *
   * @param param 提交的json参数
   */
  @POST("/watchfriend/delFriendByWatch")
  Observable<NetBaseResult<String>> deleteFriend(@Body DeleteFriendParam param);


  /**
   * 手表端添加好友，确认添加
   *
   * @param userId   被添加的人的用户id
   * @param friendId 添加你的人的用户id
   */
  @GET("/watchfriend/remote/receipt/{friendId}/{dialogId}")
  Observable<NetBaseResult<FriendMsg>> remoteAddReceipt(
      @Path("friendId") String userId, @Path("dialogId") String friendId);
}
