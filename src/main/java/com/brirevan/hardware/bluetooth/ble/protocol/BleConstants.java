/*
 * Holds shared constants: an action-name prefix, two value-one constants, six service UUIDs and
 * the client configuration descriptor UUID.
 */
package com.brirevan.hardware.bluetooth.ble.protocol;

import java.util.UUID;

public interface BleConstants {

    String ACTION_PREFIX = "xtc.ble.action.";
    int INT_VALUE_ONE = 1;
    byte BYTE_VALUE_ONE = 1;

    /**
     * Each UUID puts a 16-bit short value into the standard Bluetooth base UUID, written out in
     * full 128-bit form.
     */
    UUID UUID_SERVICE_E0DC = UUID.fromString("0000E0DC-0000-1000-8000-00805F9B34FB");
    UUID UUID_SERVICE_4F16 = UUID.fromString("00004F16-0000-1000-8000-00805F9B34FB");
    UUID UUID_SERVICE_071E = UUID.fromString("0000071E-0000-1000-8000-00805F9B34FB");

    UUID UUID_SERVICE_E0EC = UUID.fromString("0000E0EC-0000-1000-8000-00805F9B34FB");
    UUID UUID_SERVICE_4F26 = UUID.fromString("00004F26-0000-1000-8000-00805F9B34FB");
    UUID UUID_SERVICE_072E = UUID.fromString("0000072E-0000-1000-8000-00805F9B34FB");

    /**
     * The UUID of descriptor that contains the client configuration.
     */
    UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

}
