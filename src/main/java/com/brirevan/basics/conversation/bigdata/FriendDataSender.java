/*
 * Reports entering and leaving the remark feature as analytics events: each static method builds a
 * String map with a timestamp from getTime, logs it at debug level and hands it to
 * BehaviorUtil.customEvent under a fixed event name. No state is shared, so the two calls may come
 * in any order.
 */
package com.brirevan.basics.conversation.bigdata;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FriendDataSender {
    private static final String TAG = "FriendDataSender";

    /**进入备注功能*/
    public static void sendEntryRemarkFunction(Context context) {
        String time = getTime();
        HashMap<String,String> map = new HashMap<>();
        map.put("entry_record","entry_input_method");
        map.put("entry_time",time);
        LogUtil.d(TAG,"sendEntryRemarkFunction()_map="+map.toString()+"_functionName=weichat_entry_remark_function");
        BehaviorUtil.customEvent(context,"weichat_entry_remark_function",map);
    }

    /**退出备注功能*/
    public static void sendExitRemarkFunction(Context context, String remarkContent) {
        String time = getTime();
        HashMap<String,String> map = new HashMap<>();
        map.put("exit_record","exit_input_method");
        map.put("exit_time",time);
        // remarkContent goes in as given; HashMap accepts a null value.
        map.put("remark_content",remarkContent);
        LogUtil.d(TAG,"sendExitRemarkFunction()_map="+map.toString()+"_functionName=weichat_exit_remark_function");
        BehaviorUtil.customEvent(context,"weichat_exit_remark_function",map);
    }

    public static String getTime(){
        // A new formatter per call keeps the non-thread-safe SimpleDateFormat unshared; the output
        // has seconds precision in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        return formatter.format(date);
    }
}
