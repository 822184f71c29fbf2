package com.brirevan.deal.message.video;

/**
 * 视频播放控件
 */
public interface IVideoView {

    /**
     * 在线播放时的缓冲进度
     */
    interface OnBufferingListener {

        /**
         * @param percent 缓冲百分比 0~100
         */
        void onBufferingUpdate(int percent);

        /**
         * @param videoFilePath 缓冲完成的视频文件
         */
        void onBufferingFinish(String videoFilePath);
    }
}
