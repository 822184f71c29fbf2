/*
 * Adapts BluetoothAdapter's startLeScan and stopLeScan to IBleScanner and passes each result to a
 * replaceable callback. scanning is volatile, so isScanning sees the latest value from any thread,
 * for example the periodic scanner's Timer thread.
 */
package com.brirevan.hardware.bluetooth.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.brirevan.hardware.bluetooth.util.Check;

/**
 * JellyBeanMr2版本BLE（Bluetooth Low Energy）扫描器
 * 
 * {@link BluetoothAdapter#startLeScan(BluetoothAdapter.LeScanCallback)}
 * {@link BluetoothAdapter#stopLeScan(BluetoothAdapter.LeScanCallback)}
 */

public class BleScannerJellybeanMr2 implements IBleScanner {

    /**
     * 用于扫描Ble设备的蓝牙适配器
     */
    private BluetoothAdapter adapter;

    /**
     * 扫描回调
     */
    private IScanResultCallbackJellybeanMr2 callback;
    private static final String TAG = BleScannerJellybeanMr2.class.getSimpleName();
    private volatile boolean scanning;

    public BleScannerJellybeanMr2(BluetoothAdapter adapter, IScanResultCallbackJellybeanMr2 callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    /**
     * 内部Ble扫描回调{@link BluetoothAdapter.LeScanCallback}
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        // callback is read on every result, so setCallback takes effect from the next result
        // onward.
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The scanning flag is set only by startScan and stopScan.
            callback.onScanResult(Check.checkNotNull(device), rssi, Check.checkNotNull(scanRecord));
        }
    };

    @Override
    public void startScan() {
        adapter.startLeScan(leScanCallback);
        scanning = true;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void stopScan() {
        adapter.stopLeScan(leScanCallback);
        scanning = false;
    }

    public void setCallback(IScanResultCallbackJellybeanMr2 callback) {
        this.callback = callback;
    }

    /**
     * onScanResult defaults to doing nothing, so subclasses override only what they use.
     */
    public static abstract class IScanResultCallbackJellybeanMr2 implements IScanResultCallback {
        /**
         * 扫描结果 同{@link android.bluetooth.BluetoothAdapter.LeScanCallback#onLeScan(BluetoothDevice, int, byte[])}
         *
         * @param device     扫描到的Ble设备
         * @param rssi       信号强度
         * @param scanRecord 原始的广播数据包
         */
        public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {

        }
    }

}
