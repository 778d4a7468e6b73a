package com.rentara.ikcareapplication.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class CheckUtils {
    /** local@domain.tld: no spaces, one "@", a dot-separated domain ending in 2+ letters. */
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
