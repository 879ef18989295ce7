/*
 * Classifies login text: 11 characters matching LoginUtils.isMobileNum give MOBILE, otherwise any
 * "@" gives EMAIL, otherwise USERNAME; e.g. "13812345678" is MOBILE and "a@b" is EMAIL.
 */
package com.galdarix.uhome.goodair.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginType{
    public static final int USERNAME = 0;
    public static final int MOBILE = 1;
    public static final int EMAIL = 2;

    public static int getType(String text) {
        Pattern emailer = Pattern.compile("@");
        Matcher emailMatcher = emailer.matcher(text);
        if (text.length() == 11 && LoginUtils.isMobileNum(text)){
            return MOBILE;
        } else if (emailMatcher.find()) {
            return EMAIL;
        }else {
            return USERNAME;
        }
    }
}
