/*
 * Runs a two-stage file conversion. A Decoder writes raw PCM to a temporary file, then an Encoder
 * reads that file back and writes the output file, receiving the PcmInfo the decoder returned. All
 * four streams are opened before decoding starts. Every stream is closed and the temp file deleted
 * in finally, whether or not a stage throws.
 */
package com.brirevan.audio.transcode;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Transcoder {

  private final Encoder encoder;
  private final Decoder decoder;

  public Transcoder(Decoder decoder, Encoder encoder) {
    this.encoder = encoder;
    this.decoder = decoder;
  }


  /**
   * Describes the intermediate PCM; the decoder fills it in and the encoder receives it.
   */
  public static class PcmInfo {
    public final int sampleRate;
    public final int channels;

    public PcmInfo(int sampleRate, int channels) {
      this.sampleRate = sampleRate;
      this.channels = channels;
    }
  }

  public interface Encoder {

    void encode(PcmInfo pcmInfo, InputStream in, OutputStream out)
        throws IOException;
  }

  public interface Decoder {

    PcmInfo decode(InputStream in, OutputStream out)
        throws IOException;
  }

  public void transcode(File audioIn, File audioOut)
      throws IOException {
      FileInputStream decodeIn = null;
      // decode : decodeOut; encoderIn : encode
      FileOutputStream decodeOut = null;
      FileOutputStream encodeOut = null;
      FileInputStream encoderIn = null;
      File tempPcmFile = null;
      // encoderIn is opened on the still-empty temp file but is read only after decode returns.
      // FileOutputStream does no buffering of its own, so the PCM written by then is already in
      // the file.
      try {
          tempPcmFile = newTempFile();
          decodeIn = new FileInputStream(audioIn);
          decodeOut = new FileOutputStream(tempPcmFile);
          encoderIn = new FileInputStream(tempPcmFile);
          encodeOut = new FileOutputStream(audioOut);
          PcmInfo pcmInfo = decoder.decode(decodeIn, decodeOut);
          encoder.encode(pcmInfo, encoderIn, encodeOut);
      } catch (Exception e) {
          if (e instanceof IOException) {
              throw (IOException) e;
          } else if (e instanceof TranscodeException) {
              throw (TranscodeException) e;
          } else {
              throw new TranscodeException(e);
          }
      } finally {
          // Close failures are only printed, so they cannot replace an exception already
          // propagating from the try block.
          closeQuietly(decodeIn);
          closeQuietly(decodeOut);
          closeQuietly(encoderIn);
          closeQuietly(encodeOut);
          if (tempPcmFile != null) {
              tempPcmFile.delete();
          }
      }
  }

  private File newTempFile()
      throws IOException {
      File tempPcmFile = File.createTempFile("transcode_audio", ".tmp");
      // transcode deletes the temp file when done; this also removes it at JVM exit.
      tempPcmFile.deleteOnExit();
      return tempPcmFile;
  }

  /**
   * Ignores null so the finally block still works when opening stopped partway through.
   */
  private static void closeQuietly(Closeable closeable) {
      if (closeable == null) {
          return;
      }
      try {
          closeable.close();
      } catch (IOException e) {
          e.printStackTrace();
      }
  }
}
