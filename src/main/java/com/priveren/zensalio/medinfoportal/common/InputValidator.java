/*
 * Null fails and the empty string passes; trim also strips tabs and other control characters.
 */
package com.priveren.zensalio.medinfoportal.common;

//资料编辑的输入检查：当前密码
public class InputValidator {

    //首尾不含空格
    public static boolean isValidPassword(String password) {
        return null != password && password.equals(password.trim());
    }
}
