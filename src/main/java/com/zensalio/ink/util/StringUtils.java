package com.zensalio.ink.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return null == s || s.trim().length() == 0;
    }
}
