/*
 * File helpers for cached content: deriving a file name from a URL, creating directories, saving a
 * Bitmap as PNG, and deleting and copying files.
 */
package com.zensalio.ink.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//url与本地文件
public class UrlUtils {

    //url最后一段作为本地文件名
    public static String getFileName(String url) {
        if (null == url) {
            return null;
        }
        String name = url;
        int end = name.indexOf('?');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        // The query is cut first, then the text after the last '/' is kept: "a/b/c.png?v=2" gives
        // "c.png", a trailing '/' gives "", and a '#' fragment is kept.
        return name.substring(name.lastIndexOf('/') + 1);
    }

    public static void ensureDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void saveBitmap(Bitmap bitmap, String dir, String fileName) {
        if (null == bitmap) {
            return;
        }
        ensureDir(dir);
        try {
            OutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // I/O failures are printed, not passed to the caller.
            e.printStackTrace();
        }
    }

    public static void deleteFile(File file) {
        if (null != file && file.exists()) {
            file.delete();
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read reports the end of the stream; dst is
                // overwritten, and both streams close even on error.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
