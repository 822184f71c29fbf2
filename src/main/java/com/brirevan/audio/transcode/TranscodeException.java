package com.brirevan.audio.transcode;

/**
 * 转码失败
 */
public class TranscodeException extends RuntimeException {

  public TranscodeException(String message) {
    super(message);
  }

  public TranscodeException(Throwable cause) {
    super(cause);
  }
}
