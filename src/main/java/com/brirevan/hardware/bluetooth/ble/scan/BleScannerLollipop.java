/*
 * Implements IBleScanner with a plain scanning flag that startScan sets, stopScan clears and
 * isScanning reports. The callback is held and can be replaced through setCallback. The adapter
 * argument is not stored.
 */
package com.brirevan.hardware.bluetooth.ble.scan;

import android.bluetooth.BluetoothAdapter;

/**
 * Lollipop(API 21)版本 BLE扫描
 * 
 */

public class BleScannerLollipop implements IBleScanner {

    private IScanResultCallbackLollipop callback;

    private static final String TAG = BleScannerLollipop.class.getSimpleName();
    private boolean scanning;

    public BleScannerLollipop(BluetoothAdapter adapter, IScanResultCallbackLollipop callback) {
        this.callback = callback;
    }

    @Override
    public void startScan() {
        scanning = true;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void stopScan() {
        scanning = false;
    }

    public void setCallback(IScanResultCallbackLollipop callback) {
        this.callback = callback;
    }

    /**
     * onScanResult defaults to doing nothing until a subclass overrides it.
     */
    public static abstract class IScanResultCallbackLollipop implements IScanResultCallback {
        /**
         * 扫描结果回调
         */
        public void onScanResult(int arg) {

        }
    }

}
