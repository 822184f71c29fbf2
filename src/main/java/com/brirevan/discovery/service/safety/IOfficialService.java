/*
 * ARouter provider with a single check on a conversation.
 */
package com.brirevan.discovery.service.safety;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.discovery.callback.OnNextCallBack;

/**
 * 描述：达到警客联系入数的悔过会话操作信息
 */
public interface IOfficialService extends IProvider{

    /**
     * Returns void despite the is- prefix; the caller gets the outcome only through
     * onNextCallBack.
     */
    void isOfficialDisabled(DbChatConversation dbChatConversation, Context context, OnNextCallBack onNextCallBack);
}
