package com.brirevan.equityeffect;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.equityeffect";
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.brirevan.equityeffect";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from product flavor: xhdpi
  public static final String FLAVOR_RESOLUTION = "xhdpi";

  // Field from product flavor: api25
  public static final String FLAVOR_API = "api25";
}
