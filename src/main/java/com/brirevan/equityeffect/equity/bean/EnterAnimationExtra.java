/*
 * Holds a list of model strings and a group-chat daily limit, with plain accessors and a toString
 * that prints both fields.
 */
package com.brirevan.equityeffect.equity.bean;

import java.util.ArrayList;

/**
 * description：进入动画的Extra字段
 */

public class EnterAnimationExtra {

    private ArrayList<String> models;
    /**
     * Defaults to 0 when never set.
     */
    private int groupChatDailyLimit;


    public ArrayList<String> getModels() {
        return models;
    }

    public void setModels(ArrayList<String> models) {
        this.models = models;
    }

    public int getGroupChatDailyLimit() {
        return groupChatDailyLimit;
    }

    public void setGroupChatDailyLimit(int groupChatDailyLimit) {
        this.groupChatDailyLimit = groupChatDailyLimit;
    }
    @Override
    public String toString() {
        return "EnterAnimationExtra{" +
                "groupChatDailyLimit=" + groupChatDailyLimit +
                ", models=" + models +
                '}';
    }
}
