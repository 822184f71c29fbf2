/*
 * Keeps the log tags as mutable static strings built from one prefix, plus a debug switch;
 * resetTag rebuilds every derived tag from a new prefix.
 */
package com.brirevan.nearapi.utils;

import android.text.TextUtils;

import com.brirevan.log.LogUtil;

public class Tag {
    /**
     * resetTag never changes PREFIX itself, so tags built as PREFIX plus a name keep this value,
     * such as the LOG_TAG constants in other classes.
     */
    public static String PREFIX = "NearBle_";

    public static String prepareBytesTag = PREFIX + "PrepareBytes";

    public static String finishTag = PREFIX + "Finish";

    public static String transmissionTag = PREFIX + "Transmission";

    public static String connectionTag = PREFIX + "Connection";

    public static String uiTag = PREFIX + "Ui";

    public static String scanTag = PREFIX + "Scan";

    public static String bleServiceTag = PREFIX + "BleService";

    public static String roleTag = PREFIX + "Role";

    public static String serverTag = PREFIX + "Server";
    public static String clientTag = PREFIX + "Client";
    public static String errorTag = PREFIX + "Error";
    public static String bleManagerTag = PREFIX + "BleManager";
    public static String advertiseTag = PREFIX + "Advertise";
    public static String baseTag = PREFIX + "Base";
    public static String bleFlowTag = PREFIX + "BleFlow";
    public static String clientReceiveTag = PREFIX + "ClientReceive";
    public static String serverReceiveTag = PREFIX + "ServerReceive";
    public static String handlerTag = PREFIX + "Handler";
    public static String scanDeviceTag = PREFIX + "ScanDevice";
    public static String shakeTag = PREFIX + "Shake";

    public static boolean debugEnabled = false;

    /**
     * Sets debugEnabled first, so a null or empty newTag still updates the flag while leaving
     * every tag unchanged. Otherwise each tag becomes newTag plus its suffix: resetTag("App_",
     * true) makes scanTag "App_Scan". Code that copied a tag into its own field before this call
     * keeps the old string.
     */
    public static void resetTag(String newTag, boolean isDebug) {

        LogUtil.d(PREFIX, "resetTag: newTag = [" + newTag + "], isDebug = [" + isDebug + "]");
        debugEnabled = isDebug;
        if (TextUtils.isEmpty(newTag)) {
            return;
        }
        prepareBytesTag = newTag + "PrepareBytes";

        finishTag = newTag + "Finish";

        transmissionTag = newTag + "Transmission";

        connectionTag = newTag + "Connection";

        uiTag = newTag + "Ui";

        scanTag = newTag + "Scan";

        bleServiceTag = newTag + "BleService";

        roleTag = newTag + "Role";

        serverTag = newTag + "Server";
        clientTag = newTag + "Client";
        errorTag = newTag + "Error";
        bleManagerTag = newTag + "BleManager";
        advertiseTag = newTag + "Advertise";
        baseTag = newTag + "Base";
        bleFlowTag = newTag + "BleFlow";
        clientReceiveTag = newTag + "ClientReceive";
        serverReceiveTag = newTag + "ServerReceive";
        handlerTag = newTag + "Handler";
        scanDeviceTag = newTag + "ScanDevice";
        shakeTag = newTag + "Shake";
    }
}
