package com.brirevan.msg.constant;

/**
 * Codes 1-3 are for sending, 4-7 for receiving, 8 for a receipt, and 0 for unknown.
 */
public interface MsgStatus {

    //本地发送普通消息
    int SENDING = 0x01;//发送中
    int SENDED = 0x02;//发送成功
    int SEND_FAIL = 0x03;//发送失败

    //本地接收普通消息
    int RECEIVING = 0x04;//接收中
    int RECEIVE_FAIL = 0x05;//接收失败(语音未下载成功)
    int RECEIVED = 0x06;//接收成功(已下载)
    int READED = 0x07;//已读

    int RECEIPT = 0x08; // 已回执

    int UNKNOWN = 0x00;//未知状态
}
