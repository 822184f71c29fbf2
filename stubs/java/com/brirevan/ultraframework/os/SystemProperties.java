// Stand-in for the watch maker's framework extension library (com.brirevan.ultraframework): reads
// the watch's system properties. Here they are Java system properties (System.getProperty), which
// the start command or a test sets.
package com.brirevan.ultraframework.os;

public class SystemProperties {

    public static String get(String key, String def) {
        return System.getProperty(key, def);
    }

    public static int getInt(String key, int def) {
        String value = System.getProperty(key);
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = System.getProperty(key);
        if (value == null || value.isEmpty()) {
            return def;
        }
        value = value.trim();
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
