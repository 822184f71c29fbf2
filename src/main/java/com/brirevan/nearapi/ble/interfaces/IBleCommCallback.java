/*
 * Events that a BLE exchange reports to its client: scan hits with raw and service data,
 * connection changes, advertise and scan errors, timeouts, restarts and received JSON text.
 */
package com.brirevan.nearapi.ble.interfaces;

public interface IBleCommCallback {
    public void onScanDevice(String ledDevicrName, byte[] data, byte[] serviceDataValue);

    public void onCommunicationStart();

    public void onAdvertiseFailed(int errorCode);

    public void onBleConnect();

    public void onBleDisConnect();

    public void onTimeOut();

    public void onScanFailed(int errorCode);

    public void onShakeDetectorStart();

    public void onReceiveDataSuccess(String jsonStr);

    public void onRestartCommunication();
}
