/*
 * Logs every GATT callback event at debug level before passing it to the same strategy handler the
 * base client uses. Only the callback factory is overridden, so connection setup, writes and
 * release behave as in BleClient. Each log message is built by BleDataUtils.joinKeyValues from
 * alternating name and value arguments, and the handler is still reached through the strategy
 * field at event time, so a strategy swapped in later also receives these logged events.
 */
package com.brirevan.hardware.bluetooth.ble.client;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.brirevan.hardware.bluetooth.ble.util.BleDataUtils;
import com.brirevan.log.LogUtil;

/**
 * 调试用Ble客户端
 */

public class BleDebugClient extends BleClient {
    /**
     * Static so it already holds its value when the base constructor calls createGattCallback,
     * which happens before this subclass's instance fields are set.
     */
    private static final String tag = BleDebugClient.class.getSimpleName();

    /**
     * Delegates entirely to the base constructor, which installs the logging callback built below.
     */
    public BleDebugClient(String identifier) {
        super(identifier);
    }

    @Override
    protected BluetoothGattCallback createGattCallback() {
        return new BluetoothGattCallback() {

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // Logging happens before forwarding, so each event appears in the log even if the
                // strategy handler then throws.
                LogUtil.d(tag, "onConnectionStateChange: " +
                        BleDataUtils.joinKeyValues("gatt", gatt, "status", status, "newState", newState));

                strategy.onConnectionStateChange.handle(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                LogUtil.d(tag, "onServicesDiscovered: " +
                        BleDataUtils.joinKeyValues("gatt", gatt, "status", status));

                strategy.onServicesDiscovered.handle(gatt, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                // Characteristic events log the UUID and the value rendered through
                // toDecimalString; the value is read at log time, before the handler runs.
                LogUtil.d(tag, "onCharacteristicRead: " +
                        BleDataUtils.joinKeyValues("gatt", gatt, "characteristic", characteristic.getUuid(),
                                "characteristicValue", BleDataUtils.toDecimalString(characteristic.getValue()), "status", status));

                strategy.onCharacteristicRead.handle(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                LogUtil.d(tag, "onCharacteristicWrite: " +
                        BleDataUtils.joinKeyValues("gatt", gatt, "characteristic", characteristic.getUuid(),
                                "characteristicValue", BleDataUtils.toDecimalString(characteristic.getValue()), "status", status));

                strategy.onCharacteristicWrite.handle(gatt, characteristic, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                // Notifications carry no status, so only the UUID and value are logged.
                LogUtil.d(tag, "onCharacteristicChanged: " +
                        BleDataUtils.joinKeyValues("gatt", gatt, "characteristic", characteristic.getUuid(),
                                "characteristicValue", BleDataUtils.toDecimalString(characteristic.getValue())));

                strategy.onCharacteristicChanged.handle(gatt, characteristic);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                // Descriptor events log only the UUID and status; descriptor values are not read.
                LogUtil.d(tag, "onDescriptorRead: " +
                        BleDataUtils.joinKeyValues("gatt", gatt, "descriptor", descriptor.getUuid(), "status", status));

                strategy.onDescriptorRead.handle(gatt, descriptor, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                LogUtil.d(tag, "onDescriptorWrite: " +
                        BleDataUtils.joinKeyValues("gatt", gatt, "descriptor", descriptor.getUuid(), "status", status));

                strategy.onDescriptorWrite.handle(gatt, descriptor, status);
            }

            @Override
            public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
                LogUtil.d(tag, "onReliableWriteCompleted: " +
                        BleDataUtils.joinKeyValues("gatt", gatt, "status", status));

                strategy.onReliableWriteCompleted.handle(gatt, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                // The rssi arrives with the status and both are logged as received.
                LogUtil.d(tag, "onReadRemoteRssi: " +
                        BleDataUtils.joinKeyValues("gatt", gatt, "rssi", rssi, "status", status));

                strategy.onReadRemoteRssi.handle(gatt, rssi, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                // The negotiated mtu is logged with its status before the strategy reacts to it.
                LogUtil.d(tag, "onMtuChanged: " +
                        BleDataUtils.joinKeyValues("gatt", gatt, "mtu", mtu, "status", status));

                strategy.onMtuChanged.handle(gatt, mtu, status);
            }
        };
    }
}
