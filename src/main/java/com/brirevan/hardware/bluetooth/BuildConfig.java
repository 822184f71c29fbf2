package com.brirevan.hardware.bluetooth;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.hardware.bluetooth";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String GIT_BRANCH = "origin/master";
  public static final String GIT_COMMIT = "307a429";
  public static final String GIT_DESCRIBE = "v2.1.0_audio-record-2-g307a429";
  public static final String LIBRARY_NAME = "AL_Hardware";
  public static final String BUILD_NUMBER = "11";
}
