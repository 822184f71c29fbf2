/*
 * Splits a byte array into BLE packets and joins them back. split sends fewer than 20 bytes as one
 * SINGLE packet. Longer data becomes a FIRST packet, any MIDDLE packets and a LAST packet, with
 * every packet but the last 20 bytes long. join drops the type bytes and concatenates the data. It
 * relies on every packet but the last being 20 bytes, as split makes them.
 */
package com.brirevan.hardware.bluetooth.ble.protocol;

import com.brirevan.hardware.bluetooth.util.Check;

import java.util.List;

/**
 * 分包协议：每包最多20字节，首字节为包类型，其余19字节为数据
 */
public class BleProtocol {

    public static final byte PACKET_SINGLE = 0;

    public static final byte PACKET_FIRST = 1;

    public static final byte PACKET_MIDDLE = 2;

    public static final byte PACKET_LAST = 3;

    public static byte[][] split(byte[] source) {
        Check.checkNotNull(source);

        int length = source.length;
        // Up to 19 bytes fit in one packet of length + 1. An empty array gives a single one-byte
        // packet holding only the type.
        if (length < 20) {
            return wrapSinglePacket(source, length);
        }
        return splitLong(source, length);
    }

    private static byte[][] splitLong(byte[] source, int length) {
        // For 40 bytes: remainder 2 and longCount 2 give 3 packets of 20, 20 and 3 bytes, typed
        // FIRST, MIDDLE, LAST. For 38 bytes the remainder is 0, so there are 2 full packets, FIRST
        // then LAST. Exactly 20 bytes also takes two packets, of 20 and 2 bytes.
        int remainder = length % 19;
        int longCount = length / 19;
        int totalCount = remainder != 0? longCount + 1: longCount;
        int i = 0;

        byte[][] packets = new byte[totalCount][];
        for (int j = 0; j < totalCount; j++) {
            int lastPadIndex = totalCount - 1;
            byte[] padPacket = null;
            if (j == lastPadIndex && remainder != 0) {
                padPacket = new byte[remainder + 1];
            } else {
                padPacket = new byte[20];
            }

            // The first-packet test comes first, so with two packets the second is LAST and no
            // MIDDLE appears.
            if (j == 0) {
                padPacket[0] = PACKET_FIRST;
            } else if (j == lastPadIndex) {
                padPacket[0] = PACKET_LAST;
            } else {
                padPacket[0] = PACKET_MIDDLE;
            }

            // i moves through source without resetting, 19 bytes per full packet, so it ends
            // exactly at length.
            for (int x = 1; x < padPacket.length; x ++) {
                padPacket[x] = source[i];
                i ++;
            }
            packets[j] = padPacket;
        }

        return packets;
    }

    private static byte[][] wrapSinglePacket(byte[] source, int length) {
        byte[] target = new byte[length + 1];

        target[0] = PACKET_SINGLE;
        System.arraycopy(source, 0, target, 1, length);
        return new byte[][] {
            target
        };
    }

    /**
     * The result takes the 19 data bytes after the type byte of each packet except the last, plus
     * the data bytes of the last packet. An empty list makes lastIndex -1 and get throws.
     */
    public static byte[] join(List<byte[]> packets) {
        int lastIndex = packets.size() - 1;
        // For packets of 20, 20 and 3 bytes this is 2 * 19 + 3 - 1 = 40. A lone SINGLE packet
        // gives its own length minus 1.
        byte[] result = new byte[lastIndex * 19 + packets.get(lastIndex).length - 1];
        int index = 0;
        for (int i = 0; i < lastIndex; i++) {
            System.arraycopy(packets.get(i), 1, result, index, 19);
            index += 19;
        }
        byte[] lastPacket = packets.get(lastIndex);
        System.arraycopy(lastPacket, 1, result, index, lastPacket.length - 1);
        return result;
    }

    private static void copyPayloads(List<byte[]> packets, byte[] result) {
        int index = 0;
        for (int i = 0; i < packets.size(); i++) {
            byte[] packet = packets.get(i);
            int packetSize = i == packets.size() - 1? packet.length: 20;
            int j = 1;
            while (j < packetSize) {
                result[index] = packet[j];
                j ++;
                index ++;
            }
        }
    }

    private static int payloadLength(List<byte[]> packets) {
        int length = (packets.size() - 1) * 19;
        length += packets.get((packets.size() - 1)).length - 1;
        return length;
    }

}
