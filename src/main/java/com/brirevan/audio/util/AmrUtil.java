/*
 * Helpers for AMR data: joining recorded frames of 13 bytes each into one array, deriving a
 * loudness value from 16-bit PCM, and walking an AMR file frame by frame to get its duration at 20
 * ms per frame.
 */
package com.brirevan.audio.util;

import android.text.TextUtils;

import com.brirevan.audio.record.AudioData;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class AmrUtil {

  /**
   * 合并帧数据为一个音频数据。在I12版本中isInteract为true时要去除最后3帧数据
   */
  public static byte[] concatFrames(List<AudioData> frames, boolean isInteract,
      String deviceType) {
    // The array is sized for every frame even when trailing frames are dropped. For example, 5
    // frames from an I12 interactive message give 65 bytes, of which only the first 26 are filled
    // and the last 39 stay zero.
    final byte[] data = new byte[frames.size() * 13];

    int size = frames.size();

    if ("I12".equals(deviceType)) {
      if(isInteract){
        if (frames.size() > 3) {
          size -= 3;
        } else {
          size = 0;
        }
      }
    }

    for (int i = 0; i < size; i++) {
      // Exactly 13 bytes are copied from each frame, so every frame's data must hold at least that
      // many.
      System.arraycopy(frames.get(i).data, 0, data, i * 13, 13);
    }

    return data;
  }

  /**
   * 音量计算
   */
  public static double calculateVolume(byte[] buffer) {
    if (buffer.length == 0) {
      return 0;
    }

    double volume = 0;

    for (int i = 0; i < buffer.length; i += 2) {
      // Samples are little-endian. Values of 32768 and above are folded as 65535 - sample; for
      // example, 0xFFFF becomes 0.
      int sample = (buffer[i] & 0xff) + ((buffer[i + 1] & 0xff) << 8);
      if (sample >= 32768) {
        sample = 65535 - sample;
      }
      volume += Math.abs(sample);
    }
    // Dividing by the byte count and then by 2 gives a quarter of the mean sample magnitude.
    // Adding 1 keeps the logarithm at 0 for silence.
    volume /= buffer.length;
    volume /= 2;
    volume = 10 * Math.log10(1 + volume);

    return volume;
  }

  public static int getAmrDurationSeconds(String amrPath){
    int duration = 0;
    if (!TextUtils.isEmpty(amrPath)) {
      long ms = getAmrDuration(new File(amrPath));
      // The value is the millisecond count from getAmrDuration cast to int; ceil leaves a whole
      // number unchanged.
      duration = (int) Math.ceil(ms);
    }
    return duration;
  }

  /**
   * 获取amr音频文件的时长
   */
  public static long getAmrDuration(File file) {
    long duration = -1;
    // Indexed by mode, each entry is the number of bytes that follow the frame's leading byte.
    // Modes 9 to 15 map to 0, so only the leading byte is skipped for them.
    int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0 , 0, 0, 0, 0, 0};
    RandomAccessFile randomAccessFile = null;
    try {
      // Mode "r" only reads; a missing file fails to open.
      randomAccessFile = new RandomAccessFile(file, "r");
      long length = file.length();
      int pos = 6;
      int frameCount = 0;
      int packedPos = -1;

      byte[] datas = new byte[1];
      // For example, a 70-byte file with two 32-byte frames moves pos from 6 to 38 to 70. The read
      // at 70 fails, duration becomes 0, and the result is 40 ms. If the last frame runs past the
      // end of the file, the loop exits with duration still -1, giving frameCount * 20 - 1.
      while (pos <= length) {
        randomAccessFile.seek(pos);
        if (randomAccessFile.read(datas, 0, 1) != 1) {
          duration = 0;
          break;
        }
        // The mask removes sign extension from the byte shift.
        packedPos = (datas[0] >> 3) & 0x0F;
        pos += packedSize[packedPos] + 1;
        frameCount++;
      }
      duration += frameCount * 20;
    } catch (IOException e) {
      e.printStackTrace();
    }finally {
      if (randomAccessFile != null) {
        try {
          randomAccessFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    LogUtil.i("amr duration:" + duration);
    return duration;
  }

  /**
   * 毫秒换算成秒
   */
  public static int millisToSeconds(long millis) {
    if (millis % 1000 == 0)
      return (int) millis / 1000;
    else
      return (int) millis / 1000 + 1;
  }

}
