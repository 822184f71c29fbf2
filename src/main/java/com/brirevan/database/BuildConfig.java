package com.brirevan.database;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.brirevan.database";
    /**
     * @deprecated Use {@link #LIBRARY_PACKAGE_NAME} instead
     */
    @Deprecated
    public static final String APPLICATION_ID = "com.brirevan.database";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    // Fields from build type: release
    public static final String BRANCH = "origin/master";
    public static final String COMMIT_ID = "ebe33ee";
    public static final String GIT_DESCRIBE = "v2.0.17_database-4-gebe33ee";
    public static final String PROJECT_NAME = "AL_Database";
    public static final String BUILD_NUMBER = "25";
}
