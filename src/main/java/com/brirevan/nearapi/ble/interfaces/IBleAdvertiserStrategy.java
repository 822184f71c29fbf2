/*
 * Contract for an advertiser: register a result listener, build the advertise payload, then start
 * and stop advertising with a Context.
 */
package com.brirevan.nearapi.ble.interfaces;

import android.content.Context;

public interface IBleAdvertiserStrategy {
    public void setAdvertiseResultListener(IAdvertiseResultListener advertiseResultListener);

    public void buildAdvertiseData();

    public void startAdvertising(Context context);

    public void stopAdvertising();
}
