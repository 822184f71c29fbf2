// Stand-in for the watch maker's shared utils library (com.brirevan.utils.encode.UUIDUtil): random UUID strings.
package com.brirevan.utils.encode;

import java.util.UUID;

public class UUIDUtil {

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static String randomUUID() {
        return getUUID();
    }

    public static String randomUuid() {
        return getUUID();
    }

    public static String generateUUID() {
        return getUUID();
    }

    public static String getUuid() {
        return getUUID();
    }

    public static String generate() {
        return getUUID();
    }

    public static String generateUuid() {
        return getUUID();
    }
}
