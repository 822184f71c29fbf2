// Stand-in for the vivo speech SDK's RandomAesKeyCryptoUtil (that part of the SDK is not in the
// tree): encrypts the data with a fresh random AES-128 key (AES/ECB/PKCS5Padding) and that key with
// the RSA public key (RSA/ECB/PKCS1Padding). Fails with IllegalStateException when it cannot.
package com.vivo.speechsdk.base.utils.security;

import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class RandomAesKeyCryptoUtil {

    private RandomAesKeyCryptoUtil() {
    }

    public static RandomAesKeyCryptoResult encrypt(byte[] data, PublicKey publicKey) {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            SecretKey aesKey = generator.generateKey();
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, aesKey);
            byte[] encryptedData = aes.doFinal(data);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryptedKey = rsa.doFinal(aesKey.getEncoded());
            return new RandomAesKeyCryptoResult(encryptedData, encryptedKey);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }
}
