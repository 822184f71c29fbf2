package com.brirevan.deal.message.util;

import android.util.Base64;

import com.brirevan.log.LogUtil;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密。密文以Base64文本的字节返回，可以安全地转成String保存
 */
public class EncryptUtil {

    private static final String TAG = "EncryptUtil";

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * @param data 明文
     * @param key  密钥，任意长度
     * @return Base64编码的密文，失败时为空数组
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, buildKey(key));
            return Base64.encode(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e(TAG, "encrypt error", e);
            return new byte[0];
        }
    }

    /**
     * @param data Base64编码的密文
     * @param key  加密时使用的密钥
     * @return 明文，失败时为空数组
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, buildKey(key));
            return cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
        } catch (Exception e) {
            LogUtil.e(TAG, "decrypt error", e);
            return new byte[0];
        }
    }

    /**
     * 由密钥的MD5得到128位AES密钥
     */
    private static SecretKeySpec buildKey(byte[] key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        return new SecretKeySpec(digest.digest(key), ALGORITHM);
    }
}
