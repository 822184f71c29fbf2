package com.brirevan.media.voice.toword.opus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * PCM采样率转换：构造时从in读取sfrq的PCM，按dfrq写到out。
 * 带限插值（Hann窗sinc），降采样时截止频率取目标采样率的一半。
 */
public class SSRC {
    /** 每侧的插值点数 */
    private static final int HALF_TAPS = 16;

    /**
     * @param sfrq   源采样率
     * @param dfrq   目标采样率
     * @param bps    源每个采样的字节数，支持2（16位小端）
     * @param dbps   目标每个采样的字节数，支持2（16位小端）
     * @param nch    声道数
     * @param length 最多读取的字节数
     * @param att    衰减，单位dB
     * @param dither 抖动类型，0为不抖动
     * @param twopass 为true时先算出全部结果，峰值超出范围时整体缩小以免削波
     */
    public SSRC(InputStream in, OutputStream out, int sfrq, int dfrq, int bps, int dbps, int nch, int length,
                double att, int dither, boolean twopass) throws IOException {
        if (bps != 2 || dbps != 2) {
            throw new IllegalArgumentException("only 16 bit pcm is supported, bps=" + bps + " dbps=" + dbps);
        }
        if (sfrq <= 0 || dfrq <= 0 || nch <= 0) {
            throw new IllegalArgumentException("invalid rate or channels: " + sfrq + " " + dfrq + " " + nch);
        }
        if (dither != 0) {
            throw new IllegalArgumentException("dither not supported: " + dither);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int total = 0;
        int read;
        while (total < length && (read = in.read(chunk, 0, Math.min(chunk.length, length - total))) != -1) {
            buffer.write(chunk, 0, read);
            total += read;
        }
        byte[] src = buffer.toByteArray();
        int frames = src.length / 2 / nch;
        double gain = Math.pow(10, -att / 20);
        double cutoff = Math.min(1.0, (double) dfrq / sfrq);
        int outFrames = (int) ((long) frames * dfrq / sfrq);
        double[] result = new double[outFrames * nch];
        double peak = 0;
        for (int i = 0; i < outFrames; i++) {
            double pos = (double) i * sfrq / dfrq;
            int center = (int) Math.floor(pos);
            for (int c = 0; c < nch; c++) {
                double sum = 0;
                for (int k = center - HALF_TAPS + 1; k <= center + HALF_TAPS; k++) {
                    if (k < 0 || k >= frames) {
                        continue;
                    }
                    double x = pos - k;
                    sum += sample(src, k * nch + c) * cutoff * sinc(cutoff * x) * window(x);
                }
                double value = sum * gain;
                result[i * nch + c] = value;
                peak = Math.max(peak, Math.abs(value));
            }
        }
        double scale = twopass && peak > Short.MAX_VALUE ? Short.MAX_VALUE / peak : 1.0;
        byte[] dst = new byte[result.length * 2];
        for (int i = 0; i < result.length; i++) {
            long value = Math.round(result[i] * scale);
            value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
            dst[i * 2] = (byte) (value & 0xff);
            dst[i * 2 + 1] = (byte) ((value >> 8) & 0xff);
        }
        out.write(dst);
        out.flush();
    }

    private static int sample(byte[] src, int index) {
        return (short) ((src[index * 2] & 0xff) | (src[index * 2 + 1] << 8));
    }

    private static double sinc(double x) {
        if (x == 0) {
            return 1;
        }
        return Math.sin(Math.PI * x) / (Math.PI * x);
    }

    private static double window(double x) {
        if (Math.abs(x) >= HALF_TAPS) {
            return 0;
        }
        return 0.5 + 0.5 * Math.cos(Math.PI * x / HALF_TAPS);
    }
}
