/*
 * Build constants fixed at compile time; VivoAsrSpeechCore.getVersionName and getVersionCode
 * return the version pair from here.
 */
package com.vivo.speechsdk.core.vivospeech.asr;

public final class BuildInfo {

    public static final String BUILD_TYPE = "release";
    /**
     * Whether the build type is debug.
     */
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.vivo.speechsdk.core.vivospeech.asr";
    public static final int VERSION_CODE = 4018;
    public static final String VERSION_NAME = "4.0.1.8";
    public static final String FLAVOR = "";
}
