/*
 * Adds two push-specific strings to the inherited friend data. Both are null until set, and
 * toString appends them to the parent's output.
 */
package com.brirevan.basics.conversation.bean;

import com.brirevan.contactapi.contact.bean.ImFriendData;

/**
 * description: 扩展im推送的字段
 */
public class ImFriendPushData extends ImFriendData {

    /**
     * 进行操作的类型
     */
    private String operatorType;

    /**
     * 申请加好友的手表好友号
     */
    private String friendGeniusNumber;

    /**
     *get operatorType
     */
    public String getOperatorType() {
        return operatorType;
    }

    /**
     *set operatorType
     */
    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    /**
     *get friendGeniusNumber
     */
    public String getFriendGeniusNumber() {
        return friendGeniusNumber;
    }

    /**
     *set friendGeniusNumber
     */
    public void setFriendGeniusNumber(String friendGeniusNumber) {
        this.friendGeniusNumber = friendGeniusNumber;
    }

    @Override
    public String toString() {
        // Adds the two fields after whatever the parent's toString prints, separated by commas.
        return super.toString() + ", operatorType = " + operatorType + ", friendGeniusNumber = " + friendGeniusNumber;
    }

}
