/*
 * One pull-parser pass that switches on at each AbstractText start tag and off at its matching end
 * tag, collecting all text in between. On an error the stack trace is printed and whatever was
 * gathered so far is returned.
 */
package com.priveren.zensalio.medinfoportal.modules.medinfo.services;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

//从PubMed文章的XML（efetch）读出摘要：各段AbstractText的文字
public class ContentReader {

    public static String readAbstract(InputStream in) {
        StringBuilder text = new StringBuilder();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // 0 means outside AbstractText; otherwise this is the depth of the open element, so
            // end tags of nested elements, being deeper, do not close it.
            int depth = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "AbstractText".equals(parser.getName())) {
                    depth = parser.getDepth();
                    // Sections are joined by newlines: parts A and B give A, a newline, then B.
                    text.append(text.length() == 0 ? "" : "\n");
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                    depth = 0;
                } else if (event == XmlPullParser.TEXT && depth > 0) {
                    text.append(parser.getText());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
