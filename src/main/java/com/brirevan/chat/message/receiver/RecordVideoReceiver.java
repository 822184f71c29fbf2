/*
 * Signals chat video recording to stop when the watch is interrupted. onReceive turns alarm,
 * work-schedule, high-temperature, power-saving, phone, incoming video call and charger broadcasts
 * into a WeiChatVideoData(1) event on the default EventBus. Class-mode broadcasts post the same
 * event only when their state extra is true. getWeichatCommonFilter builds the matching
 * IntentFilter for registering this receiver.
 */
package com.brirevan.chat.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirevan.business.common.event.WeiChatVideoData;
import com.brirevan.log.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频停止录制的广播
 */
public class RecordVideoReceiver extends BroadcastReceiver {

    private static final String TAG = RecordVideoReceiver.class.getSimpleName();

    public static final String ACTION_ALARM_CLOCK = "com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING";//闹钟广播
    private static final String ACTION_WORKPLAN_START = "com.brirevan.workplan.ring.start";//工作日程广播

    public static final String ACTION_POWER_LOW = "xtc.setting.action.POWER_SAVE_CHANGE";
    public static final String HIGH_TEMPERATURE1 = "android.intent.action.KILL_APP";//手表的高温度广播
    public static final String HIGH_TEMPERATURE2 = "android.intent.action.BT_SHUT_DOWN";
    /**
     * 上课禁用广播监听
     */
    public static final String ACTION_CLASS_MODE = "com.brirevan.setting.action.CLASS.ACTION";
    private static final String EXTRA_STATE = "com.brirevan.setting.extra.STATE";

    public static final String PHONE_CALL = "android.intent.action.PHONE_STATE";//电话广播
    public static final String BROADCAST_VIDEO_CALL = "com.brirevan.videochat.callin";//视频通话的广播


    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "RecordVideoReceiver onReceive action:" + intent.getAction());
        switch (intent.getAction()) {
            case ACTION_ALARM_CLOCK://接收到闹钟的广播
            case ACTION_WORKPLAN_START://接收到工作日程广播
            case HIGH_TEMPERATURE1://接收到高温度广播1
            case HIGH_TEMPERATURE2://接收到高温度广播2
            case ACTION_POWER_LOW://接收到低电量时的广播
            case PHONE_CALL://接收到电话广播
            case BROADCAST_VIDEO_CALL://接收到视频通话的广播
            case "android.intent.action.ACTION_POWER_CONNECTED"://连接电源的广播
                // Every listed interruption posts this one event, so a subscriber cannot tell
                // which broadcast caused it.
                EventBus.getDefault().post(new WeiChatVideoData(1));
                break;
            case  ACTION_CLASS_MODE:
                // A missing extra defaults to false, so a class-mode broadcast without the state
                // only logs and posts nothing.
                boolean status = intent.getBooleanExtra(EXTRA_STATE, false);//当为true时发出广播
                if(status){
                    EventBus.getDefault().post(new WeiChatVideoData(1));
                }else{
                    LogUtil.i(TAG, "监听到上课禁用设置，但当前并不进行上课禁用");
                }
                break;
            default:break;
        }

    }

    /**
     * 微聊中视频录制需监听的广播intentfilter
     */
    public static IntentFilter getWeichatCommonFilter(){
        // This action list must stay in step with the cases in onReceive. An action added here but
        // not there falls to default and does nothing. A case not registered here never arrives
        // through this filter.
        IntentFilter commonFilter = new IntentFilter();
        commonFilter.addAction(ACTION_WORKPLAN_START);
        commonFilter.addAction(ACTION_ALARM_CLOCK);
        commonFilter.addAction(ACTION_CLASS_MODE);
        commonFilter.addAction(ACTION_POWER_LOW);
        commonFilter.addAction(HIGH_TEMPERATURE1);
        commonFilter.addAction(HIGH_TEMPERATURE2);
        commonFilter.addAction(PHONE_CALL);
        commonFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        commonFilter.addAction(BROADCAST_VIDEO_CALL);
        return commonFilter;
    }
}
