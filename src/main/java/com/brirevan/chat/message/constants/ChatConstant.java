/*
 * Shared chat constants: a string prefix and a retry count.
 */
package com.brirevan.chat.message.constants;

/**
 * 消息/会话通用的常量
 *
 */
public interface ChatConstant {

    String VOICE_WISH = "Voice_Wish_";

    int RETRY_COUNT = 2;


}
