// Stand-in for the watch maker's shared network library (com.brirevan.httplib): hands out the base
// URLs of the maker's cloud. All of them come from one setting that points at this machine: the
// system property "weichat.gateway" (default http://127.0.0.1:8080/).
package com.brirevan.httplib.net;

import android.content.Context;

public class BaseUrlManager {

    public static final String GATEWAY_PROPERTY = "weichat.gateway";
    public static final String DEFAULT_GATEWAY = "http://127.0.0.1:8080/";

    public static String getGatewayUrl(Context context) {
        String url = System.getProperty(GATEWAY_PROPERTY, DEFAULT_GATEWAY);
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getChatUrl(Context context) {
        return getGatewayUrl(context);
    }

    public static String getDefaultUrl(Context context) {
        return getGatewayUrl(context);
    }

    public static String getTcxGatewayUrl(Context context) {
        return getGatewayUrl(context);
    }

    public static String getMomentUrl(Context context) {
        return getGatewayUrl(context);
    }

    public static String getPointsUrl(Context context) {
        return getGatewayUrl(context);
    }
}
