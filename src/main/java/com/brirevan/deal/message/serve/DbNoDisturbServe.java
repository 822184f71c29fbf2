/*
 * Keeps one no-disturb row per conversation, matched by conversation id and type, in the
 * weichat.db table behind an RxDao. Each lookup builds a two-key condition map and takes the first
 * match. Writers insert a new row when none is found and otherwise update the fetched row, so
 * repeated calls for the same conversation keep reusing that row. The no-disturb flag, an unread
 * counter and start and end times live on the row and are changed by separate calls.
 */
package com.brirevan.deal.message.serve;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.deal.message.bean.DbNoDisturb;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.dao.DbBuryPointServe;
import com.brirevan.utils.date.SystemDateUtil;

import java.util.HashMap;
import java.util.Map;

public class DbNoDisturbServe
{
    /**
     * Created lazily under a double-checked lock; volatile so other threads see a fully built
     * instance.
     */
    private static volatile DbNoDisturbServe mInstance;

    private Context mContext;
    private RxDao<DbNoDisturb> noDisturbRxDao;

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static DbNoDisturbServe getInstance(Context context)
    {
        if (mInstance == null)
        {
            synchronized (DbBuryPointServe.class)
            {
                if (mInstance == null)
                {
                    mInstance = new DbNoDisturbServe(context);
                }
            }
        }
        return mInstance;
    }


    public DbNoDisturbServe(Context context)
    {
        mContext = context;
        noDisturbRxDao = new RxDao<>(context, DbNoDisturb.class, "weichat.db");
    }

    /**
     * Returns null when no row matches both the id and the type.
     */
    public DbNoDisturb queryNoDisturb(long conversationId, int conversationType)
    {
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("conversationId", conversationId);
        conditions.put("conversationType", conversationType);
        DbNoDisturb dbNoDisturb = noDisturbRxDao.queryForFirst(conditions);
        LogUtil.i("queryNoDisturb", " queryNoDisturb dbNoDisturb:" + dbNoDisturb);
        return dbNoDisturb;
    }

    /**
     * A conversation seen for the first time gets a row with an unread count of 1, and an existing
     * row is incremented by one, so three calls leave the count at 3.
     */
    public DbNoDisturb addNoDisturbUnreadNum(DbChatConversation conversation)
    {
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("conversationId", conversation.getConversationId());
        conditions.put("conversationType", conversation.getConversationType());
        DbNoDisturb dbNoDisturb = noDisturbRxDao.queryForFirst(conditions);
        if (dbNoDisturb == null)
        {
            dbNoDisturb = new DbNoDisturb();
            dbNoDisturb.setConversationId(conversation.getConversationId());
            dbNoDisturb.setConversationType(conversation.getConversationType());
            dbNoDisturb.setUnreadNum(1);
            noDisturbRxDao.insert(dbNoDisturb);
        }
        else
        {
            dbNoDisturb.increaseUnreadNum();
            noDisturbRxDao.update(dbNoDisturb);
        }
        return dbNoDisturb;
    }

    /**
     * 记录免打扰数据库
     */
    public DbNoDisturb setNoDisturb(DbChatConversation conversation, boolean noDisturb)
    {
        // Both the insert and the update path overwrite createTime with the current time, so the
        // timestamp marks the latest flag change, not when the row was first made.
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("conversationId", conversation.getConversationId());
        conditions.put("conversationType", conversation.getConversationType());
        DbNoDisturb dbNoDisturb = noDisturbRxDao.queryForFirst(conditions);
        if (dbNoDisturb == null)
        {
            dbNoDisturb = new DbNoDisturb();
            dbNoDisturb.setConversationId(conversation.getConversationId());
            dbNoDisturb.setConversationType(conversation.getConversationType());
            dbNoDisturb.setNoDisturb(noDisturb);
            dbNoDisturb.setCreateTime(SystemDateUtil.getCurrentTime());
            noDisturbRxDao.insert(dbNoDisturb);
        }
        else
        {
            dbNoDisturb.setNoDisturb(noDisturb);
            dbNoDisturb.setCreateTime(SystemDateUtil.getCurrentTime());
            noDisturbRxDao.update(dbNoDisturb);
        }
        return dbNoDisturb;
    }

    /**
     * 重置免打扰未读数量
     */
    public boolean resetNoDisturbNum(DbChatConversation conversation)
    {
        // Returns false without writing when the conversation has no row; otherwise clears the
        // flag and the counter, stamps endTime with the current time and returns the update's
        // result.
        DbNoDisturb dbNoDisturb = queryNoDisturb(conversation.getConversationId(), conversation.getConversationType());
        if (dbNoDisturb == null)
        {
            return false;
        }
        dbNoDisturb.setNoDisturb(false);
        dbNoDisturb.setUnreadNum(0);
        dbNoDisturb.setCreateTime(dbNoDisturb.getCreateTime());
        dbNoDisturb.setEndTime(SystemDateUtil.getCurrentTime());
        LogUtil.i("resetNoDisturbNum", " resetNoDisturbNum dbNoDisturb:" + dbNoDisturb);
        return noDisturbRxDao.update(dbNoDisturb);
    }

    /**
     * 删除单个免打扰
     *
     * @param conversationId   免打扰会话的conversationId
     * @param conversationType 免打扰会话的conversationType
     * @return 是否成功
     */
    public boolean deleteNoDisturbNum(long conversationId, int conversationType)
    {
        // Deletes by both columns together and returns whatever the DAO reports for the delete.
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("conversationId", conversationId);
        conditions.put("conversationType", conversationType);
        return noDisturbRxDao.deleteByColumnName(conditions);
    }
}
