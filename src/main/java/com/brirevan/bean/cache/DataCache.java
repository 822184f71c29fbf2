/*
 * Keeps process-wide in-memory caches for chat state: conversation ids flagged for friend
 * deletion, ids of messages whose recall is still being sent, and voice-type responses keyed by
 * string. All three maps live in one lazily created instance, so every caller of getInstance sees
 * the same entries, and nothing here outlives the process. Voice-type lookups hide entries that
 * the garbage collector has reclaimed or that are older than the four-hour window AudioTypeRespond
 * checks.
 */
package com.brirevan.bean.cache;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.brirevan.bean.chat.AudioTypeRespond;
import com.brirevan.log.LogUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 各类数据缓存中心
 * <p>
 * 注意：
 * <ul>
 *     <li>必须严格按照时效类型来存放数据</li>
 * </ul>
 */
public class DataCache {
    private static final String TAG = "DataCache";
    private static final AtomicReference<DataCache> INSTANCE = new AtomicReference<DataCache>();

    /**
     * 是否删除某好友，key为conversationId
     */
    private HashMap<Long, Boolean> deleteFriendMap = new HashMap<>();

    /**
     * 发送中的撤销消息，key为待删除的mid，value恒为true
     */
    private LruCache<String, Boolean> sendingDeletedMsgMap = new LruCache<>(8);

    /**
     * 存储AudioTypeRespond对象
     */
    private HashMap<String, SoftReference<AudioTypeRespond>> audioTypeMap = new HashMap<>();

    public static DataCache getInstance() {
        // If two threads race, both build an object but only one compareAndSet from null succeeds;
        // the loser drops its object and returns the winner's on its next pass.
        for (;;) {
            DataCache old = INSTANCE.get();
            if (old != null) return old;
            DataCache cache = new DataCache();
            if (INSTANCE.compareAndSet(null, cache)) return cache;
        }
    }

    private DataCache() {
    }

    /**
     * 将某会话添加到待删除好友缓存
     *
     * @param conversationId 需删除好友的会话ID
     */
    public void putDeleteFriend(long conversationId) {
        LogUtil.d(TAG, "putDeleteFriend : conversationId = [" + conversationId + "]");
        // The value is always true; hasCacheDeleteFriend reads only whether the key exists.
        deleteFriendMap.put(conversationId, true);
    }

    /**
     * 移除某会话的待删除好友缓存
     *
     * @param conversationId 需移除的会话ID
     */
    public void removeDeleteFriend(long conversationId) {
        LogUtil.d(TAG, "removeDeleteFriend : conversationId = [" + conversationId + "]");
        if (deleteFriendMap.containsKey(conversationId)) {
            deleteFriendMap.remove(conversationId);
        }
    }

    /**
     * 是否对某会话存在待删除好友的标记
     *
     * @param conversationId 会话ID
     * @return true：存在待删除好友的标志 false：不存在待删除好友的标志
     */
    public boolean hasCacheDeleteFriend(long conversationId) {
        return deleteFriendMap.containsKey(conversationId);
    }

    /**
     * 清除所有待删除好友标识
     */
    public void clearDeleteFriend() {
        LogUtil.d(TAG, "clearDeleteFriend");
        deleteFriendMap.clear();
    }

    /**
     * 将发送中的待撤回消息MID添加到缓存中
     *
     * @param msgId 需撤回消息的ID
     */
    public void putSendingDeletedMsg(String msgId) {
        // LruCache rejects null keys and values, so empty ids are dropped here; with capacity 8
        // and each entry counting as 1, a ninth distinct id evicts the least recently used one.
        if (TextUtils.isEmpty(msgId)) {
            return;
        }

        LogUtil.d(TAG, "putSendingDeletedMsg : msgId = [" + msgId + "]");
        sendingDeletedMsgMap.put(msgId, true);
    }

    /**
     * 移除发送中的待撤回消息MID
     *
     * @param msgId 需要移除的消息MID
     * @return 被移除的value，不存在时为null
     */
    public Boolean removeSendingDeletedMsg(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }

        // Null means the id was never put or has already been evicted.
        return sendingDeletedMsgMap.remove(msgId);
    }

    /**
     * 加入audioType对象
     * @param key 键值
     * @param data AudioTypeRespond对象
     */
    public void putAudioTypeData(String key, AudioTypeRespond data) {
        if (TextUtils.isEmpty(key) || data == null) {
            return;
        }
        // The AudioTypeRespond constructor already stamps the current time, so zero only follows
        // an explicit setRefreshTime(0); stamping now gives the entry a fresh four-hour window.
        if (data.getRefreshTime() == 0) {
            data.setRefreshTime(System.currentTimeMillis());
        }
        audioTypeMap.put(key, new SoftReference<>(data));
    }

    /**
     * 获取AudioTypeRespond对象
     *
     * @param key key键值
     * @return AudioTypeRespond 对象
     */
    public AudioTypeRespond getAudioTypeData(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        SoftReference<AudioTypeRespond> ref = audioTypeMap.get(key);
        if (ref == null) {
            return null;
        }
        AudioTypeRespond audioTypeRespond = ref.get();
        // The soft reference may have been cleared by the garbage collector; cleared or expired
        // entries read as null but stay in the map until their key is put again or the cache is
        // cleared.
        if (audioTypeRespond == null || audioTypeRespond.isDataInvalid()) {
            return null;
        }
        return audioTypeRespond;
    }

    /**
     * 清除当前缓存的所有AudioTypeRespond对象
     */
    public void clearAudioTypeCache() {
        LogUtil.d(TAG, "clearAudioTypeCache");
        audioTypeMap.clear();
    }
}
