/*
 * Groups one replaceable handler per Bluetooth LE client operation and per GATT callback event
 * into a single object that implements IStrategy. Each handler is its own single-method interface
 * extending ISubstrategy, and the object holds one public field per interface, so a caller can
 * swap one behaviour without touching the others. The On-prefixed interfaces take the same
 * parameters as the BluetoothGattCallback methods of matching names, so a callback can pass each
 * event to the field with the same role.
 */
package com.brirevan.hardware.bluetooth.ble.strategy;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;

/**
 * 蓝牙客户端使用到的所有策略
 */
public class BleClientStrategy implements IStrategy {
    /**
     * Every field starts null and there are no setters, so code that calls a handler must assign
     * it first or check it for null.
     */
    public Connect connect;
    public ReadCharacteristic readCharacteristic;
    public WriteCharacteristic writeCharacteristic;
    public ReadRemoteRssi readRemoteRssi;
    public OnConnectionStateChange onConnectionStateChange;
    public OnServicesDiscovered onServicesDiscovered;
    public OnCharacteristicRead onCharacteristicRead;
    public OnCharacteristicWrite onCharacteristicWrite;
    public OnCharacteristicChanged onCharacteristicChanged;
    public OnDescriptorRead onDescriptorRead;
    public OnDescriptorWrite onDescriptorWrite;
    public OnReliableWriteCompleted onReliableWriteCompleted;
    public OnReadRemoteRssi onReadRemoteRssi;
    public OnMtuChanged onMtuChanged;


    /**
     * Receives the callback to register for the connection and returns the resulting
     * BluetoothGatt, which the read, write and event handlers all take as their first argument.
     */
    public interface Connect extends ISubstrategy {

        BluetoothGatt connect(Context context, BluetoothDevice bluetoothDevice,
            BluetoothGattCallback callback);
    }


    public interface ReadCharacteristic extends ISubstrategy {
        void readCharacteristic(BluetoothGatt gatt);
    }

    public interface WriteCharacteristic extends ISubstrategy {

        /**
         * The bytes to send come separately from the gatt, so the implementation decides which
         * characteristic receives them.
         */
        void write(BluetoothGatt gatt, byte[] value);
    }

    public interface ReadRemoteRssi extends ISubstrategy {
        /**
         * Takes no gatt, unlike the other operations, so any connection it queries must come from
         * the implementation's own state.
         */
        void execute();
    }

    public interface OnConnectionStateChange extends ISubstrategy {
        /**
         * status is the operation's result code and newState the new connection state, as
         * delivered by BluetoothGattCallback.onConnectionStateChange.
         */
        void handle(BluetoothGatt gatt, int status, int newState);
    }

    public interface OnServicesDiscovered extends ISubstrategy {
        void handle(BluetoothGatt gatt, int status);
    }

    public interface OnCharacteristicRead extends ISubstrategy {
        void handle(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status);
    }

    public interface OnCharacteristicWrite extends ISubstrategy {
        void handle(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status);
    }

    public interface OnCharacteristicChanged extends ISubstrategy {
        void handle(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic);
    }

    public interface OnDescriptorRead extends ISubstrategy {
        void handle(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status);
    }

    public interface OnDescriptorWrite extends ISubstrategy {
        void handle(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status);
    }

    public interface OnReliableWriteCompleted extends ISubstrategy {
        void handle(BluetoothGatt gatt, int status);
    }

    public interface OnReadRemoteRssi extends ISubstrategy {
        void handle(BluetoothGatt gatt, int rssi, int status);
    }

    public interface OnMtuChanged extends ISubstrategy {

        /**
         * mtu is the newly negotiated size, which applies only when status reports success.
         */
        void handle(BluetoothGatt gatt, int mtu, int status);
    }
}
