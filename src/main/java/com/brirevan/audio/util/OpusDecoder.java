package com.brirevan.audio.util;

import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Opus解码，单声道16位PCM输出
 */
public class OpusDecoder {
    private static final String MIME = "audio/opus";
    private static final long SEEK_PRE_ROLL_NS = 80000000L;

    /**
     * @return 解码器句柄，解码器不可用时抛出IllegalStateException
     */
    public static long init(int sampleRate) {
        MediaFormat format = MediaFormat.createAudioFormat(MIME, sampleRate, 1);
        // OpusHead：版本1，单声道，pre-skip 0，原始采样率，增益0，映射族0
        ByteBuffer head = ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN);
        head.put("OpusHead".getBytes()).put((byte) 1).put((byte) 1).putShort((short) 0)
                .putInt(sampleRate).putShort((short) 0).put((byte) 0);
        head.flip();
        format.setByteBuffer("csd-0", head);
        format.setByteBuffer("csd-1", ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(0, 0L));
        format.setByteBuffer("csd-2", ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(0, SEEK_PRE_ROLL_NS));
        return CodecHandle.open(MIME, format, false, sampleRate);
    }

    /**
     * 解码一帧
     *
     * @return 写入output的字节数，句柄无效时返回-1
     */
    public static int decode(long handle, byte[] data, int length, byte[] output, int frameSize) {
        CodecHandle codecHandle = CodecHandle.get(handle);
        if (codecHandle == null) {
            return -1;
        }
        codecHandle.process(data, length, 0);
        return codecHandle.takePcm(output, frameSize * 2);
    }

    public static void exit(long handle) {
        CodecHandle.close(handle);
    }
}
