/*
 * Integer codes telling whether an enter-group invite can still be acted on.
 */
package com.brirevan.msg.constant;

public interface EnterGroupInviteMsgStatus {

    /**
     * 消息有效
     */
    int MSG_EFFECTIVE = 0;
    /**
     * 消息无效，同意/拒绝 按钮不能使用
     */
    int MSG_INVALID = 1;
}
