package com.brirevan.osweichat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brirevan.osweichat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final String FLAVOR_api = "api25";
  public static final String FLAVOR_dpi = "xhdpi";
  public static final int VERSION_CODE = 11000;
  public static final String VERSION_NAME = "1.1.00.Local_J0_G791195c486_D";
  public static final String JenkinsName = "Local";
  public static final boolean LogIsPrintConsole = true;
  public static final String BaseLine = "1d3d470be5";
  public static final String GitSHA = "791195c486";
}
