/*
 * Contract for setting a ChatMsg's sender name from its conversation; implementations are
 * registered with CommonBeanConvert.
 */
package com.brirevan.msg.factory;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;

/**
 * Description : bean 转化器接口
 */
public interface IBeanConvert<T> {
    void setSenderName(Context context,ChatMsg chatMsg, DbChatConversation chatConversation);

}
