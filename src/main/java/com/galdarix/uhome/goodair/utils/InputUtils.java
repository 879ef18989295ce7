package com.galdarix.uhome.goodair.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;

public class InputUtils {

    /**
     * Drops emoji and other characters outside the Basic Multilingual Plane (surrogate pairs) and
     * other symbol characters from names typed by the user.
     */
    public static final InputFilter sInputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
                    changed = true;
                } else {
                    builder.append(c);
                }
            }
            return changed ? builder.toString() : null;
        }
    };

    public static boolean checkEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
