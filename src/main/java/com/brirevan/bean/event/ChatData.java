/*
 * Carries one chat event as an int type code, picked from the constants below, and a payload of
 * any type T. JSON is its string form. Both fields are plain mutable state with no checks, so any
 * int can be stored as the type and the payload may be null.
 */
package com.brirevan.bean.event;

import com.brirevan.utils.encode.JSONUtil;

public class ChatData<T> {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_UPDATE = 2;
    public static final int TYPE_UPDATE_ATTACH = 3;
    public static final int TYPE_CLICK_VOICE = 3;
    public static final int TYPE_CLICK_EMOJI = 4;
    public static final int TYPE_CLICK_TEXT = 5;
    public static final int TYPE_MERGER_FAMILY = 6;
    public static final int TYPE_DELETE = -5;
    public static final int TYPE_REMOVE_FAMILY = -3;
    public static final int TYPE_REMOVE_TEACHER = -8;
    public static final int TYPE_REMOVE_FRIEND = -4;
    public static final int TYPE_SEND = -1;
    public static final int TYPE_RECEIVE = -2;
    public static final int TYPE_DELETE_SENSITIVE_WORDS = -6;
    public static final int TYPE_RETRACT = -7;
    public static final int TYPE_DELETE_RECEIVE_MESSAGE = -9;
    public static final int TYPE_REFRESH_CHAT_ADAPTER_DATA = -10;
    /**
     * 把会话列表群聊数据 更新为 新的群聊数据
     */
    public static final int TYPE_CHANGE_TO_MSG_LIST = 100;
    public static final int TYPE_RELOAD_CHAT_DATA = 101;
    /**
     * 视频文件上传更新Progress
     */
    public static final int TYPE_UPLOAD_PROGRESS = 7;

    /**
     * Starts at 0, which none of the TYPE_ constants uses, so an event whose type was never set
     * can be told apart from every named one.
     */
    private int type;
    private T data;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // Delegates to JSONUtil, so the text is whatever that serializer writes for type and data,
        // not a hand-built summary.
        return JSONUtil.toJSON(this);
    }

}
