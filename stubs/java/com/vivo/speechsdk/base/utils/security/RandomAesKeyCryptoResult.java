// Stand-in for the vivo speech SDK's RandomAesKeyCryptoResult (that part of the SDK is not in the
// tree): data encrypted with a random AES key, and that key encrypted with RSA.
package com.vivo.speechsdk.base.utils.security;

public final class RandomAesKeyCryptoResult {

    private final byte[] encryptedData;

    private final byte[] encryptedKey;

    RandomAesKeyCryptoResult(byte[] encryptedData, byte[] encryptedKey) {
        this.encryptedData = encryptedData;
        this.encryptedKey = encryptedKey;
    }

    public byte[] getEncryptedData() {
        return encryptedData;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }
}
