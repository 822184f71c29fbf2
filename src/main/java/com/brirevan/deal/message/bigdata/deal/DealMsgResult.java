/*
 * Result codes written to the "result" field of deal-message events; 0 means no result was set.
 */
package com.brirevan.deal.message.bigdata.deal;

/**
 * 消息处理的结果
 */
public interface DealMsgResult {
    int SUCCESS = 1;
    int FAIL = 2;
    int INTERCEPT = 3;
}
