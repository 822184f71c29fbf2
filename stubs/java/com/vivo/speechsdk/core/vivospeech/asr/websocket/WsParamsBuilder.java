// Stand-in for the vivo speech SDK's WsParamsBuilder (that part of the SDK is not in the tree): the handshake URL's query, built from the
// device and app values given to VivoAsrSpeechCore.init.
package com.vivo.speechsdk.core.vivospeech.asr.websocket;

import android.net.Uri;

import com.vivo.speechsdk.core.vivospeech.asr.VivoAsrSpeechCore;

public final class WsParamsBuilder {

    private WsParamsBuilder() {
    }

    public static String buildParams() {
        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("appId", nonNull(VivoAsrSpeechCore.getAppId()))
                .appendQueryParameter("userId", nonNull(VivoAsrSpeechCore.getUserId()))
                .appendQueryParameter("imei", nonNull(VivoAsrSpeechCore.getImei()))
                .appendQueryParameter("model", nonNull(VivoAsrSpeechCore.getModel()))
                .appendQueryParameter("sysVer", nonNull(VivoAsrSpeechCore.getSysVer()))
                .appendQueryParameter("appVer", nonNull(VivoAsrSpeechCore.getAppVer()))
                .appendQueryParameter("product", nonNull(VivoAsrSpeechCore.getProduct()))
                .appendQueryParameter("anVer", nonNull(VivoAsrSpeechCore.getAnVer()))
                .appendQueryParameter("pkg", nonNull(VivoAsrSpeechCore.getPkg()))
                .appendQueryParameter("sdkVer", VivoAsrSpeechCore.getVersionName());
        return builder.build().toString();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
