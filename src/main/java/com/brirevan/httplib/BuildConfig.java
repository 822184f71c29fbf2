package com.brirevan.httplib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.httplib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.httplib";
  public static final String GitBranch = "origin/master";
  public static final String GitTag = "v4.0.11_http-watch-4-gdde821b";
  public static final String GitSHA = "dde821b";
  public static final String JenkinsRevision = "72";
  public static final String JenkinsName = "AL_Http";
  public static final int IMSDK_VERSION_CODE = 102;
}
