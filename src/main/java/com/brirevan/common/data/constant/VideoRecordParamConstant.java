/*
 * Holds default video recording settings, the string keys under which each setting is passed, and
 * type codes for which device records and who receives. Frame rate, width and height are read from
 * Android resources through a Context, while duration, bit rates and sampling rate are plain
 * fields. The fields are public static but not final, so any code can reassign a default at
 * runtime and every later reader sees the new value.
 */
package com.brirevan.common.data.constant;

import android.content.Context;

import com.brirevan.resource.R;

public class VideoRecordParamConstant {

    public static long DEF_DURATION = 10000L;
    public static int DEF_BIT_RATE = 1100;
    public static int DEF_AUDIO_BIT_RATE = 64000;
    /**
     * 44100 samples per second, the common audio sampling rate for recorded sound.
     */
    public static int DEF_AUDIO_SAMPLING_RATE = 44100;

    /**
     * Key names for each setting; HOMEWORK_TRANSFER_DURATION is a second duration key with its own
     * string, distinct from DURATION.
     */
    public static String DURATION = "duration";       //视频录制时长
    public static String BIT_RATE = "bitRate";        //比特率
    public static String FRAME_RATE = "frameRate";    //视频帧率
    public static String AUDIO_BIT_RATE = "audioBitRate";                     //音频比特率
    public static String AUDIO_SAMPLING_RATE = "audioSamplingRate";           //音频采样率
    public static String RECORD_HEIGHT = "recordHeight";                      //视频大小，高、宽
    public static String RECORD_WIDTH = "recordWidth";
    public static String HOMEWORK_TRANSFER_DURATION = "homework_transfer_duration";   // 录制视频时长的KEY
    /**
     * 视频录制类型
     */
    public static interface RecordParamType {

        /** 手机 - 录制（视频）- 发送给家人 */
        int TYPE_PHONE_SEND_TO_FAMILY = 1;

        /** 手表 - 录制（视频）- 发送给家人 */
        int TYPE_WATCH_SEND_TO_FAMILY = 2;

        /** 手机 - 录制（视频）- 发送给手表 */
        int TYPE_PHONE_SEND_TO_WATCH = 3;

        /** 手表 - 录制（视频）- 发送给手机 */
        int TYPE_WATCH_SEND_TO_PHONE = 4;

        /** 手表 - 录制（视频）-  群聊  */
        int TYPE_WATCH_GROUP_CHAT = 5;

        /** 手表 - 录制（视频）-  单聊 */
        int TYPE_WATCH_SEND_TO_WATCH = 6;
    }


    /**
     * 获取录制的帧率
     */
    public static int getDefFrameRate(Context context) {
        // Reads the integer resource as-is, so the frame rate can differ per resource
        // configuration.
        return context.getResources().getInteger(R.integer.video_record_frame_rate);
    }

    /**
     * 获取录制视频的宽
     */
    public static int getDefRecordWidth(Context context) {
        // getDimension returns pixels scaled for the screen density as a float; the cast truncates
        // toward zero, so 239.7 becomes 239.
        return (int) context.getResources().getDimension(R.dimen.video_record_width);
    }

    /**
     * 获取录制视频的高
     */
    public static int getDefRecordHeight(Context context) {
        // Same density scaling and truncation as the width.
        return (int) context.getResources().getDimension(R.dimen.video_record_height);
    }
}
