package com.brirevan.bean;

/**
 * 自动生成的constant
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.bean";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.bean";
  // Field from product flavor: xhdpiApi25
  public static final String FLAVOR_dpi = "xhdpi";
  // Field from product flavor: xhdpiApi25
  public static final String FLAVOR_api = "api25";
}
