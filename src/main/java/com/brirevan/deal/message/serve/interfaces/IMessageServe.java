/*
 * Exposes the ISendMessageService used to send chat messages.
 */
package com.brirevan.deal.message.serve.interfaces;

import com.brirevan.deal.message.service.ISendMessageService;

/**
 * 处理消息模块中的发送消息相关信息
 */
public interface IMessageServe {

    ISendMessageService getMessageManage();
}
