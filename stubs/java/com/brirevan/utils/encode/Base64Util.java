// Stand-in for the watch maker's shared utils library (com.brirevan.utils.encode.Base64Util): Base64 text of bytes.
package com.brirevan.utils.encode;

import android.util.Base64;

public class Base64Util {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
