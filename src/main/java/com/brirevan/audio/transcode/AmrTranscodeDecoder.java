/*
 * Decodes an AMR stream into raw 16-bit little-endian mono PCM at 8000 Hz. decode skips a 6-byte
 * header, then reads one frame at a time. The mode bits of each frame's leading byte select the
 * frame's total size from MODE_FRAME_SIZES, and the rest of the frame is read into a buffer reused
 * for that size. The native decoder turns each frame into 160 samples, which are written out. The
 * native state from AmrDecoder.init is released in finally, even when a frame is rejected.
 */
package com.brirevan.audio.transcode;

import io.kvh.media.amr.AmrDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AmrTranscodeDecoder implements Transcoder.Decoder {

  private static final int SAMPLE_RATE = 8000;
  private static final int HEADER_SIZE = 6;
  /**
   * Bits 3 to 6 of a frame's leading byte hold the mode.
   */
  private static final byte MODE_MASK = 0x78;
  /**
   * Each size counts the whole frame with its leading byte. Modes 12 to 14 have no entry, so
   * decode rejects them.
   */
  private static final Map<Integer, Integer /* frame size in amr file, including the mode byte */>
      MODE_FRAME_SIZES;
  /**
   * One buffer per distinct frame size, kept for the life of the instance and shared by every
   * decode call on it.
   */
  private final Map<Integer, byte[]> frameBuffers;

  static
  {
    Map<Integer, Integer> modeFrameSizes = new HashMap<>();
    modeFrameSizes.put(0, 13);
    modeFrameSizes.put(1, 14);
    modeFrameSizes.put(2, 16);
    modeFrameSizes.put(3, 18);
    modeFrameSizes.put(4, 20);
    modeFrameSizes.put(5, 21);
    modeFrameSizes.put(6, 27);
    modeFrameSizes.put(7, 32);
    modeFrameSizes.put(8, 6);
    modeFrameSizes.put(9, 6);
    modeFrameSizes.put(10, 6);
    modeFrameSizes.put(11, 6);
    modeFrameSizes.put(15, 1);

    MODE_FRAME_SIZES = Collections.unmodifiableMap(modeFrameSizes);
  }

  public AmrTranscodeDecoder() {
    frameBuffers = new HashMap<>();
  }

  @Override
  public Transcoder.PcmInfo decode(InputStream in, OutputStream out)
      throws IOException {
    // 1. amr file header
    long skipped = in.skip(6);
    // Any shortfall from skip, including a file shorter than the header, is treated as an invalid
    // file.
    if (skipped != HEADER_SIZE) {
      throw new TranscodeException("invalid amr file");
    }
    // 2. amr frame
    long amrState = AmrDecoder.init();
    try {
    int readSuccess;
    // 160 samples is 20 ms at 8000 Hz; writeBuffer holds two bytes per sample.
    short[] pcm = new short[160];
    byte[] writeBuffer = new byte[pcm.length * 2];
    while ((readSuccess = in.read()) != -1) {
      byte mode = (byte) readSuccess;
      int realFrameBodySize;
      // Example: leading byte 0x3C gives (0x3C & 0x78) >> 3 = 7, a 32-byte frame, so 31 more bytes
      // are read.
      int modeValue = (mode & MODE_MASK) >> 3;
      Integer frameBodySize = MODE_FRAME_SIZES.get(modeValue);
      if (frameBodySize == null) {
        throw new TranscodeException("invalid amr file, mode == " + modeValue);
      } else {
        realFrameBodySize = frameBodySize;
      }
      byte[] frameBuffer = getFrameBuffer(realFrameBodySize);
      // The leading byte stays at index 0 because the table sizes include it and the decoder is
      // given the whole frame.
      frameBuffer[0] = mode;

      int skipLen = realFrameBodySize - 1;
      // Only one read call is made for the frame body, so any short read is rejected as an invalid
      // file, including one caused by end of stream.
      if (in.read(frameBuffer, 1, skipLen) != skipLen) {
        throw new TranscodeException("invalid amr file");
      }

      AmrDecoder.decode(amrState, frameBuffer, pcm);
      // Samples are written low byte first; for example, 0x1234 becomes the bytes 0x34, 0x12.
      for (int i = 0; i < pcm.length; i++) {
        writeBuffer[i * 2 + 1] = (byte) (pcm[i] >>> 8 & 0xFF);
        writeBuffer[i * 2] = (byte) (pcm[i] & 0xFF);
      }
      out.write(writeBuffer, 0, writeBuffer.length);
    }
    } finally {
      AmrDecoder.exit(amrState);
    }

    // The rate and channel count are fixed here rather than read from the stream.
    return new Transcoder.PcmInfo(SAMPLE_RATE, 1);
  }

  /**
   * Returns the cached array for this size, creating it on first use. Its contents are overwritten
   * by the next frame of the same size.
   */
  private byte[] getFrameBuffer(int size) {
    byte[] frameBuffer = frameBuffers.get(size);
    if (frameBuffer == null) {
      frameBuffer = new byte[size];
      frameBuffers.put(size, frameBuffer);
    }
    return frameBuffer;
  }
}
