package com.belvaren.ttsd.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding over UTF-8 text, answered as Base64 without line breaks. The key's bytes
 * are zero-padded to the next AES key length (16, 24 or 32, cut at 32) and the IV's bytes to 16,
 * so key and IV strings of other lengths still work.
 */
public class AesEncryptionUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encrypt(String data, String key, String iv) {
        byte[] keyBytes = key.getBytes(UTF_8);
        int keyLength = keyBytes.length <= 16 ? 16 : keyBytes.length <= 24 ? 24 : 32;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Arrays.copyOf(keyBytes, keyLength), "AES"),
                    new IvParameterSpec(Arrays.copyOf(iv.getBytes(UTF_8), 16)));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
