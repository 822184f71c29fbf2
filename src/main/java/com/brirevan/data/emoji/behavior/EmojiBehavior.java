/*
 * Static helpers that report emoji-related user actions as custom behavior events through
 * BehaviorUtil.customEvent. Each helper builds a string-to-string map of parameters under a fixed
 * event name. The methods from clickEmojiEntranceEvent to emojiZoomEvent post their work with
 * HandlerUtil.runOnBackground. The last four send on the caller's thread. Most take their context
 * from ContextUtils.getContext(). emojiLoadCondition and the three photo methods use a context
 * supplied by the caller.
 */
package com.brirevan.data.emoji.behavior;

import android.content.Context;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.constants.EmojiBehaviorConstant;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * 更新埋点行为
 */
public class EmojiBehavior implements EmojiBehaviorConstant {

    private static final String TAG = "EmojiBehavior";

    /**
     * 表情入口的点击事件
     */
    public static void clickEmojiEntranceEvent(int type) {
        // Logging, map building and the send all run inside the posted task, not on the calling
        // thread; type is captured by the anonymous Runnable.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "clickEmojiEntranceEvent： type = " + type);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", String.valueOf(type));
                BehaviorUtil.customEvent(ContextUtils.getContext(), "weichat_click_emoji_entrance", map);
            }
        });
    }

    /**
     * 表情入口的点击事件
     */
    public static void clickEmojiEntranceEvent(String emojiName) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // This overload always reports type 5, together with the emoji name. It uses the
                // same event name as the int overload, so the two are told apart by the type value
                // and the extra "emoji_name" key.
                int type = 5;
                LogUtil.d(TAG, "clickEmojiEntranceEvent： type = " + type + ", emoji name = " + emojiName);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", String.valueOf(type));
                map.put("emoji_name", emojiName);
                BehaviorUtil.customEvent(ContextUtils.getContext(), "weichat_click_emoji_entrance", map);
            }
        });
    }

    /**
     * 表情商店，发送表情的点击事件
     *
     * @param emojiName
     */
    public static void sendEmojiOfStoreEvent(String belonged, String emojiName) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "sendEmojiOfStoreEvent：" + " belonged = " + belonged + ", emoji name = " + emojiName);

                HashMap<String, String> map = new HashMap<String, String>();
                // The keys here ("emoji_belonged", "single_emoji_name") differ from the "name" key
                // used by the other store events.
                map.put("emoji_belonged", belonged);
                map.put("single_emoji_name", emojiName);
                BehaviorUtil.customEvent(ContextUtils.getContext(), "weichat_emoji_store_send_emoji", map);
            }
        });
    }

    /**
     * 表情商店，删除表情的事件
     *
     * @param emojiName
     */
    public static void deleteEmojiStoreEvent(String emojiName) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "deleteEmojiStoreEvent：" + "emoji name = " + emojiName);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", emojiName);
                BehaviorUtil.customEvent(ContextUtils.getContext(), "weichat_emoji_store_delete", map);
            }
        });
    }

    /**
     * 表情商店，单个表情收藏的点击事件
     */
    public static void collectEmojiOfStoreEvent(String emojiName, int method) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "collectEmojiOfStoreEvent：" + " emojiName = " + emojiName + ", method = " + method);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", emojiName);
                // method is sent as its decimal string; the same name/method pair is used by
                // addSeriesEmojiEvent under a different event name.
                map.put("method", String.valueOf(method));
                BehaviorUtil.customEvent(ContextUtils.getContext(), "weichat_emoji_store_collect_single_emoji", map);
            }
        });
    }

    /**
     * 表情商店，新增表情的点击事件
     */
    public static void addSeriesEmojiEvent(String emojiName, int method) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "addSeriesEmojiEvent：" + " emojiName = " + emojiName + ", method = " + method);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", emojiName);
                map.put("method", String.valueOf(method));
                BehaviorUtil.customEvent(ContextUtils.getContext(), "weichat_emoji_store_add_emoji", map);
            }
        });
    }

    /**
     * 表情商店，下载表情的行为
     * 下载成功/下载失败/去压缩失败/主动取消下载/内存不足
     *
     * @param context
     * @param entity
     */
    public static void emojiLoadCondition(Context context, EmojiLoadEntity entity) {
        // The entity's map is built only when the task runs. Fields changed on the entity after
        // this call, but before the task executes, are the values that get sent.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // This uses the supplied context rather than ContextUtils.getContext(), and logs
                // nothing itself; EmojiLoadUploadHelper logs the entity before calling here.
                BehaviorUtil.customEvent(context, "weichat_emoji_load_condition", entity.getHashMap());
            }
        });
    }

    /**
     * 表情放大的事件
     */
    public static void emojiZoomEvent(int key) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "emojiZoomEvent： key = " + key);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("key", String.valueOf(key));
                BehaviorUtil.customEvent(ContextUtils.getContext(), "weichat_emoji_zoom", map);
            }
        });
    }

    /**
     * 埋点收藏表情发出打点
     * @param dbCollectEmoji
     */
    public static void recordSendCollectEmoji(DbCollectEmoji dbCollectEmoji) {
        // This runs synchronously and dereferences dbCollectEmoji at once, so a null argument
        // throws in the caller.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("emoji_desc", dbCollectEmoji.getDescribtion());
        map.put("emoji_tag", dbCollectEmoji.getEmojiTag());
        map.put("emoji_key", dbCollectEmoji.getPhotoKey());
        BehaviorUtil.customEvent(ContextUtils.getContext(), "send_collect_emoji", map);
    }

    /**
     * The three photo methods share one event name and key, and differ only in the value:
     * "delete", "collect" or "cancel_collect".
     */
    public static void deleteCollectPhoto(Context mContext) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("weichat_collect_photo", "delete");
        BehaviorUtil.customEvent(mContext, "weichat_collect_photo", map);
    }

    public static void collectPhoto(Context mContext) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("weichat_collect_photo", "collect");
        BehaviorUtil.customEvent(mContext, "weichat_collect_photo", map);

    }

    public static void cancelCollectPhoto(Context mContext) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("weichat_collect_photo", "cancel_collect");
        BehaviorUtil.customEvent(mContext, "weichat_collect_photo", map);
    }
}
