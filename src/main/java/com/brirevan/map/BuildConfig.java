package com.brirevan.map;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.map";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String GitSHA = "4d5dd85";
  public static final String GitBranch = "origin/master";
  public static final String GitTag = "v1.0.4_XtcMapShareSdk-3-g4d5dd85";
  public static final String JenkinsName = "AL_WatchMapSDK";
  public static final String JenkinsRevision = "12";
}
