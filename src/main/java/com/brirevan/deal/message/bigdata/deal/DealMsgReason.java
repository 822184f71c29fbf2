/*
 * Integer reason codes in two bands. Values 1 to 7 go with DealMsgResult.INTERCEPT and values 11
 * to 14 go with DealMsgResult.FAIL. Each value is written to the "reason" field of the
 * deal-message event, which stays 0 on success.
 */
package com.brirevan.deal.message.bigdata.deal;

/**
 * 这里是写着消息被拦截或者失败的原因
 */
public interface DealMsgReason {
    int INTERCEPT_INVALID = 1;                // 消息参数校验失败
    int INTERCEPT_NO_CONVERSATION = 2;        // 不在当前会话
    int INTERCEPT_REPEAT = 3;                 // 已经有相同的消息
    int INTERCEPT_MODULE_CLOSE = 4;           // 用户选择关闭对应话题模块
    int INTERCEPT_FUN_MODULE_CLOSE = 5;       // 用户选择关闭摄像头,gps,音量等
    int INTERCEPT_GROUP_NOTICE_CLOSE = 6;     // 用户关闭了群通知
    int INTERCEPT_NO_SAVE = 7;                // 某些消息不需要入库

    /**
     * Failure codes start at 11, keeping them apart from the intercept band.
     */
    int FAIL_ANALYSIS_ERROR = 11;             // 消息解析失败
    int FAIL_CONTENT_NULL = 12;               // 消息内容为null
    int FAIL_DB_ERROR = 13;                   // 消息插入数据库失败
    int FAIL_CODE_EXCEPTION = 14;             // 代码异常，bug导致
}
