/*
 * Advertises this device over BLE with settings and data taken from a BleConfig. The constructor
 * fixes connectable, balanced-mode, high-power settings with no time limit and builds the
 * advertise data once. startAdvertising then looks up and caches the system advertiser and starts
 * it. The outcome comes back through a static inner callback that holds the strategy weakly and
 * forwards to the listener from setAdvertiseResultListener, so that listener must be set before
 * starting to hear the result. Config changes reach the advertisement only after
 * buildAdvertiseData runs again.
 */
package com.brirevan.nearapi.ble.qualstrategy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.brirevan.hardware.bluetooth.ble.util.BleUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.ble.interfaces.IAdvertiseResultListener;
import com.brirevan.nearapi.ble.interfaces.IBleAdvertiserStrategy;
import com.brirevan.nearapi.config.BleConfig;
import com.brirevan.nearapi.utils.Tag;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public class BleAdvertiserQualStrategy implements IBleAdvertiserStrategy {
    private static final String TAG = Tag.PREFIX + "BleAdvertiserQualStrategy";

    private IAdvertiseResultListener advertiseResultListener;
    /**
     * The same callback object is passed to both start and stop, because Android identifies the
     * advertisement to stop by that callback.
     */
    private final AdvertiseCallback advertiseCallback;
    private final AdvertiseSettings advertiseSettings;
    private AdvertiseData advertiseData;
    private BluetoothLeAdvertiser advertiser;
    private BleConfig bleConfig;

    /**
     * Called from BleAdvertiseCallback, as is handleStartFailure; with no listener set, the
     * outcome is only logged.
     */
    public void handleStartSuccess(AdvertiseSettings settingsInEffect) {
        if (null != advertiseResultListener) {
            advertiseResultListener.onAdvertiseStarted();
        }
        LogUtil.i(TAG, "onStartSuccess settingsInEffect" + settingsInEffect);
    }

    public void handleStartFailure(int errorCode) {
        LogUtil.e(TAG, "Advertise failed.Error code: " + errorCode);
        if (null != advertiseResultListener) {
            advertiseResultListener.onAdvertiseError(errorCode);
        }
    }

    /**
     * Reads bleConfig at once through buildAdvertiseData, so the config must be ready before
     * construction.
     */
    public BleAdvertiserQualStrategy(BleConfig bleConfig) {
        this.bleConfig = bleConfig;
        LogUtil.i(Tag.PREFIX, "BleAdvertiserQualStrategy");

        advertiseCallback = new BleAdvertiseCallback(this);

        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED);
        builder.setConnectable(true);
        // 0 means no time limit, so advertising runs until stopAdvertising.
        builder.setTimeout(0);
        builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        advertiseSettings = builder.build();

        buildAdvertiseData();
    }

    @Override
    public void startAdvertising(Context context) {
        // Looked up once and cached. If no adapter is found the field stays null, nothing starts,
        // the listener hears nothing, and the next call tries again.
        if (advertiser == null) {
            final BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
            if (adapter != null) {
                // Renames the local adapter; because of setIncludeDeviceName(true), this name is
                // what the advertisement carries.
                adapter.setName("X");
                advertiser = adapter.getBluetoothLeAdvertiser();
                LogUtil.i(TAG, "bluetooth enabled " + BleUtils.isBluetoothEnabled(context));
            }
        }
        LogUtil.i(TAG, "开始广播 advertiser = " + advertiser);
        if (advertiser != null) {
            advertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback);
        }
    }

    @Override
    public void stopAdvertising() {
        // Does nothing when startAdvertising never obtained an advertiser.
        if (advertiser != null) {
            LogUtil.i(Tag.finishTag, "停止广播");
            advertiser.stopAdvertising(advertiseCallback);
        }
    }

    @Override
    public void buildAdvertiseData() {
        // Manufacturer data is the verify head followed by the optional config payload. For
        // example, a 2-byte head and a 3-byte payload give a 5-byte array with the head first.
        byte[] manufacturerByteData = bleConfig.getManufacturerData();
        byte[] manufacturerData = new byte[bleConfig.getManufacturerVerifyHead().length + (manufacturerByteData == null ? 0
                : manufacturerByteData.length)];
        ByteBuffer manufacturerDataBuffer = ByteBuffer.wrap(manufacturerData);
        manufacturerDataBuffer.order(ByteOrder.BIG_ENDIAN);
        manufacturerDataBuffer.put(bleConfig.getManufacturerVerifyHead());
        if (manufacturerByteData != null) {
            manufacturerDataBuffer.put(manufacturerByteData);
        }


        AdvertiseData.Builder advertisingDataBuilder = new AdvertiseData.Builder()
                .setIncludeDeviceName(true)
                .setIncludeDeviceName(true)
                .addManufacturerData(bleConfig.getManufacturerCode(), manufacturerData);

        String serviceDataUUID = bleConfig.getServiceUuid();
        // Service data is added only for a non-empty UUID; a malformed string makes
        // UUID.fromString throw IllegalArgumentException.
        if (!TextUtils.isEmpty(serviceDataUUID)) {
            advertisingDataBuilder.addServiceData(new ParcelUuid(UUID.fromString(serviceDataUUID)), bleConfig.getServiceData());
        }

        // The built data is cached and reused by every later startAdvertising.
        advertiseData = advertisingDataBuilder.build();
        LogUtil.d(TAG, "###############AdvertiseData##############:" + advertiseData.toString());

    }

    @Override
    public void setAdvertiseResultListener(IAdvertiseResultListener advertiseResultListener) {
        this.advertiseResultListener = advertiseResultListener;
    }
    /**
     * Holds the strategy weakly, so the callback kept by the system does not keep the strategy
     * alive; once the strategy is collected, results are logged and dropped.
     */
    private static class BleAdvertiseCallback extends AdvertiseCallback {
        private WeakReference<BleAdvertiserQualStrategy > strategyWeakReference;

        public BleAdvertiseCallback(BleAdvertiserQualStrategy strategy) {
            this.strategyWeakReference = new WeakReference<>(strategy);
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            BleAdvertiserQualStrategy strategy = strategyWeakReference.get();
            if (strategy == null) {
                LogUtil.w(TAG, "onStartSuccess strategy is null");
                return;
            }
            strategy.handleStartSuccess(settingsInEffect);
        }

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            BleAdvertiserQualStrategy strategy = strategyWeakReference.get();
            if (strategy == null) {
                LogUtil.w(TAG, "onStartFailure strategy is null");
                return;
            }
            strategy.handleStartFailure(errorCode);
        }
    }
}
