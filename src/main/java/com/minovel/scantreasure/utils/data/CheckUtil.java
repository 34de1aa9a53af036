package com.minovel.scantreasure.utils.data;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class CheckUtil {

    //手机号：1开头，第二位3-9，共11位
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    // Despite its name, returns true when the text is NOT a valid mobile number (callers show the error on true).
    public static boolean isMobileNO(String mobiles) {
        return mobiles == null || !MOBILE_PATTERN.matcher(mobiles).matches();
    }
}
