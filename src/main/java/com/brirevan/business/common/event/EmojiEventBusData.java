/*
 * Event payload for emoji and photo collection. The type field picks one of five codes, the data
 * field carries the item, and the constructor sets both public fields.
 */
package com.brirevan.business.common.event;

public class EmojiEventBusData {

    public static final int COLLECT_EMOJI = 0x01;
    public static final int COLLECT_EMOJI_BY_MSGFRAGMENT = 0x02;
    public static final int CANCEL_COLLECT_EMOJI = 0x03;
    public static final int COLLECT_PHOTO_BY_MSGFRAGMENT = 0x04;
    public static final int CANCEL_COLLECT_PHOTO = 0x05;

    public int type;
    public Object data;

    public EmojiEventBusData(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public String toString() {
        // The log label reads "EventBusData", not the class name.
        return "EventBusData{" +
                "type=" + type +
                ", data=" + data +
                '}';
    }
}
