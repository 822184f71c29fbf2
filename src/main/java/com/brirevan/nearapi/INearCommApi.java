package com.brirevan.nearapi;

/**
 * Lifecycle operations that NearCommApi implements by forwarding to its strategies.
 */
interface INearCommApi {

    /**
     * 初始化方法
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


    /**
     * 停止通信
     * @param reason 停止原因
     */
    void stopCommunicationWithReason(int reason);

    void onError(int reason);
}
