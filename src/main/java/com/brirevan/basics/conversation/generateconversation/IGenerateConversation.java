/*
 * Single contract for all conversation factories: create() returns one product.
 */
package com.brirevan.basics.conversation.generateconversation;

/**
 * 会话生产工厂
 * <p>各会话构造工厂实现该接口</p>
 */
public interface IGenerateConversation<T> {
    T create();
}
