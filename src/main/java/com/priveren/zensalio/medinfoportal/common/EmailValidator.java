package com.priveren.zensalio.medinfoportal.common;

import java.util.regex.Pattern;

//输入检查：邮箱、姓名、密码
public class EmailValidator {

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    //字母（含各国文字）、空格、点、撇号和连字符
    private static final Pattern NAME = Pattern.compile("[\\p{L}\\p{M}][\\p{L}\\p{M} .'-]*");
    //至少8位，含字母和数字，不含空白
    private static final Pattern PASSWORD = Pattern.compile("(?=.*\\p{L})(?=.*\\d)\\S{8,}");

    public static boolean isValidEmail(String email) {
        return null != email && EMAIL.matcher(email).matches();
    }

    public static boolean isValidName(String name) {
        return null != name && NAME.matcher(name).matches();
    }

    /**
     * Example: "abcd1234" passes; "abcdefgh" fails for want of a digit, and "ab 12345" fails for
     * its space.
     */
    public static boolean isValidPassword(String password) {
        return null != password && PASSWORD.matcher(password).matches();
    }
}
