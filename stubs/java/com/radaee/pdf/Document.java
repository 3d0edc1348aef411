// Stand-in for the Radaee PDF renderer's com.radaee.pdf.Document (not on a registry): it renders nothing;
// opening a stream checks that it holds a PDF (0) or answers that the data is damaged (-3).
package com.radaee.pdf;

import java.nio.charset.StandardCharsets;

public class Document {

    // the data that a document is opened from
    public interface PDFStream {
        byte[] data();
    }

    private byte[] data;

    public int OpenStream(PDFStream stream, String password) {
        byte[] bytes = stream.data();
        if (bytes == null || bytes.length < 5 || !new String(bytes, 0, 5, StandardCharsets.ISO_8859_1).equals("%PDF-")) {
            return -3;
        }
        data = bytes;
        return 0;
    }

    public void Close() {
        data = null;
    }
}
