/*
 * Encrypts and decrypts strings symmetrically. The key text is hashed with MD5 into a 16-byte AES
 * key, data goes through AES/ECB/PKCS5Padding, and ciphertext is carried as Base64. Both
 * directions share the cipher builder, so the same key text always yields the same AES key.
 */
package com.zensalio.ink.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

//AES加解密，密钥取字符串的MD5，结果为Base64
public class CryptoUtils {

    public static String encrypt(String key, String plain) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null plain text, is printed and returns null.
            return null;
        }
    }

    //解密失败返回null
    public static String decrypt(String key, String encrypted) {
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(encrypted));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, or a padding failure such as a wrong key usually causes, returns null
            // without logging.
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
