/*
 * Returns true for null, empty or whitespace-only text, judged after trim().
 */
package com.zensalio.ink.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return null == s || s.toString().trim().length() == 0;
    }
}
