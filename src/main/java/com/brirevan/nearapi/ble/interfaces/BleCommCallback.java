/*
 * Implements IBleCommCallback by writing each event and its arguments to the log and doing nothing
 * else, so a subclass can override only the events it handles and keep logging for the rest.
 * onScanDevice is the one method with an empty body, so scan hits leave no log line here.
 */
package com.brirevan.nearapi.ble.interfaces;

import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.utils.Tag;

public class BleCommCallback implements IBleCommCallback {
    private static final String TAG = Tag.PREFIX + "BleCommCallback";

    @Override
    public void onScanDevice(String ledDevicrName, byte[] data, byte[] serviceData) {
    }

    @Override
    public void onCommunicationStart() {
        LogUtil.d(TAG, "onCommunicationStart");
    }

    @Override
    public void onAdvertiseFailed(int errorCode) {
        LogUtil.d(TAG, "onAdvertiseFailed: errorCode = [" + errorCode + "]");
    }

    @Override
    public void onBleConnect() {
        LogUtil.d(TAG, "onBleConnect");
    }

    @Override
    public void onBleDisConnect() {
        LogUtil.d(TAG, "onBleDisConnect");
    }

    @Override
    public void onTimeOut() {
        LogUtil.d(TAG, "onTimeOut");
    }

    @Override
    public void onScanFailed(int code) {
        LogUtil.d(TAG, "onScanFailed: errorCode = [" + code + "]");
    }

    @Override
    public void onShakeDetectorStart() {
        LogUtil.d(TAG, "onShakeDetectorStart");
    }

    @Override
    public void onReceiveDataSuccess(String jsonStr) {
        LogUtil.d(TAG, "onReceiveDataSuccess: data = [" + jsonStr + "]");
    }

    @Override
    public void onRestartCommunication() {
        LogUtil.d(TAG, "onRestartCommunication");
    }
}
