/*
 * Date helpers built on SimpleDateFormat with Locale.US, so digits and names do not depend on the
 * device language. A new formatter is created on each call.
 */
package com.galdarix.uhome.goodair.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getFormatCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    public static String getCurrentDateString(String format) {
        return getFormatCurrentTime(format);
    }

    /**
     * Calendar.DAY_OF_WEEK of a "yyyy-MM-dd" date: 1 for Sunday to 7 for Saturday.
     */
    public static int getDayOfWeek(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            HaierLogger.e("DateUtil", e.getMessage());
        }
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
