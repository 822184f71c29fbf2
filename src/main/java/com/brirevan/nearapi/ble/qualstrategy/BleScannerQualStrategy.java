/*
 * Scans for BLE advertisements from devices matching a BleConfig and hands each accepted one to an
 * IScanResultListener. The constructor builds one filter on the configured manufacturer code and
 * verify head, with a low-latency setting. startScan clears the stop and seen flags and starts the
 * system scanner. Results arrive through a static inner callback that holds the strategy weakly
 * and calls handleScanResult. That method drops results that come after stop, after the first
 * accepted one when the config needs a connection, without a record, or without the head. Accepted
 * results reach the listener with the head stripped and with the optional service data.
 */
package com.brirevan.nearapi.ble.qualstrategy;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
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

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleScannerQualStrategy implements IBleScannerStrategy {
    private static final String TAG = Tag.PREFIX + "BleScannerQualStrategy";

    private IScanResultListener scanResultListener;
    private final ScanSettings scanSettings;
    private final ScanCallback scanCallback;
    private BleConfig bleConfig;
    private final List<ScanFilter> scanFilters;
    private BluetoothLeScanner scanner;
    /**
     * Set on the first accepted result; when bleConfig.isNeedConnect() is true, later results are
     * ignored until startScan clears the flag.
     */
    private boolean hasScanned = false;
    /**
     * Volatile because handleScanResult reads it from the system's scan callback. It starts true,
     * so a stopScan before any startScan returns at once.
     */
    private volatile boolean isStopped = true;



    public void handleScanFailed(int errorCode) {
        LogUtil.e(TAG, "onScanFailed");
        if (null != scanResultListener) {
            scanResultListener.onScanFailed(errorCode);
        }
    }

    public BleScannerQualStrategy(BleConfig bleConfig) {
        this.bleConfig = bleConfig;
        LogUtil.i(Tag.PREFIX, "BleScannerQualStrategy");

        // Created once and reused, so stopScan hands the system the same object that startScan
        // registered.
        scanCallback = createScanCallback();

        scanFilters = new ArrayList<>();
        // Built once here from the config, so a later change to the head or the code is not picked
        // up.
        scanFilters.add(createScanFilter());
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        scanSettings = builder.build();


    }

    @Override
    public void startScan(Context context) {
        LogUtil.i(Tag.scanTag, "start");
        // Both flags are cleared before the system scan starts, so results that arrive right away
        // are not dropped.
        isStopped = false;
        hasScanned = false;
        if (scanner == null) {
            // Cached after the first lookup. getBluetoothLeScanner returns null while Bluetooth is
            // off; in that case nothing starts but isStopped is already false, and the next
            // startScan looks again.
            scanner = BleUtils.getBluetoothAdapter(context).getBluetoothLeScanner();
        }
        if (scanner != null) {
            LogUtil.d(Tag.scanTag, "开始扫描");
            scanner.startScan(scanFilters, scanSettings, scanCallback);
        }
    }
    @Override
    public void stopScan(Context context) {
        // A second stop, or a stop before any start, does nothing.
        if (isStopped)
            return;
        LogUtil.i(Tag.scanTag, "stop");
        // Set before the checks below, so late results are dropped even when the system scanner is
        // not told to stop.
        isStopped = true;
        if (scanner == null) {
            LogUtil.w(TAG, "scanner is null");
            return;
        }
        // The system scanner is told to stop only while Bluetooth is on; any exception it throws
        // is logged and swallowed.
        if (BleUtils.isBluetoothEnabled(context)) {
            LogUtil.w(Tag.scanTag, "scanCallback == null ? " + (scanCallback == null));
            try {
                LogUtil.d(Tag.scanTag, "停止扫描");
                scanner.stopScan(scanCallback);
            } catch (Exception e) {
                LogUtil.e(Tag.scanTag, "stopScan#e:", e);
            }
        }
    }
    @Override
    public void setScanResultListener(IScanResultListener scanResultListener) {
        this.scanResultListener = scanResultListener;
    }

    private ScanCallback createScanCallback() {
        BleScanCallback scanCallback1 = new BleScanCallback(this);
        return scanCallback1;
    }

    public void handleScanResult(int callbackType, ScanResult result) {
        if (Tag.debugEnabled) LogUtil.i(Tag.scanTag, "扫描回调 " + result);
        if (isStopped) {
            LogUtil.d(Tag.scanTag, "IsStop");
            return;
        }
        // When a connection is needed, only the first accepted result per scan is passed on.
        if (hasScanned && bleConfig.isNeedConnect()) {
            LogUtil.d(Tag.scanTag, "haveScanned");
            return;
        }
        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord == null) {
            LogUtil.w(TAG, "null scanRecord");
            return;
        }
        // Null when the record has no entry for the configured manufacturer code.
        byte[] manufacturerData = scanRecord.getManufacturerSpecificData(bleConfig.getManufacturerCode());
        // 特征值为空，不是穿戴
        if (manufacturerData == null) {
            LogUtil.w(Tag.scanTag, "not xtc watch");
            return;
        }
        // 特征值不含有特征头部
        if (!ScanRecordUtil.startsWith(manufacturerData, bleConfig.getManufacturerVerifyHead())) {
            LogUtil.w(Tag.scanTag, "illegal xtc watch");
            return;
        }
        // Marked only after every check passes, so rejected records never block a later valid one.
        hasScanned = true;
        String serviceDataUUID = bleConfig.getServiceUuid();
        byte[] serviceData = null;
        // serviceData stays null when no UUID is configured or when the record carries no data for
        // it.
        if (!TextUtils.isEmpty(serviceDataUUID)) {
            serviceData = scanRecord.getServiceData(new ParcelUuid(UUID.fromString(serviceDataUUID)));
        }
        String deviceName = scanRecord.getDeviceName();
        String deviceAddress = result.getDevice().getAddress();
        int rssi = result.getRssi();
        if (Tag.debugEnabled) {
            LogUtil.i(Tag.scanTag, "manufacturerData=" + BleDataUtils.toSpacedHex(manufacturerData));
            LogUtil.i(TAG, "Rssi: " + rssi);
        }
        if (null != scanResultListener) {
            // The listener gets the manufacturer data that follows the verify head, cut off by
            // ScanRecordUtil.stripPrefix.
            scanResultListener.onScanResult(deviceName,deviceAddress,rssi,
                    ScanRecordUtil.stripPrefix(manufacturerData,bleConfig.getManufacturerVerifyHead()),serviceData);
        }


    }

    /**
     * Copies the verify head into an array of the same size and filters on the manufacturer code
     * with that array as the data.
     */
    private ScanFilter createScanFilter() {
        byte[] head = bleConfig.getManufacturerVerifyHead();
        byte[] manufacturer = new byte[head.length];
        ByteBuffer manufacturerBuffer = ByteBuffer.wrap(manufacturer);
        ((Buffer) manufacturerBuffer).clear();
        manufacturerBuffer.order(ByteOrder.BIG_ENDIAN);
        manufacturerBuffer.put(bleConfig.getManufacturerVerifyHead());
        ScanFilter scanFilter = new ScanFilter.Builder()
                .setManufacturerData(bleConfig.getManufacturerCode(),
                        manufacturer).build();
        return scanFilter;
    }

    /**
     * Uses a weak reference as the advertiser does: the callback held by the system does not keep
     * the strategy alive, and once the strategy is gone, results and failures are logged and
     * dropped.
     */
    private static class BleScanCallback extends ScanCallback {
        private WeakReference<BleScannerQualStrategy > strategyWeakReference;

        public BleScanCallback(BleScannerQualStrategy strategy) {
            this.strategyWeakReference = new WeakReference<>(strategy);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BleScannerQualStrategy strategy = strategyWeakReference.get();
            if (strategy == null) {
                LogUtil.w(TAG, "onScanResult strategy is null");
                return;
            }
            strategy.handleScanResult(callbackType,result);
        }

        /**
         * Batch results are logged only and never reach the listener.
         */
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            LogUtil.e(TAG, "onBatchScanResults");
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            BleScannerQualStrategy strategy = strategyWeakReference.get();
            if (strategy == null) {
                LogUtil.w(TAG, "onScanResult strategy is null");
                return;
            }
            strategy.handleScanFailed(errorCode);
        }
    }
}
