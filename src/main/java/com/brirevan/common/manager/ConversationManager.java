/*
 * Caches chat conversations by int watch id in one static LinkedHashMap behind a lazily created
 * singleton. Every read and write locks on that map, so threads see a consistent view. The
 * no-argument getConversation returns the conversation whose key was inserted most recently.
 */
package com.brirevan.common.manager;

import com.brirevan.bean.chat.DbChatConversation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @desc :会话缓存管理工具类
 */

public class ConversationManager {

    private static volatile ConversationManager instance;

    /**
     * 会话列表，维持插入顺序
     */
    private static final Map<Integer, DbChatConversation> sConversationMap = new LinkedHashMap<>();


    private ConversationManager() {

    }

    /**
     * The volatile field lets the unlocked first check see a fully built instance, and the second
     * check inside the lock stops two threads both creating one.
     */
    public static ConversationManager getInstance() {
        if (instance == null) {
            synchronized (ConversationManager.class) {
                if (instance == null) {
                    instance = new ConversationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取最后插入的会话
     *
     * @return 会话
     */
    public DbChatConversation getConversation() {
        DbChatConversation lastConversation = null;
        synchronized (sConversationMap) {
            //会话
            Map.Entry<Integer, DbChatConversation> lastEntry = null;

            // LinkedHashMap gives no direct access to its tail, so the loop walks every entry and
            // keeps the last; an empty map yields null.
            for (Map.Entry<Integer, DbChatConversation> entry : sConversationMap.entrySet()) {
                lastEntry = entry;
            }
            if (lastEntry != null) {
                lastConversation =  lastEntry.getValue();
            }
        }
        return lastConversation;
    }

    /**
     * 添加会话
     *
     * @param watchId
     * @param conversation
     */
    public void putConversation(int watchId, DbChatConversation conversation) {
        synchronized (sConversationMap) {
            // Putting an existing watchId replaces the value but keeps the key's old position, so
            // it does not become the latest conversation.
            sConversationMap.put(watchId, conversation);
        }
    }

    /**
     * 拿会话
     *
     * @param watchId
     * @return 会话
     */
    public DbChatConversation getConversation(int watchId) {
        synchronized (sConversationMap) {
            return sConversationMap.get(watchId);
        }
    }


    /**
     * 移除会话
     *
     * @param watchId
     * @return 会话
     */
    public DbChatConversation removeConversation(int watchId) {
        synchronized (sConversationMap) {
            // Returns null when nothing is stored under watchId.
            return sConversationMap.remove(watchId);
        }
    }


}
