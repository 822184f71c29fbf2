/*
 * Holds the constants shared across the chat module: intent and broadcast actions, intent extras,
 * preference keys, analytics keys, request codes, database table and column names, size and time
 * limits, and small integer codes grouped by topic into nested interfaces and annotation types.
 * None of it runs logic; every field is implicitly public static final, and all but one are
 * constant expressions that the compiler copies into the code reading them, so a changed value
 * only reaches callers once they are recompiled. HALF_HOUR is the exception: it comes from a
 * method call and is computed when the interface is initialized. Codes in different groups reuse
 * the same numbers, so a value means something only together with the group it came from.
 */
package com.brirevan.bean.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

/**
 * Members of an interface need no modifiers, so every field below is a public static final
 * constant and every nested interface is public and static.
 */
public interface Constants {

    /**
     * WARN and ERROR are distinct non-zero values, so 0 is left free for a normal state that this
     * group does not define.
     */
    interface MonitorState {
        int WARN = 1;                            //监控数据访问异常
        int ERROR = 2;                           //监控数据访问错误
    }

    /**
     * START and END are separate values, so a reader can tell whether initialization began but
     * never finished.
     */
    interface ChatActInitState {
        int START = 1;                          //聊天界面开始初始化
        int END = 2;                            //聊天界面结束初始化
    }

    interface State {
        String PACKAGE_PERSONALCENTER = "com.brirevan.personalcenter";
        /** 个性签名状态改变后，同步刷新用户信息的列表 */
        String REFRESH_LIKES = "refresh_state_to_get_likes";
        /** 消息页面若是跳转进入"状态"页面，则刷新个性签名Map<> */
        String IS_MSG_STATE = "is_jump_through_Msg";
        /** 个性签名名称 */
        String STATE_NAME_STR = "personal_state_str";
        /** 设置/编辑签名 */
        int SET_STATE = 1;
        /** 取消签名 */
        int CANCEL_STATE = 0;
        /** 我的签名页面 */
        String CLASS_NAME = "com.brirevan.state.home.StateLookActivity";
        /**
         * This holds the same class name as CLASS_NAME above, but as a separate field, so editing
         * one leaves the other unchanged.
         */
        String MY_STATE_DETAILS = "com.brirevan.state.home.StateLookActivity";
        /**
         * The string ends with an empty id= parameter, so it works only as a prefix: an id must be
         * concatenated after it before the URI is used.
         */
        String APP_UPDATE_DATA = "market://details.uri.activity?id=";
    }

    /**
     * The codes from LAUNCH_TIMES to LAUNCH_AND_NET_CONNECTED run from 0 to 8 with no gaps or
     * repeats, so they can index nine counters and a new entry keeps that run by taking 9.
     */
    interface ImRecordBuryPointConstants {
        String WEICHAT_LAUNCH_IM_RECORD = "weichat_launch_im_record";

        int LAUNCH_TIMES = 0;           //启动次数

        int LAUNCH_AND_CHAT_TIMES = 1;  //从聊天页面进入

        int IM_ON_LINE_TIMES = 2;       //在线时长

        int IM_RECONNECT_TIMES = 3;     //im重连接次数

        int RECONNECT_SUC_TIMES = 4;    //重连成功次数

        int RECON_IM_ON_LINE_PERIOD = 5; //进行重连后在线时长

        int TRIGGER_NET_TIMES = 6;      //上报的网络断开连接

        int REAL_TRIGGER_IM_RECONNECT = 7; //实际触发的重连次数

        int LAUNCH_AND_NET_CONNECTED = 8; //从聊天页面进入并且在线时长
    }

    /** 聊天数据备份恢复 */
    interface BackupConstants {
        /** 埋点功能 */
        String FUNCTION_WEICHAT_DATA_MIGRATION_STATE = "weichat_backup_or_restore";
        /** 埋点 执行了备份还是恢复 */
        String BACKUP_OR_RESTORE = "backup_or_restore";
        /** 埋点 原因 */
        String CAUSE = "cause";
        /** 埋点 备份恢复的消息数量 */
        String BACKUP_CHAT_MSG_SIZE = "chat_msg_size";
        /** 埋点 备份恢复消息耗时 */
        String BACKUP_CHAT_MSG_WASTE_TIME = "chat_msg_waste_time";
        /** 埋点 恢复文件耗时 */
        String RESTORE_FILE_WASTE_TIME = "restore_file_waste_time";
        /** 埋点 恢复消息耗时 */
        String RESTORE_MSG_WASTE_TIME = "restore_msg_waste_time";
        /** 埋点 备份文件夹weicaht耗时 */
        String BACKUP_WEICHAT_FILE = "weichat_dir_waste_time";
        /** 埋点 备份文件夹videoThumb耗时 */
        String BACKUP_VIDEO_THUMB = "videoThumb_dir_waste_time";
        /** 埋点 备份文件夹thirdVideo耗时 */
        String BACKUP_THIRD_VIDEO = "thirdVideo_dir_waste_time";
        /** 埋点 备份文件夹thirdVideoThumb耗时 */
        String BACKUP_THIRD_VIDEO_THUMB = "thirdVideoThumb_dir_waste_time";
    }

    /**
     * This has the same value as MAX_TEXT_LEN_100 further down, but the two are separate fields
     * and changing one does not change the other.
     */
    int MAX_TEXT_LEN = 100;

    /** 群解散 */
    interface GroupDismissType {
        /** 群被解散 */
        int DISMISS = 1;
        /** 退出群 */
        int QUIT = 2;
        /** 被踢出群 */
        int KICK_OUT = 3;
    }

    /** 空间清理相关常量信息 */
    interface SpaceCleanupConstants {
        /**
         * This is a prefix, so it is meant to have further text appended to it rather than to be
         * used alone.
         */
        String SPACE_CLEANUP_TAG = "Space_";
        /** 空间清理服务开始获取聊天文件夹大小 */
        String ACTION_GET_WEICHAT_SIZE = "com.brirevan.action.GET_RECORD_SIZE";
        /** 聊天文件夹大小：私聊 */
        String SIZE_FRIEND_RECORD = "single_chat";
        /** 聊天文件夹大小：家庭群 */
        String SIZE_FAMILY_RECORD = "family_group";
        /** 聊天文件夹大小：旧版普通群 */
        String SIZE_FRIEND_GROUP_RECORD = "normal_group";
        /** 聊天文件夹大小：班级群 */
        String SIZE_CLASS_GROUP_RECORD = "class_group";
        /** 分享视频文件夹 */
        String SHARE_FOLDER = "share";
        /** 清除微聊数据授权指令 */
        String MEMORY_ACTION = "memory_action";
        /** 清理微聊数据 */
        String MEMORY_ACTION_CLEAR = "clear";
        /** 计算微聊数据大小 */
        String MEMORY_ACTION_COMPUTER = "computer";
        /** 聊天模块空间 */
        String ACTION_STORAGE_SERVICE = "com.brirevan.weichat.ACTION_SRORAGE_MANAGER";
        /** 微聊数据删除 */
        String ACTION_DELETE_WEICHAT_SIZE = "com.brirevan.action.DELETE_RECORD_SIZE";
        /** 微聊空间大小回执 */
        String ACTION_SEND_WEICHAT_SIZE = "com.brirevan.action.WEICHAT_RECORD_SIZE";
        /** 微聊删除回执 */
        String ACTION_GET_DELETE_WEICHAT_STATUS = "com.brirevan.action.DELETE_RECORD_RECEIPT";
    }

    /** 限制 */
    interface SpaceConstants {
        /**
         * The four limits are declared long, so they compare against long counters and sizes
         * without a cast.
         */
        long MAX_HANDLER_DELETE_SERVICE_COUNT = 3;
        long SAVE_MAX_COUNT_SPRD = 100;
        long SAVE_MAX_COUNT_QUA = 500;
        /**
         * With a page size of 50, reading 120 records takes three pages holding 50, 50 and 20.
         */
        long READ_PAGE_SIZE = 50;
    }

    /** 聊天记录文件夹名称 */
    String WEICHAT_TAG = "XTC_WEICHAT_";
    /** 声音文件夹名称 */
    String PRE_NOTIFICATION = "notify_";
    /** 小视频及图片预览时候的缓存文件夹 */
    String OSWEICHAT = "osweichat_";

    /** 群加入状态判断 */
    interface GroupDetailConstants {
        /** 用户是第一次加入其他成员所有的群 */
        int JOIN_GROUP_FIRST_TIME = 0;
        /** 已经加入所在班级群 */
        int JOIN_GROUP_ALREADY = 1;
        /** 已经发送群加入申请 */
        int JOIN_GROUP_SEND_APPLY = 2;
    }

    /**
     * 删除单系列表情Id
     */
    interface EmojiStoreConstants {
        /**
         * These three strings are keys passed between screens, so the sender and the receiver must
         * use the same field.
         */
        String JUMP_EMOJI_DETAIL_TYPE = "jump_emoji_detail_type";
        String SINGLE_SERIES_EMOJI_ID = "single_series_emoji_id";
        String INTENT_TO_EMOJI_DETAIL = "intent_to_emoji_detail";
    }

    /**
     * These are extra keys, not values; a screen reads the request under one key and returns the
     * result under the other.
     */
    String INTENT_RESULT = "RESULT";
    String INTENT_REQUEST = "REQUEST";
    /** HDPI 常量 */
    String HDPI = "hdpi";
    /** XHDPI 常量 */
    String XHDPI = "xhdpi";

    /**
     * IS_FIRSTNAME and NOT_FIRSTNAME form a two-value flag, 0 and 1.
     */
    int IS_FIRSTNAME = 0;

    int NOT_FIRSTNAME = 1;

    /** 拍照界面请求码1001 */
    int TAKE_PHOTO_REQUEST_CODE = 1001;

    /** 微聊打开相机请求码 */
    int WEICHAT_OPEN_CAMERA_REQUEST_CODE = 1;
    /** 微聊打开相册请求码 */
    int WEICHAT_OPEN_ALBUM_REQUEST_CODE = 2;
    /** 微聊打开视频录制请求码 */
    int WEICHAT_OPEN_VIDEO_RECORD_REQUEST_CODE = 3;
    /** 微聊打开发送位置请求码 */
    int WEICHAT_OPEN_SEND_LOCATION_REQUEST_CODE = 4;
    /** 微聊打开发送动态形象请求码 */
    int WEICHAT_OPEN_SEND_DYNAMIC_VISUAL_REQUEST_CODE = 5;

    /**
     * The L suffix makes the multiplication long: 120 * 1000 gives 120000 ms, two minutes.
     * DEFAULT_TRANSFER_RECORD_TIME also uses 120 but has no unit factor.
     */
    long HOMEWORK_TRANSFER_VIDEO_DURATION = 120 * 1000L;
    /** 微聊删除已删除错误码 */
    String ERROR_ALREADY_DEL_CODE = "000005";

    /**
     * This is the launcher's package name, used together with the launcher action strings in this
     * interface.
     */
    String PACKAGE_LAUNCHER = "com.brirevan.i3launcher";

    String ACTION_MODULE_SWITCH_INIT = "com.brirevan.launcher.moduleswitch.INIT_ACTION";

    /**
     * TimeUnit.MINUTES.toMillis(30) returns 1800000, but because it is a method call the value is
     * not inlined into callers; it is computed once when Constants is initialized.
     */
    long HALF_HOUR = TimeUnit.MINUTES.toMillis(30L);

    /**
     * Changing this name makes the code open a different database file, leaving data in the old
     * file unread.
     */
    String DATABASE_NAME = "weichat.db";

    int SUPPORT_VIDEO = 1;

    /** 表情表情包的数量 */
    int EMOJI_MAX_LIMIT_COUNT = 100;

    /**
     * The value includes the leading dot, so it is appended directly: "a" + WEBP gives "a.webp".
     */
    String WEBP = ".webp";

    /** WEB启动webchat进程Action */
    String ACTION_FLAG_START_WEB_PROCESS = "com.brirevan.weichat.startProcess";

    /**
     * Config is an annotation type with no elements; it serves here only as a namespace for its
     * constant, which is implicitly public static final like any interface field.
     */
    @interface Config {
        /** 消息免打扰历史记录 */
        int HISTORY_MSG_LEN = 2;
    }

    /** 最多选择9张图片 */
    int MUL_SELECT_PHOTO_NUM = 9;

    /** 进圈动画的功能版本支持 */
    int ENTER_ANIMATION_FUNCTION_VERSION = 1;

    /**
     * DELETE_PHOTO, COLLECT_PHOTO and CANCEL_COLLECT_PHOTO are separate action strings, so a
     * handler tells them apart with equals on the exact text.
     */
    String DELETE_PHOTO = "delete";
    String COLLECT_PHOTO = "collect";
    String UPDATE_DATA_TYPE = "update_data_type"; // 获取服务的更新内容
    String CANCEL_COLLECT_PHOTO = "cancel_collect";
    /** 收藏图片埋点 */
    String COLLECT_BURY_POINT = "weichat_collect_photo";

    /** 投诉威聊表情包的最大长度 */
    int MAX_TEXT_LEN_100 = 100;

    /**
     * The number is repeated in the name, so a change to the value should also change the name.
     */
    int DEFAULT_MAX_RECORD_TIME_15 = 15;

    /**
     * MatchRule, like Config, has no elements and only groups its two int codes, ALL_MATCH as 0
     * and FUZZY_MATCHING as 1.
     */
    @interface MatchRule {

        /** 保证本地数据和服务器的全一致 */
        int ALL_MATCH = 0;

        /** 模糊匹配 */
        int FUZZY_MATCHING = 1;
    }

    /** transfer record */
    int DEFAULT_TRANSFER_RECORD_TIME = 120;

    /**
     * Relay types are compared as strings and equals is case-sensitive, so RELAY_H5 matches only
     * the upper-case "H5", while the other three are lower case.
     */
    String RELAY_TEXT = "text";
    String RELAY_PICTURE = "picture";
    String RELAY_VIDEO = "video";
    String RELAY_H5 = "H5";

    /** 分享AppKey */
    String SHARE_APP_KEY = "YOUR_SHARE_APP_KEY";

    /**
     * These are bit flags. VOICE is bit 0 (1), VIBRATE is bit 1 (2), SILENT is bit 2 (4), and
     * VOICE_AND_VIBRATE is 3, that is VOICE | VIBRATE. A test such as (mode & VIBRATE) != 0 holds
     * for both 2 and 3.
     */
    interface NearByActivity {
        int VOICE = 1;
        int VIBRATE = 1 << 1;
        int VOICE_AND_VIBRATE = 3;
        int SILENT = 1 << 2;
    }
    /** 默认经纬度 */
    interface DefaultLatLng {
        /**
         * Latitude and longitude are kept as a pair of doubles and used as a fallback position
         * when no other is available; the latitude must stay within ±90 and the longitude within
         * ±180.
         */
        double LATITUDE = 42.24994;
        double LONGITUDE = 91.12076;
    }

    /**
     * Several int groups here share the values 1 and 2 (START_H5, WISH_SUCCESS, START_WISH_SUCCESS
     * and LEGAL_VOICE are all 1), so a value must be read against the constant it was meant for;
     * the request types use 20 and 21 to stay apart from them.
     */
    interface BirthdayConversation {
        String TAG = "birthday_info";
        int START_H5 = 1;
        int START_NATIVE = 2;
        int REQ_TYPE_HAS_WISH = 20;
        int REQ_TYPE_NOT_WISH = 21;
        int WISH_SUCCESS = 1;
        int NOT_UPLOAD = 0;
        int HAS_WISH = 2;
        int START_WISH_SUCCESS = 1;
        int HAS_START_WISH_SUCCESS = 2;
        int LEGAL_VOICE = 1;
        int ILLEGAL_VOICE = 2;
        String PREV_TITLE = "prev_title";
        String OPEN_TYPE = "openType";
        String NOTICE_SELF_BIRTHDAY = "notice_self_birthday";
        String LAST_TIME = "last_time";
        String FRIEND_AND_SELF_BIRTHDAY_INFO = "friend_and_self_birthday_info";
        // 由于super包无法调用i3模块内容,write declaration in super
        String COM_XTC_WEICHAT = "com.brirevan.weichat";
        /**
         * The long literals are split only across lines; each is still one string, a fully
         * qualified class name or an action name.
         */
        String ACTION_COM_XTC_BIR_H5_OR_NATIVE_ACTIVITY =
                "com.brirevan.chat.message.module.view.activity.BirH5OrNativeActivity";
        String ACTION_FINISH_BIR_H5_OR_NATIVE_ACTIVITY =
                "com.brirevan.weichat.FINISH_BIR_H5_OR_NATIVE_ACTIVITY";
        String ACTION_FINISH_BIR_VOICE_ACTIVITY =
                "com.brirevan.weichat.FINISH_BIR_VOICE_ACTIVITY";
        String UPDATE_BIRTHDAY_INFO = "com.brirevan.i3launcher.action.UPDATE_BIRTHDAY_INFO";
        String BIRTHDAY_NOTICE = "生日提醒";
    }

    /**
     * The operator types are strings, "1" to "4", so they must be compared with equals, not as
     * ints.
     */
    interface OperatorType {
        /** 手表端家长隐藏 */
        String SELF_PARENT_DELETE = "1";
        /** 手表端手表隐藏 */
        String SELF_DELETE = "2";
        /** 访客端家长隐藏 */
        String OTHER_PARTY_PARENT_DELETE = "3";
        /** 访客端手表隐藏 */
        String OTHER_PARTY_DELETE = "4";
    }

    /** 微信压缩类型 */
    interface DiffCompressType {
        /**
         * The three compression modes are 0, 1 and 2, with 0 as the normal case.
         */
        int COMPRESS_NORMAL = 0;      //普通压缩
        int COMPRESS_WATERMARK = 1;   //有水印的压缩
        int COMPRESS_NO = 2;          //不压缩
    }

    /** 音视频场景 */
    @interface BusinessPlayScenes {
        /**
         * MAIN_SCENES is 0, so an unset int field falls into the main scene by default.
         */
        int MAIN_SCENES = 0; //主要场景(云作业播放音视频)
        int OTHER_SCENES = 1; //其他场景
    }

    /** 自定义进圈动画文件类型 */
    interface EnterAnimationFileType {
        /**
         * Type 1 files end in .png and type 2 in .json, matching PNG_SUFFIX and JSON_SUFFIX in
         * CLASS_ACTIVITIES.
         */
        int TYPE_ALPHA = 1; /** 1.png结尾，现时的以png后缀为准    */
        int TYPE_LOTTIE = 2; /** 2.json结尾，预留类型               */
    }

    /** 自定义进圈动画使用状态     */
    interface EnterAnimationUseStatus {
        /**
         * NO_HAVE is 0, so an unset status counts as not owned rather than as in use.
         */
        int NO_HAVE = 0; /** 未拥有    */
        int USING = 1; /** 使用中    */
        int NO_USING = 2; /** 未使用    */
    }

    /** 官方表情特权表情 */
    interface PrerogativeEmotion {
        /**
         * The privilege kinds start at 1, so 0 is not a valid kind.
         */
        int ENTER_ANIMATION = 1;  /** 自定义进圈动画*/
        int MOMENT_LIKE = 2;       /** 互动点赞 */
        int MOMENT_BACKGROUND = 3; /** 好友圈背景 */
        int PERSONAL_INFO = 4;     /** 个性名片类型注释 */
    }

    /** 班级群总开关 */
    interface ClassGroupSwitch {
        /** 是否需要打开微聊班级群地理围栏验证 默认关闭 */
        boolean CLASS_GROUP_LOCATION_CHECK_SWITCH = false;
    }

    /** 会话自动回复相关 */
    interface ChatConversation {
        /**
         * CONVERSATION_MSG_KEY ends in an underscore and works as a prefix: CONVERSATION_MSG_KEY +
         * id gives one key for each conversation.
         */
        String AUTO_REPLY_SETTING = "auto_reply_setting";
        String CLASS_REPLY_TEXT = "class_reply_text";
        String CONVERSATION_MSG_KEY = "conversation_msg_key_";
        String LONG_BATTERY_REPLY_TEXT = "long_battery_reply_text";
        String OFFICIAL_DISABLE_REPLY_TEXT = "official_disable_reply_text";
        String SLEEP_REPLY_TEXT = "sleep_reply_text";
    }

    /** 消息页面广播 */
    interface MsgFragment {
        /**
         * These broadcast actions are full strings that the sender and the receiver must match
         * exactly.
         */
        String AUTO_REPLY_MESSAGE = "com.brirevan.conversation.receiver.AUTO_REPLY_MESSAGE";
        String UPDATE_ENTER_GROUP_INVITE_MSG_STATUS = "com.brirevan.chat.message.module.view.fragment.UPDATE_ENTER_GROUP_INVITE_MSG_STATUS";
    }

    /**
     * 满足在系统生成的会话中, 点击次级消息页面,被震动,弹窗提示的数量, 两种都有。
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface RemindType {
        //超过了指定条数，提示2条
        int REMIND_TYPE_HINT = 1;
        //超过了指定条数的两倍，提示2条
        int REMIND_TYPE_MORE_HINT = 2;
    }

    /** 投票结果 */
    interface VoteResult {
        /** 未参与投票并可以投票 */
        int VOTING = 1;
        /** 投票通过并不可以再投 */
        int VOTED = 2;
        /** 投票结束,无法投票 */
        int VOTE_FINISH = 3;
        /** 被撤销  */
        int VOTE_QUIT = 4;
    }

    /** 数据库列名 */
    interface DbColumnName {
        /**
         * These are stored column names; changing either string changes which column is read or
         * written.
         */
        String PGK_NAME = "pkgName";
        String FILE_NAME = "pkgFileName";
    }

    /**
     * 更新服务的数据类型
     */
    interface UpdateDataType {
        /**
         * OTHERS is 0, the default, and the specific data types run from 1 to 4.
         */
        int OTHERS = 0; // 其他服务
        int CLASS_GROUP = 1; // 班级群语音通知
        int TEACHER_PHONE_GROUP = 2;
        int TEACHER_LIST = 3; /** 老师列表数据  */
        int FRIEND_LIST = 4; /**家人列表数据*/
    }

    /** 是否同意 */
    interface applyResult {
        /** 不同意  */
        int APPLY_FAIL = 0;
        /** 同意 */
        int APPLY_SUCCESS = 1;
    }

    /** 学前模式状态查询 */
    interface Preschool {
        /**
         * The provider is queried through QUERY_PARAMETER, and preschool mode counts as on only
         * when the returned string equals IS_PRESCHOOL; any other value, null included, reads as
         * off.
         */
        String IS_PRESCHOOL = "true";
        String QUERY_PARAMETER = "data";
        String URI_IS_PRESCHOOL_STATUS = "content://com.brirevan.watch.status.data/WatchDataProvider/state/isPreschoolMode";
    }

    /** e话相关参数 */
    interface Share {
        String APP_KEY = "YOUR_APP_KEY";
        /** 时间展示格式 */
        String VIDEO_DURATION_PATTERN = "00";

        /** 广播给super，开启分享 */
        String SHARE_WEB_MESSAGE = "com.brirevan.share.web.info";

        /** 分享视频，视频正在发布 */
        int SOCIAL_VIDEO_PUBLISHING = 1;
        /** 分享视频，视频已经发布 */
        int SOCIAL_VIDEO_PUBLISHED = 2;
    }

    /** 动态的缓存信息 */
    interface dynamicVisualShow {
        /** 动态的X坐标 */
        int X = 160;
        /** 动态的Y坐标 */
        int Y = 15;
        /** 自由模式新增和编辑的小人动作 */
        float SCALE = 0.8f;
    }

    /** VisualSelf相关信息 */
    interface VisualSelf {
        /**
         * The package name and the fully qualified class name together identify one component for
         * an explicit launch.
         */
        String PACKAGE_NAME = "com.brirevan.virtualself";
        String CLASS_NAME = "com.brirevan.virtualself.module.home.HomeActivity";
    }

    interface BindDressInfo {
        /**
         * The action and the package together address one service to bind to; with the package
         * set, the intent resolves only inside that package.
         */
        String BIND_ACTION = "com.brirevan.personalitydress.service.DressService";
        String BIND_PACKAGE = "com.brirevan.theme";
    }

    /** 皮肤类型 */
    interface DressMovementType {
        /** 动态皮肤 */
        int DYNAMIC_DRESS = 2;
        /** 静态皮肤 */
        int STATIC_DRESS = 1;
    }

    /**
     * The install codes are not in order: -1 unknown, 0 not installed, 1 installed, 2 error. The
     * -1 keeps the unknown state apart from a default 0.
     */
    interface CLASS_ACTIVITIES {

        int CODE_APP_ALREADY = 1;       // 已经安装

        int CODE_APP_NOT = 0;           // 未安装

        int CODE_APP_UNKNOWN = -1;      // 未知状态

        int CODE_APP_ERROR = 2;         // 包安装错误

        /** 埋点相关内容 */
        /** 分享到终端类型(服务器) */
        String BURY_SHARE_TYPE = "friend";
        /** 编辑分享音视频 */
        String FUNC_ENTER_ACTIVITY = "weichat_enter_cla_activities";
        /**
         * The suffixes carry their leading dot, so a base name plus PNG_SUFFIX needs no extra DOT.
         */
        String JSON_SUFFIX = ".json";
        String PNG_SUFFIX = ".png";
        String ZIP_SUFFIX = ".zip";
        String DOT = ".";
        String ZERO_CHAR = "0";
        int TYPE = 1;
        String PRE = "C_ACT_";
        /**
         * "MD5" is the standard algorithm name accepted by MessageDigest.getInstance.
         */
        String MD5_AL = "MD5";
        /** 编辑分享按钮 */
        String FUNC_BTN_JUMP_ACTIVITY = "weichat_btn_jump_cla_activities";
        /**
         * Page and start-type keys are extra names shared with the receiving page, so both sides
         * must use these fields.
         */
        String PAGE_ID = "conversationId";
        String PAGE_START_TYPE = "start_type";
        /** 存放班级动态json文件夹名 */
        String PIC_DIR_NAME = "ClsActPushPic";
        /** 班级动态的统计时长埋点 URL */
        String LAST_URL = "C_ACT_URL";
        String CLEAN_WEB_URL_CACHE = "xtc.action.clean.url";
        /** 班级动态：新班牌消息 */
        String PROP_NOTICE_TYPE = "noticeType";
        String PROP_ACTIVITY = "activity";

        /** JS接口命名空间 */
        String NAMESPACE = "ClassActivitiesJsApi";
        /**
         * The property names are read by the JavaScript interface registered under NAMESPACE, so
         * renaming one breaks every script that reads the old name.
         */
        String PROP_TYPE = "type";
        String PROP_CHILD_TYPE = "childType";
        String PROP_START_TYPE = "startType";

        /** 用户进入班级校园圈界面的类型 */
        int LOCATION_TYPE_IN_SCHOOL = 0x71;
    }

    interface ForbidAvtivity {

        /**
         * The action targets a launcher activity, and EXTRA_APP_NAME carries the name of the app
         * to show on it.
         */
        String ACTION_COM_XTC_I3LAUNCHER_FORBID_ACTIVITY = "com.brirevan.i3launcher.ForbidActivity";
        String EXTRA_APP_NAME = "appName";
    }

    /** 表情类型 */
    interface EmojiType {
        /** 微聊表情栏属性 */
        /** 官方自定义app表情：表情大图 */
        int MENU_TYPE_OFFICIAL_APP = 0;
        /** 官方表情 */
        int MENU_TYPE_OFFICIAL = 1;
        /** 第三方表情 */
        int MENU_TYPE_THIRD = 2;
    }

    interface EmojiJumpType {
        /**
         * The jump actions run from 0 to 6 with no gaps; 0 is the static full-screen case, so an
         * unset value opens that case.
         */
        int JUMP_ACTION_BIG_FACE = 0;           //静态全屏表情
        int JUMP_ACTION_STORE = 1;              //跳转表情商店
        int JUMP_ACTION_NORMAL = 2;             //正常的表情包
        int JUMP_ACTION_EMOTIONS = 3;           //跳转表情商店的VIP专区
        int JUMP_ACTION_MORE_EMOJI = 4;         //跳转更多官方表情页
        int JUMP_ACTION_RABBIT = 5;             //跳转更多兔子表情页
        int JUMP_ACTION_CAMERA_EMOJI = 6;       //相机表情包
    }

    /** SP默认值 */
    interface SPDefaultValue {
        /**
         * This is a JSON default with escaped quotes; it parses to an object whose model array
         * holds "F3" and "F4", the same names as MODEL_TYPE.
         */
        String MODULE_WEICHAT_FORBID_SMALLVIDEO_EXTRA_DEFAULT = "{\"model\":[\"F3\",\"F4\"]}";
    }

    interface POWER {
        /**
         * Each prefix ends with " = ", so a number appended to it reads as a key = value pair in
         * the log, for example POWER_SEND_EMOJI_PREFIX + 3. The last prefix takes a count; the
         * others take a time.
         */
        String POWER_TAG = "PwrHistorian Weichat";
        String POWER_RECEIVE_MSG_PREFIX = "XtcPwrReceiveMsg time = ";
        String POWER_SENT_VOICE_PREFIX = "XtcPwrSendVoice time = ";
        String POWER_SENT_VIDEO_PREFIX = "XtcPwrSendVideo time = ";
        String POWER_STAY_EMOJILIB_PREFIX = "XtcPwrStayEmojiLib time = ";
        String POWER_STAY_SCROLL_PICTURE_PREFIX = "XtcPwrStayScrollPicture time = ";
        String POWER_STAY_PLAY_VIDEO_PREFIX = "XtcPwrStayPlayVideo time = ";
        String POWER_PLAY_VOICE_PREFIX = "XtcPwrPlayVoice time = ";
        String POWER_SEND_EMOJI_PREFIX = "XtcPwrSendEmoji count = ";
    }

    interface SpConstant {
        /** 上报相关的 */
        String REPORT_INFORMATION_DATA = "report_information_data"; //上报信息前置判断的值
        String REPORT_IS_CAN_REQUEST = "report_is_can_request"; //上报信息前置判断的值
        String FIRST_USE_MAKE_FRIEND = "sp_weichat_first_use_make_friend";
        String FIRST_USE_INTERCOM_GROUP = "sp_first_use_intercom_group"; //对讲群是否首次使用（互相留言功能）
        String INTERCOM_GROUP_CREATE_TIME = "sp_intercom_group_create_time"; //对讲群创建时间（互相留言功能）
    }

    interface ErrorCode {
        /**
         * This matches ERROR_ALREADY_DEL_CODE at the top level. Codes are compared as strings:
         * parsing "000005" as an int would drop the leading zeros and give 5.
         */
        String NO_SUCH_RESOURCES = "000005"; //{"code":"000005","message":"No such media file(s)or directory(s)"}
        String MONITOR_ERROR_FREQUENT_REQUEST = "1003";
    }

    /**
     * KEEP_DURATION is 10 * 1000 = 10000 ms, and NOTIFICATION_ID 0x16 is decimal 22.
     */
    interface KeepAlive {
        /** 保活，通过start此服务来启动,提高服务优先级 */
        String TAG_PRE = "keep_pre_";
        /** 通过启动此服务来提高进程优先级 */
        String START_TAG = "s_start_tag";
        /** 保持10s */
        int KEEP_DURATION = 10 * 1000;
        /** 保活的notificationId */
        int NOTIFICATION_ID = 0x16;
        /** 标记服务是被启动的 */
        int START_TAG_KEEP = 1;
    }

    /**
     * These are the same model names that appear inside the JSON default in SPDefaultValue.
     */
    interface MODEL_TYPE {
        String MODEL_F3 = "F3";
        String MODEL_F4 = "F4";
    }

    interface EMOJI_TYPE {
        /** 接收的类型 */
        int EMOJI = 0;
        /**
         * EMOJI_TYPE.PHOTO is 1 while PhotoType.PHOTO is 0, so the two groups share a field name
         * but not a value.
         */
        int PHOTO = 1;
    }

    interface PhotoType {
        /** 图片 */
        int PHOTO = 0;
        /** 视频 */
        int VIDEO = 1;
    }

    /** 数据库表名 */
    interface TableName {
        /**
         * Most table names are lower case, some carry a db_ prefix and one is upper case, so a
         * name can't be built from the field name; use the field.
         */
        String ADD_FRIEND_APPLICATION = "add_friend_application";
        String BUBBLE = "bubble";
        String CHAT_ACCOUNT = "chat_account";
        String CHAT_CLASS_GROUP = "chat_class_group";
        String CHAT_CONVERSATION = "chat_conversation";
        String CHAT_EMOJI = "chat_emoji";
        String CHAT_EMOJI_PACKAGE = "chat_emoji_package";
        String CHAT_SEXY_PHOTO_DISTINGUISH = "CHAT_SEXY_PHOTO_DISTINGUISH";
        String COLLECT_EMOJI = "collect_emoji";
        String COLLECT_EMOJI_ENTRANCE = "collect_emoji_entrance";
        String EMOJI_STORE_BEAN = "db_emoji_store_bean";
        String EMOTICONS_EMOJI = "emoticons_emoji";
        String ENTER_ANIMATION = "enter_animation";
        String GROUP_JOIN_STATUS_RECORD = "group_join_status_record";
        String GROUP_NOTICE = "db_group_notice";
        String ILLEGAL_RECORD = "db_illegal_record";
        String KIND_REMINDER = "kind_reminder";
        String KIND_REMINDER_PENDING = "kind_reminder_pending";
        String LOCATION_SHARE = "location_share";
        String NICKNAME = "nickname";
        String NOTICE_THEME = "db_notice_theme";
        String OUTSIDE_EMOJI_ENTRANCE = "outside_emoji_entrance";
        String RECOMMEND_CLASSMATE_APPLY = "db_recommend_classmate_apply";
        String SENSITIVE_WORD = "db_sensitive_word";
        String WEICHAT_VIDEO_RECORD_PARAM = "weichat_video_record_param";
        String WEI_CHAT_EGG = "wei_chat_egg";
    }
}
