package com.brirevan.nearapi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.nearapi";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.nearapi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String GIT_BRANCH = "feat/qsa_6100107772_intercom_modify_4.9.70";
  public static final String GIT_COMMIT = "283122d";
  public static final String GIT_DESCRIBE = "v4.6.50-bleaddfriend-I25/V1.1.2-480-g283122d";
  public static final String BUILD_ORIGIN = "Local";
  public static final String GIT_COMMIT_COUNT = "0";
}
