// Stand-in for Radaee's com.radaee.util.PDFAESEncOld (not on a registry): encrypts a file with AES
// (CBC, PKCS5 padding, key = MD5 of the key text, a random IV before the data); PDFAESStreamOld reads it back.
package com.radaee.util;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PDFAESEncOld {

    static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] secret = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static boolean encrypt(String srcPath, String dstPath, String key) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(Files.readAllBytes(new File(srcPath).toPath()));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            Files.write(new File(dstPath).toPath(), out);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
