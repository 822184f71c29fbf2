package com.brirevan.export.group;

import android.content.Context;
import android.util.Pair;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.export.group.bean.Group;
import com.brirevan.export.group.bean.JoinClassConverBean;
import com.brirevan.export.group.bean.NetFriend;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.export.group.listener.OnLoadNoticeThemeListener;
import com.brirevan.router.service.IRouterMethod;

import java.io.File;
import java.util.List;

import rx.Observable;

/**
 * 群聊服务
 */
public interface IGroupChatService extends IRouterMethod {

    /**
     * 进入群聊，并返回当前群组会话
     */
    DbChatConversation enterNormalGroupSuccess(Context context, Group group);

    /**
     * 接受群组邀请
     */
    Observable<Group> agreeNormalGroupInvited(String groupId);

    /**
     * 群聊大数据上报 --进入群聊
     * @param context
     * @param conversation
     * @param setting 1 当前群消息免打扰，0为群消息正常提醒
     */
    void sendOpenGroupChatBigData(Context context, DbChatConversation conversation, int setting);

    /**
     * 通知服务器和其他端关闭群消息提醒
     */
    void cancelGroupMsgNotify(Context context, long groupId);

    /**
     * 主动申请入群
     * @param context
     * @param joinClassConverBean
     */
    Observable<JoinClassConverBean> agreeClassGroupInvited(Context context, String joinClassConverBean);

    /**
     * 队列信息，退出班级群
     *
     * @param groupId
     */
    DbChatMessage quitClassGroup(String groupId);

    /**
     * 投票结果通知消息
     */
    void noticeClassOwnerVoteResult(String content);

    /**
     * 通知已被移出班级群
     */
    void noticeRemovedClassGroup(String content);


    /**
     * 依据队列消息更新班级群中的班级名称
     */
    DbChatMessage updateClassGroupName(String localId);

    /**
     * 依据队列消息更新班级群中的群成员
     */
    DbChatMessage updateClassGroupMember(String sendTime);

    /**
     * 请求班级群投票结果的详情（若结果没出来需要再次请求）
     * @param localId
     * @return
     */
    Observable<String> getClassGroupOwnerVoteDetail(String localId);

    /**
     *  查询班级群成员投票
     * @param msgJson 消息体
     */
    DbChatMessage classmateVoteAlready(String msgJson);

    /**
     *  保存邀请信息消息
     * @param inviteJson 消息体
     * @return
     */

    DbChatMessage saveInviteMsg(String inviteJson);


    /**
     * Counterpart of saveInviteMsg above: takes the application message as a JSON string and
     * returns a DbChatMessage.
     */
    DbChatMessage saveApplyMsg(String applyJson);

    /**
     * 创建群组会话
     */
    DbChatMessage createGroupConversation(String content);

    /**
     * 创建或更新亲属群会话
     */
    void createOrUpdateFamilyGroupConversation(String groupId, int type);

    /**
     * 删除群组会话
     */
    boolean dealDeleteGroupConversation(String[] groupIds);

    /**
     *  同学圈解散群组
     * @param groupId
     */
    Observable<Boolean> dissmissGroup(String groupId, long contactId);

    /**
     * 退出同学圈
     * @param groupId
     * @param contactId
     * @return
     */
    Observable<Boolean> quitGroup(String groupId, long contactId);

    /**
     * 退出班级群
     * @param groupId
     */
    Observable<Boolean> quitClassGroup(long groupId);

    /**
     * 退出亲属圈
     * @param groupId
     * @param keepConversation
     */
    void iQuitFamilyGroup(String groupId,  boolean keepConversation);

    /**
     * 退群时，修改会话的文本为退群信息
     * @param groupId
     * @param contactId
     * @return
     */
    Observable<Boolean> quitTeacherPhoneGroup(String groupId, long contactId);

    /**
     * 查询群成员列表
     * @param groupId
     * @return
     */
    List<DbChatAccount> getGroupMember(long groupId);

    /**
     * 查询班级群群成员数量
     * @param groupId
     * @return
     */
    long getGroupMemberSize(long groupId);

    /**
     * 通知收到群解散通知，删除群组信息
     *
     * @param groupId
     */
    void receiveDeleteGroupNotice(String groupId);

    /**
     * 系统设置班级群群主修改
     * @param groupId
     */
    void systemSetClassGroupOwner(String groupId);

    /**
     * 移除老师
     */
    void removeTeacher(String content);

    /**
     * 用户在配置亲人群，添加或删除成员后，更新群名字
     * @param familyContactMember
     */
    void memberInFamilyUpDateName(String familyContactMember);

    /**
     * 退出亲人群
     *
     * @param groupId
     */
    void quitGroup(String groupId);

    /**
     *  老师手机群删除成员
     *  @param opContent 删除成员ID
     */
    void teacherPhoneGroupDeleteMember(int seconds, String opContent);

    /**
     * Builds the fallback notice theme. Unlike loadNoticeTheme and queryThemeById it needs a
     * Context. isCanUseNoticeTheme below is documented as checking this default theme.
     */
    DbNoticeTheme createDefaultNoticeTheme(Context context);

    /**
     * 加载群公告主题
     * @param listener
     */
    void loadNoticeTheme(OnLoadNoticeThemeListener listener);

    /**
     * 查询主题
     * @param themeId
     * @return
     */
    DbNoticeTheme queryThemeById(int themeId);

    /**
     * 解析群公告消息
     * @param dbChatMessage
     */
    void parseGroupNoticeMessage(DbChatMessage dbChatMessage);

    /**
     * 检测群聊是否在群聊房间
     */
    DbChatConversation checkIsEnteredGroup(Context context, String groupId);

    /**
     * opContent is passed through as the raw string from the operation; the same name on
     * teacherPhoneGroupDeleteMember is documented as holding the removed member's ID.
     */
    void updateGroupRemark(String opContent);
    /**
     * Teacher-group counterpart of updateGroupRemark; keep the two in step when changing what
     * opContent holds.
     */
    void updateTeacherGroupRemark(String opContent);

    /**
     * Returns an android.util.Pair, whose first and second are public final fields; either may be
     * null, so unbox the Integer with care. The group id is a String here, while getGroupMember
     * and getGroupMemberSize take a long, so a conversion such as Long.parseLong only works when
     * the string is a plain decimal number.
     */
    Pair<Integer,String> getTeacherSubjectBean(String groupId);

    /**
     * 查询DefaulNoticeTheme的主题
     * @return
     */
    boolean isCanUseNoticeTheme();

    /**
     * 作业图片转换完成后，回调上传
     */
    void sendVideoHomework();

    /**
     * 保存班级推送通知，文字消息
     * @param pushNoticeBaseFromJson
     */
    DbChatMessage saveClassPushNoticeJustText(String pushNoticeBaseFromJson);

    /**
     * 保存班级推送通知，图文消息
     * @param pushNoticeBaseFromJson
     */
    DbChatMessage saveClassPushNoticeWithPic(String pushNoticeBaseFromJson);

    /**
     * 保存班级推送通知，提示消息
     * @param pushNoticeBaseFromJson
     */
    DbChatMessage saveClassPushHintMsg(String pushNoticeBaseFromJson);

    /**
     * 判断当前账号否支持班级活动开关
     * @param context
     * @return true支持; false不支持
     */
    boolean supportClassActivities(Context context);

    /**
     * 发送作业信息
     * @param videoDuration
     */
    void sendHomeworkVideoDuration(float videoDuration);

    /**
     * 打开会话的作业转换
     */
    void openConversationHomeworkTransfer();

    /**
     * 更新作业转换状态
     */
    void updateHomeworkTransfer();

    /**
     * 下载班级作业压缩包
     * @param homeworkFile
     */
    void downloadClassZip(Context context, ChatMsg homeworkFile);

    /**
     * 发送与进入班级活动
     *
     * @param context
     * @param chatMsg
     */
    void startClassPushBaseActivity(Context context, ChatMsg chatMsg);

    /**
     * 主动刷新所有群组缓存
     */
    void updateGroups();

    /**
     * 主动刷新所有亲属群缓存
     */
    void updateFamilyGroups();

    /**
     * 主动刷新所有班级群缓存
     */
    void updateClassGroups();

    /**
     * 更新除自己外所有的好友id
     */
    void updateAllFriendIdsCache(List<NetFriend> childList);

    /**
     * 更新自动群组成员列表
     * @param contactBean
     */
    void upDateAutoFamilyGroupsMobileMember(ContactBean contactBean);

    /**
     * 新增亲属群时将默认成员转换为DbChatMessage存入数据库
     * @param mobile
     */
    void newFamilyGroupName(String mobile);

    /**
     * 获取班级png图片的转换的数组
     * @param homeworkFile
     * @return
     */
    File[] getClassPicFileArray(ChatMsg homeworkFile);

    /**
     * 添加网络请求，进行大数据的上报
     *
     * @param context
     * @param questionId 问题的id
     */
    void uploadStartChatTimeBigData(Context context, long questionId);

    /**
     * 通知服务器和其他端，解散班级群
     * @param groupId
     */
    void dismissGroup(String groupId);

    /**
     * 新增亲属时的埋点活动
     * @param mContext
     * @param opContent
     * @param from
     */
    void dealAddFriendApplyBigData(Context mContext, long opContent, int from);
}
