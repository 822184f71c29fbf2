/*
 * Wraps one Bluetooth LE connection and routes every GATT callback to a replaceable
 * BleClientStrategy. The constructor derives the identifier bytes and builds the holder set, the
 * strategy and the callback through overridable factory methods, so subclasses can swap any of
 * them. Callers then call setDevice before connect, which asks the strategy to open the connection
 * and keeps the returned BluetoothGatt for writeData and release. Because the callback reads the
 * strategy field at each event, a strategy installed later through setStrategy receives all
 * subsequent events.
 */
package com.brirevan.hardware.bluetooth.ble.client;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;

import com.brirevan.hardware.bluetooth.ble.strategy.BleClientStrategy;
import com.brirevan.hardware.bluetooth.ble.strategy.IBleStrategyHolder;
import com.brirevan.hardware.bluetooth.ble.util.BleDataUtils;
import com.brirevan.hardware.bluetooth.util.Check;

import java.util.HashSet;
import java.util.Set;

/**
 * Ble客户端
 */

public class BleClient {
    /**
     * Computed once from the identifier string; getIdentifierBytes hands out this same array, so a
     * change made by one caller is seen by every other reader.
     */
    protected final byte[] identifierBytes;

    protected BluetoothGattCallback gattCallback;

    protected BluetoothDevice device;

    protected BluetoothGatt gatt;

    protected Set<IBleStrategyHolder> strategyHolders;

    protected BleClientStrategy strategy;

    protected BleClientStatus status;

    /**
     * The factories run in this order while the object is still being built, so a subclass
     * override runs before that subclass's own instance fields are initialized and must not depend
     * on them.
     */
    public BleClient(String identifier) {
        this.identifierBytes = BleDataUtils.base26SegmentToBytes(identifier);
        this.strategyHolders = createStrategyHolders();
        this.strategy = createStrategy();
        this.gattCallback = createGattCallback();
    }

    protected HashSet<IBleStrategyHolder> createStrategyHolders() {
        return new HashSet<>();
    }

    protected BleClientStrategy createStrategy() {
        return new BleClientStrategy();
    }

    protected BluetoothGattCallback createGattCallback() {
        // Each override forwards its arguments unchanged to the matching handler of the current
        // strategy, looked up when the event arrives rather than captured here.
        return new BluetoothGattCallback() {

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                strategy.onConnectionStateChange.handle(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                strategy.onServicesDiscovered.handle(gatt, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                strategy.onCharacteristicRead.handle(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                strategy.onCharacteristicWrite.handle(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                strategy.onCharacteristicChanged.handle(gatt, characteristic);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                strategy.onDescriptorRead.handle(gatt, descriptor, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                strategy.onDescriptorWrite.handle(gatt, descriptor, status);
            }

            @Override
            public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
                strategy.onReliableWriteCompleted.handle(gatt, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                strategy.onReadRemoteRssi.handle(gatt, rssi, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                strategy.onMtuChanged.handle(gatt, mtu, status);
            }
        };
    }

    /**
     * 获取设备标识字节数组
     *
     * @return 设备标识字节数组
     */
    public byte[] getIdentifierBytes() {
        return identifierBytes;
    }

    /**
     * 设置Ble设备
     *
     * @param device Ble设备
     */
    public void setDevice(BluetoothDevice device) {
        // Connect uses whatever device is stored at call time, so this must be called first.
        this.device = Check.checkNotNull(device);
    }

    /**
     * 连接Ble
     *
     * @param context 上下文
     */
    public void connect(Context context) {
        // Overwrites gatt with whatever the strategy returns; writeData and release act on this
        // stored value.
        gatt = strategy.connect.connect(context, device, gattCallback);
    }

    /**
     * 写入数据
     *
     * @param data 数据
     */
    public void writeData(byte[] data) {
        strategy.writeCharacteristic.write(gatt, data);
    }

    /**
     * 释放
     */
    public void release() {
        // Runs the strategy's readRemoteRssi action before teardown; gatt is then disconnected,
        // closed and cleared, so a repeated call skips the teardown block.
        strategy.readRemoteRssi.execute();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }
    /**
     * 获取Ble设备
     *
     * @return Ble设备
     */
    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * 获取Ble客户端策略
     *
     * @return Ble客户端策略
     */
    public BleClientStrategy getStrategy() {
        return strategy;
    }

    /**
     * 设置Ble客户端策略
     *
     * @param strategy Ble客户端策略
     */
    public void setStrategy(BleClientStrategy strategy) {
        this.strategy = Check.checkNotNull(strategy);
    }

    /**
     * 获取Ble策略提供器集合
     *
     * @return Ble策略提供器集合
     */
    public Set<IBleStrategyHolder> getStrategyHolders() {
        return strategyHolders;
    }

    /**
     * 获取BlueToothGatt
     *
     * @return BlueToothGatt
     */
    public BluetoothGatt getGatt() {
        return gatt;
    }

    /**
     * 查找指定ID的Ble策略提供器
     *
     * @param id Ble策略提供器ID
     * @return 指定ID的Ble策略提供器
     */
    public IBleStrategyHolder findStrategyHolder(int id) {
        // Returns the first holder with a matching id in HashSet iteration order, which is
        // unspecified, so ids should be unique; null when nothing matches or the set is empty.
        IBleStrategyHolder result = null;

        for (IBleStrategyHolder strategyHolder : strategyHolders) {
            if (strategyHolder.getId() == id) {
                result = strategyHolder;
                break;
            }
        }

        return result;
    }

    public static class BleClientStatus {
        public boolean connected;

        public boolean servicesDiscovered;

        public boolean mtuNegotiated;

        public boolean notifyEnabled;

        public boolean reliableWriteDone;
    }
}
