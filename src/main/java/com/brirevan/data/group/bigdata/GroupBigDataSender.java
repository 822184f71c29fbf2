/*
 * Turns group, class-group, friend and notice actions into behaviour events sent through
 * BehaviorUtil.customEvent, with each method naming one event and supplying its key-value map.
 * Most maps come from entity objects passed in; others are built here from an intent, a push
 * message, a group detail or a plain result code. Some methods use the caller's context, some its
 * application context and some the global one from ContextUtils. The one mutable shared piece is a
 * static frequency controller that limits start-time reports. The nested interfaces hold event
 * names, map keys and type codes.
 */
package com.brirevan.data.group.bigdata;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.data.group.bean.GroupDetail;
import com.brirevan.data.group.bigdata.bean.ClassGroupEntity;
import com.brirevan.data.group.bigdata.bean.DisMissGroup;
import com.brirevan.data.group.bigdata.bean.FrequencyController;
import com.brirevan.data.group.bigdata.bean.GroupAddFriendEntity;
import com.brirevan.data.group.bigdata.bean.GroupChatEntity;
import com.brirevan.data.group.bigdata.bean.GroupMemberChange;
import com.brirevan.data.group.bigdata.bean.QuitGroupEntity;
import com.brirevan.data.group.bigdata.bean.SubmitNoticeEntity;
import com.brirevan.data.group.bigdata.bean.TeacherPhoneGroupEntity;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ClassPushBaseMsg;
import com.brirevan.msg.bean.ClassPushHintMsg;
import com.brirevan.msg.bean.ClassPushJustTextMsg;
import com.brirevan.msg.bean.ClassPushWithPicMsg;

import java.util.HashMap;
import java.util.Map;

/**
 * 社交模块大数据上报方法
 *
 */

public class GroupBigDataSender {

    private static final String TAG = "GroupBigDataSender";
    private static final String SHOW_OPERATE_SUCCESSFULLY = "weichat_show_operate_successfully";
    /**
     * Built from 3,600,000 (60 * 60 * 1000) and 10; its counting rules live in
     * FrequencyController, and as a static field it is shared by every call in the process.
     */
    private static final FrequencyController chatStartController  = new FrequencyController(60 * 60 * 1000L, 10);

    public static void uploadOpenGroup(Context context,
                                       GroupChatEntity groupChatEntity) {
        // Sends the entity's own map unchanged; a null entity throws before any event goes out.
        BehaviorUtil.customEvent(context, "GroupChat", groupChatEntity.getHashMap());

    }

    public static void classInfoClick(Context context,
                                      ClassGroupEntity classGroupEntity) {
        // The map comes from clickClassGroup, which choseClassInfoBigData prepares with the
        // current watch id and the chosen info.
        BehaviorUtil.customEvent(context, "ClassGroupChat", classGroupEntity.clickClassGroup());
    }

    public static void enterClassGroup(Context context,
                                       ClassGroupEntity classGroupEntity) {
        // Each class-group method sends the same entity type under its own event name, taking the
        // map from the matching builder method on that entity.
        BehaviorUtil.customEvent(context, "EnterClassGroup",
                classGroupEntity.enterClassGroup());
    }

    public static void applyClassGroupOwner(Context context,
                                       ClassGroupEntity classGroupEntity) {
        BehaviorUtil.customEvent(context, "ApplyClassGroupOwner",
                classGroupEntity.applyClassGroupOwner());
    }

    public static void deleteClassGroupMember(Context context,
                                            ClassGroupEntity classGroupEntity) {
        BehaviorUtil.customEvent(context, "ClassOwnerDeleteMember",
                classGroupEntity.deleteClassGroupMember());
    }

    public static void uploadStartChatTime(Context context, long time) {
        // Reports only while the controller is under its limit; once it is over, calls are logged
        // and dropped. plusOne runs before the send, so every accepted call is counted.
        if (chatStartController.isMoreThanLimit()){
            LogUtil.d(TAG ,"已经超限!!!");
        }else {
            chatStartController.plusOne();
            //上报大数据
            HashMap<String, String> map = new HashMap<>();
            map.put("AppName", "com.brirevan.weichat");
            map.put("ApplicationCost", 0 + "");//微聊是不需要打入applicationCost的
            // The caller's time is passed through as text with no unit change, so 350 becomes
            // "350".
            map.put("ActivityCost", String.valueOf(time));
            BehaviorUtil.customEvent(context, "APP_Start_CostTime", map);
        }
    }

    /**
     * 同意添加好友
     */
    public static void dealAddFriendApply(Context context, GroupAddFriendEntity groupAddFriendEntity) {
        BehaviorUtil.customEvent(context, "weichat_group_add_friend", groupAddFriendEntity.dealApplyFriend());
    }

    public static void applyAddFriend(Context context, GroupAddFriendEntity groupAddFriendEntity) {
        // Shares the weichat_group_add_friend event name with dealAddFriendApply; only the map,
        // built by applyFriend instead of dealApplyFriend, tells the two apart.
        BehaviorUtil.customEvent(context, "weichat_group_add_friend", groupAddFriendEntity.applyFriend());
    }
    public static void choseClassInfoBigData(Context context, String info) {
        // Builds a fresh entity from the current watch id and the given info, then sends it
        // through classInfoClick under the ClassGroupChat event.
        ClassGroupEntity classGroupEntity = new ClassGroupEntity();
        classGroupEntity.watchId = WeiChatApp.getWatchId();
        classGroupEntity.info = info;
        classInfoClick(context, classGroupEntity);
    }

    public static void saveEnterRecord(Context context, Intent intent) {
        // A missing start_type extra reads as 0, so an absent extra and an explicit 0 report the
        // same value.
        int startType = intent.getIntExtra("start_type", 0);

        LogUtil.d(TAG, "saveEnterRecord , startType = " + startType);

        Map<String, String> map = new HashMap<>();
        map.put("startType", startType + "");
        BehaviorUtil.customEvent(context.getApplicationContext(), "weichat_enter_cla_activities", map);
    }

    public static void saveJumpRecord(Context context, ClassPushBaseMsg classPushBaseMsg) {
        // The notice type comes from the message's class; for example, a ClassPushWithPicMsg gives
        // "2". It is sent with the message's type, child type and activity name, each as a string.
        String noticeType = getNoticeType(classPushBaseMsg) + "";
        LogUtil.d(TAG, "saveJumpRecord , noticeType = " + noticeType);
        Map<String, String> map = new HashMap<>();
        map.put("type", classPushBaseMsg.getType() + "");
        map.put("childType", classPushBaseMsg.getChildType() + "");
        map.put("activity", classPushBaseMsg.getActivityName());
        map.put("noticeType", noticeType);
        BehaviorUtil.customEvent(context.getApplicationContext(), "weichat_btn_jump_cla_activities", map);
    }

    //获取push通知的类型：0 hint, 1 just text, 2 with pic, -1 unknown
    private static int getNoticeType(ClassPushBaseMsg classPushHintMsg) {
        int res;
        // The checks run in order and the first match wins, so a message that is an instance of
        // more than one of these classes reports the earlier code.
        if (classPushHintMsg instanceof ClassPushHintMsg) {
            res = 0;
        } else if (classPushHintMsg instanceof ClassPushJustTextMsg) {
            res = 1;
        } else if (classPushHintMsg instanceof ClassPushWithPicMsg) {
            res = 2;
        } else {
            // Any other subclass gets -1 with a warning instead of an exception, so the jump event
            // is still sent.
            LogUtil.w(TAG, "unknown msg !");
            res = -1;
        }
        return res;
    }

    public static void uploadManageGroup(Context context, GroupMemberChange groupMemberChange){
        // Like the other entity-based methods, this sends the entity's prepared map under a fixed
        // event name.
        BehaviorUtil.customEvent(context, "GroupMemberChange", groupMemberChange.getGroupManageHashMap());
    }

    public static void uploadQuitGroup(Context context, QuitGroupEntity quitGroupEntity){
        BehaviorUtil.customEvent(context, "QuitGroupEntity", quitGroupEntity.quitGroupHashMap());
    }




    public static void uploadQuitTeacherPhoneGroup(Context context, TeacherPhoneGroupEntity teacherPhoneGroupEntity){
        // The map comes from quitTeacherPhoneGroupHashMap on the entity, and it is sent with the
        // caller's context.
        BehaviorUtil.customEvent(context, "QuitTeacherPhoneGroup", teacherPhoneGroupEntity.quitTeacherPhoneGroupHashMap());
    }

    public static void uploadDismissGroup(Context context, DisMissGroup disMissGroup){
        BehaviorUtil.customEvent(context, "DisMissGroup", disMissGroup.disMissGroup());
    }

    public static void quitClassGroup(Context context, ClassGroupEntity classGroupEntity) {
        BehaviorUtil.customEvent(context, "QuitClassGroup", classGroupEntity.quitClassGroup());
    }

    public static void inviteClassmate(Context context, ClassGroupEntity classGroupEntity) {
        BehaviorUtil.customEvent(context, "InviteClassmateName", classGroupEntity.inviteClassmate());
    }

    public static void failedToJoinClassGroup(Context context, ClassGroupEntity classGroupEntity) {
        BehaviorUtil.customEvent(context, "weichat_join_class_group_failed", classGroupEntity.joinClassGroupFailed());
    }

    public static void uploadDealGroupDetail(GroupDetail groupDetail, int result) {
        Map<String, String> map = new HashMap<>();
        // Reads both counts from the group detail, adds the caller's result code, logs the map and
        // then sends that same map with the global context.
        map.put("group_people_numbers", String.valueOf(groupDetail.getGroupPeopleNumbers()));
        map.put("own_friends_numbers", String.valueOf(groupDetail.getOwnFriendsNumbers()));
        map.put("selected_result", String.valueOf(result));
        LogUtil.d(TAG, "upload group detail:[ " + map.toString() + " ]");
        BehaviorUtil.customEvent(ContextUtils.getContext(), FunctionName.GROUP_DETAIL_INFO, map);
    }

    public static void uploadCreateGroupSendInvitation(int result) {
        Map<String, String> map = new HashMap<>();
        // Sends only the result code under selected_result, with the global context and the
        // parent-audit event name.
        map.put("selected_result", String.valueOf(result));
        LogUtil.d(TAG, "upload group detail:[ " + map.toString() + " ]");
        BehaviorUtil.customEvent(ContextUtils.getContext(), FunctionName.CREATE_GROUP_PARENT_AUDITS, map);
    }

    public static void uploadQuitFamilyMemberGroup(int result) {
        Map<String, String> map = new HashMap<>();
        // The key comes from FamilyGroup.QUIT_FAMILY_GROUP; for example, passing
        // FamilyGroup.CLICK_CONFIRM sends "1" under that key. The result is not checked against
        // those codes.
        map.put(FamilyGroup.QUIT_FAMILY_GROUP, String.valueOf(result));
        LogUtil.d(TAG, "upload group detail:[ " + map.toString() + " ]");
        BehaviorUtil.customEvent(ContextUtils.getContext(), FunctionName.MSG_FAMILY_GROUP, map);
    }

    public static void uploadSendJoinApplication(int results) {
        Map<String, String> map = new HashMap<>();
        map.put("selected_result", String.valueOf(results));
        LogUtil.d(TAG, "upload group detail:[ " + map.toString() + " ]");
        BehaviorUtil.customEvent(ContextUtils.getContext(), FunctionName.SEND_JOIN_GROUP_APPLICATION, map);
    }

    public static void uploadSubmitNoticeSuccessful(Context context, DbNoticeTheme dbNoticeTheme) {
        SubmitNoticeEntity submitNoticeEntity = new SubmitNoticeEntity();
        // A null theme, or one whose name is null or empty, is reported as an empty groupTheme, so
        // that field is never left null here.
        if (dbNoticeTheme != null && !TextUtils.isEmpty(dbNoticeTheme.getThemeName())) {
            submitNoticeEntity.groupTheme = dbNoticeTheme.getThemeName();
        } else {
            submitNoticeEntity.groupTheme = "";
        }
        BehaviorUtil.customEvent(context, SubmitNoticeEntity.FUNCTION_NAME, submitNoticeEntity.getHashMap());
    }

    public static void uploadSubmitNoticeMaxCount(Context context, DbNoticeTheme dbNoticeTheme) {
        SubmitNoticeEntity submitNoticeEntity = new SubmitNoticeEntity();
        // Uses the same theme fallback as uploadSubmitNoticeSuccessful, but sends the event under
        // FUNCTION_NAME_MAX_COUNT.
        if (dbNoticeTheme != null && !TextUtils.isEmpty(dbNoticeTheme.getThemeName())) {
            submitNoticeEntity.groupTheme = dbNoticeTheme.getThemeName();
        } else {
            submitNoticeEntity.groupTheme = "";
        }
        BehaviorUtil.customEvent(context, SubmitNoticeEntity.FUNCTION_NAME_MAX_COUNT, submitNoticeEntity.getHashMap());
    }

    public static void showOperateSuccessfully(Context context, String friendId,int type){
        HashMap<String ,String > hashMap= new HashMap<>();
        // Keys come from AddFriendHint; type is sent as text, so AddFriendHint.TYPE_CLASS_GROUP_2
        // becomes "2", and friendId is stored as given, even when null.
        hashMap.put(AddFriendHint.HINT_FRIEND_ID,friendId);
        hashMap.put(AddFriendHint.HINT_TYPE,type+"");
        BehaviorUtil.customEvent(context, SHOW_OPERATE_SUCCESSFULLY, hashMap);
    }


    /**
     *  微聊公告删除 埋点
     */
    public static void uploadDeleteSubmitNotice(Context context) {

        // No parameters are attached, so the event name alone records the deletion.
        BehaviorUtil.customEvent(context, SubmitNoticeEntity.FUNCTION_NAME_DELETE_GROUP_NOTICES, null);
    }
    /**
     * Package-private event names used only by the methods that send with the global context from
     * ContextUtils.
     */
    interface FunctionName{
        String GROUP_DETAIL_INFO = "weichat_group_detail_info";
        String CREATE_GROUP_PARENT_AUDITS = "weichat_create_group_parent_audits";
        String MSG_FAMILY_GROUP = "msg_auto_family_group";
        String SEND_JOIN_GROUP_APPLICATION = "weichat_send_join_application";
    }
    /**
     * Type codes for showOperateSuccessfully and the two map keys it writes; the codes are plain
     * ints, and nothing checks that a passed type is one of them.
     */
    public interface AddFriendHint{
        int TYPE_RECOMMEND_1 = 1;
        int TYPE_CLASS_GROUP_2 = 2;
        int TYPE_NORMAL_GROUP_3 = 3;
        String HINT_FRIEND_ID = "friend_Id";
        String HINT_TYPE = "type";
    }

    /**
     * Click codes and the map key for uploadQuitFamilyMemberGroup, which writes its result under
     * QUIT_FAMILY_GROUP.
     */
    public interface FamilyGroup{
        int CLICK_CANCEL = 0;
        int CLICK_CONFIRM = 1;
        String QUIT_FAMILY_GROUP ="quit_auto_family_group";
    }
}
