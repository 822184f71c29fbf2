package com.brirevan.hardware.bluetooth.ble.strategy;

/**
 * 策略：由若干子策略组成
 */
public interface IStrategy {
}
