/*
 * Integer state codes for a red envelope message: idle, opened or expired.
 */
package com.brirevan.msg.constant;

public interface RedEnvelopeMsgStatus {

    /**
     * 闲置状态
     */
    int IDLE = 0;

    /**
     * 已领取
     */
    int OPEN = 1;

    /**
     * 已过期
     */
    int OVERDUE = 2;

}
