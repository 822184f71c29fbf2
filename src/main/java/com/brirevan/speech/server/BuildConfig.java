package com.brirevan.speech.server;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.brirevan.speech.server";
    @Deprecated
    public static final String PACKAGE_NAME_LEGACY = "com.brirevan.speech.server";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static final String GIT_BRANCH = "origin/master";
    public static final String GIT_COMMIT = "68b43ac";
    public static final String GIT_DESCRIBE = "v1.1.6_speech-asr-server-4-g68b43ac";
    public static final String PROJECT_NAME = "AL_Speech";
    public static final String BUILD_NUMBER = "20";
}
