package com.brirevan.resource;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.resource";
  @Deprecated
  public static final String PACKAGE_NAME = "com.brirevan.resource";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String FLAVOR_density = "xhdpi";
  public static final String FLAVOR_api = "api25";
}
