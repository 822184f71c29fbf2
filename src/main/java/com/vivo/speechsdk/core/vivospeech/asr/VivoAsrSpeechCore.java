/*
 * Static holder for setup that the whole process shares. init copies device, app and credential
 * values into static fields, resolves a user id, starts the optional VAD and Opus modules and sets
 * up the WebSocket connection pool; after that the getters serve those values to the rest of the
 * SDK. hasInit is set only at the very end, so a failed init leaves isInit false and may be called
 * again, while a call after success returns 0 without changing anything. Each failure returns a
 * numeric code and is also uploaded through DataTracker.
 */
package com.vivo.speechsdk.core.vivospeech.asr;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.speechsdk.base.thread.DefaultThreadCachePool;
import com.vivo.speechsdk.base.utils.SharedPrefsUtil;
import com.vivo.speechsdk.base.utils.log.LogUtil;
import com.vivo.speechsdk.base.utils.security.HmacMD5;
import com.vivo.speechsdk.core.internal.datatrack.DataTracker;
import com.vivo.speechsdk.core.vivospeech.asr.audio.opus.Opus;
import com.vivo.speechsdk.core.vivospeech.asr.audio.vad.VadCheck;
import com.vivo.speechsdk.core.vivospeech.net.OkHttpWsUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public final class VivoAsrSpeechCore {

    private static final String TAG = "VivoAsrSpeechCore";

    private static volatile boolean hasInit = false;

    private static Context applicationContext;

    /**
     * Root directory on external storage; the log, opus, pcm and asr directories below are built
     * from it plus getPkg().
     */
    public final static String SDK_LOG_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "vivoSpeechSdk";

    private static volatile ThreadPoolExecutor executor = DefaultThreadCachePool.getInstance();
    private static String imei = "";
    private static String userId = "";
    private static String location = "";
    private static String model = "";
    private static String sysVer = "";
    private static String appVer = "";
    private static String product = "";
    private static String anVer;
    private static String pkg = "";
    private static String appId = "";
    private static String apiKey = "";
    private static String vadMode = "";
    private static boolean vadModuleEnable = true;
    private static boolean opusModuleEnable = true;
    private static boolean debugMode = false;

    private VivoAsrSpeechCore() {
    }

    public static int init(Context context, String imei, String model, String sysVer,
            String appVer, String product, String anVer, String pkg, String appId,
            String apiKey, String userId, String location, long keepAliveTime,
            boolean vadModuleEnable, boolean opusModuleEnable,
            boolean debugMode, String vadMode) {
        // Already initialised: 0 is returned and the new arguments are ignored.
        if (hasInit) {
            return 0;
        }
        if (context == null) {
            dataTrackSdkFailed(1, 20101);
            return 20101;
        }

        // Keeps the application context rather than the one passed in, so an Activity handed to
        // init is not held by this static field.
        applicationContext = context.getApplicationContext();
        VivoAsrSpeechCore.imei = imei;
        VivoAsrSpeechCore.model = model;
        VivoAsrSpeechCore.sysVer = sysVer;
        VivoAsrSpeechCore.appVer = appVer;
        VivoAsrSpeechCore.product = product;
        VivoAsrSpeechCore.anVer = anVer;
        VivoAsrSpeechCore.pkg = pkg;
        VivoAsrSpeechCore.appId = appId;
        VivoAsrSpeechCore.apiKey = apiKey;
        VivoAsrSpeechCore.userId = userId;
        VivoAsrSpeechCore.location = location;
        VivoAsrSpeechCore.vadModuleEnable = vadModuleEnable;
        VivoAsrSpeechCore.opusModuleEnable = opusModuleEnable;
        VivoAsrSpeechCore.debugMode = debugMode;
        VivoAsrSpeechCore.vadMode = vadMode;

        // User id resolution: a non-empty argument is saved to SharedPrefsUtil; otherwise the
        // saved id is loaded, and if that is also empty an id is made with HmacMD5.hmacMD5 from
        // imei and saved, so later runs reuse it.
        if (TextUtils.isEmpty(VivoAsrSpeechCore.userId)) {
            VivoAsrSpeechCore.userId = SharedPrefsUtil.getInstance().getUserId();
        } else {
            SharedPrefsUtil.getInstance().setUserId(VivoAsrSpeechCore.userId);
        }

        LogUtil.i(TAG, "userId: " + VivoAsrSpeechCore.userId);
        if (TextUtils.isEmpty(VivoAsrSpeechCore.userId)) {
            VivoAsrSpeechCore.userId = HmacMD5.hmacMD5(VivoAsrSpeechCore.imei);
            LogUtil.i(TAG, "userId: " + VivoAsrSpeechCore.userId);
            SharedPrefsUtil.getInstance().setUserId(VivoAsrSpeechCore.userId);
        }

        if (VivoAsrSpeechCore.vadModuleEnable) {
            long before = SystemClock.elapsedRealtime();
            // An empty vadMode falls back to appId as the argument to VadCheck.init.
            boolean init = VadCheck.init(TextUtils.isEmpty(VivoAsrSpeechCore.vadMode) ?
                    VivoAsrSpeechCore.appId : VivoAsrSpeechCore.vadMode);
            LogUtil.d(TAG, "VadCheck.init spent time: " +
                    (SystemClock.elapsedRealtime() - before) + " init: " + init);
            // The fields set above stay overwritten on this failure path, but hasInit stays false.
            if (!init) {
                LogUtil.d(TAG, "vad引擎初始化失败");
                dataTrackSdkFailed(1, 20010);
                return 20010;
            }
        }

        if (VivoAsrSpeechCore.opusModuleEnable) {
            long before = SystemClock.elapsedRealtime();
            Opus.init();
            LogUtil.d(TAG, "Opus.init spent time: " +
                    (SystemClock.elapsedRealtime() - before));
        }

        // A value of 0 leaves the connection settings untouched; any other value switches
        // setConnPoolEnable off and passes keepAliveTime to setConnPoolConnKeepTime.
        if (keepAliveTime != 0) {
            OkHttpWsUtils.getInstance().setConnPoolEnable(false);
            OkHttpWsUtils.getInstance().setConnPoolConnKeepTime(keepAliveTime);
        }

        hasInit = true;
        LogUtil.d(TAG, "VivoSpeechCore 初始化成功");
        return 0;
    }

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return executor;
    }

    public static boolean isInit() {
        return hasInit;
    }

    public static Context getContext() {
        return applicationContext;
    }

    public static String getSdkLogDir() {
        // Example: with pkg com.example.app this yields SDK_LOG_DIR/com.example.app/log; the three
        // getters below differ only in the last segment.
        return SDK_LOG_DIR + File.separator + getPkg() + File.separator + "log";
    }

    public static String getOpusFileCacheDir() {
        return SDK_LOG_DIR + File.separator + getPkg() + File.separator + "opus";
    }

    public static String getPcmFileCacheDir() {
        return SDK_LOG_DIR + File.separator + getPkg() + File.separator + "pcm";
    }

    public static String getVivoAsrLogDir() {
        return SDK_LOG_DIR + File.separator + getPkg() + File.separator + "asr";
    }

    public static String getVersionName() {
        return BuildInfo.VERSION_NAME;
    }

    public static int getVersionCode() {
        return BuildInfo.VERSION_CODE;
    }

    /**
     * Reports an init failure: init is sent as enginetype and errCode as errmsg, both as strings,
     * under a fixed event id; both calls in init pass 1.
     */
    private static void dataTrackSdkFailed(int init, int errCode) {
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("enginetype", String.valueOf(init));
        extraMap.put("errmsg", String.valueOf(errCode));
        DataTracker.getInstance().upload("S33|10002", extraMap);
    }

    /**
     * After init this holds the resolved id, which may differ from the argument passed in.
     */
    public static String getUserId() {
        return userId;
    }

    public static String getLocation() {
        return location;
    }

    public static String getImei() {
        return imei;
    }

    public static String getModel() {
        return model;
    }

    public static String getSysVer() {
        return sysVer;
    }

    public static String getAppVer() {
        return appVer;
    }

    public static String getProduct() {
        return product;
    }

    public static String getAnVer() {
        return anVer;
    }

    public static String getPkg() {
        return pkg;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static boolean getVadModuleEnable() {
        return vadModuleEnable;
    }

    public static boolean getOpusModuleEnable() {
        return opusModuleEnable;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }
}
