/*
 * Declares the single-message deletion contract that ChatMsgDeleteImpl implements.
 */
package com.brirevan.space.serve;

import com.brirevan.bean.chat.DbChatMessage;

/**
 * 控制空间的接口
 */
public interface IChatMsgDeleteServe {

    void deleteMessage(DbChatMessage dbChatMessage);
}
