/*
 * Integer ids of module switches, used as keys for ModuleSwitchUtil;
 * SwitchHelper.loadModuleSwitches pairs many of them with a default on or off value.
 */
package com.brirevan.switchs.module;

/**
 * 功能模块开关
 */
public interface ModuleSwitch {
    //	Sos开关
    int SWITCH_ID_SOS = 2185;
    //	共享楼层
    int SWITCH_ID_TIME_WALL = 2374;
    //	着装习惯
    int SWITCH_ID_DRESS_HABIT = 2228;
    //	蓝牙加好友
    int SWITCH_ID_BLE_ADD_FRIENDS = 2275;
    //	功能版本升级提示
    int SWITCH_ID_STRATEGY_UPDATE = 2485;
    //	云存储功能
    int SWITCH_ID_CLOUD_STORAGE = 2257;
    //	镜像功能
    int SWITCH_ID_WALL_PAPER = 2177;
    //	创建群聊
    int SWITCH_ID_CREATE_GROUP = 2556;
    //	儿童空间
    int SWITCH_ID_KIDS_SPACE = 69;
    //	拍图搜
    int SWITCH_ID_OCR = 82;
    //	智能天气
    int SWITCH_ID_INTELLIGENT_WEATHER = 97;
    //	创建表情开关
    int SWITCH_ID_CREATE_EMOTICON = 100;
    //	拍照预处理开关
    int SWITCH_ID_AI_TUTOR = 118;
    //	动态壁纸
    int SWITCH_ID_DYNAMIC_WALLPAPER = 2156;
    //	视频电话响铃设置
    int SWITCH_ID_VIDEO_CALL_RING = 231;
    //	AI打卡服务包续订
    int SWITCH_ID_KIDS_SPACE_PKG_SUCCESSION = 211;
    //	个性铃声
    int SWITCH_ID_PERSONALITY_RING = 2139;
    //电子手表权益升级
    int SWITCH_ID_INTERESTS_UPGRADE = 2146;
    //	紧急拨号
    int SWITCH_ID_SOS_TO_CALL = 2157;
    //	体温计
    int SWITCH_ID_BODY_TEMPERATURE = 2166;
    //安全圈服务包
    int SWITCH_ID_SAFETY_SPACE = 2382;
    //	wearbind响应紧急呼叫权限
    int SWITCH_ID_ACTIVE_RESPONSE = 2168;
    //	视频/语音通话
    int SWITCH_ID_VIDEO_CALL = 2186;
    /**
     * No two constants in this interface share a value; a new constant reusing an id would name
     * the same switch. SWITCH_ID_2188 is not among the ids SwitchHelper writes.
     */
    int SWITCH_ID_2188 = 2188;
    /**
     * SwitchHelper writes SWITCH_ID_ANTENNA_PIC as false; SWITCH_ID_ASR is not in its list.
     */
    int SWITCH_ID_ANTENNA_PIC = 2169;
    int SWITCH_ID_ASR = 2196;
    /**
     * SwitchHelper writes SWITCH_ID_2223, 2332, 2333, 2334 and 2347 as false; 2335 is not in its
     * list.
     */
    int SWITCH_ID_2223 = 2223;
    //支付开关
    int SWITCH_ID_MONEY = 2312;
    int SWITCH_ID_2332 = 2332;
    int SWITCH_ID_2333 = 2333;
    int SWITCH_ID_2334 = 2334;
    int SWITCH_ID_2335 = 2335;
    int SWITCH_ID_2347 = 2347;
    //充值开关
    int SWITCH_ID_TRANSFER = 2416;
    //AI推题服务包
    int SWITCH_ID_AI_PLAN = 2401;
    //	超级表情开关
    int SWITCH_ID_BIG_FACE_EMOJI = 2461;
    //	家庭云盘
    int SWITCH_ID_FAMILY_CLOUD_DISK = 2483;
    //	云备份
    int SWITCH_ID_CLOUD_BACKUP = 2567;
    /**
     * SwitchHelper writes SWITCH_ID_2663, 2664, 2770 and 2784 as false; 2557 is not in its list.
     */
    int SWITCH_ID_2557 = 2557;
    int SWITCH_ID_2663 = 2663;
    int SWITCH_ID_2664 = 2664;
    int SWITCH_ID_2770 = 2770;
    int SWITCH_ID_2784 = 2784;
    //语音留言
    int SWITCH_ID_MESS = 3136;
    //	表情包
    int SWITCH_ID_EMOJI_LIB = 2791;
    //	儿童卡、课程表
    int SWITCH_ID_KIDSCARD_CLASS_SCHEDULE = 2819;
    //  共享课程表，共享信息订阅
    int SWITCH_ID_SHARE_MSG = 70;
    //	联系人免打扰
    int SWITCH_ID_CONTACT_NO_DISTURB = 2871;
    //	小时光轴
    int SWITCH_ID_MINI_HOUR_AXIS = 2896;
    // 接受大流量数据
    int SWITCH_ID_TRAFFIC = 2928;
    //健康监测画廊
    int SWITCH_ID_HEALTH_MONITOR_GALLERY = 2904;
    //在线课堂
    int SWITCH_ID_ONLINE_COURSE_V2 = 2973;
    //勿扰模式
    int SWITCH_ID_NO_DISTURBING = 3059;
    //主动响应(AI)
    int SWITCH_ID_POLICY_AI = 3081;
    //	AI智能语音服务
    int SWITCH_ID_AI_SPEECH = 3134;
    /**
     * SwitchHelper writes this id as true.
     */
    int SWITCH_ID_3187 = 3187;
    //时间格式设置
    int SWITCH_ID_CHANGE_TRAFFIC_DIGTAL = 3316;
    //通话记录统计
    int SWITCH_ID_CALLING_RECORD = 3313;
    //表情广告开关
    int SWITCH_ID_EMJOI_AD = 3366;
    //字体大小调节
    int SWITCH_ID_FONT = 3356;
    //动态二维码相关 主要扫码以及生成动态二维码
    int SWITCH_ID_DYNAMAIC_QR = 3394;
    //消息中心
    int SWITCH_ID_MESSAGE_CENTER = 3372;
    //卡券云端计步打卡
    int SWITCH_ID_STEPS = 3413;
    //5分钟定位
    int SWITCH_ID_MINUTE_LOCATION = 3418;
    //云通话
    int SWITCH_ID_CLOUD_CALL = 3588;

    //泄露检测
    int SWITCH_ID_LEAK_DETECTION = 3383;

    /**
     * Constants named after their own value. SwitchHelper writes 75, 47, 116 and 117 as true and
     * 98 as false; 74, 119 and 3354 are not in its list.
     */
    int SWITCH_ID_74 = 74;
    int SWITCH_ID_75 = 75;
    int SWITCH_ID_98 = 98;
    int SWITCH_ID_116=116;
    int SWITCH_ID_117=117;
    int SWITCH_ID_119 = 119;
    int SWITCH_ID_47 = 47;
    int SWITCH_ID_3354 = 3354;

    /**
     * Declared like the others, but not among the ids SwitchHelper writes.
     */
    int SWITCH_ID_POLITICAL_POST = 3552;
}
