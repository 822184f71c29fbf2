/*
 * Declares two lookups that map a ContactBean to its corresponding DbChatConversation and
 * DbChatAccount records.
 */
package com.brirevan.basics.conversation.serve.interfaces;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.contactapi.contact.bean.ContactBean;

/**
 * @Description: 服务 联系人修改
 */

public interface IContactChangeServe {

    DbChatConversation getCorrespondingConversation(ContactBean contactBean);

    DbChatAccount getCorrespondingAccount(ContactBean contactBean);
}
