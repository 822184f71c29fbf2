package com.brirevan.audio.util;

import android.media.MediaCodec;
import android.media.MediaFormat;

/**
 * AMR-NB编码，输入8000Hz单声道16位PCM，每160个采样输出一帧（含帧头字节）
 */
public class AmrnbEncode {
    private static final String MIME = MediaFormat.MIMETYPE_AUDIO_AMR_NB;
    private static final int SAMPLE_RATE = 8000;
    /** 各模式（MR475…MR122）的码率 */
    private static final int[] MODE_BIT_RATES = {4750, 5150, 5900, 6700, 7400, 7950, 10200, 12200};

    /**
     * @param dtx MediaCodec不提供DTX设置，由系统编码器决定
     * @return 编码器句柄，编码器不可用时抛出IllegalStateException
     */
    public static long init(int dtx) {
        long handle = CodecHandle.open(MIME, format(0), true, SAMPLE_RATE);
        CodecHandle.get(handle).mode = 0;
        return handle;
    }

    /**
     * 编码一帧
     *
     * @param mode 0-7，对应MR475…MR122
     * @return 写入out的字节数，句柄无效时返回-1
     */
    public static int encode(long handle, int mode, byte[] pcm, byte[] out, int forceSpeech) {
        CodecHandle codecHandle = CodecHandle.get(handle);
        if (codecHandle == null) {
            return -1;
        }
        if (mode != codecHandle.mode && mode >= 0 && mode < MODE_BIT_RATES.length) {
            codecHandle.codec.stop();
            codecHandle.codec.configure(format(mode), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codecHandle.codec.start();
            codecHandle.mode = mode;
        }
        codecHandle.process(pcm, pcm.length, SAMPLE_RATE);
        return codecHandle.takePacket(out, out.length);
    }

    public static void exit(long handle) {
        CodecHandle.close(handle);
    }

    private static MediaFormat format(int mode) {
        MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_BIT_RATE, MODE_BIT_RATES[mode]);
        return format;
    }
}
