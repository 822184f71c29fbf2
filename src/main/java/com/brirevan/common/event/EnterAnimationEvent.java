/*
 * Holds an enter-animation event: a pair of session strings, an int animation type and a
 * DbEnterAnimationData record. It can be built empty and filled through setters, or built all at
 * once.
 */
package com.brirevan.common.event;

import android.util.Pair;

import com.brirevan.common.data.bean.DbEnterAnimationData;

/**
 * Description 进场动画事件
 */

public class EnterAnimationEvent {
    /**
     * 会话信息
     */
    private Pair<String, String> chatMsg;

    /**
     * 动画类型
     */
    private int animationType;

    /**
     * 进场动画数据
     */
    private DbEnterAnimationData dbEnterAnimationData;

    /**
     * Leaves both references null and animationType at 0 until the setters are called.
     */
    public EnterAnimationEvent() {
    }

    /**
     * Stores the three references as given, with no null checks.
     */
    public EnterAnimationEvent(Pair<String, String> chatMsg, int animationType,
                               DbEnterAnimationData dbEnterAnimationData) {
        this.chatMsg = chatMsg;
        this.animationType = animationType;
        this.dbEnterAnimationData = dbEnterAnimationData;
    }

    public Pair<String, String> getChatMsg() {
        return chatMsg;
    }

    public void setChatMsg(Pair<String, String> chatMsg) {
        this.chatMsg = chatMsg;
    }

    public int getAnimationType() {
        return animationType;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    public DbEnterAnimationData getDbEnterAnimationData() {
        return dbEnterAnimationData;
    }

    public void setDbEnterAnimationData(DbEnterAnimationData dbEnterAnimationData) {
        this.dbEnterAnimationData = dbEnterAnimationData;
    }

    @Override
    public String toString() {
        // Each field is printed through its own toString, so a null field shows as null.
        return "EnterAnimationEvent{" +
                "chatMsg=" + chatMsg +
                ", animationType=" + animationType +
                ", dbEnterAnimationData=" + dbEnterAnimationData +
                '}';
    }
}
