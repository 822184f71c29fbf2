package com.brirevan.library;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.brirevan.library";
    @Deprecated
    public static final String LEGACY_APPLICATION_ID = "com.brirevan.library";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "xhdpiApi25";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String FLAVOR_DENSITY = "xhdpi";
    public static final String FLAVOR_API = "api25";
}
