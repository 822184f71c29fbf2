/*
 * Groups the integer constants for turning voice messages into text: five conversion states
 * numbered 0 to 4, an error category with a code and message for over-long speech, and four
 * recognition states numbered 0 to 3.
 */
package com.brirevan.media.constants;

/**
 * 语音消息转文字的定义
 */
public interface VoiceMsgToWordStatus {

    /**
     * 空闲状态
     */
    int STATUS_IDLE = 0;

    /**
     * 正在识别中
     */
    int STATUS_RECOGNIZING = 1;

    /**
     * 正常返回结果
     */
    int STATUS_FINISHED = 2;

    /**
     * 识别中有错，返回
     */
    int STATUS_ERROR = 3;

    /**
     * 转文字超时
     */
    int STATUS_TIMEOUT = 4;

    interface SpeedToLongCode {

        /**
         * 类型
         */
        int ERROR_CATEGORY = 6;

        /**
         * 录音时间过长
         */
        int ERROR_CODE_TOO_LONG = 6001;

        /**
         * 语音太长
         */
        String MESSAGE_TOO_LONG = "Speech too long";
    }

    /**
     * Recognition states are numbered separately from the STATUS_ values above, and both sets
     * start at 0, so a bare number does not tell which set it belongs to.
     */
    interface RecognitionStatus {

        /**
         * 初始化状态
         */
        int STATE_INIT = 0x00;

        /**
         * 开始状态
         */
        int STATE_START = 0x01;

        /**
         * 运行状态
         */
        int STATE_RUNNING = 0x02;

        /**
         * 结束状态
         */
        int STATE_END = 0x03;

    }
}
