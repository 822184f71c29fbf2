// Stand-in for the vivo speech SDK's RsaUtils (that part of the SDK is not in the tree): reads an
// X.509-encoded RSA public key, or gives null when the bytes are not one.
package com.vivo.speechsdk.base.utils.security;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public final class RsaUtils {

    private RsaUtils() {
    }

    public static PublicKey readRSAPublicKey(byte[] encoded) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            return null;
        }
    }
}
