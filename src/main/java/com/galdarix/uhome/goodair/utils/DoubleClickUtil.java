package com.galdarix.uhome.goodair.utils;

import android.view.View;

/**
 * Guards against a second tap right after the first.
 */
public class DoubleClickUtil {

    private static long sLastClickTime;

    /**
     * True when the previous call was less than interval ms ago.
     */
    public static synchronized boolean isDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        boolean doubleClick = now - sLastClickTime < interval;
        sLastClickTime = now;
        return doubleClick;
    }

    /**
     * Disables the view for time ms.
     */
    public static void shakeClick(final View view, long time) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, time);
    }
}
