package com.brirevan.themelib.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.themelib.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "";
  // Fields from build type: release
  public static final String JenkinsName = "AL_ThemeLib";
  public static final String JenkinsRevision = "122";
  public static final String GitTag = "v1.2.6_themelib-data-7-g22c9450";
  public static final String GitSHA = "22c9450";
  public static final String GitBranch = "origin/master";
  // Fields from the variant
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.themelib.common";
}
