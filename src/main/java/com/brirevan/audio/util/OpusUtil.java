/*
 * Helpers for length-prefixed Opus data. concatOpusFrames joins recorded frames, each preceded by
 * a one-byte length. getOpusDuration skips a 9-byte header and walks the same packet layout,
 * counting 20 ms per packet. isOpusFile checks the "!Opus." prefix.
 */
package com.brirevan.audio.util;

import android.text.TextUtils;

import com.brirevan.audio.record.AudioData;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * Opus工具类
 */

public class OpusUtil {
    /** I12版本互动消息需去除的末尾帧数 */
    private static final int REMOVE_FRAME_I12 = 3;

    /**
     * Dropping trailing frames follows the same rule as AmrUtil.concatFrames: three frames for I12
     * interactive messages, or all of them if there are three or fewer.
     */
    public static byte[] concatOpusFrames(List<AudioData> frames, boolean isInteract, String deviceType) {
        int size = frames.size();
        if ("I12".equals(deviceType)) {
            if(isInteract){
                // I12互动消息需去除最后3帧数据
                if (size > REMOVE_FRAME_I12) {
                    size -= REMOVE_FRAME_I12;
                } else {
                    size = 0;
                }
            }
        }
        // The first pass sizes the output exactly. For example, frames of 40 and 38 bytes give 1 +
        // 40 + 1 + 38 = 80 bytes.
        int bufferLength = 0;

        for (int i = 0; i < size; i++) {
            AudioData audioData = frames.get(i);
            //每一帧前写一个字节的长度值
            bufferLength = bufferLength + 1;
            bufferLength = bufferLength +audioData.length;

        }

        final byte[] data = new byte[bufferLength];
        for (int i = 0,position = 0; i < size; i++) {
            AudioData audioData = frames.get(i);

            // The length is stored in a single byte, so it holds the true length only for frames
            // of at most 255 bytes.
            data[position] = (byte) audioData.length;
            position++;

            System.arraycopy(audioData.data, 0, data, position, audioData.length);
            position = position + audioData.length;

        }

        return data;
    }

    public static int getOpusDurationSeconds(String opusPath){
        int duration = 0;
        if (!TextUtils.isEmpty(opusPath)) {
            long ms = getOpusDuration(new File(opusPath));
            // The value is the millisecond count from getOpusDuration cast to int; ceil leaves a
            // whole number unchanged.
            duration = (int) Math.ceil(ms);
        }
        return duration;
    }

    /**
     * 获取opus音频文件的时长
     */
    public static long getOpusDuration(File file) {
        long duration = -1;
        RandomAccessFile randomAccessFile = null;
        try {
            // Mode "r" opens the file read-only and fails if it does not exist.
            randomAccessFile = new RandomAccessFile(file, "r");
            long length = file.length();
            int pos = 9; // opus 头部9字节
            int frameCount = 0;
            int packedPos = -1;

            byte[] datas = new byte[1];
            // Each step reads a length byte and jumps past that many bytes. Both the failed read
            // at end of file and a packet overrunning it leave duration at -1. For example, an
            // 89-byte file with packets of 40 and 38 bytes ends the walk at 89 and returns -1 + 2
            // * 20 = 39.
            while (pos <= length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    duration = -1;
                    break;
                }
                packedPos = datas[0] & 0xFF;
                pos += 1 + packedPos;
                frameCount++;
            }
            duration += frameCount * 20;
        } catch (IOException e) {

        }finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                }
            }
        }
        LogUtil.i("opus duration:" + duration);
        return duration;
    }

    /**
     * 文件头为 "!Opus." 时视为 opus 文件；文件不存在或读取失败时为 false
     */
    public static boolean isOpusFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        FileInputStream is = null;
        try {
            is = new FileInputStream(filePath);
            byte[] prefix = new byte[6];
            // The first six bytes must arrive in one read and match the prefix as ASCII. A missing
            // file lands in the catch and returns false.
            return is.read(prefix) == 6 && "!Opus.".equals(new String(prefix, "US-ASCII"));
        } catch (IOException e) {
            LogUtil.w("OpusUtil", "isOpusFile fail " + filePath, e);
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtil.e("OpusUtil", e);
                }
            }
        }
    }
}
