package com.brirevan.im.client;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.im.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10000;
  public static final String VERSION_NAME = "1.0.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.im.client";
  public static final String JenkinsRevision = "96";
  public static final String JenkinsName = "AL_IM";
  public static final String GitSHA = "253ea59";
  public static final String GitBranch = "origin/master";
  public static final String GitTag = "v3.3.2_im-watch";
}
