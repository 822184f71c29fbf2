package com.brirevan.hardware.bluetooth.ble.strategy;

/**
 * 子策略：策略中可替换的一个步骤
 */
public interface ISubstrategy {
}
