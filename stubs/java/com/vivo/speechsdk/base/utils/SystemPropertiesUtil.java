// Stand-in for the vivo speech SDK's SystemPropertiesUtil (that part of the SDK is not in the
// tree): reads an Android system property through android.os.SystemProperties, or gives the default.
package com.vivo.speechsdk.base.utils;

import java.lang.reflect.Method;

public final class SystemPropertiesUtil {

    private SystemPropertiesUtil() {
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
