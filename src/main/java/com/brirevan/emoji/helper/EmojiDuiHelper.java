/*
 * Keeps per-conversation counts of emoji sends for the emoji "dui" effect in one shared instance,
 * and decides whether a conversation may show that effect. The record set is backed by a
 * ConcurrentHashMap. The count-changing methods create a record for an unknown conversation id
 * before doing their work. Records are found by a linear scan on the conversation id, and the
 * counting and clearing are delegated to EmojiDuiRecord. isDuiVisible is static and does not touch
 * the record set.
 */
package com.brirevan.emoji.helper;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.common.util.LanguageUtils;
import com.brirevan.data.emoji.net.bean.EmojiDuiRecord;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 表情对头工具类
 *
 */
public class EmojiDuiHelper {

    private static final String TAG = "EmojiDuiHelper";

    /**
     * Created eagerly when the class loads. Together with the private constructor, every caller
     * shares this one record set.
     */
    private static final EmojiDuiHelper ourInstance = new EmojiDuiHelper();

    public static EmojiDuiHelper getInstance() {
        return ourInstance;
    }

    private EmojiDuiHelper() {
    }


    /**
     * 记录表情对头的空间
     */
    private Set<EmojiDuiRecord> recordSet =
            Collections.newSetFromMap(new ConcurrentHashMap<EmojiDuiRecord, Boolean>());

    /**
     * 是否显示表情对头
     *
     * @param conversation DbChatConversation
     * @param context      上下文
     * @return 是否显示
     */
    public static boolean isDuiVisible(DbChatConversation conversation, Context context) {
        // A missing conversation or context returns false before the feature support check runs.
        if (null == conversation || null == context) {
            return false;
        }

        /* 国话不支持表情对头 */
        if (!FuncUtil.supportShowDoutuWatch()) {
            LogUtil.d(TAG, "national watch not support dou");
            return false;
        }

        // The effect is visible only when all of these hold: the conversation type is 3, the
        // account type is 1, the model type is not "Y", and the locale is zh-CN. For example, type
        // 3, account 1, model null and zh-CN gives true, but model "Y" gives false. Because equals
        // is called on the literal, a null model type counts as non-Y.
        boolean value1 = conversation.getConversationType() == 3;

        boolean value2 = conversation.getAccountType() == 1;

        /* 非Y版本 */
        boolean value3 = "Y".equals(conversation.getModelType());

        value1 = value1 && value2 && !value3;

        boolean value = value1 && LanguageUtils.isZhCN(context);

        return value;
    }

    /**
     * 创建新会话的相关记录
     */
    public void createEmojiRecord(long conversationID) {
        // Skips creation when a record with this id is already in the set, so repeated calls add
        // nothing.
        if (isExistEmojiRecord(conversationID)) {
            return;
        }

        /* 新建一个会话，开始记录记数 */
        LogUtil.d(TAG, "表情特效：创建新对话 ID：" + conversationID);
        recordSet.add(new EmojiDuiRecord(conversationID));
    }

    /**
     * 清除指定会话的叠加记数
     */
    public void clearEmojiRecord(long conversationID) {
        // Makes sure a record exists, so an unseen id ends up with a record holding a cleared
        // count.
        if (!isExistEmojiRecord(conversationID)) {
            createEmojiRecord(conversationID);
        }

        // Clears every record carrying this id, not just the first one found.
        for (EmojiDuiRecord record : recordSet) {
            if (record.getConversationId() == conversationID) {
                record.clearRecord();
                LogUtil.d(TAG, "表情特效：会话ID(" + conversationID + ")叠加次数清空。");
            }
        }
    }

    /**
     * Returns the count of the first matching record. An unknown id gives 0, and no record is
     * created for it.
     */
    public int getSendEmojiNum(long conversationID) {
        for (EmojiDuiRecord record : recordSet) {
            if (record.getConversationId() == conversationID) {
                return record.getSendEmojiNum();
            }
        }

        return 0;
    }

    /**
     * 对表情发送统计处理
     */
    public void sendEmoji(long conversationID, long emojiId) {
        // Creates the record lazily, so the first send to a conversation is counted.
        if (!isExistEmojiRecord(conversationID)) {
            createEmojiRecord(conversationID);
        }

        for (EmojiDuiRecord record : recordSet) {
            if (record.getConversationId() == conversationID) {
                record.sendEmoji(emojiId);
            }
        }
    }


    /**
     * A linear scan over the whole set, so its cost grows with the number of tracked
     * conversations.
     */
    private boolean isExistEmojiRecord(long conversationId) {
        for (EmojiDuiRecord record : recordSet) {
            if (record.getConversationId() == conversationId) {
                return true;
            }
        }

        return false;
    }


}
