/*
 * Reassembles a message that the client writes in several packets. receivePacket checks each
 * packet's header byte and sequence number, strips its three-byte header, and appends the rest to
 * one 160-byte buffer. The packet numbered -1 ends the sequence and triggers onPacketComplete,
 * which BleServer answers by calling deliverPacket. deliverPacket checks the frame's sum and xor,
 * passes the payload on as a string, and clears the buffer and sequence for the next message.
 */
package com.brirevan.nearapi.ble.server;

import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.utils.Tag;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class GetPacketFromCentral {

    /**
     * Holds the stripped bodies of all packets of one message; a message whose bodies exceed 160
     * bytes in total is rejected.
     */
    private ByteBuffer buffer = ByteBuffer.allocate(160);
    /**
     * Read from bytes 9 and 10 of a packet numbered 0 or 1; once the header is stripped, these
     * bytes land at buffer offsets 6 and 7.
     */
    private short dataLength = 0;
    private static final String TAG = Tag.PREFIX + "GetPacketFromCentral";
    /**
     * Starts at 1 and advances with each accepted packet; clearBuffer resets it.
     */
    private byte expectedSeq =1;
    private IServerStrategyCallback strategyCallback;

    private byte[] packetData;

    GetPacketFromCentral(IServerStrategyCallback strategyCallback) {
        this.strategyCallback = strategyCallback;
    }

    public void receivePacket(byte[] value) {
        LogUtil.d(TAG, "Read Packet From Central Start Data Len: " + value.length);
        if (value.length <= 0) {
            return;
        }
        byte[] readValue = checkPredicate(value);
        if (readValue != null) {
            parsePacket(readValue);
        }
        LogUtil.d(TAG, "Read Packet From Central End");

    }

    private void parsePacket(byte[] value) {

        int valueLength = value.length;
        // Byte 2 is the sequence number, and bytes 0 to 2 are dropped, so a 20-byte packet adds 17
        // bytes.
        int receiveBufferCapacity = valueLength - 3;
        byte[] receiveBuffer;
        // Packets 0 and 1 carry the length at bytes 9 and 10, so they need at least 11 bytes.
        if ((value[2] == 0 || value[2] == 1) && valueLength < 11) {
            LogUtil.e(TAG, "packet too short: " + valueLength);
            strategyCallback.onPacketError();
            clearBuffer("parsePacket()");
            return;
        }
        if (receiveBufferCapacity > buffer.remaining()) {
            LogUtil.e(TAG, "packet exceeds buffer: " + receiveBufferCapacity);
            strategyCallback.onPacketError();
            clearBuffer("parsePacket()");
            return;
        }
        if (value[2] == 0) {
            dataLength = ByteBuffer.wrap(value, 9, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
            LogUtil.d(TAG, "packetDataLen" + dataLength);
            receiveBuffer = new byte[receiveBufferCapacity];
            System.arraycopy(value, 3, receiveBuffer, 0, receiveBufferCapacity);
            buffer.put(receiveBuffer);
        } else if (value[2] == 1) {
            dataLength = ByteBuffer.wrap(value, 9, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
            LogUtil.d(TAG, "packetDataLen" + dataLength);
            receiveBuffer = new byte[receiveBufferCapacity];
            System.arraycopy(value, 3, receiveBuffer, 0, receiveBufferCapacity);
            buffer.put(receiveBuffer);
        } else {
            receiveBuffer = new byte[receiveBufferCapacity];
            System.arraycopy(value, 3, receiveBuffer, 0, receiveBufferCapacity);
            buffer.put(receiveBuffer);
        }
        // 序号为 -1 表示最后一包
        if (value[2] == -1) {
            strategyCallback.onPacketComplete();
        }
    }


    /**
     * The check reads the whole backing array from offset 0, not just the written part. The buffer
     * is cleared whether or not the check passes. new String decodes with the platform default
     * charset.
     */
    public void deliverPacket() {
        if (verifyChecksum(buffer.array())) {
            String resultString = new String(packetData);
            LogUtil.d(TAG, "#################oops Receiver string:" + resultString);
            strategyCallback.onStringReceived(resultString);
        }
        clearBuffer("success()");
    }

    // 校验包头与包序号，序号不符（且不是合法的结束包）时断开连接
    private byte[] checkPredicate(byte[] value) {
        // Packets without header byte 171 are dropped silently. A wrong number is an error, except
        // -1 after at least one accepted packet. With packets 1, 2, -1, expectedSeq goes 1, 2, 3
        // and the -1 is accepted as the end; a -1 while 1 is expected drops the link.
        if (value.length < 3) {
            return null;
        }
        if ((0xff & value[0]) == 171) {
            if (value[2] != expectedSeq) {
                if (value[2] != -1 || expectedSeq == 1) {
                    LogUtil.d(TAG, "predicatePacket=" + expectedSeq + " but get " + value[1]);
                    strategyCallback.onPacketError();
                    return null;
                }
            }
            LogUtil.d(TAG, "get predicatePacket=" + expectedSeq);
            expectedSeq++;
            return value;
        }
        return null;
    }

    /**
     * Expected frame layout in the buffer: byte 0 is 126, byte 1 the xor, bytes 2 and 3 a
     * little-endian 16-bit sum, bytes 4 to 7 header fields (with the length at 6 and 7), then
     * dataLength payload bytes from offset 8. The sum covers bytes 4 to 7 plus the payload; the
     * xor covers bytes 2 to 7 plus the payload. For payload 0x41 with bytes 4 to 7 set to 1, 0, 1,
     * 0, the sum is 67 (bytes 2 and 3 hold 0x43, 0x00) and the xor is 0x43 ^ 1 ^ 1 ^ 0x41 = 0x02,
     * which byte 1 must hold.
     */
    private boolean verifyChecksum(byte[] value) {
        if (value == null) {
            return false;
        }
        // Keeps the copy from offset 8 inside the array; a negative length read from the short
        // also fails.
        if (value.length < 8 || dataLength < 0 || dataLength > value.length - 8) {
            LogUtil.e(TAG, "packetDataLen out of range: " + dataLength);
            return false;
        }
        if ((0xff & value[0]) != 126) {
            LogUtil.e(TAG, "Magic Bytes inVaild");
            return false;
        }
        LogUtil.d(TAG, " Command Byte : " + (value[4] & 0xff));
        LogUtil.d(TAG, " Fast Data Byte : " + (value[5] & 0xff));
        LogUtil.d(TAG, " PayLoad Low eight Bit : " + (value[6] & 0xff));
        LogUtil.d(TAG, " PayLoad Hight Hight eight : " + (value[7] & 0xff));

        short sum = 0;
        byte xor = 0;
        sum = (short) (sum + (value[4] & 0xff));
        sum = (short) (sum + (value[5] & 0xff));
        sum = (short) (sum + (value[6] & 0xff));
        sum = (short) (sum + (value[7] & 0xff));
        xor = (byte) (xor ^ value[2]);
        xor = (byte) (xor ^ value[3]);
        xor = (byte) (xor ^ value[4]);
        xor = (byte) (xor ^ value[5]);
        xor = (byte) (xor ^ value[6]);
        xor = (byte) (xor ^ value[7]);
        packetData = new byte[dataLength];
        ByteBuffer temp = ByteBuffer.wrap(packetData);
        for (short i = 0; i < dataLength; i++) {
            temp.put(value[i + 8]);
        }
        for (byte c : packetData) {
            sum = (short) (sum + (c & 0xff));
            xor = (byte) (xor ^ c);
        }
        short csFlag = ByteBuffer.wrap(value, 2, 2).order(ByteOrder.LITTLE_ENDIAN)
            .getShort();
        LogUtil.d(TAG, "xor:" + xor);
        LogUtil.d(TAG, "checkSum:" + sum);
        LogUtil.d(TAG, "data xor:" + value[1]);
        LogUtil.d(TAG, "data checkSum:" + csFlag);
        return sum == csFlag && xor == value[1];
    }

    /**
     * Resets position and limit without erasing the old bytes, and sets expectedSeq back to 1.
     */
    void clearBuffer(String caller) {
        LogUtil.d(TAG, caller + "cleanPayloadBuf()");
        expectedSeq = 1;
        ((Buffer) buffer).clear();
        LogUtil.d(TAG, "mOnceMultiplePackageByteBuffer = " + Arrays.toString(buffer.array()));
    }
}
