/*
 * Passes the decoded PCM through unchanged in 8 KB chunks and ignores pcmInfo, so the output is
 * raw PCM with no header.
 */
package com.brirevan.audio.transcode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PcmTranscodeEncoder implements Transcoder.Encoder {

  @Override
  public void encode(Transcoder.PcmInfo pcmInfo, InputStream in, OutputStream out)
      throws IOException {
    byte[] body = new byte[8192];
    int len;
    while ((len = in.read(body)) != -1) {
      out.write(body, 0, len);
    }
  }
}
