/*
 * Defines the string codes that go into send-message tracking records, grouped into nested
 * interfaces: message category, failure reason and error code. Apart from one int, every value is
 * a String, so it can be assigned directly to the String fields of NewSendMsgEntity and compared
 * with Objects.equals.
 */
package com.brirevan.deal.message.bigdata.send;

/**
 * Describe： 发送消息埋点需要的常量类
 * <p>
 */
public interface BuryingPointConstant {
    /**
     * Categories chosen by getTypeByMsg. The values do not follow declaration order, and TEXT_TYPE
     * "1" is the fallback for any message class that is not matched.
     */
    interface MsgType {
        String VOICE_TYPE = "0";//语音
        String EMOJI_TYPE = "2";//表情
        String VIDEO_TYPE = "3";//视频
        String PHOTO_TYPE = "4";//图片
        String TEXT_TYPE = "1";//文字
        String MOVING_PICTURE_TYPE = "5";//动图
    }

    /**
     * Values for sendFailReason. NORMAL "-1" matches the default that NewSendMsgEntity gives that
     * field, so a record with no failure still carries it.
     */
    interface FailReason {
        /**
         * 网络异常
         */
        String NET_ERROR = "0";
        /**
         * im方面发送失败
         */
        String IM_SEND_ERROR = "1";
        /**
         * 文件上传失败
         */
        String UPLOAD_FAIL = "2";
        /**
         * 文件操作异常
         */
        String FILE_OPERATION_ERROR = "3";
        /**
         * im断连
         */
        String IM_DISCONNECTED = "4";
        /**
         * token获取失败
         */
        String GET_TOKEN_FAIL = "5";
        /**
         * 正常
         */
        String NORMAL = "-1";
    }

    /**
     * Values for the record's code field. filterHttpError returns the 9100x codes when an
     * exception message contains 1001 to 1006. IM_CODE_SENSITIVE_WORDS is the only int here, so it
     * can only be compared with int codes, not with these strings.
     */
    interface ErrorCode {
        /**
         * 网络异常
         */
        String NET_ERROR = "9001";
        /**
         * 分片发送异常
         */
        String SLICE_SEND_FAIL = "9002";
        /**
         * 删除好友失败
         */
        String DELETE_FRIEND_FAIL = "9003";
        /**
         * token获取失败
         */
        String TOKEN_SIZE_FAIL = "9004";
        /**
         * 接口网络异常 timeout
         */
        String INTERFACE_NET_ERROR = "9005";
        /**
         * 语音分片保存异常
         */
        String VOICE_SLICE_SAVE_ERROR = "9006";
        /**
         * timeout 文件上传网络异常
         */
        String UPLOAD_NET_ERROR = "9007";
        /**
         * 敏感词101205
         */
        int IM_CODE_SENSITIVE_WORDS = 101205;
        /**
         * 未知原因异常
         */
        String UNKNOWN_ERROR = "9999";
        /**
         * 频繁操作接口错误码
         */
        String MONITOR_ERROR_BOOT_LIMIT_TIME = "91001";
        /**
         * 请求正在进行中
         */
        String MONITOR_ERROR_REQUESTING = "91002";
        /**
         * 频繁请求
         */
        String MONITOR_ERROR_FREQUENT_REQUEST = "91003";
        /**
         * 请求流量超限
         */
        String MONITOR_ERROR_HEAVY_TRAFFIC = "91004";
        /**
         * 其他原因限制请求
         */
        String MONITOR_ERROR_UNKNOWN = "91005";
        /**
         * 该接口需要网络权限
         */
        String MONITOR_ERROR_NO_NETWORK_PERMISSION = "91006";
    }
}
