/*
 * Provides conversation-table queries through a single shared instance held by a SoftReference.
 * getInstance creates the instance lazily and creates it again if the garbage collector has
 * cleared the reference. The constructor stores only the application context and fetches the
 * conversation delegate once from DBServeImpl.
 */
package com.brirevan.basics.conversation.dao;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.lib.datamanager.cache.DataAccessDelegate;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 对 conversation 表进行的其他操作
 *
 */
public class DbConversationServe {

    private static SoftReference<DbConversationServe> instance;

    private Context context;

    private DataAccessDelegate<DbChatConversation> conversationDelegate;

    /**
     * Synchronized so concurrent callers cannot each build an instance. The second null check
     * covers a reference that was cleared at any point, even right after the first branch created
     * it.
     */
    public static synchronized DbConversationServe getInstance(Context context) {
        if (instance == null) {
            instance = new SoftReference<>(new DbConversationServe(context));
        }
        DbConversationServe mInstance = instance.get();
        if (mInstance == null) {
            mInstance = new DbConversationServe(context);
            instance = new SoftReference<>(mInstance);
        }
        return mInstance;
    }

    private DbConversationServe(Context context) {
        // Keeping the application context instead of the caller's context means the shared
        // instance never keeps an Activity alive.
        this.context = context.getApplicationContext();
        conversationDelegate = DBServeImpl.getInstance(this.context).getConversationRxDao();
    }

    /**
     * 按 lastMsgTime 倒序查询会话
     */
    public List<DbChatConversation> queryConversationsByTime(Long startTime, Long endTime) {
        // startTime and endTime are passed through to the delegate unchanged, and rows are ordered
        // by the lastMsgTime column.
        return conversationDelegate.queryPagesByOrder(
                "lastMsgTime",
                false,
                startTime,
                endTime
        );
    }

}
