/*
 * Parses raw BLE advertising bytes, a run of length-type-data structures, into flags, service
 * UUIDs, manufacturer data, 16-bit service data, TX power and device name. parseFromBytes is the
 * only way to build a record and keeps the raw bytes alongside the parsed fields. A null input
 * gives null. Any exception while parsing is logged, and a record with only the raw bytes and
 * default values comes back instead.
 */
package com.brirevan.hardware.bluetooth.ble.protocol;

import android.os.ParcelUuid;
import android.util.Log;
import android.util.SparseArray;

import com.brirevan.hardware.bluetooth.ble.util.BleUtils;
import com.brirevan.hardware.bluetooth.ble.util.BleUuidUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleScanRecord {

    /**
     * Field type codes matched in parseFromBytes. Any other type is skipped by its length.
     */
    private static final int AD_TYPE_FLAGS = 0x01;
    private static final int AD_TYPE_UUIDS_16_PARTIAL = 0x02;
    private static final int AD_TYPE_UUIDS_16_COMPLETE = 0x03;
    private static final int AD_TYPE_UUIDS_32_PARTIAL = 0x04;
    private static final int AD_TYPE_UUIDS_32_COMPLETE = 0x05;
    private static final int AD_TYPE_UUIDS_128_PARTIAL = 0x06;
    private static final int AD_TYPE_UUIDS_128_COMPLETE = 0x07;
    private static final int AD_TYPE_NAME_SHORT = 0x08;
    private static final int AD_TYPE_NAME_COMPLETE = 0x09;
    private static final int AD_TYPE_TX_POWER = 0x0A;
    private static final int AD_TYPE_SERVICE_DATA_16 = 0x16;
    private static final int AD_TYPE_MANUFACTURER_DATA = 0xFF;

    private static final String TAG = BleScanRecord.class.getSimpleName();

    /**
     * -1 when no flags field was found.
     */
    private final int advertiseFlags;

    /**
     * null rather than empty when no UUID field was found.
     */
    private final List<ParcelUuid> serviceUuids;

    private final SparseArray<byte[]> manufacturerData;

    private final Map<ParcelUuid, byte[]> serviceData;

    /**
     * Integer.MIN_VALUE when no TX power field was found.
     */
    private final int txPowerLevel;

    /**
     * null when no name field was found; a later name field overwrites an earlier one.
     */
    private final String deviceName;

    private final byte[] rawBytes;

    public int getAdvertiseFlags() {
        return advertiseFlags;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public SparseArray<byte[]> getManufacturerData() {
        return manufacturerData;
    }

    /**
     * Returns null when no data was stored under that id.
     */
    public byte[] getManufacturerDataById(int manufacturerId) {
        return manufacturerData.get(manufacturerId);
    }

    public Map<ParcelUuid, byte[]> getServiceData() {
        return serviceData;
    }

    public byte[] getServiceDataByUuid(ParcelUuid serviceDataUuid) {
        if (serviceDataUuid == null) {
            return null;
        }
        return serviceData.get(serviceDataUuid);
    }

    public int getTxPowerLevel() {
        return txPowerLevel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    private BleScanRecord(List<ParcelUuid> serviceUuids,
        SparseArray<byte[]> manufacturerData,
        Map<ParcelUuid, byte[]> serviceData,
        int advertiseFlags, int txPowerLevel,
        String localName, byte[] bytes) {

        this.serviceUuids = serviceUuids;
        this.manufacturerData = manufacturerData;
        this.serviceData = serviceData;
        this.deviceName = localName;
        this.advertiseFlags = advertiseFlags;
        this.txPowerLevel = txPowerLevel;
        this.rawBytes = bytes;
    }

    /**
     * Within one loop pass, currentPos moves from the length byte to the type byte to the data,
     * then past the data.
     */
    public static BleScanRecord parseFromBytes(byte[] bytes) {
        if (bytes == null)
            return null;

        int currentPos = 0;
        List<ParcelUuid> serviceUuids = new ArrayList<>();
        SparseArray<byte[]> manufacturerData = new SparseArray<>();
        Map<ParcelUuid, byte[]> serviceData = new HashMap<>();
        String deviceName = null;
        int advertiseFlags = -1;
        int txPowerLevel = Integer.MIN_VALUE;

        try {
            while (currentPos < bytes.length) {
                // The length byte counts the type byte plus the data. Masking reads it unsigned,
                // so 0x80 to 0xFF give 128 to 255.
                int length = bytes[currentPos++] & 0xFF;

                // A zero length ends the meaningful data, so any trailing padding is not read.
                if (length == 0) {
                    break;
                }
                // After this, length is the data length and currentPos points at the first data
                // byte. For the bytes 02 01 06: length 2 becomes 1, the type is 0x01,
                // advertiseFlags becomes 6, and currentPos ends at 3.
                length -= 1;
                int fieldType = bytes[currentPos++] & 0xFF;

                switch (fieldType) {
                    case AD_TYPE_FLAGS:
                        advertiseFlags = bytes[currentPos] & 0xFF;
                        break;
                    case AD_TYPE_UUIDS_16_COMPLETE:
                    case AD_TYPE_UUIDS_16_PARTIAL:
                        // The data is a list of 2-byte UUIDs; the 32-bit and 128-bit cases below
                        // use 4 and 16 bytes.
                        parseServiceUuids(bytes, currentPos, length, 2, serviceUuids);
                        break;
                    case AD_TYPE_UUIDS_32_COMPLETE:
                    case AD_TYPE_UUIDS_32_PARTIAL:
                        parseServiceUuids(bytes, currentPos, length, 4, serviceUuids);
                        break;
                    case AD_TYPE_UUIDS_128_COMPLETE:
                    case AD_TYPE_UUIDS_128_PARTIAL:
                        parseServiceUuids(bytes, currentPos, length, 16, serviceUuids);
                        break;
                    case AD_TYPE_NAME_SHORT:
                    case AD_TYPE_NAME_COMPLETE:
                        // Decoded with the platform default charset.
                        deviceName = new String(copyBytes(bytes, currentPos, length));
                        break;
                    case AD_TYPE_TX_POWER:
                        // Read as a signed byte, unlike the other fields, so 0xF4 gives -12.
                        txPowerLevel = bytes[currentPos];
                        break;
                    case AD_TYPE_SERVICE_DATA_16:
                        // The first two data bytes are the service UUID, and the remaining length
                        // - 2 bytes are its data.
                        ParcelUuid parcelUuid = BleUuidUtils.parseUuidFrom(copyBytes(bytes, currentPos, 2));
                        serviceData.put(parcelUuid,
                            copyBytes(bytes, currentPos + 2, length - 2));
                        break;
                    case AD_TYPE_MANUFACTURER_DATA:
                        // The id is little-endian: data bytes 0x34 0x12 give 0x1234. The rest of
                        // the data, length - 2 bytes, is stored under it.
                        int manufacturerId = ((bytes[currentPos + 1] & 0xFF) << 8) + (bytes[currentPos] & 0xFF);
                        byte[] manufacturerDataBytes = copyBytes(bytes, currentPos + 2, length - 2);
                        manufacturerData.put(manufacturerId, manufacturerDataBytes);
                        break;
                    default:
                        break;
                }
                // Only this step advances past the data, for every type, so unknown types are
                // skipped the same way.
                currentPos += length;
            }

            return new BleScanRecord(serviceUuids.isEmpty() ? null : serviceUuids, manufacturerData, serviceData,
                    advertiseFlags, txPowerLevel, deviceName, bytes);
        }catch (Exception e){
            Log.e(TAG, "unable to parse scan record: " + Arrays.toString(bytes));
            return new BleScanRecord(null, new SparseArray<byte[]>(), new HashMap<ParcelUuid, byte[]>(), -1, Integer.MIN_VALUE, null, bytes);
        }
    }

    @Override
    public String toString() {
        return "BleScanRecord ["
                + "mAdvertiseFlags=" + advertiseFlags
                + ", mServiceUuids=" + serviceUuids
                + ", mManufacturerSpecificData=" + BleUtils.sparseArrayToString(manufacturerData)
                + ", mServiceData=" + BleUtils.mapToString(serviceData)
                + ", mTxPowerLevel=" + txPowerLevel
                + ", mDeviceName=" + deviceName
                + "]";
    }

    /**
     * Cuts dataLength bytes into uuidLength-sized pieces starting at currentPos. For example, 4
     * data bytes with uuidLength 2 add two UUIDs.
     */
    private static int parseServiceUuids(final byte[] scanRecord, int currentPos, final int dataLength, final int uuidLength,
            final List<ParcelUuid> serviceUuids) {
        int restLength = dataLength;
        int startIndex;
        startIndex = currentPos;
        while (restLength > 0) {
            byte[] uuidBytes = copyBytes(scanRecord, startIndex, uuidLength);
            currentPos += uuidLength;
            ParcelUuid serviceDataUuid = BleUuidUtils.parseUuidFrom(uuidBytes);
            serviceUuids.add(serviceDataUuid);
            restLength -= uuidLength;
            startIndex += uuidLength;
        }
        return currentPos;
    }


    /**
     * Throws on an out-of-range start or length; parseFromBytes catches this.
     */
    private static byte[] copyBytes(byte[] arr, int start, int length) {
        byte[] subArr = new byte[length];
        System.arraycopy(arr, start, subArr, 0, length);
        return subArr;
    }
}
