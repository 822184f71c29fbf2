/*
 * Sends chat-screen usage events to the behavior reporter, each as an event name plus a string map
 * built fresh per call. Most methods report at once, but the image-load-failure report first drops
 * calls made while offline, URLs already reported, and URLs whose download deadline has passed.
 * That deduplication lives in a static map shared by all callers for the life of the process. Time
 * stamps come from getTime as local-time strings.
 */
package com.brirevan.chat.message.bigdata;

import android.content.Context;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.msg.data.SmallPicSouce;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * 聊天上报行为类
 * <p>
 */
public class ChatBehavior {

    private static final String TAG = "ChatBehavior";
    /**
     * Created lazily on the first image-failure report and never cleared, so each URL is reported
     * at most once per process.
     */
    private static HashMap<String, Boolean> sUploadUrlMap;
    /* 手表语音转文字上报*/
    private static final String CLICK_VOICE_TO_WORD = "weichat_cilck_voice_to_word";
    /* 手表可包字上报*/
    private static final String PACK_UP_TEXT_BY_DRESS = "weichat_pack_up_text_by_dress";

    /* 图片加载失败*/
    private static final String IMG_LOAD_FAIL = "weichat_img_load_fail";
    ////.................备注补充..................////
    interface Remark_Hint_Function_Name {
        /*进入好友备注提示*/
        String IN_REMARK_HINT = "weichat_open_remark_hint";
        /*好友重命名提交*/
        String REMARK_FRIEND_NAME_SUCCESS = "weichat_remark_hint_success";
    }

    interface Remark_Hint_Fiels_Name {
        /*进入好友备注提示 */
        String IN_TIME = "in_time";
        /*重命名后的名字*/
        String AFTER_FRIEND_NAME = "after_friend_name";
    }

    /**
     * Uses the application context from ContextUtils rather than taking one, so it can be called
     * from places with no Context at hand.
     */
    public static void sendEntryInputMethodBehavior() {
        String in_time = getTime();
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put("entry_record", "entry_input_method");
        hmap.put("entry_time", in_time);
        BehaviorUtil.customEvent(ContextUtils.getContext(), "weiChat_click_keyboard_icon", hmap);
    }

    /**
     * A new formatter is made per call, giving text like 2024-01-31 09:05:07 in the device's
     * default time zone; Locale.CHINA only fixes the formatting symbols.
     */
    public static String getTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return df.format(new Date());
    }

    /**
     * 拉取图片失败上报
     */
    public static void uploadImgLoadFailInterval(String url, HashMap<String, String> params, PhotoMsg photoMsg) {
        if (!NetworkUtil.isConnected(ContextUtils.getContext())) {
            return;
        }
        // Checks run in a fixed order: offline exits first, so an offline failure is neither
        // reported nor remembered and can still be reported later.
        if (null == sUploadUrlMap) {
            sUploadUrlMap = new HashMap<>();
        }
        if (sUploadUrlMap.containsKey(url)) {
            return;
        }
        if (null != photoMsg) {
            // 检查地址是否过期
            SmallPicSouce smallPicSouce = photoMsg.getSmallPic();
            CloudFileResource cloudFileResource = photoMsg.getSource();
            long now = System.currentTimeMillis();
            // The deadline defaults to now, so a URL matching neither the small picture nor the
            // source counts as not expired and is reported.
            long urlDeadline = now; // 过期时间

            if (null != smallPicSouce && Objects.equals(url, smallPicSouce.getDownloadUrl())) {
                urlDeadline = smallPicSouce.getUrlDeadline();
            } else if (null != cloudFileResource && Objects.equals(url, cloudFileResource.getDownloadUrl())) {
                urlDeadline = cloudFileResource.getUrlDeadline();
            }

            // Strictly earlier than now: with now 2000 and deadline 1000 the call returns without
            // adding the URL to the map, while a deadline equal to now is still reported.
            if (urlDeadline < now) { // 地址已过期
                return;
            }
        }

        // The URL is marked before the event is sent, so a second failure for the same URL returns
        // at the containsKey check even if this send fails.
        sUploadUrlMap.put(url, true);
        BehaviorUtil.customEvent(ContextUtils.getContext(), IMG_LOAD_FAIL, params);
    }

    public static void recordCollect(String name, int method) {
        LogUtil.d(TAG, "埋点");
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put("name", name);
        // The int method is sent as its decimal string, so 3 becomes "3".
        hmap.put("method", method + "");
        BehaviorUtil.customEvent(ContextUtils.getContext(), "weichat_emoji_store_collect_single_emoji", hmap);
    }

    /**
     * 手表点击语音转文字
     *
     * @param watchId 设备Id
     */
    public static void uploadVoiceToWord(Context context, String watchId) {
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put("watchId", watchId);
        BehaviorUtil.customEvent(context, CLICK_VOICE_TO_WORD, hmap);
    }

    /**
     * 手表端 显示可包字
     *
     * @param watchId 设备Id
     */
    public static void uploadPackUpTextByDress(Context context, String watchId) {
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put("watchId", watchId);
        BehaviorUtil.customEvent(context, PACK_UP_TEXT_BY_DRESS, hmap);
    }

    ////.................备注补充..................////

    /**
     * 进入好友备注
     */
    public static void inRemarkHint(Context context) {
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put(Remark_Hint_Fiels_Name.IN_TIME, getTime());
        BehaviorUtil.customEvent(context, Remark_Hint_Function_Name.IN_REMARK_HINT, hmap);
    }

    /**
     * 好友重命名成功
     *
     * @param friendName 重命名后的名字
     */
    public static void remarkNameSuccess(Context context, String friendName) {
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put(Remark_Hint_Fiels_Name.AFTER_FRIEND_NAME, friendName);
        BehaviorUtil.customEvent(context, Remark_Hint_Function_Name.REMARK_FRIEND_NAME_SUCCESS, hmap);
    }

}
