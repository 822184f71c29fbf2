package com.brirevan.business.safety;

/*
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.business.safety";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.business.safety";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String FLAVOR_RESOLUTION = "xhdpi";
  public static final String FLAVOR_API = "api25";
}
