/*
 * Listener for connection results and received text messages from the client.
 */
package com.brirevan.nearapi.ble.client;

public interface IBleClientCallback {
    void onConnected(Object o);

    void onDisconnected(Object o);

    void onMessageReceived(String message);
}
