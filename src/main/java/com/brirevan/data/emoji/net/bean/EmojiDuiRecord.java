/*
 * Tracks, per conversation, how many emojis were sent in quick succession. sendEmoji raises a
 * stack count when the previous send was within 30 seconds and resets it otherwise.
 * getSendEmojiNum also zeroes a count that has gone stale when it is read.
 */
package com.brirevan.data.emoji.net.bean;

import com.brirevan.log.LogUtil;

public class EmojiDuiRecord {
    private String TAG = "EmojiDuiRecord";
    private long conversationId;
    private long lastSendEmojiTime = 0l;
    private int sendEmojiNum = 0;

    public EmojiDuiRecord(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public long getLastSendEmojiTime() {
        return lastSendEmojiTime;
    }

    public void setLastSendEmojiTime(long lastSendEmojiTime) {
        this.lastSendEmojiTime = lastSendEmojiTime;
    }

    /**
     * Compares against System.currentTimeMillis, so the curTime given to sendEmoji must use the
     * same millisecond base for the 30-second window to line up.
     */
    public int getSendEmojiNum() {

        // 超过30秒未发送则叠加次数清零
        if (System
                .currentTimeMillis() - lastSendEmojiTime > 30000L) {
            sendEmojiNum = 0;
        }
        return sendEmojiNum;
    }

    public void setSendEmojiNum(int sendEmojiNum) {
        this.sendEmojiNum = sendEmojiNum;
    }

    /**
     * Example: sends at 0s, 10s and 25s give counts 0, 1 and 2. A send at 60s is 35s after the
     * last one, so the count drops back to 0. With a wall-clock curTime, the first send after
     * construction or clearRecord compares against 0 and also gives 0.
     */
    public void sendEmoji(long curTime) {
        if (curTime - lastSendEmojiTime > 30000L) {
            sendEmojiNum = 0;
        } else {
            sendEmojiNum++;
            LogUtil.d(TAG, "表情特效：增加叠加次数为：" + sendEmojiNum);

        }
        lastSendEmojiTime = curTime;

    }

    /**
     * 清空表情记录
     */
    public void clearRecord() {
        lastSendEmojiTime = 0l;
        sendEmojiNum = 0;
    }

    @Override
    public String toString() {
        return "EmojiDuiRecord{" +
                "conversationId=" + conversationId +
                ", lastSendEmojiTime=" + lastSendEmojiTime +
                ", sendEmojiNum=" + sendEmojiNum +
                '}';
    }
}
