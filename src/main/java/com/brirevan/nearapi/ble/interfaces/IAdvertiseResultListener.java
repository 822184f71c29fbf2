/*
 * Callback pair through which an advertiser reports a started advertisement or an error code.
 */
package com.brirevan.nearapi.ble.interfaces;

public interface IAdvertiseResultListener {
    public void onAdvertiseStarted();

    public void onAdvertiseError(int errorCode);
}
