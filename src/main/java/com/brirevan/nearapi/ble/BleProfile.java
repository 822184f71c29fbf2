package com.brirevan.nearapi.ble;

/**
 * 蓝牙通信各步骤的时间参数，单位毫秒
 */
public interface BleProfile {

    /** 停止扫描后，客户端发起连接前的等待 */
    long CONNECT_DELAY = 500;

    /** 开始通信前的等待，让广播和扫描先启动 */
    long COMMUNICATION_DELAY = 1000;

    /** 连接成功后，发现服务前的等待 */
    long DISCOVER_SERVICES_DELAY = 600;

    /** 发现服务的超时 */
    long DISCOVER_SERVICES_TIMEOUT = 5000;

    /** 打开通知后，首包写入前的等待 */
    long FIRST_WRITE_DELAY = 200;

    /** 两个数据包之间的等待 */
    long NEXT_PACKET_DELAY = 50;

    /** 写特征值的间隔 */
    long WRITE_INTERVAL = 100;
}
