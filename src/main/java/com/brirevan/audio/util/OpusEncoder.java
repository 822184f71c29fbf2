package com.brirevan.audio.util;

import android.media.MediaFormat;

/**
 * Opus编码，输入单声道16位PCM，输出一帧一个数据包
 */
public class OpusEncoder {
    private static final String MIME = "audio/opus";

    /**
     * @return 编码器句柄，编码器不可用时抛出IllegalStateException
     */
    public static long init(int sampleRate, int bitRate) {
        MediaFormat format = MediaFormat.createAudioFormat(MIME, sampleRate, 1);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        return CodecHandle.open(MIME, format, true, sampleRate);
    }

    /**
     * 编码一帧PCM（frameSize个采样）
     *
     * @return 写入output的字节数，没有产出时返回0，句柄无效时返回-1
     */
    public static int encode(long handle, byte[] pcm, int frameSize, byte[] output, int maxBytes) {
        CodecHandle codecHandle = CodecHandle.get(handle);
        if (codecHandle == null) {
            return -1;
        }
        codecHandle.process(pcm, Math.min(pcm.length, frameSize * 2), codecHandle.sampleRate);
        return codecHandle.takePacket(output, maxBytes);
    }

    public static void exit(long handle) {
        CodecHandle.close(handle);
    }
}
