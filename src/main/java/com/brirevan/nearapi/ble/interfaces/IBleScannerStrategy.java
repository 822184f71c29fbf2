/*
 * Contract for a scanner that is started and stopped with a Context and reports through an
 * IScanResultListener.
 */
package com.brirevan.nearapi.ble.interfaces;

import android.content.Context;

public interface IBleScannerStrategy {
    public void setScanResultListener(IScanResultListener scanResultListener);

    public void startScan(Context context);

    public void stopScan(Context context);
}
