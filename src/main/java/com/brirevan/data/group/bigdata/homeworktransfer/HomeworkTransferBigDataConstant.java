/*
 * Event names, parameter keys and parameter values for homework transfer logging, read by
 * HomeworkTransferBigDataSender.
 */
package com.brirevan.data.group.bigdata.homeworktransfer;

/**
 * 数据埋点数据常量定义
 */
public interface HomeworkTransferBigDataConstant {

    //打开和发送的类型
    int TYPE_CONVERSION = 1;
    int TYPE_NOTIFICATION = 2;
    int TYPE_TOAST = 3;

    //打开作业传输新方式
    String OPEN_HOMEWORK_TRANSFER = "homework_click";
    //打开的类型
    String OPEN_TYPE = "type";

    //发送作业
    String SEND_HOMEWORK = "homework_kidssend";
    //发送的类别，1语音，2照片，3视频
    String SEND_TYPE = "type";
    /**
     * OPEN_TYPE, SEND_TYPE and PLAY_MEDIA_TYPE all equal "type", so only the event name tells
     * which kind of code a map holds.
     */
    int TYPE_SEND_VOICE = 1;
    int TYPE_SEND_PHOTO = 2;
    int TYPE_SEND_VIDEO = 3;
    //发送语音的时长
    String SEND_MEDIA_LENGTH = "homework_time";
    /**
     * Voice and video durations share the SEND_MEDIA_LENGTH event and differ only by this key.
     */
    String VOICE_LENGTH = "voice_length";
    //发送视频的时长
    String VIDEO_LENGTH = "video_length";

    //播放数据
    String PLAY_MEDIA = "homework_play";
    //播放的类别，1语音，2语音录音文件，3视频
    String PLAY_MEDIA_TYPE = "type";
    int TYPE_MEDIA_VOICE_FILE = 2;
    int TYPE_MEDIA_VOICE = 1;
    int TYPE_MEDIA_VIDEO = 3;

    //点击录制语音
    String CLICK_RECORD_VOICE = "homework_clicksound";

    //点击录制视频
    String CLICK_RECORD_VIDEO = "homework_clickvideo";

    //点击本地视频
    String CLICK_ALBUM = "homework_clickalbum";

    //点击本地图片
    String CLICK_PHOTO = "homework_clickphoto";
}
