/*
 * Deletes a single chat message, together with whatever local data belongs to it.
 */
package com.brirevan.space.delete.stragety;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;

/**
 * 文件描述：微聊消息删除策略接口
 */
public interface IChatMessageDeleteStrategy {
    void deleteMessage(Context context, DbChatMessage chatMessage);
}
