// Stand-in for the Baidu Map SDK's SDKInitializer (no Baidu SDK is served here). It keeps the
// coordinate type it is given; there is no map engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static CoordType coordType = CoordType.BD09LL;

    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = context != null;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
