/*
 * Runs another scanner in cycles on a java.util.Timer. After an initial delay, a repeating task
 * starts the scanner, sleeps for the scan duration, then stops it. A second one-shot task ends the
 * whole run at the timeout. It then notifies the GAP executor lock, so a GAP task waiting in
 * BleOperationExecutor.schedule can resume. create builds one around a BleScannerJellybeanMr2.
 */
package com.brirevan.hardware.bluetooth.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.brirevan.hardware.bluetooth.ble.operate.BleOperationExecutor;
import com.brirevan.hardware.bluetooth.util.Check;
import com.brirevan.log.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Jelly Bean MR2版本 周期扫描BLE
 * 
 */

public class BlePeriodicScanner implements IBleScanner {


    /**
     * startScan fixes the delay, period and timeout when it schedules them. After that, only the
     * sleep inside each cycle rereads settings.
     */
    private PeriodicScanSettings settings = new PeriodicScanSettings.Builder().build();
    private Timer timer;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private IBleScanner scanner;
    private boolean periodicScanning;

    private BlePeriodicScanner(IBleScanner jellyBeanMr2) {
        scanner = jellyBeanMr2;
    }

    public BlePeriodicScanner setSettings(PeriodicScanSettings settings) {
        this.settings = settings;
        return this;
    }

    public PeriodicScanSettings getSettings() {
        return settings;
    }

    @Override
    public void startScan() {
        // A non-null timer means a run is active, so a second start is ignored with a warning.
        if (timer != null) {
            LogUtil.w("BlePeriodicScanner", "startScan: start scan while is on periodic scanning");
            return;
        }
        timer = new Timer();
        // Both tasks share the Timer's single thread, so the timeout task cannot run while a cycle
        // is sleeping. With the defaults, cycles start at about 2000, 18000, 34000 and 50000 ms.
        // The timeout due at 51000 then runs once the last cycle ends near 65000.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                scanner.startScan();
                SystemClock.sleep(settings.getScanDurationMillis());
                scanner.stopScan();
            }
        }, settings.getInitialDelayMillis(), settings.getScanDurationMillis() + settings.getPauseMillis());
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling from inside a timer task lets the current task finish and stops all
                // later ones. notify wakes at most one thread waiting on the GAP lock.
                stopScan();
                synchronized (BleOperationExecutor.GAP.getLock()) {
                    BleOperationExecutor.GAP.getLock().notify();
                }
            }
        }, settings.getScanTimeoutMillis());
        periodicScanning = true;
    }

    @Override
    public void stopScan() {
        // Clearing timer lets a later startScan begin a new run.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The inner scanner is stopped only if it reports scanning, such as a call made during a
        // scan phase.
        if (scanner.isScanning()) {
            scanner.stopScan();
        }
        periodicScanning = false;
    }

    @Override
    public boolean isScanning() {
        // This is false during pauses between cycles, while isPeriodicScanning stays true for the
        // whole run.
        return scanner.isScanning();
    }

    public boolean isPeriodicScanning() {
        return periodicScanning;
    }

    /**
     * 创建{@link BlePeriodicScanner}
     *
     * @param adapter  用于扫描Ble设备的蓝牙适配器
     * @param callback 扫描回调
     * @return 周期扫描器
     */
    public static BlePeriodicScanner create(BluetoothAdapter adapter, BleScannerJellybeanMr2.IScanResultCallbackJellybeanMr2 callback) {
        return new BlePeriodicScanner(new BleScannerJellybeanMr2(
            Check.checkNotNull(adapter), Check.checkNotNull(callback)
        ));
    }

}
