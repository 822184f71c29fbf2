/*
 * Sends emoji store notifications over the default EventBus. Each static helper builds an event
 * and posts it immediately, so results reach subscribers on the bus rather than through a return
 * value. The red-point helpers use the no-argument constructor and set only the event type,
 * leaving the shelves list null.
 */
package com.brirevan.data.emoji.event;

import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;
import com.brirevan.data.emoji.util.ConvertUtl;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 表情商店Event
 */
public class EmojiStoreEvent {

    /**
     * Filled only by the list constructor or the setter; none of the static helpers here sets it.
     */
    private List<DbEmojiStoreBean> shelvesEmojis;
    private String eventType;

    public final static String INIT_EMOJI_STORE_RED_POINT = "init_emoji_store_red_point";
    public final static String HIDE_EMOJI_STORE_RED_POINT = "hide_emoji_store_red_point";

    public EmojiStoreEvent(List<DbEmojiStoreBean> list) {
        this.shelvesEmojis = list;
    }

    public List<DbEmojiStoreBean> getShelvesEmojis() {
        return shelvesEmojis;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setShelvesEmojis(List<DbEmojiStoreBean> shelvesEmojis) {
        this.shelvesEmojis = shelvesEmojis;
    }

    public EmojiStoreEvent() {
    }

    /**
     * Posts an EmojiStoreOpenEvent, not this class, so it reaches handlers of that type. The list
     * is turned into a name-to-number map by ConvertUtl.toPkgNameMap, and the event is tagged
     * UPDATE_SHELVES_EMOJI.
     */
    public static void postUpdateShelvesEmojis(List<DbEmojiStoreBean> list) {
        EmojiStoreOpenEvent event = new EmojiStoreOpenEvent(EmojiStoreOpenEvent.UPDATE_SHELVES_EMOJI,
                ConvertUtl.toPkgNameMap(list));
        EventBus.getDefault().post(event);
    }

    /**
     * 隐藏表情商店红点
     */
    public static void postHideRedPoint() {
        EmojiStoreEvent event = new EmojiStoreEvent();
        event.setEventType(EmojiStoreEvent.HIDE_EMOJI_STORE_RED_POINT);
        EventBus.getDefault().post(event);
    }

    /**
     * 初始化表情商店 红点显示
     */
    public static void postInitEmojiStorePoint() {
        EmojiStoreEvent event = new EmojiStoreEvent();
        event.setEventType(EmojiStoreEvent.INIT_EMOJI_STORE_RED_POINT);
        EventBus.getDefault().post(event);

    }
}
