/*
 * Listener through which BleServer reports write requests, received messages and disconnects.
 */
package com.brirevan.nearapi.ble.server;

public interface IBleServerCallback {
    void onWriteRequest();
    void onResult(Object result);
    void onMessageReceived(String message);
    void onDisconnected(Object cause);
}
