/*
 * Constants for group and class group chat: member limits, broadcast actions, intent and storage
 * keys, server result codes, and local hint and vote values, plus static helpers that read feature
 * switches. Each helper passes a fixed switch id and a fallback to ModuleSwitchUtil and returns
 * the answer unchanged, so every call repeats the lookup. The nested interfaces group result codes
 * by the request that returns them. The same six-digit string can mean different things in
 * different groups, so a response has to be read against the group for the call that produced it.
 */
package com.brirevan.bean.constant;

import android.content.Context;

import com.brirevan.switchs.module.ModuleSwitchUtil;

/**
 * TAG, both member limits, AUTO_FAMILY_GROUPS_DISPERSED_ACTION, FAMILY_GROUP_MERGE_TYPE,
 * GROUP_REMARK and CLASS_GROUP_SCHOOL_NAME are static but not final. They are read at run time
 * rather than inlined, and any code may reassign them. The other fields of the class and all
 * nested interface fields are final.
 */
public class GroupStringConstant {

    /** log-tag */
    public static String TAG = "GROUP_TAG";

    /**
     * 默认群成员最大人数
     */
    public static int MAX_GROUP_MEMBER_COUNT = 10;
    /**
     * 默认班级群成员最大人数
     */
    public static int MAX_CLASS_GROUP_MEMBER_COUNT = 79;

    /**
     * 小E家族组转换广播Action
     */
    public static String AUTO_FAMILY_GROUPS_DISPERSED_ACTION = "com.brirevan.weichat.AUTO_FAMILY_GROUPS_DISPERSED";

    /**
     * 家族组合并方式：老的家族组合并 ＝0 ;
     * 家族组转换（从合并的家族组转换成分散的家族组，或者从分散家族组合并成为合并的家族组）=1
     */
    public static final String FAMILY_GROUP_MERGE_FUNCTION = "family_group_merge_or_not_merge";
    /**
     * It starts at 1, the conversion mode described above; because it is not final, a write here
     * changes the value every later reader in the process sees.
     */
    public static int FAMILY_GROUP_MERGE_TYPE = 1;

    /**
     * 模型支持状态：0 = 不支持
     */
    public static final int MODEL_NOT_SUPPORT = 0;
    /**
     * 版本支持状态：2 = 版本过低不支持
     */
    public static final int VERSION_NOT_SUPPORT = 2;
    /**
     * 群组可支持参数为1
     */
    public static final int GROUP_SUPPORT = 1;

    /**
     * 成功状态码
     */
    public static final String CODE_SUCCESS = "000001";
    /**
     * 成功描述
     */
    public static final String DESC_SUCCESS = "success";
    /**
     * 手机本地存储的微聊群头像（原始）保存的目录
     */
    public static final String MY_ICON_PATH = "/my_icon.jpg";
    /**
     * 群昵称
     */
    public static String GROUP_REMARK = "group_remark";
    /**
     * 班级群学校名称
     */
    public static String CLASS_GROUP_SCHOOL_NAME = "class_group_school_name";
    /**
     * 表示用户收到新的加好友请求消息的 key
     */
    public static final String NEW_APPLY_MSG = "new_apply_msg";
    /**
     * 表示加好友请求消息通知，不带内容
     */
    public static final String NEW_APPLY_MSG_NOTIFY = "new_apply_msg_nofity";

    public static final String NEW_SCORE_MSG = "new_score_msg";
    /**
     * 群成员变更的action
     */
    public static final String GROUP_MEMBER_UPDATE = "group_member_update";

    public static final String HOME_CLOCK = "home_five_minute_clock";

    /**
     * Same "000005" as GroupNoticeConstant.RESOURCES_DONT_EXIST,
     * DeleteClassmateCode.DEL_RESOURCE_NO_EXIST, GetClassOwnerDetailCode.GET_CLASS_OENER_NO_EXIST
     * and AgreeEnterGroupResultCode.GROUP_NOT_EXIST; these are Strings, so compare them with
     * equals.
     */
    public static final String CODE_NO_SUCH_SOURCE = "000005"; //没有该资源

    /**
     * 出会话时，被邀请人已存在群组中
     */
    public static final int HAVE_JOIN_CLASS_GROUP = 3;

    /**
     * 出会话时，入群数据错误
     */
    public static final int JOIN_CLASS_DATA_ERROR = 6;

    /**
     * 同一个邀请消息展现超过这个值，不可被接受
     */
    public static final int JOIN_MAX_COUNT = 4;

    /**
     * 收到群邀请的有效时间：7天
     */
    public static final long INVITED_JOIN_GROUP_MSG_INVALID = 7 * 24 * 60 * 60 * 1000;

    public static final String NEW_GROUP_FRIEND_MSG = "new_group_friend_msg";

    public static final String GROUP_DISMISS_FUNCTION = "group_dismiss_function";
    public static final String FINISH_CLASS_GROUP_ACTIVITY = "finish_class_group_activity";

    /**
     * Same string as ContentProviderConstants.HAVE_CREATED_CLASS_GROUP, so both names address one
     * stored flag.
     */
    public static final String HAVE_CREATED_CLASS_GROUP = "have_created_class_group";

    /**
     * The four hint types take 1 to 4 (CREATE 1, UPDATE 2, QUIT 3, QUIT_TEACHER_GROUP 4) but are
     * declared out of order, so check values, not position, before adding another.
     */
    public static final int UPDATE_HINT_TYPE = 2;

    public static final int QUIT_TEACHER_GROUP_HINT_TYPE = 4;

    public static final int QUIT_HINT_TYPE = 3;

    public static final int CREATE_HINT_TYPE = 1;

    public static final String CREATE_SUCCESS = "create_success";

    public static final String CREATE_GROUP_MAX_NUMBER = "create_group_max_number";

    /**
     * 默认的老师教授科目列表
     */
    public static final String DEFAULT_TEACHER_SUBJECT_MAP = "[\n" +
            "            {\n" +
            "                \"desc\": \"未设置\",\n" +
            "                \"code\": 0\n" +
            "            },\n" +
            "            {\n" +
            "                \"desc\": \"语文\",\n" +
            "                \"code\": 1\n" +
            "            },\n" +
            "            {\n" +
            "                \"desc\": \"数学\",\n" +
            "                \"code\": 2\n" +
            "            },\n" +
            "            {\n" +
            "                \"desc\": \"英语\",\n" +
            "                \"code\": 3\n" +
            "            },\n" +
            "            {\n" +
            "                \"desc\": \"其它\",\n" +
            "                \"code\": 99\n" +
            "            }\n" +
            "        ]";

    /**
     * false is passed as the default, as the documented isVideoTimeDisplay does, so the answer is
     * false unless the switch reports open.
     */
    public static boolean isClassRedEnvelopeDisplay(Context context){
        return ModuleSwitchUtil.isSwitchOpen(context,2166,false);
    }

    /**
     * Same pattern as the helper above, with switch 119 and default false.
     */
    public static boolean isGroupInviteDisplay(Context context){
        return ModuleSwitchUtil.isSwitchOpen(context,119,false);
    }

    public static boolean isClassGroupOwnerDisplay(Context context){
        return ModuleSwitchUtil.isSwitchOpen(context,2157,false);
    }

    /**
     * isClassGroupMsgLimit and isImSensitiveWords read neighbouring ids 2185 and 2186, which are
     * separate switches.
     */
    public static boolean isClassGroupMsgLimit(Context context){
        return ModuleSwitchUtil.isSwitchOpen(context,2185,false);
    }

    public static boolean isImSensitiveWords(Context context){
        return ModuleSwitchUtil.isSwitchOpen(context,2186,false);
    }

    /**
     * Switch 2156 is separate from 2157, which isClassGroupOwnerDisplay reads, so the two displays
     * can be on or off independently.
     */
    public static boolean isClassGroupConversationDisplay(Context context){
        return ModuleSwitchUtil.isSwitchOpen(context,2156,false);
    }

    public static boolean isHomeworkTransferConversationDisplay(Context context){
        return ModuleSwitchUtil.isSwitchOpen(context,2461,false);
    }


    /**
     * 视频时间功能开关对应的附加字符串
     *
     * @param context 普通作用域
     * @return 开关附带的字符串，默认为空字符串
     */
    public static String getVideoTimeStringExtra(Context context) {
        // This reads the extra string of switch 2188, the same switch isVideoTimeDisplay checks;
        // the fallback is "", so treat an empty result as no extra value.
        return ModuleSwitchUtil.getSwitchExtra(context, 2188, "");
    }


    /**
     * 是否显示视频时间
     *
     * @param context 普通作用域
     * @return 开关是否打开，默认为 false
     */
    public static boolean isVideoTimeDisplay(Context context) {
        // It uses the same id as getVideoTimeStringExtra but reads the switch's on/off state, not
        // its extra string.
        return ModuleSwitchUtil.isSwitchOpen(context, 2188, false);
    }

    public static boolean isGroupNoticeDisplay(Context context) {
        return ModuleSwitchUtil.isSwitchOpen(context, 2228, false);
    }

    /**
     * Same pattern, with switch 2312 and default false.
     */
    public static boolean isSendLocationDisplay(Context context) {
        return ModuleSwitchUtil.isSwitchOpen(context, 2312, false);
    }

    public interface LocationType {
        /**
         * This is the only location type defined here.
         */
        int CLASS_GROUP_LOCATION = 50;
    }

    /**
     * Invite states run 0 to 4, with 0 meaning not yet handled; the explicit public static final
     * modifiers are implied in an interface and change nothing.
     */
    public interface EnterGroupInviteResult {
        /**消息无效*/
        public static final int MSG_INVALID = 1;
        /**加群请求处理中*/
        public static final int MSG_WAITING = 2;
        /**已加入群聊*/
        public static final int MSG_JOINED = 3;
        /**群已解散*/
        public static final int MSG_GROUP_DISMISS = 4;
        /**消息未处理*/
        public static final int MSG_NOT_DEALT = 0;
    }

    public interface GroupDetailSelectedResult {
        int SELECTED_RESULT_1 = 1;
        int SELECTED_RESULT_2 = 2;
    }

    /**
     * 1 is the only class group type value defined.
     */
    public interface ClassGroupTypeToServer {
        /**
         * 班级群,
         * "classgroup"
         */
        public static final int CLASS_GROUP = 1;
    }

    /**
     * Notify types run 0 to 3: vote fail 0, vote success 1, system set 2, system remove 3; since 0
     * is a real type, it cannot double as "no value".
     */
    public interface ClassOwnerNotifyType {
        /**
         * 投票失败
         */
        public static final int VOTE_FAIL = 0;
        /**
         * 投票成功
         */
        public static final int VOTE_SUCESS = 1;
        /**
         * 系统给手表设置群主
         */
        public static final int SYSTEM_SET = 2;
        /**
         * 系统移除群主
         */

        public static final int SYSTEM_REMOVE = 3;
    }

    public interface DelMemberResultCode {
        /**
         * Same "000001" as CODE_SUCCESS and the other success codes in this class.
         */
        String DEL_SUCCESS = "000001";//移出成功

    }

    /**
     * Here "000008" means no permission to remove, while GroupNoticeCode uses the same string for
     * a sensitive word.
     */
    public interface DeleteClassmateCode {
        String DEL_SUCCESS = "000001"; //移出成功
        String DEL_RESOURCE_NO_EXIST = "000005"; //没有该资源
        String DEL_PARAM_ILLEGAL = "000007"; //参数不合法
        String DEL_NO_CLASSOWNER = "000008"; //无权限剔除
        String DEL_LOW_VERSION = "000033"; //版本不支持
    }

    public interface GetClassOwnerDetailCode {
        /**
         * "000005" is read here as "no owner exists", not as a failure.
         */
        String GET_CLASS_OENER_NO_EXIST = "000005";//对应没有群主的情况
    }

    /**
     * "000067" recurs in JoinGroupResultCode, AgreeEnterGroupResultCode and GroupNoticeCode; in
     * the first two it marks a member limit being reached.
     */
    public interface InviteFriendResultCode {
        String INVITE_SUCCESS = "000001";
        String MORE_THAN_MEMBER_NUM = "000067";
    }

    /**
     * Oppose is 0 and support is 1, so an int left at Java's default of 0 reads as an opposing
     * vote.
     */
    public interface ClassOwnerVoteType {
        /**
         * 反对
         */
        public static final int VOTE_OPPOSITION = 0;
        /**
         * 支持
         */
        public static final int VOTE_SUPPORT = 1;
    }

    /**
     * These are intent extra names; sender and receiver must use the same strings.
     */
    public interface VoteActivityIntentKey {
        String CLASS_VOTE_DETAIL = "class_vote_detail";
        String GROUP_OWNER_VOTEMSG = "group_owner_votemsg";
        String CLASS_OWNER_DBCHATCONVERSATION = "class_owner_dbchatconversation";
    }

    /**
     * Key names for passing a vote result and the applicant's id, name and avatar.
     */
    public interface ClassOwnerVoteResult {
        String CLASS_OWNER_VOTE_RESULT = "class_owner_vote_result";
        String CLASS_OWNER_VOTE_APPLYID = "class_owner_vote_applyid";
        String CLASS_OWNER_VOTE_NAME = "class_owner_vote_name";
        String CLASS_OWNER_VOTE_AVATAR = "class_owner_vote_avatar";
        String NOTICE_CLASS_OWNER_VOTE_RESULT = "notice_class_owner_vote_result";
    }

    /**
     * 班级群群主投票申请前可能的状态
     */
    public interface ClassOwnerVoteCode {
        /**
         * VOTE_SUCCESS: 发起处于投票中
         */
        public static final int VOTE_SUCCESS = 1;
        /**
         * VOTE_ALREADY: 你已经发起了投票（请等待投票结束）
         */
        public static final int VOTE_ALREADY = 2;
        /**
         * VOTE_FINISH: 已选出班级群群主
         */
        public static final int VOTE_FINISH = 3;
    }

    /**
     * 申请班级群群主的条件
     */
    public interface ChooseClassGroupOwnerCode {
        /**
         * CODE_APPLY_SUCCESS: 申请成功
         */
        public static final int CODE_APPLY_SUCCESS = 1;
        /**
         * CODE_APPLICANT_EXIST: 申请处于投票中
         */
        public static final int CODE_APPLICANT_EXIST = 2;
        /**
         * CODE_FEW_MEMBER: 群成员数小于阀值
         */
        public static final int CODE_FEW_MEMBER = 3;
        /**
         * CODE_CLASS_OWNER_ALREADY: 已存在群主
         */
        public static final int CODE_CLASS_OWNER_ALREADY = 4;
    }

    /**
     * Here "000073" means the operation was too fast, but in AgreeEnterGroupResultCode it means
     * another class group was already joined, so decode it with the interface for the call made.
     */
    public interface JoinGroupResultCode {

        String CLASS_GROUP_ALREADY_IN = "000065";/*已在班级群中*/
        String JOIN_CLASS_GROUP_SUCCESS = "000001"; /*申请成功*/
        String CLASS_GROUP_NUMBER_MAX_ERROR = "000067"; /*班级成员总数达到上限，入群失败*/
        String JOIN_CLASS_SWITCH_FREQUENT = "000073"; /*操作过快*/
    }

    /**
     * Here "000006" means already in the group, while AddFriendResultCode uses it for the
     * blacklist case.
     */
    public interface AgreeEnterGroupResultCode {
            /**已在普通群中*/
            String INVITE_GROUP_ALREADY_IN = "000006";
            /** 群成员数达到上限*/
            String GROUP_MEMBER_NUM_MAX_ERROR = "000067";
            /**群不存在或被解散*/
            String GROUP_NOT_EXIST = "000005";
            /**进群成功*/
            String ENTER_GROUP_SUCCESS = "000001";
            /** 相应的群资料已经删除了*/
            String GROUP_DETAIL_NOT_EXIST = "000081";
            /**你已在班级群中*/
            String INVITE_CLASS_GROUP_ALREADY_IN = "000065";
            /**加入的群数量达到上限*/
            String ENTER_GROUP_NUM_MAX_ERROR = "000070";
            /**已加入另一个班级群*/
            String ADDED_ANOTHER_CLASS_GROUP_ALREADY = "000073";
    }

    /**
     * These are intent extra names, not server codes.
     */
    public interface IntentKey {
        /*发送Intent 标识*/
        String CONVERSATION = "conversation";
        String GROUP_DIALOG_ID = "group_dialog_id";
        String GROUP_MEMBERS_INFO = "group_members_info";
    }

    /**
     * "000012", "000023", "000066" and "000107" appear only in this group.
     */
    public interface AddFriendResultCode {
        /**
         * 添加好友申请发送成功
         */
        String CODE_ADD_FRIEND_APPLY_SUCCESS = "000001";

        /**
         * 对方在黑名单
         */
        String CODE_SUCH_SOURCE_EXIT = "000006";

        /**
         * 关系双方一方或既有接触超出限制
         */
        String CODE_OVER_CONTACT_COUNT = "000012";
        /**
         * 版本不支持
         */
        String CODE_VERSION_NOT_SUPPORT = "000033";
        /**
         * 添加好友数已超过限制
         */
        String CODE_FRIEND_OVER_CONTACT_COUNT = "000023";
        /**
         * 在企业环境下，好友功能己经关闭
         */
        String CODE_FRIEND_FUN_SWITCH_DISABLE = "000066";
        /**
         * 该域未开启加好友策略功能
         */
        String ADD_FRIEND_LIMIT = "000107";
    }

    /**
     * FIRST_USE_GROUP, FIRST_USE_CLASS_GROUP and FIRST_USE_FRIENDS_RECOMMEND equal keys in
     * ContentProviderConstants, so changing one here splits them.
     * MODULE_WEICHAT_GROUP_NO_DISTURBING is an int switch id, not a key.
     */
    public interface SpConstant {
        /**
         * 第一次使用加群
         */
        String FIRST_USE_GROUP = "sp_weichat_first_use_group";

        /**
         * 第一次使用班级群
         */
        String FIRST_USE_CLASS_GROUP = "sp_weichat_first_use_class_group";

        /**
         * 已经同意班级群规则
         */
        String AGREE_CLASS_GROUP_RULE = "sp_weichat_agree_class_group_rule";

        /**
         * 同意班级群定位
         */
        String CLASS_GROUP_ALLOW_LOCATION_PERMISSION = "sp_weichat_class_group_allow_location_permission";

        /**
         * 第一次使用官方公告
         */
        String FIRST_USE_OFFICIAL_ANNOUNCEMENT = "sp_weichat_first_use_official_announcement";
        /**
         * 第一次使用好友推荐
         */
        String FIRST_USE_FRIENDS_RECOMMEND = "sp_weichat_first_use_friends_recommend";

        /**
         * 最后更新班级群规则
         */
        String LAST_UPDATE_CLASS_RULE = "sp_last_update_class_rule";
        /**
         * Same string as ContentProviderConstants.RECOMMEND_FRIENDS_UNREAD_COUNT.
         */
        String RECOMMEND_FRIENDS_UN_READ_COUNT = "sp_recommend_friends_un_read_count";

        /**
         * 最后更新班级群规则的时间
         */
        String LAST_UPDATE_CLASS_RULE_TIME = "sp_last_update_class_rule_time";
        /**
         * 官方公告创建时间
         */
        String OFFICIAL_ANNOUNCEMENT_CREATE_TIME = "sp_official_announcement_create_time";

        /**
         * 外部备注名
         */
        String REMARK_NAME = "sp_watchid_";

        /**
         * 支持复制语音文件
         */
        String COPY_VOICE_FILE = "sp_copy_voice_file";

        /**
         * 老师教授科目
         */
        String TEACHER_SUBJECT_MAP = "sp_teacher_subject_map";

        /**
         * 微聊群免打扰功能开关
         */
        int MODULE_WEICHAT_GROUP_NO_DISTURBING = 117;
    }

    /**
     * There are two separate key names, one for the time point at which messages are forbidden and
     * one for whether they are forbidden now.
     */
    public interface ClassMsgCount {
        /**
         * 班级群禁言时间点
         */
        String CLASSGROUP_MSG_FORBIDDEN_TIME = "classgroup_msg_forbidden_time";
        /**
         * 班级群是否在禁言中
         */
        String IS_CLASSGROUP_MSG_FORBIDDEN = "is_classgroup_msg_forbidden";
    }

    /**
     * "010000" for a local error starts with 010, while every server code in this file starts with
     * 000, so it cannot match a server response.
     */
    public interface GroupNoticeCode {
        /**成功*/
        String SUBMIT_GROUP_NOTICE_SUCCESS = "000001";
        /**有敏感词*/
        String SUBMIT_GROUP_NOTICE_HAVE_SENSITIVE_WORD = "000008";

        /**
         * The same "000067" string that member-limit errors use elsewhere in this class.
         */
        String SUBMIT_GROUP_NOTICE_MAX_ERROR = "000067";
        /**本地错误*/
        String SUBMIT_GROUP_NOTICE_LOCAL_ERROR = "010000";
    }

}
