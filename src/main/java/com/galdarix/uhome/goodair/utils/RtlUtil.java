/*
 * Reports whether layout runs right to left, judged either from the default Locale or from a
 * Context's configuration; the guarded checks return false below API 17 (JELLY_BEAN_MR1).
 */
package com.galdarix.uhome.goodair.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * <pre>
 *     desc   : rtl适配类
 *
 * </pre>
 */

public class RtlUtil {
    
    /**
     * 从底层当前的Locale判断是否是从右到左的语言
     *
     * @return true 从右到左的语言
     */
    public static boolean isLayoutDirectionRtl() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return TextUtils
                    .getLayoutDirectionFromLocale(Locale.getDefault()) ==
                    View.LAYOUT_DIRECTION_RTL;
        }
        return false;
    }
    
    /**
     * 判断当前布局是否是 RTL.
     *
     * @param context Context for performing the operation
     */
    public static boolean isLayoutDirectionRtl(Context context) {
        // A null context or an API level below 17 gives false instead of throwing.
        if (null != context && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context
                    .getResources()
                    .getConfiguration()
                    .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
        return false;
    }
    
    /**
     * Unlike the overload above, this has no null or API-level guard, so a null context throws
     * NullPointerException and getLayoutDirection needs API 17 or later.
     */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection()==
                View.LAYOUT_DIRECTION_RTL;
    }
}
