package com.brirevan.im.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.im.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10000;
  public static final String VERSION_NAME = "1.0.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.im.common";
  public static final String JenkinsRevision = "92";
  public static final String JenkinsName = "AL_IM";
  public static final String GitSHA = "159738e";
  public static final String GitBranch = "origin/master";
  public static final String GitTag = "v3.5.9_im-core-11-g159738e";
}
