/*
 * Broadcast actions and millisecond timeouts for the near API; NearBleUtils sends
 * DELAY_CLOSE_ACTION, and BleCommStrategy listens for ALARM_VIEW_SHOWING_ACTION.
 */
package com.brirevan.nearapi.constant;

public interface Constants {

    String STOP_SCAN_ACTION = "com.brirevan.i3launcher.headset.STOP_SCAN";

    String DELAY_CLOSE_ACTION = "com.brirevan.bluetooth.ACTION_DELAY_CLOSE";

    String ALARM_VIEW_SHOWING_ACTION = "com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING";

    long SCAN_TIMEOUT_MS = 45000;

    long CONNECT_TIMEOUT_MS = 20000;

}
