package com.brirevan.hardware.bluetooth.ble.scan;

/**
 * Ble扫描器顶级接口
 * 
 */

public interface IBleScanner {

    /**
     * 开始扫描
     */
    void startScan();

    /**
     * 停止扫描
     */
    void stopScan();

    /**
     * 是否正在扫描
     *
     * @return 是否正在扫描
     */
    boolean isScanning();

    /**
     * 扫描回调
     */
    interface IScanResultCallback {

    }

}
