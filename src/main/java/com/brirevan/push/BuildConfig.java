package com.brirevan.push;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.push";
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.push";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from product flavor: api25
  public static final String FLAVOR_api = "api25";
  // Field from product flavor: xhdpi
  public static final String FLAVOR_dpi = "xhdpi";
}
