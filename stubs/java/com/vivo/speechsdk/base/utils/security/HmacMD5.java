// Stand-in for the vivo speech SDK's HmacMD5 helper (that part of the SDK is not in the tree). The
// SDK's key is not known, so the id is derived as the MD5 hex digest of the text ("" for null).
package com.vivo.speechsdk.base.utils.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HmacMD5 {

    private HmacMD5() {
    }

    public static String hmacMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
