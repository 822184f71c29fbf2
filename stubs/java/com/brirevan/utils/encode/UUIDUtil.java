// Stand-in for the watch maker's shared utils library (com.brirevan.utils.encode.UUIDUtil): random UUID strings.
package com.brirevan.utils.encode;

import java.util.UUID;

public class UUIDUtil {

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
