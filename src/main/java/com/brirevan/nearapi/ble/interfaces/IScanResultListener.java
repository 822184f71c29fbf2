/*
 * Receives each accepted scan hit with its name, address, signal strength and payloads, or a scan
 * error code.
 */
package com.brirevan.nearapi.ble.interfaces;

public interface IScanResultListener {
    public void onScanResult(String deviceName, String deviceAddress, int rssi, byte[] data, byte[] serviceDataValue);

    public void onScanFailed(int errorCode);
}
