/*
 * Reports location-sharing user actions to the analytics layer. Each static method builds a string
 * map of parameters, passes it with a fixed event name to BehaviorUtil.customEvent, and then
 * writes a debug log line. The methods share no state and can be called in any order. The two
 * duration methods work out elapsed whole seconds from a start timestamp given by the caller, and
 * they report nothing when that comes to zero.
 */
package com.brirevan.location.bigdata;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

import static com.brirevan.location.bigdata.LocationShareBigDataConstant.DURATION;
import static com.brirevan.location.bigdata.LocationShareBigDataConstant.LOCATION_SHARE_ENTRANCE_CLICK;
import static com.brirevan.location.bigdata.LocationShareBigDataConstant.LOCATION_SHARE_JOINED_ROOM;
import static com.brirevan.location.bigdata.LocationShareBigDataConstant.LOCATION_SHARE_LEAVE_ROOM;
import static com.brirevan.location.bigdata.LocationShareBigDataConstant.LOCATION_SHARE_LEAVE_SHARE_PAGE;
import static com.brirevan.location.bigdata.LocationShareBigDataConstant.LOCATION_SHARE_PAGE_USE_DURATION;
import static com.brirevan.location.bigdata.LocationShareBigDataConstant.LOCATION_SHARE_RECEIVES_INVITATION;
import static com.brirevan.location.bigdata.LocationShareBigDataConstant.LOCATION_SHARE_SEND_VOICE;
import static com.brirevan.location.bigdata.LocationShareBigDataConstant.LOCATION_SHARE_USE_DURATION;
import static com.brirevan.location.bigdata.LocationShareBigDataConstant.ROOM_ID;

/**
 *
 * @description 地能共搜相关的大数据
 */
public class LocationShareBigDataSender {

    private static final String TAG = "LocationShareBigDataSender";


    /**
     * 地能共享入口点击
     *
     * @param context
     */
    public static void locationEntranceClick(Context context) {
        // The map stays empty, so the event is sent with no parameters; the same holds for the
        // page-back and leave-room clicks.
        HashMap<String, String> info = new HashMap<>();
        BehaviorUtil.customEvent(context, LOCATION_SHARE_ENTRANCE_CLICK, info);
        LogUtil.d(TAG, "locationEntranceClick() called with: context = [" + context + "]");
    }

    /**
     * 表示接收到手表地图分享邀请 key:roomId:手表地图分享会话ID
     *
     * @param context
     * @param roomId
     */
    public static void receiveLocationShareInvitation(Context context, String roomId) {
        // Capacity 1 fits the single roomId entry; roomId is stored as given.
        HashMap<String, String> info = new HashMap<>(1);
        info.put(ROOM_ID, roomId);
        BehaviorUtil.customEvent(context, LOCATION_SHARE_RECEIVES_INVITATION, info);
        LogUtil.d(TAG, "receiveLocationShareInvitation() called with: context = [" + context + "], roomId = [" + roomId + "]");
    }

    /**
     * 加入手表地图分享 key:roomId:手表地图分享会话ID
     *
     * @param context
     * @param roomId
     */
    public static void joinRoom(Context context, String roomId) {
        HashMap<String, String> info = new HashMap<>(1);
        info.put(ROOM_ID, roomId);
        BehaviorUtil.customEvent(context, LOCATION_SHARE_JOINED_ROOM, info);
        LogUtil.d(TAG, "joinRoom() called with: context = [" + context + "], roomId = [" + roomId + "]");
    }

    /**
     * 地图分享页面界面返回按钮点击
     *
     * @param context
     */
    public static void leaveLocationSharePage(Context context) {
        HashMap<String, String> info = new HashMap<>();
        BehaviorUtil.customEvent(context, LOCATION_SHARE_LEAVE_SHARE_PAGE, info);
        LogUtil.d(TAG, "leaveLocationSharePage() called with: context = [" + context + "]");
    }

    /**
     * 点击后结束通话，退出地图分享会话
     *
     * @param context
     */
    public static void leaveRoomClick(Context context) {
        HashMap<String, String> info = new HashMap<>();
        BehaviorUtil.customEvent(context, LOCATION_SHARE_LEAVE_ROOM, info);
        LogUtil.d(TAG, "leaveRoomClick() called with: context = [" + context + "]");
    }

    /**
     * 进入房间到离开房间时间
     *
     * @param context
     * @param startTime
     */
    public static void roomUseDuration(Context context, long startTime, String roomId) {
        // Elapsed milliseconds are divided by 1000 with integer division, which truncates. For
        // example, a start 2,700 ms ago gives 2 and reports "2", and a start 900 ms ago gives 0.
        int time = (int) ((System.currentTimeMillis() - startTime) / 1000);
        // Sessions shorter than one second end here without sending an event or writing a log
        // line.
        if (time == 0) {
            return;
        }
        // Capacity 2 fits the roomId and duration entries.
        HashMap<String, String> info = new HashMap<>(2);
        info.put(ROOM_ID, roomId);
        info.put(DURATION, String.valueOf(time));
        BehaviorUtil.customEvent(context, LOCATION_SHARE_USE_DURATION, info);
        LogUtil.d(TAG, "roomUseDuration() called with: context = [" + context + "], time = [" + time + "], roomId = [" + roomId + "]");
    }

    /**
     * 进入地图分享页面到离开的时间
     *
     * @param context
     * @param startTime
     */
    public static void pageUseDuration(Context context, long startTime) {
        // Same truncation as roomUseDuration: 1,999 ms gives 1, and anything under 1,000 ms gives
        // 0, which stops at the next check.
        int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (duration == 0) {
            return;
        }
        // Unlike roomUseDuration, only the duration is sent, with no room id.
        HashMap<String, String> info = new HashMap<>(1);
        info.put(DURATION, String.valueOf(duration));
        BehaviorUtil.customEvent(context, LOCATION_SHARE_PAGE_USE_DURATION, info);
        LogUtil.d(TAG, "pageUseDuration() called with: context = [" + context + "], duration = [" + duration + "]");
    }

    /**
     * 发送方发送语音 需要传入语音播放时长。
     *
     * @param context
     * @param voiceDuration
     */
    public static void sendVoice(Context context, int voiceDuration) {
        // The voice length goes out as the caller gave it, with no zero check, unlike the two
        // elapsed-time methods.
        HashMap<String, String> info = new HashMap<>(1);
        info.put(DURATION, String.valueOf(voiceDuration));
        // The event is sent before logging, so the log line appears only after customEvent
        // returns.
        BehaviorUtil.customEvent(context, LOCATION_SHARE_SEND_VOICE, info);
        LogUtil.d(TAG, "sendVoice() called with: context = [" + context + "], voiceDuration = [" + voiceDuration + "]");
    }
}
