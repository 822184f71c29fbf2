/*
 * Two constant broadcast action names, each a fully qualified dotted string.
 */
package com.brirevan.bean.constant;

/**
 * BroadcastConstant 聊天模块广播类型
 */

public interface BroadcastConstant {
    String ACTION_CLEAR_UNREAD = "com.brirevan.i3launcher.action.CLEAR_UNREAD";
    String ACTION_INIT_REMOTE_DATA_SUCCESS = "com.brirevan.weichat.ACTION_INIT_REMOTE_DATA_SUCCESS";
}
