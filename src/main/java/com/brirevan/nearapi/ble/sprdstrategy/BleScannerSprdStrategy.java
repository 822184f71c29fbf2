/*
 * Scans with the legacy LeScanCallback API and reports only advertisements that carry manufacturer
 * data for the configured code, starting with the configured verify head. For each match it
 * reports the device name, address, RSSI, manufacturer data passed through stripPrefix, and the
 * service data for the configured UUID. The stopped flag shuts off reporting between stopScan and
 * the next startScan. foundDevice, combined with config.isNeedConnect, limits a scan to its first
 * matching device. startScan resets both flags; stopScan sets stopped before it even checks the
 * adapter.
 */
package com.brirevan.nearapi.ble.sprdstrategy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.brirevan.hardware.bluetooth.ble.util.BleDataUtils;
import com.brirevan.hardware.bluetooth.ble.util.BleUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.ble.interfaces.IBleScannerStrategy;
import com.brirevan.nearapi.ble.interfaces.IScanResultListener;
import com.brirevan.nearapi.config.BleConfig;
import com.brirevan.nearapi.utils.ScanRecordUtil;
import com.brirevan.nearapi.utils.Tag;

import java.util.UUID;

/**
 * Description: sprd的扫描策略
 */
public class BleScannerSprdStrategy implements IBleScannerStrategy
{
    private static final String logTag = Tag.baseTag + "BleScannerSprdStrategy";

    private BleConfig config;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Set on the first matching advertisement of a scan and cleared by startScan.
     */
    private boolean foundDevice = false;

    @Override
    public void startScan (Context context)
    {
        LogUtil.i(Tag.scanTag, "start");

        // Both flags are reset on each start, so a new scan reports again even if the previous one
        // had already matched a device.
        stopped = false;
        foundDevice = false;

        if (bluetoothAdapter == null)
        {
            bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        }
        if (bluetoothAdapter != null)
        {
            LogUtil.d(Tag.scanTag, "开始扫描");
            // This same scanCallback instance is later passed to stopLeScan.
            bluetoothAdapter.startLeScan(scanCallback);
        }
    }

    private IScanResultListener resultListener;
    /**
     * Starts true, so results delivered before the first startScan, or after stopScan, are
     * dropped.
     */
    private boolean stopped = true;

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback()
    {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
        {
            if (stopped)
            {
                return;
            }
            // 已发现设备且配置要求时，忽略后续扫描结果
            if (foundDevice && config.isNeedConnect())
            {
                LogUtil.d(Tag.scanTag, "haveScanned");
                return;
            }
            long startTime = System.currentTimeMillis();
            ScanRecordUtil scanRecordUtil = ScanRecordUtil.parseFromBytes(scanRecord);
            LogUtil.i(Tag.scanTag, "onLeScan: " + scanRecordUtil);
            if (scanRecord == null)
            {
                LogUtil.w(logTag, "null scanRecord");
                return;
            }

            // Checks run in order: the configured code must have an entry, and that entry must
            // begin with the verify head. Only then is foundDevice set and the device reported.
            byte[] manufacturerData = scanRecordUtil.getManufacturerData(config.getManufacturerCode());
            if (manufacturerData == null)
            {
                LogUtil.w(Tag.scanTag, "not acme watch");
                return;
            }
            if (!ScanRecordUtil.startsWith(manufacturerData, config.getManufacturerVerifyHead()))
            {
                LogUtil.w(Tag.scanTag, "illegal acme watch");
                return;
            }
            foundDevice = true;

            LogUtil.i(Tag.scanTag, "manufacturerData=" + BleDataUtils.toHexString(manufacturerData));

            //获取服务数据
            String serviceUuidStr = config.getServiceUuid();
            // Stays null when no service UUID is configured, and the listener then receives null
            // service data.
            byte[] serviceData = null;
            if (!TextUtils.isEmpty(serviceUuidStr))
            {
                ParcelUuid parcelUuid = new ParcelUuid(UUID.fromString(serviceUuidStr));
                serviceData = scanRecordUtil.getServiceData(parcelUuid);
            }

            String deviceName = scanRecordUtil.getDeviceName();
            String deviceAddress = device.getAddress();
            LogUtil.i(logTag, "Rssi: " + rssi);
            if (resultListener != null)
            {
                // The manufacturer data is passed through stripPrefix with the same verify head
                // that was matched above.
                resultListener.onScanResult(deviceName, deviceAddress, rssi,
                        ScanRecordUtil.stripPrefix(manufacturerData, config.getManufacturerVerifyHead()), serviceData);
            }
            // The elapsed time covers parsing, filtering and the listener call.
            LogUtil.d("BleScanner", "onLeScan coast time:"
                    + (System.currentTimeMillis() - startTime) + "ms");
        }
    };

    @Override
    @SuppressWarnings("deprecation")
    public void stopScan (Context context)
    {
        LogUtil.i(Tag.scanTag, "stop");
        // This is set before the null and enabled checks, so reporting stops even when stopLeScan
        // is never called.
        stopped = true;
        if (bluetoothAdapter == null)
        {
            LogUtil.w(logTag, "scanner is null");
            return;
        }
        // With Bluetooth off, stopLeScan is skipped and only the stopped flag suppresses results.
        if (BleUtils.isBluetoothEnabled(context))
        {
            LogUtil.w(Tag.scanTag, "scanCallback null? " + (scanCallback == null));

            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    /**
     * The callback reads config for every result, so it has to be set before any scan starts.
     */
    public BleScannerSprdStrategy(BleConfig config) {
        LogUtil.i(Tag.baseTag, "BleScannerSprdStrategy");
        this.config = config;
    }

    @Override
    public void setScanResultListener(IScanResultListener resultListener) {
        this.resultListener = resultListener;
    }

}
