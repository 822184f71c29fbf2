package com.brirevan.deal.message.service.delegate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p> 拦截动作定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface InterceptorAction {
    /**
     * 正常发送
     */
    int ACTION_NORMAL = 0;

    /**
     * 延时发送
     */
    int ACTION_SEND_DELAY = 1;

    /**
     * 不可发送
     */
    int ACTION_SEND_DISABLE = 2;
}
