package com.brirevan.media;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.brirevan.media";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.media";
  public static final String FLAVOR_DENSITY = "xhdpi";
  public static final String FLAVOR_API = "api25";
}
