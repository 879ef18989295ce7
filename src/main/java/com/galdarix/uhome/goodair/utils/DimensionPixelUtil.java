/*
 * Converts dp and sp to pixels with the context's display metrics; for example, 10dp at density 2
 * gives 20px. Sp also follows the user's font scale.
 */
package com.galdarix.uhome.goodair.utils;

import android.content.Context;
import android.util.TypedValue;

public class DimensionPixelUtil {

    public static float dip2px(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
