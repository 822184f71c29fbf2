package com.vivo.speechsdk;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.vivo.speechsdk";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 4018;
  public static final String versionName = "4.0.1.8";
}
