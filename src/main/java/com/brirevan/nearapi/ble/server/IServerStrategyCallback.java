/*
 * Hooks through which GetPacketFromCentral reports a decoded string, a finished sequence or a
 * framing error.
 */
package com.brirevan.nearapi.ble.server;

public interface IServerStrategyCallback {
    void onStringReceived(String content);
    void onPacketComplete();
    void onPacketError();
}
