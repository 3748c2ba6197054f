package com.garvovo.mynote.common;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the backup text with AES under the app's own key. The result is Base64 text on one line
 * (a fresh IV followed by the cipher text), so it can go into a text file and be read back.
 * GCM checks the data on decrypt, so text this class did not produce throws instead of decoding
 * to garbage.
 */
public class AESHelper {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    // 16 bytes, so AES-128.
    private static final byte[] KEY = "gV7nM2qXe9LrT4sB".getBytes(UTF_8);

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    public static String encrypt(String plainText) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF_8));

        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Surrounding white space (the line break the file reader appends) is ignored.
     */
    public static String decrypt(String encryptedText) throws Exception {
        byte[] data = Base64.decode(encryptedText.trim(), Base64.NO_WRAP);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
        byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(decrypted, UTF_8);
    }
}
