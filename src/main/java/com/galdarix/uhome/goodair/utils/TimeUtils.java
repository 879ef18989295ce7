/*
 * Formats the current time and measures the gap between two formatted timestamps. Both methods use
 * a new US-locale SimpleDateFormat on each call, so no formatter is shared between threads.
 */
package com.galdarix.uhome.goodair.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String systemTime(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    /**
     * The time from start to end (both in format), in seconds (unit 1), minutes (2), hours (3) or
     * milliseconds (any other unit).
     */
    public static long between(String end, String start, String format, int unit) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        long millis;
        try {
            // The result is negative when end is earlier than start. If either string fails to
            // parse, the message is logged and the result is 0.
            millis = sdf.parse(end).getTime() - sdf.parse(start).getTime();
        } catch (ParseException e) {
            HaierLogger.e("TimeUtils", e.getMessage());
            return 0;
        }
        switch (unit) {
            case 1:
                // Integer division truncates toward zero, so 90,000 ms gives 90 with unit 1 and 1
                // with unit 2.
                return millis / 1000;
            case 2:
                return millis / (60 * 1000);
            case 3:
                return millis / (60 * 60 * 1000);
            default:
                return millis;
        }
    }
}
