/*
 * Builds, once per process, a synchronized data-access delegate for DbChatConversation rows kept
 * through RxDao in "weichat.db". It wires in DbChatConversationFieldAccessHelper for field access
 * and that helper's cloner for copies. Callers reach the delegate through
 * getInstance(context).getConversationRxDao().
 */
package com.brirevan.bean.cache;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatConversationFieldAccessHelper;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.lib.datamanager.cache.BuildArgsForSelectAll;
import com.brirevan.lib.datamanager.cache.DataAccessDelegate;
import com.brirevan.lib.datamanager.cache.DataDelegateBuilder;
import com.brirevan.lib.datamanager.cache.OrmliteDataAccess;

public class DbConversationCacheProxy {
    private static volatile DbConversationCacheProxy idbServe = null;
    private RxDao<DbChatConversation> dao;
    private DataAccessDelegate<DbChatConversation> mConversationRxDao;

    private DbConversationCacheProxy(Context context) {
        // The application context is kept, not the caller's, so the singleton holds no activity.
        dao = new RxDao<>(context.getApplicationContext(), DbChatConversation.class, "weichat.db");
        DbChatConversationFieldAccessHelper fieldAccessHelper = new DbChatConversationFieldAccessHelper();

        // The cloner is a non-static inner class, so it is created from this helper instance and
        // reads fields through that helper's get.
        BuildArgsForSelectAll buildArgsForSelectAll = new BuildArgsForSelectAll<>(
                fieldAccessHelper, fieldAccessHelper.new DbChatConversationCloner(),
                251,
                3145728L);

        mConversationRxDao = new DataDelegateBuilder<DbChatConversation>()
                .setDataAccess(new OrmliteDataAccess<>(dao))
                .setSynchronize(true)
                .setBuildArgs(buildArgsForSelectAll).build();
    }

    public static DbConversationCacheProxy getInstance(Context context){
        // Double-checked locking on the volatile field: the first call's context builds the
        // instance and later contexts are ignored.
        if(idbServe == null){
            synchronized (DbConversationCacheProxy.class){
                if(idbServe == null){
                    idbServe = new DbConversationCacheProxy(context);
                }
            }
        }
        return idbServe;
    }

    public DataAccessDelegate<DbChatConversation> getConversationRxDao() {
        return mConversationRxDao;
    }

}
