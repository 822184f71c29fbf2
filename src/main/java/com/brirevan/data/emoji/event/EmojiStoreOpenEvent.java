/*
 * Event pairing a type string with an ArrayMap from String to Integer.
 * EmojiStoreEvent.postUpdateShelvesEmojis posts it with type UPDATE_SHELVES_EMOJI and a map built
 * from the shelves list.
 */
package com.brirevan.data.emoji.event;

import android.util.ArrayMap;

public class EmojiStoreOpenEvent {

    private String eventType;


    private ArrayMap<String, Integer> map;


    public final static String UPDATE_SHELVES_EMOJI = "update_shelves_emoji";

    public EmojiStoreOpenEvent(String eventType, ArrayMap<String, Integer> map) {
        this.eventType = eventType;
        this.map = map;
    }

    public ArrayMap<String, Integer> getMap() {
        return map;
    }

    public void setMap(ArrayMap<String, Integer> map) {
        this.map = map;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }


}
