/*
 * Decodes a length-prefixed Opus stream into 16-bit mono PCM. A 9-byte header is read, and its
 * bytes 7 and 8 give the sample rate, which must be one the decoder supports. Each packet is then
 * read after a one-byte length and decoded as a 20 ms frame through native OpusDecoder state,
 * which is released in finally. A packet cut off by end of stream is logged and dropped.
 */
package com.brirevan.audio.transcode;

import com.brirevan.audio.util.OpusDecoder;
import com.brirevan.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XtcOpusTranscodeDecoder implements Transcoder.Decoder {

  /**
   * 头长度
   */
  private static final int HEADER_SIZE = 9;

  @Override
  public Transcoder.PcmInfo decode(InputStream in, OutputStream out)
      throws IOException {
    // 1. opus file header
    int streams = 640;
    byte[] header = new byte[streams];
    // Only the first 9 bytes of the 640-byte array are used. A single read call must return all 9
    // of them, or the stream is rejected.
    if (in.read(header, 0, HEADER_SIZE) != HEADER_SIZE) {
      throw new TranscodeException("header not invalid");
    }
    // The rate is little-endian; for example, bytes 0x80, 0x3E give 0x3E80 = 16000.
    int sampleRate = (header[7] & 0xFF) | ((header[8] & 0xFF) << 8);
    if (!isSupportedSampleRate(sampleRate)) {
      throw new TranscodeException("unsupported opus sample rate: " + sampleRate);
    }

    // 2. opus frame

    long opusState = OpusDecoder.init(sampleRate);
    try {
    // For example, 16000 Hz gives 320 samples per frame, so writeBuffer holds 640 bytes.
    int frameSize = (int) (sampleRate * 0.020F); // 20 ms
    byte writeBuffer[] = new byte[frameSize * 2];
    int readSuccess;
    while ((readSuccess = in.read()) != -1) {
      // The length byte ranges from 0 to 255, and a new body array is allocated for every packet.
      streams = readSuccess;
      byte[] body = new byte[streams];
      int read = 0;
      int n;
      while (read < streams && (n = in.read(body, read, streams - read)) != -1) {
        read += n;
      }
      // This can only happen at end of stream, so after continue the next in.read() returns -1 and
      // the loop ends.
      if (read != streams) {
        LogUtil.w(XtcOpusTranscodeDecoder.class.getSimpleName(),
            "read != chunkSize break this chunk read size : " + read + " chunkSize :" + streams);
        continue;
      }

      // The returned value is used as the count of bytes in writeBuffer to write.
      int encodedLength = OpusDecoder.decode(opusState, body, read, writeBuffer, frameSize);
      out.write(writeBuffer, 0, encodedLength);
    }

    } finally {
      OpusDecoder.exit(opusState);
    }

    return new Transcoder.PcmInfo(sampleRate, 1);
  }

  /**
   * Opus解码器支持的采样率
   */
  private static boolean isSupportedSampleRate(int sampleRate) {
    switch (sampleRate) {
      case 8000:
      case 12000:
      case 16000:
      case 24000:
      case 48000:
        return true;
      default:
        return false;
    }
  }
}
