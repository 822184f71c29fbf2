package com.brirevan.weichat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.brirevan.weichat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xhdpiApi25";
  public static final int VERSION_CODE = 55810;
  public static final String VERSION_NAME = "5.5.81.Develop_AW_Weichat_J685_Ge3bafc8_D";
  public static final String FLAVOR_api = "api25";
  public static final String FLAVOR_dpi = "xhdpi";
  public static final String JenkinsName = "Develop_AW_Weichat";
  public static final String BaseLine = "1d3d470";
  public static final String GitSHA = "e3bafc8";
  public static final boolean LogIsPrintConsole = true;
}
