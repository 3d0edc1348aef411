// Stand-in for the Radaee PDF renderer's com.radaee.reader.ReaderController (not on a registry): the view
// that would draw the open document's pages; it draws nothing.
package com.radaee.reader;

import android.content.Context;
import android.view.View;

import com.radaee.pdf.Document;

public class ReaderController extends View {

    private Document document;

    public ReaderController(Context context) {
        super(context);
    }

    public void open(Document document) {
        this.document = document;
    }

    public void close() {
        document = null;
    }
}
