package com.brirevan.audio.util;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 编解码句柄：OpusEncoder、OpusDecoder、AmrnbEncode的句柄对应一个MediaCodec实例
 */
final class CodecHandle {
    private static final long TIMEOUT_US = 10000;
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, CodecHandle> HANDLES = new ConcurrentHashMap<>();

    final MediaCodec codec;
    /** 输入端PCM的采样率 */
    final int sampleRate;
    int mode;
    /** 解码器输出的采样率与声道数，INFO_OUTPUT_FORMAT_CHANGED后更新 */
    private int outRate;
    private int outChannels = 1;
    private long presentationUs;
    /** 编码后的数据包，每次取一个 */
    private final ArrayDeque<byte[]> packets = new ArrayDeque<>();
    /** 解码后待取出的PCM数据（已转换为sampleRate单声道） */
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    private CodecHandle(MediaCodec codec, int sampleRate) {
        this.codec = codec;
        this.sampleRate = sampleRate;
        this.outRate = sampleRate;
    }

    /**
     * 创建并启动编解码器，失败时抛出IllegalStateException
     */
    static long open(String mime, MediaFormat format, boolean encoder, int sampleRate) {
        MediaCodec codec = null;
        try {
            codec = encoder ? MediaCodec.createEncoderByType(mime) : MediaCodec.createDecoderByType(mime);
            codec.configure(format, null, null, encoder ? MediaCodec.CONFIGURE_FLAG_ENCODE : 0);
            codec.start();
        } catch (Exception e) {
            if (codec != null) {
                codec.release();
            }
            throw new IllegalStateException("no " + (encoder ? "encoder" : "decoder") + " for " + mime, e);
        }
        long handle = NEXT_HANDLE.getAndIncrement();
        HANDLES.put(handle, new CodecHandle(codec, sampleRate));
        return handle;
    }

    static CodecHandle get(long handle) {
        return HANDLES.get(handle);
    }

    static void close(long handle) {
        CodecHandle codecHandle = HANDLES.remove(handle);
        if (codecHandle != null) {
            try {
                codecHandle.codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codecHandle.codec.release();
        }
    }

    /**
     * 送入一段数据，并取出编解码器已产出的全部数据
     */
    synchronized void process(byte[] data, int length, int pcmRate) {
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            int size = Math.min(length, input.remaining());
            input.put(data, 0, size);
            codec.queueInputBuffer(index, 0, size, presentationUs, 0);
            if (pcmRate > 0) {
                presentationUs += size / 2 * 1000000L / pcmRate;
            } else {
                presentationUs += 20000;
            }
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                    outRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
                if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                    outChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                }
                continue;
            }
            if (out < 0) {
                break;
            }
            ByteBuffer output = codec.getOutputBuffer(out);
            byte[] bytes = new byte[info.size];
            output.position(info.offset);
            output.get(bytes, 0, info.size);
            codec.releaseOutputBuffer(out, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 || info.size == 0) {
                continue;
            }
            if (pcmRate > 0) {
                packets.add(bytes);
            } else {
                appendPcm(bytes);
            }
        }
    }

    /**
     * 取出一个编码后的数据包，写入out，返回长度；没有数据时返回0
     */
    synchronized int takePacket(byte[] out, int maxBytes) {
        byte[] packet = packets.poll();
        if (packet == null) {
            return 0;
        }
        int length = Math.min(packet.length, Math.min(maxBytes, out.length));
        System.arraycopy(packet, 0, out, 0, length);
        return length;
    }

    /**
     * 取出最多maxBytes字节的PCM，返回字节数
     */
    synchronized int takePcm(byte[] out, int maxBytes) {
        byte[] all = pcm.toByteArray();
        int length = Math.min(all.length, Math.min(maxBytes, out.length)) & ~1;
        System.arraycopy(all, 0, out, 0, length);
        pcm.reset();
        pcm.write(all, length, all.length - length);
        return length;
    }

    /**
     * 解码输出为outRate、outChannels的16位PCM，转换为sampleRate单声道后保存
     */
    private void appendPcm(byte[] bytes) {
        int frames = bytes.length / 2 / outChannels;
        short[] mono = new short[frames];
        for (int i = 0; i < frames; i++) {
            int sum = 0;
            for (int c = 0; c < outChannels; c++) {
                int pos = (i * outChannels + c) * 2;
                sum += (short) ((bytes[pos] & 0xff) | (bytes[pos + 1] << 8));
            }
            mono[i] = (short) (sum / outChannels);
        }
        int count = (int) ((long) frames * sampleRate / outRate);
        for (int i = 0; i < count; i++) {
            short sample = mono[(int) ((long) i * outRate / sampleRate)];
            pcm.write(sample & 0xff);
            pcm.write((sample >> 8) & 0xff);
        }
    }
}
