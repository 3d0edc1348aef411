/*
 * Output formats with lowercase names; parse matches case-insensitively, returns PLAIN for unknown
 * text, and toString gives the name back, so parse(f.toString()) returns f.
 */
package com.calnenix.analytics;

public enum OutputFormat {
    PLAIN("plain"), XML("xml");

    private final String value;

    private OutputFormat(String value) {
        this.value = value;
    }

    public static OutputFormat parse(String inVal) {
        if (PLAIN.value.equals(inVal.toLowerCase())) {
            return PLAIN;
        }
        else if (XML.value.equals(inVal.toLowerCase())) {
            return XML;
        }

        return PLAIN;
    }

    @Override
    public String toString() {
        return value;
    }
}
