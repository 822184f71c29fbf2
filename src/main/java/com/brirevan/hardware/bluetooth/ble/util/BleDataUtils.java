/*
 * Converts between the byte arrays exchanged with a Bluetooth LE device and the numbers and text
 * the app uses. Packets are 12-byte frames: buildPacket writes a preamble and a payload from
 * offset 4, and extractPayload reads bytes 4 to 11 back. Byte order differs by helper, so callers
 * must pair them: intToBytes and bytesToInt are big-endian, while unsignedLe16, bytesToIntLE and
 * longToBytesLE are little-endian. Base-26 letter codes are parsed to a long and emitted as 8
 * little-endian bytes.
 */
package com.brirevan.hardware.bluetooth.ble.util;

import android.text.TextUtils;

import com.brirevan.hardware.bluetooth.util.Check;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BleDataUtils {
    public static final int PACKET_LENGTH = 20;

    /**
     * Even positions are keys and odd positions values, so ("a", 1, "b", 2) yields "a=1 | b=2";
     * the last element gets no separator, so an odd count ends with a bare key, and no arguments
     * yield "".
     */
    public static String joinKeyValues(Object...kvs) {
        StringBuilder builder = new StringBuilder();
        final int length = kvs.length;
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                builder.append(kvs[i]);
            } else {
                builder.append(kvs[i]);
                if (i % 2 == 0) {
                    builder.append("=");
                } else {
                    builder.append(" | ");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Letters count from zero regardless of case, most significant first: "ba" gives 1*26 + 0 =
     * 26. The 13-letter cap keeps the largest value, 26^13 - 1, within a long; null, empty, longer
     * or non-letter input throws IllegalArgumentException.
     */
    public static long parseBase26(String base26) {
        if (TextUtils.isEmpty(base26)) {
            throw new IllegalArgumentException("空字符串");
        }
        long num = 0;
        int length = base26.length();
        if (length > 13) {
            throw new IllegalArgumentException("非a-z表示的13位26进制数");
        }
        for (int i = 0; i < length; i++) {
            int tmp = base26.charAt(i);
            if (97 <= tmp && tmp <= 122) {
                num += (tmp - 97) * (long) Math.pow(26, length - i - 1);
            } else if (65 <= tmp && tmp <= 90) {
                num += (tmp - 65) * (long) Math.pow(26, length - i - 1);
            } else {
                throw new IllegalArgumentException("非纯英文字符表示的26进制数");
            }
        }
        return num;
    }

    public static byte[] base26ToBytes(String base26) {
        return longToBytesLE(parseBase26(base26));
    }

    public static byte[] base26SegmentToBytes(String binSegmentBase26) {
        // Takes the 13 characters at indices 3 to 15, so input shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        return base26ToBytes(binSegmentBase26.substring(3, 16));
    }

    /**
     * Bytes 1 to 3 stay zero and data fills from index 4, so data longer than 8 bytes throws
     * ArrayIndexOutOfBoundsException and shorter data leaves zero padding.
     */
    public static byte[] buildPacket(byte preamble, byte[] data) {
        byte[] packet = new byte[12];
        packet[0] = preamble;
        int offset = 4;
        for (byte b : data) {
            packet[offset++] = b;
        }
        return packet;
    }

    /**
     * Short packets give an empty array instead of an exception; bytes after index 11 are ignored.
     */
    public static byte[] extractPayload(byte[] packet) {
        if (packet.length < 12) {
            return new byte[0];
        }
        return Arrays.copyOfRange(packet, 4, 12);
    }

    /**
     * Big-endian: 258 becomes {0, 0, 1, 2}.
     */
    public static byte[] intToBytes(int number) {
        ByteBuffer b = ByteBuffer.allocate(4);
        b.putInt(number);
        return b.array();
    }

    public static int bytesToInt(byte[] bytes) {
        Check.checkNotNull(bytes);
        // Reads the first four bytes big-endian and ignores the rest; fewer than four throws
        // BufferUnderflowException.
        return ByteBuffer.wrap(bytes).getInt();
    }

    public static byte[] stripFirstByte(byte[] bytes) {
        Check.checkNotNull(bytes);
        // An empty array throws IllegalArgumentException because the start index 1 exceeds its
        // length.
        return Arrays.copyOfRange(bytes, 1, bytes.length);
    }

    public static int unsignedLe16(byte b0, byte b1) {
        // b0 is the low byte: b0 = 0x34, b1 = 0x12 gives 0x1234 (4660); masking with 0xFF stops
        // negative bytes from sign-extending.
        return (b1 & 0xFF) << 8 | (b0 & 0xFF);
    }

    public static int bytesToIntLE(byte b0, byte b1, byte b2, byte b3) {
        // b0 is least significant; a b3 of 0x80 or more makes the result negative.
        return (b3 & 0xFF) << 24 | (b2 & 0xFF) << 16 | (b1 & 0xFF) << 8 | (b0 & 0xFF);
    }

    public static byte[] longToBytesLE(long num) {
        byte[] bytes = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(num).array();
        return bytes;
    }

    /**
     * Null or empty input, and the encoding failure path, both return an empty array.
     */
    public static byte[] stringToUtf8Bytes(String s) {
        if (TextUtils.isEmpty(s)) {
            return new byte[0];
        }
        try {
            return s.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * Decimal exists only in spaced form, so base 10 with hasSpace false throws, as does any base
     * other than 10 or 16.
     */
    public static String formatBytes(byte[] bytes, int base, boolean hasSpace) {
        switch (base) {
            case 10:
                if (hasSpace) {
                    return toDecimalString(bytes);
                }
                throw new IllegalArgumentException("不支持无间隔");
            case 16:
                if (hasSpace) {
                    return toSpacedHex(bytes);
                }
                return toHexString(bytes);
            default:
                throw new IllegalArgumentException("不支持的进制");
        }
    }

    /**
     * Each byte is left-padded to four characters and entries are joined by ".", so {5, -12}
     * becomes "   5. -12"; -100 to -128 already take four characters and get no padding.
     */
    public static String toDecimalString(byte[] src) {
        if (src == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        final int length = src.length;
        for (int i = 0; i < length; i++) {
            byte b = src[i];
            if (b >= 100) {
                stringBuilder.append(" ");
            } else if (b >= 10) {
                stringBuilder.append("  ");
            } else if (b >= 0) {
                stringBuilder.append("   ");
            } else if (b >= -9) {
                stringBuilder.append("  ");
            } else if (b >= -99) {
                stringBuilder.append(" ");
            }
            stringBuilder.append(b);
            if (i != length - 1) {
                stringBuilder.append(".");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Each byte becomes two lowercase hex digits joined by " . ", so {0x0A, (byte) 0xFF} gives "0a
     * . ff".
     */
    public static String toSpacedHex(byte[] src) {
        if (src == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int v;
        final int length = src.length;
        for (int i = 0; i < length; i++) {
            v = src[i] & 0xFF;
            if (v < 0x10) {
                stringBuilder.append("0");
                stringBuilder.append(Integer.toHexString(v));
            } else {
                stringBuilder.append(Integer.toHexString(v));
            }

            if (i != length - 1) {
                stringBuilder.append(" . ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Same digits as toSpacedHex without separators: {0x0A, (byte) 0xFF} gives "0aff".
     */
    public static String toHexString(byte[] src) {
        if (src == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int v;
        for (byte b : src) {
            v = b & 0xFF;
            if (v < 0x10) {
                stringBuilder.append("0");
                stringBuilder.append(Integer.toHexString(v));
            } else {
                stringBuilder.append(Integer.toHexString(v));
            }
        }
        return stringBuilder.toString();
    }

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    /**
     * 在长度为bits的二进制码里 用正负值表示，最高位为符号
     * @param value 原始值
     * @param bits 二进制码的位数
     * @return 最高位为 1 时返回对应的负值，否则原样返回
     */
    public static int signExtend(int value, int bits) {
        // With bits = 8, 0xFF gives -(0x80 - 0x7F) = -1 and 0x80 gives -128; a value whose bit
        // (bits - 1) is clear is returned unchanged.
        int sign_mask = 1 << (bits - 1);
        return (value & sign_mask) != 0 ? (sign_mask - (value & (sign_mask - 1))) * -1 : value;
    }
    /**
     * 获取二进制70的补码显示 100 0110
     * @param value 有符号值
     * @param bits 二进制码的位数
     * @return 负值返回 bits 位的补码表示，非负值原样返回
     */
    public static int truncateToBits(int value, int bits) {
        // Inverse of signExtend for values in range: with bits = 8, -1 gives 0x7F + 0x80 = 255 and
        // -128 gives 128.
        if (value < 0) {
            int sign_mask = 1 << (bits - 1);
            value = (value & (sign_mask-1)) + sign_mask;
        }
        return value;
    }
}
