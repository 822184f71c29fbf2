package com.brirevan.msg.constant;

/**
 * 进班群Push消息类型
 * 0 普通群
 * 1 班级群
 */

public interface EnterGroupInvitePushType {

    /**普通群*/
    int NORMAL_GROUP = 0;
    /**班级群*/
    int CLASS_GROUP = 1;
}
