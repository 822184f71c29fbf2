package com.brirevan.audio;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.brirevan.audio";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
  
  public static final String GIT_BRANCH = "origin/master";
  public static final String GIT_COMMIT = "7c2abed";
  public static final String GIT_DESCRIBE = "v2.1.2_audio-record-4-g7c2abed";
    public static final String PROJECT_NAME = "AL_Hardware";
    public static final String JAVA_VERSION = "17";
}
