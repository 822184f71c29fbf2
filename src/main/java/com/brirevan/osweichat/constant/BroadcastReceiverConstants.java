package com.brirevan.osweichat.constant;

/**
 * Actions use two prefixes, com.brirevan.i3launcher.action for launcher events and com.brirevan.weichat for
 * chat events. Sender and receiver strings must match exactly.
 */
public interface BroadcastReceiverConstants {

    /**
     * 收到该广播后，对应接收的receiver应该去执行启动自己的任务逻辑
     */
    String ACTION_LAUNCHER_START = "com.brirevan.i3launcher.action.ACTION_LAUNCHER_START";

    /**
     * 当生日信息被修改时所发送的广播
     */
    String ACTION_UPDATE_BIRTHDAY_INFO = "com.brirevan.i3launcher.action.UPDATE_BIRTHDAY_INFO";

    /**
     * 收到后需要刷新群列表的广播
     */
    String ACTION_REFRESH_FOR_ANNOUNCEMENT = "com.brirevan.weichat.REFRESH_FOR_ANNOUNCEMENT";

    /*
     * 刷新会话列表中的置顶联系人顺序广播；只做置顶更新
     */
    String ACTION_UPDATE_DIALOG_LIST_ORDER = "com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST_ORDER";
}
