package com.zalrerix.tyw2concept.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with Base64 text. The one-argument forms use the app's own key and IV.
 */
public class AES {
    private static final String KEY = "tyw2cApp#Key2024";
    private static final String IV = "tyw2cApp#Iv-2024";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String data) {
        return encryptWithIv(data, KEY, IV);
    }

    public static String encrypt(String data, String key) {
        return encryptWithIv(data, key, IV);
    }

    /**
     * A key or IV that was never issued (an account signed in through the home SDK gets none) falls back to
     * the app's own.
     */
    public static String encryptWithIv(String data, String key, String iv) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key != null ? key : KEY, iv != null ? iv : IV);
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String data) {
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, KEY, IV);
            byte[] out = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
