/*
 * Lifecycle contract for a near-field channel: initialize, then start and stop communication.
 */
package com.brirevan.nearapi.strategy;

public interface INearCommStrategy {

    /**
     * 初始化资源
     */
    void initialize();

    /**
     * 开始通信
     */
    void startCommunication();

    /**
     * 停止通信
     */
    void stopCommunication();
}
