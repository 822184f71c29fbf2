/*
 * Contract for the client's transfer logic, which ClientAndroidStrategy implements. BleClient
 * passes the strategy to Role.sRole together with write results and notifications, and resets it
 * on disconnect. The nested callback reports three outcomes to its owner: a completed message, a
 * missing write or notify response, and a failed write status.
 */
package com.brirevan.nearapi.ble.client;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.concurrent.ExecutorService;

public interface IClientStrategy{
    boolean sendNextPacket(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic);
    boolean writeBytes(final byte[] bytes, final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic);
    void onFirstWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic);
    void onWriteResult(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);
    boolean receivePacket(byte data[], BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    void reset();
    void setExecutorService(ExecutorService executorService);
    void onReceiveServerData(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    interface IClientStrategyCallback {
        void onMessageReceived(String message);

        void onTimeout();

        void onWriteError();
    }

}
