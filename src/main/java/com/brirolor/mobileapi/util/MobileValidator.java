package com.brirolor.mobileapi.util;

import java.util.regex.Pattern;

/**
 * Checks that an account is a mainland mobile number: 11 digits starting with 13 to 19.
 */
public class MobileValidator {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValid(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
