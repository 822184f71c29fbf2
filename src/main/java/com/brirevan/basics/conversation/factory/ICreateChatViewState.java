package com.brirevan.basics.conversation.factory;

import com.brirevan.bean.chat.DbChatConversation;

/**
 * 创建首页会话界面实体类的工厂类的接口
 * @param <T> 类型：此处为 ChatViewState
 *
 */
public interface ICreateChatViewState<T> {

    /**
     * 根据会话创建对应的实体类
     * @param type 会话
     * @return 会话对应的实体类
     */
    T createChatViewState(DbChatConversation type);
}
