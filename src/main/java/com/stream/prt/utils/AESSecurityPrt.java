package com.stream.prt.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding over the first len bytes of data, keyed by the UTF-8 bytes of key (16, 24
 * or 32 bytes). Both calls return null when the cipher fails, as for a key of another size or a
 * wrong key on decrypt.
 */
public class AESSecurityPrt {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static byte[] encrypt(String key, byte[] data, int len) {
        return doFinal(Cipher.ENCRYPT_MODE, key, data, len);
    }

    public static byte[] decrypt(String key, byte[] data, int len) {
        return doFinal(Cipher.DECRYPT_MODE, key, data, len);
    }

    private static byte[] doFinal(int mode, String key, byte[] data, int len) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data, 0, len);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
