/*
 * Maps a changed contact to its stored chat account and, from that account, to its conversation,
 * with both lookups going through DBServeImpl. getCorrespondingConversation builds on
 * getCorrespondingAccount, and either one returns null when there is no contact or no match. A
 * single shared instance is created lazily with double-checked locking and keeps the application
 * context.
 */
package com.brirevan.basics.conversation.serve;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.basics.conversation.serve.interfaces.IContactChangeServe;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.log.LogUtil;

/**
 * 联系人改变通知
 */
public class ContactChangeServeImpl implements IContactChangeServe {
    private static final String TAG = "ContactChangeServeImpl";
    /**
     * volatile, so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile IContactChangeServe instance;
    private Context appContext;

    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static IContactChangeServe getInstance(Context appContext) {
        if (instance == null) {
            synchronized (ContactChangeServeImpl.class) {
                if (instance == null) {
                    instance = new ContactChangeServeImpl(appContext);
                }
            }
        }
        return instance;
    }


    private ContactChangeServeImpl(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public DbChatAccount getCorrespondingAccount(ContactBean contactBean) {
        if (contactBean == null) {
            return null;
        }

        String friendWatchId;
        // The mobile id wins when it is neither null nor empty. Otherwise the friend watch id is
        // used as it is, even if it is empty too.
        if (!TextUtils.isEmpty(contactBean.getMobileId())) {
            friendWatchId = contactBean.getMobileId();
        } else {
            friendWatchId = contactBean.getFriendWatchId();
        }
        DbChatAccount account = DBServeImpl.getInstance(appContext).queryConversationAccount(friendWatchId);
        LogUtil.d(TAG, "getCorrespondingAccount:" + account);
        return account;
    }

    @Override
    public DbChatConversation getCorrespondingConversation(ContactBean contactBean) {
        DbChatAccount account = getCorrespondingAccount(contactBean);
        LogUtil.d(TAG, "getCorrespondingAccount:" + account);
        if (account != null) {
            // Queries by the account's IM id, with the fixed value 3 as the second argument.
            return DBServeImpl.getInstance(appContext).queryConversation(account.getImAccountId(), 3);
        }
        return null;
    }
}
