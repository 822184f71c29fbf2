// Stand-in for the watch maker's shared utils library (com.brirevan.utils.system.SystemPropertyUtil): reads system
// properties through android.os.SystemProperties.
package com.brirevan.utils.system;

public class SystemPropertyUtil {

    public static String get(String key, String def) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, def);
            return value == null ? def : (String) value;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = get(key, "");
        if (value.isEmpty()) {
            return def;
        }
        if ("1".equals(value) || "y".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value)
                || "on".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "n".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value)
                || "off".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return def;
    }
}
