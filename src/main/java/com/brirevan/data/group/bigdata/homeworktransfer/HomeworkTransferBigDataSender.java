/*
 * Sends homework transfer behavior events. Each static method builds a fresh one-entry map, turns
 * its argument to text and hands it, with an event name, to BehaviorUtil.customEvent. Names and
 * keys come from HomeworkTransferBigDataConstant. The type arguments are passed through unchecked,
 * so callers must supply the codes listed there. Unlike the bean classes, no map is shared between
 * calls, so a later call never changes a map already handed on.
 */
package com.brirevan.data.group.bigdata.homeworktransfer;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 打开作业传输埋点数据发送 关键值见类#HomeworkTransferBigDataConstant
 */
public class HomeworkTransferBigDataSender {


    /**
     * 打开作业传输
     *
     * @param context 上下文
     * @param type    打开类型
     */
    public static void openHomeworkTransfer(Context context, int type) {
        // For example, type 2 yields the map {type=2} sent under homework_click.
        HashMap<String, String> objectHashMap = new HashMap<>();
        objectHashMap.put(HomeworkTransferBigDataConstant.OPEN_TYPE, String.valueOf(type));
        BehaviorUtil.customEvent(context, HomeworkTransferBigDataConstant.OPEN_HOMEWORK_TRANSFER, objectHashMap);
    }

    /**
     * 发送作业
     *
     * @param context 上下文
     * @param type    发送的作业类型  1 语音 2 图片 3 视频
     */
    public static void sendHomework(Context context, int type) {
        HashMap<String, String> objectHashMap = new HashMap<>();
        objectHashMap.put(HomeworkTransferBigDataConstant.SEND_TYPE, String.valueOf(type));
        BehaviorUtil.customEvent(context, HomeworkTransferBigDataConstant.SEND_HOMEWORK, objectHashMap);
    }

    /**
     * 发送语音作业的时长
     *
     * @param context
     * @param durationInSecond 发送语音时长
     */
    public static void sendVoiceDuration(Context context, int durationInSecond) {
        // The seconds become integer text, so 15 becomes "15" under voice_length in a
        // homework_time event.
        HashMap<String, String> objectHashMap = new HashMap<>();
        objectHashMap.put(HomeworkTransferBigDataConstant.VOICE_LENGTH, String.valueOf(durationInSecond));
        BehaviorUtil.customEvent(context, HomeworkTransferBigDataConstant.SEND_MEDIA_LENGTH, objectHashMap);
    }

    /**
     * 发送视频作业的时长
     *
     * @param context
     * @param duration 发送视频时长
     */
    public static void sendVideoDuration(Context context, float duration) {
        HashMap<String, String> objectHashMap = new HashMap<>();
        // Uses the Float.toString form, so 8 becomes "8.0" and 8.5 stays "8.5"; no unit is fixed
        // here.
        objectHashMap.put(HomeworkTransferBigDataConstant.VIDEO_LENGTH, String.valueOf(duration));
        BehaviorUtil.customEvent(context, HomeworkTransferBigDataConstant.SEND_MEDIA_LENGTH, objectHashMap);
    }

    /**
     * 播放作业的数据
     *
     * @param context 上下文
     * @param type    1 语音 2 语音文件 3 视频
     */
    public static void playMediaTimes(Context context, int type) {
        HashMap<String, String> objectHashMap = new HashMap<>();
        // Codes are 1 for voice, 2 for voice file and 3 for video, matching the TYPE_MEDIA
        // constants.
        objectHashMap.put(HomeworkTransferBigDataConstant.PLAY_MEDIA_TYPE, String.valueOf(type));
        BehaviorUtil.customEvent(context, HomeworkTransferBigDataConstant.PLAY_MEDIA, objectHashMap);
    }

    /**
     * 点击录制语音
     * @param context 上下文
     * @param clickTime 点击的时间
     */
    public static void clickRecordVoice(Context context , long clickTime){
        HashMap<String,String> hashMap = new HashMap<String, String>();
        // The event name doubles as the only key, with the click time as decimal text; the other
        // three click methods follow the same shape.
        hashMap.put(HomeworkTransferBigDataConstant.CLICK_RECORD_VOICE,String.valueOf(clickTime));
        BehaviorUtil.customEvent(context, HomeworkTransferBigDataConstant.CLICK_RECORD_VOICE, hashMap);
    }

    /**
     * 点击录制视频
     * @param context 上下文
     * @param clickTime 点击的时间
     */
    public static void clickRecordVideo(Context context , long clickTime){
        HashMap<String,String> hashMap = new HashMap<String, String>();
        hashMap.put(HomeworkTransferBigDataConstant.CLICK_RECORD_VIDEO,String.valueOf(clickTime));
        BehaviorUtil.customEvent(context, HomeworkTransferBigDataConstant.CLICK_RECORD_VIDEO, hashMap);
    }

    /**
     * 点击进入相册
     * @param context 上下文
     * @param clickTime 点击的时间
     */
    public static void clickAlbum(Context context , long clickTime){
        HashMap<String,String> hashMap = new HashMap<String, String>();
        hashMap.put(HomeworkTransferBigDataConstant.CLICK_ALBUM,String.valueOf(clickTime));
        BehaviorUtil.customEvent(context, HomeworkTransferBigDataConstant.CLICK_ALBUM, hashMap);
    }

    /**
     * 点击拍摄图片
     * @param context 上下文
     * @param clickTime 点击的时间
     */
    public static void clickPhoto(Context context , long clickTime){
        HashMap<String,String> hashMap = new HashMap<String, String>();
        hashMap.put(HomeworkTransferBigDataConstant.CLICK_PHOTO,String.valueOf(clickTime));
        BehaviorUtil.customEvent(context, HomeworkTransferBigDataConstant.CLICK_PHOTO, hashMap);
    }
}
