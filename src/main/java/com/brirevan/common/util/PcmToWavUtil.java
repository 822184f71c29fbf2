/*
 * Copies a raw PCM recording into a new WAV file in the same directory by writing a 44-byte RIFF
 * header, then the PCM bytes unchanged. The header takes its sample rate from the recorder and
 * uses a fixed layout of one channel at 16 bits per sample. The data length is the input file's
 * size, read before copying. Returns true once both streams are closed, or false after logging any
 * IOException.
 */
package com.brirevan.common.util;

import com.brirevan.audio.record.AudioRecorder;
import com.brirevan.log.LogUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PCM格式转WAV格式
 */
public class PcmToWavUtil {

    private static final String TAG = "PcmToWavUtil";

    public static boolean pcmToWav(AudioRecorder mRecorder,
            String inFilePath, String inFileName, String outFileName) {
        LogUtil.d(TAG, "pcmToWav");
        long longSampleRate = mRecorder.getSampleRate(); //录音文件的采样率
        int channels = 1; //声道,1表示单声道,2表示双声道
        // Bytes per second for 16-bit mono: 16000 Hz gives 16 * 16000 * 1 / 8 = 32000.
        long byteRate = 16 * longSampleRate * channels / 8;

        // Acts only as a copy buffer. Its byte size equals the recorder's initial sample rate
        // value, and a read may fill less of it.
        byte[] data = new byte[mRecorder.getInitSampleRate()]; //录音文件的pcm数据，即该文件除去音频头部的数据
        FileInputStream fileInputStream;
        FileOutputStream fileOutputStream; //录音转换成wav文件后的文件输出流

        try {
            fileInputStream = new FileInputStream(inFilePath + inFileName);
            // false means truncate, so an existing output file is overwritten rather than appended
            // to.
            fileOutputStream = new FileOutputStream(inFilePath + outFileName, false);

            // The whole input is counted as audio data, so the input must be headerless PCM.
            long totalAudioLen = fileInputStream.getChannel().size();
            // 36 is the header size minus the 8 bytes of RIFF id and size field; 32000 bytes of
            // PCM give 32036.
            long totalDataLen = totalAudioLen + 36; //音频文件描述的总长度 == pcm数据长度 + 36

            writeFileHead(fileOutputStream, totalAudioLen, totalDataLen, longSampleRate,
                    channels, byteRate);
            int readLength;
            // Reads until end of stream, writing only readLength bytes so a short final read adds
            // no stale buffer bytes.
            while ((readLength = fileInputStream.read(data)) != -1) { //循环读取pcm数据，并写到wav文件中
                fileOutputStream.write(data, 0, readLength);
            }

            // 关闭流文件流等操作
            fileInputStream.close();
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            // Any failure while opening, sizing, reading or writing ends here with false.
            LogUtil.e(TAG, "pcmToWav error: ", e);
            return false;
        }
    }

    /**
     * Every multi-byte number is written little-endian, lowest byte first, as RIFF requires. Each
     * is cut to 32 bits, so lengths of 4 GiB or more wrap.
     */
    private static void writeFileHead(FileOutputStream fileOutputStream, long totalAudioLen,
            long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] head = new byte[44]; //音频头部信息,固定为44位
        head[0] = 'R';
        head[1] = 'I';
        head[2] = 'F';
        head[3] = 'F'; // 1-4, ChunkID, contains the letters "RIFF" in ASCII form
        // (0x52494646 big-endian form)
        head[4] = (byte) (totalDataLen & 0xff);
        head[5] = (byte) ((totalDataLen >> 8) & 0xff);
        head[6] = (byte) ((totalDataLen >> 16) & 0xff);
        head[7] = (byte) ((totalDataLen >> 24) & 0xff); // 5-8, ChunkSize

        head[8] = 'W';
        head[9] = 'A';
        head[10] = 'V';
        head[11] = 'E'; // 9-12, Format, contains the letters "WAVE"(0x57415645 big-endian form)

        head[12] = 'f';
        head[13] = 'm';
        head[14] = 't';
        head[15] = ' '; // 13-16, Subchunk1ID, contains the letters "fmt" (0x666d7420 big-endian form)

        head[16] = 16; // 17-20 Subchunk1Size, 16 for PCM.
        head[17] = 0;
        head[18] = 0;
        head[19] = 0;

        head[20] = 1; // 21-22 AudioFormat, PCM = 1 (Linear quantization)
        head[21] = 0;

        head[22] = (byte) channels; // 23-24 NumChannels, Mono = 1, Stereo = 2, etc.
        head[23] = 0;

        head[24] = (byte) (longSampleRate & 0xff);
        head[25] = (byte) ((longSampleRate >> 8) & 0xff);
        head[26] = (byte) ((longSampleRate >> 16) & 0xff);
        head[27] = (byte) ((longSampleRate >> 24) & 0xff);//25-28, SampleRate

        head[28] = (byte) (byteRate & 0xff);
        head[29] = (byte) ((byteRate >> 8) & 0xff);
        head[30] = (byte) ((byteRate >> 16) & 0xff);
        head[31] = (byte) ((byteRate >> 24) & 0xff); //29-32 , ByteRate == SampleRate * NumChannels * BitsPerSample/8

        // Bytes per sample frame: 1 channel * 16 bits / 8 = 2.
        head[32] = (byte) (channels * 16 / 8); //33-34, BlockAlign
        head[33] = 0;

        head[34] = 16; //35-36, BitsPerSample
        head[35] = 0;

        head[36] = 'd';
        head[37] = 'a';
        head[38] = 't';
        head[39] = 'a'; //37-40, Subchunk2ID, contains the letters"data" (0x64617461 big-endian form)

        head[40] = (byte) (totalAudioLen & 0xff);
        head[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        head[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        head[43] = (byte) ((totalAudioLen >> 24) & 0xff); //41-44, Subchunk2Size

        // The header must precede the PCM bytes; pcmToWav calls this right after opening the
        // output.
        fileOutputStream.write(head, 0, head.length);
    }

}
