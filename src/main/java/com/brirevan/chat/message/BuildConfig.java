package com.brirevan.chat.message;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.chat.message";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from the variant
  public static final String FLAVOR_api = "api25";
  public static final String FLAVOR_dpi = "xhdpi";
  // Fields from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.chat.message";
}
