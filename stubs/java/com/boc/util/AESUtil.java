// Stand-in for com.boc.util.AESUtil: decrypts the Base64 AES/ECB "info" payload another app sends.
package com.boc.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    // The real shared key is not known: this is a placeholder, set the real one with -Dyyny.aes.key.
    public static final String SHARED_KEY = System.getProperty("yyny.aes.key", "SHARED_KEY_PLACEHOLDER");

    // The MIME decoder also takes the line-wrapped Base64 that android.util.Base64.DEFAULT writes.
    public static String decode(String info) throws Exception {
        byte[] key = Arrays.copyOf(SHARED_KEY.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(info)), StandardCharsets.UTF_8);
    }
}
