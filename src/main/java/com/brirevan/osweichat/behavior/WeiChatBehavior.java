/*
 * Uploads tracking events. Each public method builds a string map and passes it with an event name
 * to customEvent. customEvent logs the pair and hands it to MessageSendManager as message 24. Only
 * openHomeworkTransfer and uploadModeSwitch add data, a "type" entry holding their int argument as
 * decimal text; the other methods send an empty map.
 */
package com.brirevan.osweichat.behavior;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.message.MessageSendManager;

import java.util.Arrays;
import java.util.HashMap;

/**
 * @desc :  手表聊天上传埋点
 */
public class WeiChatBehavior implements IWeiChatBehaviorConstant{

    private static final String TAG = "WeiChatBehavior";

    private static void customEvent(String fun, HashMap<String, String> data) {
        // The event name and data go out as a two-element array, name first then map.
        Object[] argArray = {fun,data};
        LogUtil.d(TAG, "上传埋点customEvent fun=" + fun + ", data=[" + Arrays.toString(argArray) + "]");
        MessageSendManager.getInstance().sendMsg(24, argArray);
    }

    //上传功能项
    public static void openHomeworkTransfer(final Context context,final int type) {
        // The context argument is not read here; only the type is sent.
        HashMap<String, String> map = new HashMap<>();
        map.put(IWeiChatBehaviorConstant.Key.TYPE, String.valueOf(type));
        customEvent(OPEN_HOMEWORK_TRANSFER, map);
    }

    public static void uploadModeSwitch(final int type){
        HashMap<String, String> map = new HashMap<>();
        map.put(IWeiChatBehaviorConstant.Key.TYPE, String.valueOf(type));
        customEvent(WEICHAT_CONVERSATION_MODE_SWITCH, map);
    }

    /**
     * Events without a type still send an empty map rather than null.
     */
    public static void uploadOpenBasement(){
        HashMap<String, String> map = new HashMap<>();
        customEvent(WEICHAT_OPEN_BASEMENT, map);
    }

    public static void clickMomentNews(){
        HashMap<String, String> map = new HashMap<>();
        customEvent(WEICHAT_BASEMENT_MOMENT_NEWS, map);
    }

    public static void clickViewMore(){
        HashMap<String, String> map = new HashMap<>();
        customEvent(WEICHAT_BASEMENT_VIEW_MORE, map);
    }

    public static void clickVirtualSelf(){
        HashMap<String, String> map = new HashMap<>();
        customEvent(WEICHAT_BASEMENT_VIRTUAL_SELF, map);
    }

}
