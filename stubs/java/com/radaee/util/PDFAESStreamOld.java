// Stand-in for Radaee's com.radaee.util.PDFAESStreamOld (not on a registry): decrypts a file that
// PDFAESEncOld encrypted, for Document.OpenStream; open fails on a missing file or a wrong key.
package com.radaee.util;

import com.radaee.pdf.Document;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;

public class PDFAESStreamOld implements Document.PDFStream {

    private byte[] data;

    public boolean open(String path, String key) {
        try {
            byte[] stored = Files.readAllBytes(new File(path).toPath());
            byte[] iv = Arrays.copyOf(stored, 16);
            data = PDFAESEncOld.cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(stored, 16, stored.length - 16);
            return true;
        } catch (Exception e) {
            data = null;
            return false;
        }
    }

    @Override
    public byte[] data() {
        return data;
    }

    public void close() {
        data = null;
    }
}
