/*
 * Sends analytics events for chat voice messages through BehaviorUtil.customEvent. Each method
 * builds a string map on a background thread via HandlerUtil.runOnBackground. Download results,
 * expired files, playback statistics, entry type and player errors each use their own event name
 * and keys. Only the playback report is throttled, through the static lastUploadTime and
 * isUploading shared by all callers.
 */
package com.brirevan.chat.message.util;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * 聊天语音数据上报
 */
public class AudioFileBehavior {

    private static final String TAG = "AudioFileBehavior";

    /**
     * Map keys and event names: the names are passed to customEvent, and the keys fill the maps.
     */
    private static final String ENTER_AUDIO_TYPE = "enter_audio_type";
    private static final String AUDIO_FILE_PLAY_INFO = "audio_file_play_info";
    private static final String AUDIO_PLAY_TOTAL_TIME = "audio_play_total_time";
    private static final String AUDIO_FILE_PLAY_ERROR = "audio_file_play_error";

    private static final String DOWN_LOAD_RESULT = "down_load_result";
    private static final String DOWN_LOAD_COST_TIME = "down_load_cost_time";
    private static final String DOWN_LOAD_FILE_SIZE = "down_load_file_size";
    private static final String DOWN_LOAD_FAILED_RESON = "down_load_failed_reson";
    private static final String AUDIO_FILE_OVERDUE = "audio_file_overdue";

    /**
     * Human-readable reasons for the failedReson field; AudioDownloadManager passes
     * DOWN_OTHER_ERROR.
     */
    public static final String SERVER_INTERCEPT = "服务器检验失败";
    public static final String DOWN_NET_ERROR = "网络异常";
    public static final String DOWN_SPACE_ERROR = "内存不足";
    public static final String DOWN_OTHER_ERROR = "下载异常";

    private static final String CLICK_PLAY_TIMES = "click_play_times";
    private static final String CLICK_STOP_TIMES = "click_stop_times";
    private static final String CLICK_PRE_TIMES = "click_pre_times";

    private static final String AUDIO_FILE_DOWNLOAD_STATE = "audio_file_download_state";
    /**
     * Values for the result argument; the success report passes an empty reason.
     */
    public static final int ADUIO_DOWN_SUCCESS = 1;
    public static final int ADUIO_DOWN_FAILED = 2;

    /**
     * Values for the type argument of uploadAudioEnterType.
     */
    public static final int ENTER_TYPE_FROM_LAUNCHER = 1;//从Launcher 进入
    public static final int ENTER_TYPE_FROM_WEICHAT = 2;//从微聊消息进入


    private static final String ENTER_AUDIO_FILE_INFO = "enter_audio_file_info";
    private static final String PLAY_ERROR_CODE = "play_error_code";
    private static final String PLAY_ERROR_EXTRA = "play_error_extra";
    //防止上报过于频繁，添加上报间隔、添加标志位
    private static long lastUploadTime;
    /**
     * True from an accepted playback report until its background task finishes. It is set on the
     * caller's thread and cleared on the background thread.
     */
    private static boolean isUploading = false;

    /**
     * 下载完成上报下载情况
     *
     * @param context
     * @param result      下载完成结果
     * @param costTime    下载耗时时间
     * @param fileSize    文件大小
     * @param failedReson 文件下载失败原因
     */
    public static void uploadFileDownLoadState(final Context context, final int result,
                                               final long costTime, final int fileSize, final String failedReson) {
        LogUtil.i(TAG, "uploadFileDownLoadState result = " + result + "reson = " + failedReson);
        // The arguments are captured as finals, so the map is built later off the caller's thread.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put(DOWN_LOAD_RESULT, String.valueOf(result));
                map.put(DOWN_LOAD_COST_TIME, String.valueOf(costTime));
                map.put(DOWN_LOAD_FILE_SIZE, String.valueOf(fileSize));
                // On success the reason is "", so the key is still present with an empty value.
                map.put(DOWN_LOAD_FAILED_RESON, failedReson);
                BehaviorUtil.customEvent(context, AUDIO_FILE_DOWNLOAD_STATE, map);
            }
        });
    }

    /**
     * 下载文件过期
     *
     * @param context
     */
    public static void uploadFileOverDue(final Context context) {
        LogUtil.i(TAG, "uploadFileOverDue");
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // The map is empty, so this event carries only its name.
                HashMap<String, String> map = new HashMap<>(1);
                BehaviorUtil.customEvent(context, AUDIO_FILE_OVERDUE, map);
            }
        });
    }


    /**
     * 上报播放情况
     *
     * @param context
     * @param totalTime 播放总计时长
     * @param playCount 点击播放的次数
     * @param stopCount 点击停止次数
     * @param preCount  点击上一条次数
     */
    public static void uploadFilePlayInfo(final Context context, final long totalTime,
                                          final int playCount, final int stopCount, final int preCount) {
        // A report is accepted only when none is pending and at least 2000 ms have passed since
        // the last accepted one; otherwise it is dropped, not queued. For example, calls at 10000
        // and 11500 ms: the second is dropped; a call at 12000 ms passes if the first has
        // finished.
        long now = SystemClock.elapsedRealtime();
        if (!isUploading && now - lastUploadTime >= 2000) {
            // The time is recorded when a report is accepted, not when it completes.
            lastUploadTime = now;
            isUploading = true;
            LogUtil.i(TAG, "uploadFilePlayInfo, totalTime = " + totalTime);
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> map = new HashMap<>();
                    map.put(AUDIO_PLAY_TOTAL_TIME, String.valueOf(totalTime));
                    map.put(CLICK_PLAY_TIMES, String.valueOf(playCount));
                    map.put(CLICK_STOP_TIMES, String.valueOf(stopCount));
                    map.put(CLICK_PRE_TIMES, String.valueOf(preCount));
                    BehaviorUtil.customEvent(context, AUDIO_FILE_PLAY_INFO, map);
                    // Clearing the flag here lets the next report through once this one is sent.
                    isUploading = false;
                }
            });
        }else {
            LogUtil.i(TAG, "uploadFilePlayInfo, called too frequently");
        }


    }

    /**
     * The type is sent as a string under ENTER_AUDIO_TYPE in the ENTER_AUDIO_FILE_INFO event.
     */
    public static void uploadAudioEnterType(final Context context, final int type) {
        LogUtil.i(TAG, "uploadAudioEnterType, type = " + type);
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>(1);
                map.put(ENTER_AUDIO_TYPE, String.valueOf(type));
                BehaviorUtil.customEvent(context, ENTER_AUDIO_FILE_INFO, map);
            }
        });
    }

    /**
     * 语音文件播放的错误信息
     *
     * @param context
     */
    public static void uploadAudioPlayError(final Context context,
                                            final int what, final int extra) {
        // what and extra are forwarded unchanged as strings.
        LogUtil.i(TAG, "uploadAudioPlayError, type = " + what + " extra = " + extra);
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put(PLAY_ERROR_CODE, String.valueOf(what));
                map.put(PLAY_ERROR_EXTRA, String.valueOf(extra));
                BehaviorUtil.customEvent(context, AUDIO_FILE_PLAY_ERROR, map);
            }
        });
    }


}
