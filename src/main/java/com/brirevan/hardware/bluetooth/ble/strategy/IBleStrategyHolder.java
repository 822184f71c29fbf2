package com.brirevan.hardware.bluetooth.ble.strategy;

/**
 * Ble策略提供器
 */
public interface IBleStrategyHolder {

    /**
     * 获取Ble策略提供器ID
     *
     * @return Ble策略提供器ID
     */
    int getId();
}
