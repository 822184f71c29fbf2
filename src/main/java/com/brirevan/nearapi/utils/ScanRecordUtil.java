/*
 * Decodes a raw Bluetooth LE advertising record into service UUIDs, manufacturer data, service
 * data, flags, transmit power and a local name, and offers small byte helpers. parseFromBytes
 * walks the record as a chain of structures: a length byte that counts the type byte plus the
 * data, then a type byte, then the data. It collects the fields into local containers and hands
 * them to the private constructor, which is the only way to build an instance. Any exception while
 * walking discards the partial results but keeps the raw bytes. The static helpers after it work
 * on plain byte arrays and do not depend on parsing.
 */
package com.brirevan.nearapi.utils;

import android.os.ParcelUuid;
import android.util.ArrayMap;
import android.util.SparseArray;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ScanRecordUtil {
    private static final String LOG_TAG = "ScanRecordUtil";
    private static final int AD_TYPE_FLAGS = 1;
    private static final int AD_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL = 2;
    private static final int AD_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE = 3;
    private static final int AD_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL = 4;
    private static final int AD_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE = 5;
    private static final int AD_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL = 6;
    private static final int AD_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE = 7;
    private static final int AD_TYPE_SHORT_LOCAL_NAME = 8;
    private static final int AD_TYPE_COMPLETE_LOCAL_NAME = 9;
    private static final int AD_TYPE_TX_POWER_LEVEL = 10;
    private static final int AD_TYPE_SERVICE_DATA = 0x16;
    private static final int AD_TYPE_MANUFACTURER_DATA = 0xFF;

    /**
     * Set to null when the record has no UUID structures; after a failed parse this list and both
     * data maps are null.
     */
    private final List<ParcelUuid> serviceUuids;
    private final SparseArray<byte[]> manufacturerData;
    private final Map<ParcelUuid, byte[]> serviceData;
    /**
     * Missing fields keep their defaults: flags -1, transmit power Integer.MIN_VALUE, name null.
     */
    private final int advertiseFlags;

    private final int txPowerLevel;
    private final String deviceName;
    private final byte[] bytes;

    public int getAdvertiseFlags() {
        return advertiseFlags;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public SparseArray<byte[]> getManufacturerData() {
        return manufacturerData;
    }

    public byte[] getManufacturerData(int manufacturerId) {
        return manufacturerData.get(manufacturerId);
    }

    public Map<ParcelUuid, byte[]> getServiceData() {
        return serviceData;
    }

    public byte[] getServiceData(ParcelUuid serviceDataUuid) {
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

    public byte[] getBytes() {
        return bytes;
    }

    private ScanRecordUtil(List<ParcelUuid> serviceUuids,
                           SparseArray<byte[]> manufacturerData,
                           Map<ParcelUuid, byte[]> serviceData,
                           int advertiseFlags,
                           int txPowerLevel,
                           String localName,
                           byte[] bytes) {
        this.serviceUuids = serviceUuids;
        this.manufacturerData = manufacturerData;
        this.serviceData = serviceData;
        this.deviceName = localName;
        this.advertiseFlags = advertiseFlags;
        this.txPowerLevel = txPowerLevel;
        this.bytes = bytes;
    }

    public static ScanRecordUtil parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }

        int currentPos = 0;
        int advertiseFlag = -1;
        List<ParcelUuid> serviceUuids = new ArrayList<ParcelUuid>();
        String deviceName = null;
        int txPowerLevel = Integer.MIN_VALUE;

        SparseArray<byte[]> manufacturerData = new SparseArray<byte[]>();
        Map<ParcelUuid, byte[]> serviceData = new ArrayMap<ParcelUuid, byte[]>();

        try {
            // Example: bytes 02 01 06 03 03 0F 18 00 give flags 6 from the first structure (length
            // 2, data length 1). The second structure (length 3, data length 2) gives one 16-bit
            // UUID from bytes 0F 18. Position 7 then holds a zero length and the loop ends.
            while (currentPos < scanRecord.length) {
                // length is unsigned int.
                int length = scanRecord[currentPos++] & 0xFF;
                // A zero length ends parsing, so zero padding after the last structure is skipped.
                if (length == 0) {
                    break;
                }
                // Note the length includes the length of the field type itself.
                int dataLength = length - 1;
                // fieldType is unsigned int.
                int fieldType = scanRecord[currentPos++] & 0xFF;
                switch (fieldType) {
                    case AD_TYPE_FLAGS:
                        // Only the first data byte is read; any longer flag data is skipped by the
                        // position step at the bottom of the loop.
                        advertiseFlag = scanRecord[currentPos] & 0xFF;
                        break;
                    case AD_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL:
                    case AD_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE:
                        parseUuids(scanRecord, currentPos, dataLength, 2, serviceUuids);
                        break;
                    case AD_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL:
                    case AD_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE:
                        parseUuids(scanRecord, currentPos, dataLength, 4, serviceUuids);
                        break;
                    case AD_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL:
                    case AD_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE:
                        parseUuids(scanRecord, currentPos, dataLength, 16, serviceUuids);
                        break;
                    case AD_TYPE_SHORT_LOCAL_NAME:
                    case AD_TYPE_COMPLETE_LOCAL_NAME:
                        deviceName = new String(copyBytes(scanRecord, currentPos, dataLength));
                        break;
                    case AD_TYPE_TX_POWER_LEVEL:
                        // Kept signed, without masking, so a byte 0xF4 becomes -12.
                        txPowerLevel = scanRecord[currentPos];
                        break;
                    case AD_TYPE_MANUFACTURER_DATA:
                        // The company id is the first two data bytes, little-endian: 4C 00 gives
                        // 0x004C. The bytes after it are stored, and a repeated id replaces the
                        // earlier entry.
                        int manufacturerId = ((scanRecord[currentPos + 1] & 0xFF) << 8) + (scanRecord[currentPos] & 0xFF);
                        manufacturerData.put(manufacturerId, copyBytes(scanRecord, currentPos + 2, dataLength - 2));
                        break;
                    case AD_TYPE_SERVICE_DATA:
                        // Only a 2-byte UUID prefix is taken here; the data after it is stored
                        // under that UUID, replacing any earlier entry for the same UUID.
                        byte[] prefix = copyBytes(scanRecord, currentPos, 2);
                        ParcelUuid uuid = BleUuid.parseUuidFrom(prefix);

                        serviceData.put(uuid, copyBytes(scanRecord, currentPos + 2, dataLength - 2));
                        break;
                    default:
                        // Just ignore, we don't handle such data type.
                        break;
                }
                // The position moves by the declared data length for every type, so the cursor
                // returned by parseUuids is not needed and unknown types are skipped whole.
                currentPos += dataLength;
            }

            // An empty list becomes null, so callers see "no UUIDs" the same way as after a failed
            // parse.
            if (serviceUuids.isEmpty()) {
                serviceUuids = null;
            }

            return new ScanRecordUtil(serviceUuids, manufacturerData, serviceData,
                    advertiseFlag, txPowerLevel, deviceName, scanRecord);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "unable to parse scan record: " + Arrays.toString(scanRecord));
            // As the record is invalid, ignore all the parsed results for this packet
            // and return an empty record with raw scanRecord bytes in results.

            return new ScanRecordUtil(null, null, null, -1, Integer.MIN_VALUE, null, scanRecord);
        }
    }

    @Override
    public String toString() {
        return "ScanRecord [mAdvertiseFlags=" + advertiseFlags
                + ", mServiceUuids=" + serviceUuids
                + ", mTxPowerLevel=" + txPowerLevel
                + ", mDeviceName=" + deviceName + "]";
    }

    // Parse service UUIDs.
    private static int parseUuids(byte[] scanRecord, int currentPos, int dataLength, int uuidLength,
                                  List<ParcelUuid> serviceUuids) {
        // Reads uuidLength bytes per entry until dataLength is used up: a data length of 4 with
        // 2-byte UUIDs gives two UUIDs.
        while (dataLength > 0) {
            byte[] uuidBytes = copyBytes(scanRecord, currentPos, uuidLength);
            serviceUuids.add(BleUuid.parseUuidFrom(uuidBytes));
            dataLength -= uuidLength;
            currentPos += uuidLength;
        }
        return currentPos;
    }

    //复制内容
    private static byte[] copyBytes(byte[] spliced, int offset, int length) {
        // Throws on a negative length or on a range past the end of spliced, which sends
        // parseFromBytes into its catch.
        byte[] copy = new byte[length];
        System.arraycopy(spliced, offset, copy, 0, length);

        return copy;
    }

    //比较前n个字节是否相同。
    public static boolean startsWith(byte[] spliced, byte[] header) {
        final int headercompareLength = header.length;
        if (spliced.length < headercompareLength) {
            return false;
        }

        // If any compare failed, return false.
        for (int i = 0; i < headercompareLength; i++) {
            if (spliced[i] != header[i]) {
                return false;
            }
        }

        return true;
    }

    //去除前缀
    public static byte[] stripPrefix(byte[] spliced, byte[] prefix) {
        if (spliced == null || prefix == null) {
            return null;
        }
        int length = prefix.length;
        if (spliced.length <= length) {
            return null;
        }

        // Copies the rest of the message
        return Arrays.copyOfRange(spliced, length, spliced.length);
    }


    /**
     * Takes the service identifier that BleUuid extracts and writes it as hex, padded with zeros
     * to at least four digits and an even count. It then converts each pair to a byte and reverses
     * the bytes. Example: 0x1A2B gives 1A 2B, returned as 2B 1A; 0xF pads to 000f and returns 0F
     * 00; a negative identifier yields 8 hex digits and 4 bytes.
     */
    public static byte[] uuidToBytes(UUID uuid) {

        if (uuid == null)
            return null;

        ParcelUuid pu = new ParcelUuid(uuid);
        int uuidShort = BleUuid.getServiceIdentifierFromParcelUuid(pu);


        String hexStr = Integer.toHexString(uuidShort);
        while (hexStr.length() < 4 || hexStr.length() % 2 != 0) {
            hexStr = "0" + hexStr;
        }
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length(); i += 2) {
            String tmp = hexStr.substring(i, i + 2);
            bytes[i / 2] = (byte) Integer.parseInt(tmp, 16);
        }

        reverseBytes(bytes);
        return bytes;
    }

    public static void reverseBytes(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        int length = bytes.length;
        if (length < 1) {
            return;
        }

        // Swaps from both ends in place up to the midpoint, so an odd middle byte stays put: 1 2 3
        // becomes 3 2 1.
        int pivot = length / 2;
        byte temp;
        for (int i = 0; i < pivot; i++) {
            temp = bytes[i];
            bytes[i] = bytes[length - i - 1];
            bytes[length - i - 1] = temp;
        }
    }

    /**
     * Big-endian: 01 02 gives 0x0102 = 258. An empty array gives 0, and with more than four bytes
     * only the last four survive the shifts.
     */
    public static int bytesToInt(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("Byte array must have length of 4");
        }

        int result = 0;
        for (int i = 0; i < bytes.length; ++i) {
            result = result << 8;
            result |= (bytes[i] & 0xFF);
        }

        return result;
    }


}
