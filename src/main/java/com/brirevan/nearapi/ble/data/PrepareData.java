/*
 * Cuts the bytes of a JSON string into 20-byte frames, keeps them in one shared 164-byte buffer
 * and hands them back one at a time. prepareDataForI3 runs buildPackets, which appends a header
 * frame and its continuation frames and counts them. Callers then read frames 0 to getI3Len()-1
 * through getPacket with type 2. Frames are appended at the buffer's current position, so
 * clearBuffers has to run before the next payload. The same singleton also keeps a one-bit
 * service-data value, two counters with a reached-two test, and an enabled flag.
 */
package com.brirevan.nearapi.ble.data;

import com.brirevan.hardware.bluetooth.ble.util.BleDataUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.utils.Tag;
import com.brirevan.nearapi.utils.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PrepareData {
    private static final String TAG = Tag.PREFIX + "PrepareData";
    private static final byte HEAD_BYTE = (byte) 0xAB;
    private static final byte FRAME_END = (byte) 0x7E;
    private static final int PACKET_SIZE = 20;
    private static final int FIRST_PAYLOAD_SIZE = 9;
    private static final int TYPE_I3 = 2;
    private static final byte PACKET_FLAG = (byte) 1;
    private static PrepareData instance = null;
    /**
     * Slot 0 receives the frame count after each prepareDataForI3; slot 1 is never written here
     * and stays 0.
     */
    private final int[] i3Lengths = new int[2];
    private final int[] typeDefaults = {TYPE_I3};
    /**
     * 164 bytes hold eight 20-byte frames (160 bytes), which is the most buildPackets writes for
     * its largest accepted payload.
     */
    ByteBuffer packetBuffer = ByteBuffer.allocate(164);
    /**
     * Counts the frames written for type 2 since the last clearBuffers.
     */
    private int i3Length = 0;
    private int y12i6Length = 0;
    private int countA = 0;
    private int countB = 0;
    private int serviceData;
    private boolean enabled = true;

    private PrepareData() {

    }

    /**
     * Creates the single instance on first use; the second null check inside the class lock stops
     * two racing first callers from each building an object.
     */
    public static PrepareData getInstance() {
        if (instance == null) {
            synchronized (PrepareData.class) {
                if (instance == null) {
                    instance = new PrepareData();
                }
            }
        }
        return instance;
    }

    /**
     * clear() resets only position and limit; old frame bytes stay in the backing array until
     * overwritten, and getChunk reads that array directly.
     */
    public void clearBuffers() {
        LogUtil.i(TAG, "CleanTempBuf");
        i3Length = 0;
        y12i6Length = 0;
        countA = 0;
        countB = 0;
        ((Buffer) packetBuffer).clear();
    }

    public boolean prepareDataForI3(String jsonStr) {
        LogUtil.d(TAG, "##### prepareDataForI3 ####" + jsonStr);

        Utils.logBytes(jsonStr.getBytes(), "### I3  ###");
        // getBytes() uses the platform default charset, so the payload length is the encoded byte
        // count, not the character count.
        boolean isSucc = buildPackets(jsonStr.getBytes(), packetBuffer, TYPE_I3);
        // Copies the running total, so it includes frames from earlier payloads unless
        // clearBuffers ran in between.
        i3Lengths[0] = i3Length;

        return isSucc;
    }

    public int getI3Len() {
        LogUtil.d(TAG, "mPrepareDataForI3Len: " + i3Length);

        return i3Length;
    }

    /**
     * Any type other than 2 yields an empty array.
     */
    public byte[] getPacket(int index, int type) {
        if (type == TYPE_I3) {
            return getChunk(index);
        }
        return new byte[0];
    }

    /**
     * Reads the backing array at offset index*20, whatever the buffer's position is, and returns a
     * fresh copy. Index 0 is the header frame; indices above 7 run past the 164 bytes and make
     * arraycopy throw.
     */
    private byte[] getChunk(int chunkIndex) {
        byte[] chunkData = new byte[PACKET_SIZE];
        System.arraycopy(packetBuffer.array(), PACKET_SIZE * chunkIndex, chunkData, 0, PACKET_SIZE);
        return chunkData;
    }

    public int getY12I6Len() {
        LogUtil.d(TAG, "mPrepareDataForY12I6Len: " + y12i6Length);

        return y12i6Length;
    }

    /**
     * Packet 0 layout: 0xAB, length+8, flag 1, 0x7E, xor, checksum (LE short), 0x86, 0, payload
     * length (LE short), payload[0..8]. A payload under 9 or over 128 bytes returns false and
     * leaves the counts and the buffer unchanged.
     */
    private boolean buildPackets(byte[] payload, ByteBuffer packetBuffer, int type) {
        LogUtil.i(Tag.prepareBytesTag, BleDataUtils.toSpacedHex(payload));
        // 128 is 9 bytes in the header frame plus seven continuation frames of 17 data bytes each.
        if (payload.length < FIRST_PAYLOAD_SIZE || payload.length > FIRST_PAYLOAD_SIZE + 7 * (PACKET_SIZE - 3)) {
            return false;
        }
        short payloadLength = (short) payload.length;

        LogUtil.d(TAG, "################# packageLength: " + payloadLength + " #######################");

        byte lowerByte = (byte) payloadLength;
        byte upperByte = (byte) (payloadLength >> 8);

        // the header bytes 0x86 and 0 and the length are part of the checksum
        short checksum = (short) (0x86 + 0 + (lowerByte & 0xFF) + (upperByte & 0xFF));
        byte xorHighByte = 0;
        for (byte b : payload) {
            // Masking with 0xFF adds bytes above 0x7F as 128..255; the short sum wraps modulo
            // 65536.
            checksum += b & 0xFF;
            xorHighByte ^= b;
        }
        // Folds the two checksum bytes together; the byte cast keeps only the low 8 bits, so sign
        // extension of a negative short does not matter.
        byte checksumXor = (byte) ((checksum >> 8) ^ checksum);
        // Example with nine 0x01 bytes: checksum 0x86+9+9 = 152 (0x0098), checksumXor 0x00^0x98 =
        // 0x98, payload xor 0x01, so xorResult 0x86^0x98^0x01^0x09 = 0x16.
        byte xorResult = (byte) (0x86 ^ checksumXor ^ xorHighByte ^ 0 ^ upperByte ^ lowerByte);

        LogUtil.d(TAG, "Packet Checksum:" + checksum);
        LogUtil.d(TAG, "Packet Xor:" + xorResult);

        ByteBuffer firstPacketBuffer = ByteBuffer.allocate(PACKET_SIZE);
        firstPacketBuffer.put(HEAD_BYTE);
        // Every frame carries payload length + 8: 26 bytes gives 34, and 128 gives 136, stored as
        // the bit pattern of (byte) -120.
        firstPacketBuffer.put((byte) (payload.length + 8));
        firstPacketBuffer.put(PACKET_FLAG);
        firstPacketBuffer.put(FRAME_END);
        firstPacketBuffer.put(xorResult);
        // order() switches the whole buffer, so the later length short is little-endian as well;
        // single-byte puts are unaffected.
        firstPacketBuffer.order(ByteOrder.LITTLE_ENDIAN).putShort(checksum);
        firstPacketBuffer.put((byte) 0x86);
        firstPacketBuffer.put((byte) 0);
        firstPacketBuffer.order(ByteOrder.LITTLE_ENDIAN).putShort(payloadLength);
        byte[] firstPacketData = new byte[FIRST_PAYLOAD_SIZE];
        System.arraycopy(payload, 0, firstPacketData, 0, FIRST_PAYLOAD_SIZE);
        firstPacketBuffer.put(firstPacketData);

        byte[] firstBytes = firstPacketBuffer.array();
        LogUtil.i(Tag.prepareBytesTag, "firstBytes length=" + firstBytes.length + " : " + BleDataUtils.toSpacedHex(firstBytes));


        if (type == TYPE_I3) {
            i3Length++;
        } else {
            y12i6Length++;
        }
        // Appends at packetBuffer's current position, after any frames an earlier call left
        // uncleared.
        packetBuffer.put(firstBytes);
        int remainLength = payload.length - FIRST_PAYLOAD_SIZE;
        // True when the bytes after the header frame split evenly into 17-byte chunks, zero
        // included, which means there is no partial final frame. For example, 26 bytes leaves 17,
        // which is true and gives one full frame. 30 leaves 21, which is false and gives one full
        // frame plus a 4-byte tail.
        boolean haveRemain = (remainLength % (PACKET_SIZE - 3) == 0);
        int mSecondPacketCount = remainLength / (PACKET_SIZE - 3);
        LogUtil.d(Tag.prepareBytesTag, "2 ===>> mSecondPacketCount：" + mSecondPacketCount);

        ByteBuffer secondPacket = ByteBuffer.allocate(PACKET_SIZE);
        byte[] secondPacketData = new byte[PACKET_SIZE - 3];
        // Starts at the header frame's flag 1 and is bumped before each use, so continuation
        // frames carry 2, 3, and so on, while the final frame carries 0xFF instead.
        byte sequence = 1;
        for (int i = 0; i < mSecondPacketCount; i++) {
            ((Buffer) secondPacket).clear();
            sequence++;
            if (i == mSecondPacketCount - 1 && haveRemain) {
                sequence = (byte) 0xFF;
            }
            secondPacket.put(HEAD_BYTE);
            secondPacket.put((byte) (payload.length + 8));
            secondPacket.put(sequence);
            System.arraycopy(payload, i * (PACKET_SIZE - 3) + FIRST_PAYLOAD_SIZE, secondPacketData, 0, PACKET_SIZE - 3);
            secondPacket.put(secondPacketData);

            byte[] secondBytes = secondPacket.array();
            LogUtil.i(Tag.prepareBytesTag, "middleBytes length=" + secondBytes.length + " : " + BleDataUtils.toSpacedHex(secondBytes));

            if (type == TYPE_I3) {
                i3Length++;
            } else {
                y12i6Length++;
            }
            packetBuffer.put(secondBytes);
        }
        // Either exit means no tail remains. A 26-byte payload leaves by the first exit; a 9-byte
        // payload leaves by the second, with no continuation frames and only the header frame
        // written.
        if (sequence == (byte) 0xFF) return true;
        if (haveRemain) return true;
        // Builds the tail frame: a 3-byte header plus the remainder, padded with zeros from
        // allocate. For 30 bytes the length is 21 % 17 = 4 and the source offset is 21/17*17 + 9 =
        // 26, so bytes 26 to 29 are copied.
        ByteBuffer lastPacket = ByteBuffer.allocate(PACKET_SIZE);

        lastPacket.put(HEAD_BYTE);
        lastPacket.put((byte) (payload.length + 8));
        lastPacket.put((byte) 0xFF);

        int lastPacketLength = (payload.length - FIRST_PAYLOAD_SIZE) % (PACKET_SIZE - 3);
        byte[] lastPacketData = new byte[lastPacketLength];
        System.arraycopy(payload, (payload.length - FIRST_PAYLOAD_SIZE) / (PACKET_SIZE - 3) * (PACKET_SIZE - 3) + FIRST_PAYLOAD_SIZE, lastPacketData, 0, lastPacketLength);

        lastPacket.put(lastPacketData);
        // The whole 20-byte array is stored, zero padding included, which keeps every frame in
        // packetBuffer exactly 20 bytes apart.
        byte[] lastPacketFullData = lastPacket.array();

        if (type == TYPE_I3) {
            i3Length++;
        } else {
            y12i6Length++;
        }

        LogUtil.i(Tag.prepareBytesTag, "lastBytes length=" + lastPacketFullData.length + " : " + BleDataUtils.toSpacedHex(lastPacketFullData));

        packetBuffer.put(lastPacketFullData);

        return true;
    }

    public int getY12I6Size() {
        return y12i6Length;
    }

    /**
     * Indices 2 and above give -1.
     */
    public int getI3Value(int index) {
        if (index >= i3Lengths.length)
            return -1;
        return i3Lengths[index];
    }

    /**
     * Index 0 gives 2, the I3 type; any other non-negative index gives -1.
     */
    public int getSlotValue(int index) {
        if (index >= typeDefaults.length)
            return -1;
        return typeDefaults[index];
    }

    /**
     * Keeps only the lowest bit, so 0x03 becomes 1 and 0x02 becomes 0.
     */
    public void setServiceData(byte serviceData1) {
        this.serviceData = serviceData1 & 0x01;
    }

    public int getServiceData() {
        LogUtil.d(TAG, "对方的serviceData = " + serviceData);
        return serviceData;
    }

    public void incrementCountA() {
        this.countA++;
    }

    public void incrementCountB() {
        countB++;
    }

    public int getCountA() {
        return countA;
    }

    public int getCountB() {
        return countB;
    }

    /**
     * True once incrementCountB has run twice since the last resetCounts or clearBuffers.
     */
    public boolean isCountBReady() {
        return getCountB() >= 2;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Same rule as isCountBReady, applied to countA.
     */
    public boolean isCountAReady() {
        return getCountA() >= 2;
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    /**
     * Unlike clearBuffers, leaves the frames and the frame counts as they are.
     */
    public void resetCounts() {
        countB = 0;
        countA = 0;
    }

}
