package com.brirevan.deal.message.monitor;

/**
 * 推送 IM 链接状态改变监听器
 */
public interface PushStateChangeListener {

    /**
     * IM 掉线
     */
    void onDisconnected();

    /**
     * IM 连接上
     */
    void onConnected();
}
