/*
 * Converts between 24-hour times like "19:30" and the 12-hour form "PM 07:30", and builds,
 * serializes and parses sleep temperature curves as lists of Temperature points. A curve is stored
 * as a flat comma list that alternates time and temperature, e.g. "22:00,26,22:30,26", and its
 * times are always 24-hour. PreferenceConstant.isHour24() decides whether in-memory Temperature
 * times are 24-hour or 12-hour, so reading converts 24→12 and writing converts 12→24 when it is
 * false. The week helpers map names in R.array.stringArray_weeks to the numbers 1–7 and back.
 */
package com.galdarix.uhome.goodair.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.Temperature;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.widget.numberpicker.NumberPickerServier;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 睡眠计时工具类
 *
 * </pre>
 */
public class SleepTimerUtil {
    private static final String TAG = "SleepTimerUtil abc";
    private static final int ZERO = 0;
    private static final int THIRTY = 30;
    
    /**
     * 将小时数转成两位的String
     */
    public static NumberPickerServier.Formatter mHourFormatter =
            new NumberPickerServier.Formatter() {
        @Override
        public String format(int value) {
            // Pads single digits to two places, e.g. 7 → "07" and 12 → "12".
            return value < 10 ? "0" + value : String.valueOf(value);
        }
    };
    
    /**
     * 将12小时转为24小时(时分)
     * @param timeStr 12小时制的时分(ex:AM 07:00)
     */
    public static String convert12HourTo24Str(String timeStr) {
        HaierLogger.d(TAG, "convert12HourTo24Str: timeStr = " + timeStr);
        String resultStr = "";
        String[] times = timeStr.split(":");
        // Input without exactly one ':' returns "".
        if (times != null && times.length == 2) {
            HaierLogger.d(TAG, "convert12HourTo24Str: times[0] = " + times[0]);
            // "PM 07:30" splits into "PM 07" and "30", then into "PM" and "07". The hour is read
            // from amStrings[1], so the marker must be followed by a single space, or this index
            // throws.
            String[] amStrings = times[0].split(" ");
            // Any text without "AM" is treated as PM. An AM hour keeps its original text, except
            // that "AM 12:15" becomes "00:15".
            if (times[0].contains("AM")){
                if(!amStrings[1].equals("12")){
                    resultStr = amStrings[1] + ":" + times[1];
                }else{
                    resultStr = "00:" + times[1];
                }
            }else {
                if(!amStrings[1].equals("12")){
                    // PM hours add 12, so "PM 07:30" → "19:30", while "PM 12:45" stays "12:45".
                    int hour = Integer.parseInt(amStrings[1]);
                    resultStr = mHourFormatter.format(hour + 12) + ":" + times[1];
                }else{
                    resultStr = "12:" + times[1];
                }
            }
        }
        
        HaierLogger.d(TAG, "convert12HourTo24Str: resultStr = " + resultStr);
        
        return resultStr;
    }
    
    public static String convert24HourTo12Str(String timeStr) {
        String resultStr = "";
        String[] times = timeStr.split(":");
        if (times != null && times.length == 2) {
            // Mapping by hour: 0 → "AM 12:mm"; 1–11 keep the input text, so "07:00" → "AM 07:00";
            // 12 → "PM 12:mm"; 13–23 subtract 12, so "19:30" → "PM 07:30". A non-numeric hour
            // throws NumberFormatException.
            int hour = Integer.parseInt(times[0]);
            if (hour == 0) {
                resultStr = "AM 12:" + times[1]; //00:00(24小时制) -> AM 12:00 (12小时制)
            } else if (hour < 12) {
                //01-11 (24小时制) -> AM 01-11:00 (12小时制)
                resultStr = "AM " + timeStr;
            } else if (hour == 12) {
                resultStr = "PM " + timeStr;
            } else {
                resultStr = "PM " + mHourFormatter.format(hour - 12) + ":" + times[1];
            }
        }
        return resultStr;
    }
    
  
    
    /**
     * 24时转为12时(仅小时)
     *
     * @param hour 24小时制(ex:07,16)
     */
    public static String convert24HourTo12Str1(int hour) {
        String resultStr = "";
        // Gives the hour-only form with no minutes, e.g. 0 → "AM 12", 9 → "AM 09", 12 → "PM 12",
        // 16 → "PM 04".
        if (hour == 0) {
            resultStr = "AM 12"; //00(24小时制) -> AM 12 (12小时制)
        } else if (hour < 12) {
            //01-11 (24小时制) -> AM 01-11 (12小时制)
            resultStr = "AM " + mHourFormatter.format(hour);
        } else if (hour == 12) {
            resultStr = "PM 12";
        } else {
            resultStr = "PM " + mHourFormatter.format(hour - 12);
        }
        return resultStr;
    }
    
    /**
     * 24时转为12时(仅小时)
     *
     * @param hourStr 24小时制(ex:07,16)
     */
    public static String convert24HourTo12Str1(String hourStr) {
        String resultStr = "";
        // Uses the same mapping as the int overload after parsing, so "07" → "AM 07" and
        // non-numeric text throws NumberFormatException.
        int hour = Integer.parseInt(hourStr);
        if (hour == 0) {
            resultStr = "AM 12"; //00(24小时制) -> AM 12 (12小时制)
        } else if (hour < 12) {
            //01-11 (24小时制) -> AM 01-11 (12小时制)
            resultStr = "AM " + mHourFormatter.format(hour);
        } else if (hour == 12) {
            resultStr = "PM 12";
        } else {
            resultStr = "PM " + mHourFormatter.format(hour - 12);
        }
        return resultStr;
    }
    
    /**
     * 根据两个时分点生成ArrayList<Temperature>
     *
     * @param startHour   起始时间(24小时制)中的时
     * @param startMinute 起始时间(24小时制)中的分
     * @param finishHour  结束时间(24小时制)中的时
     * @param finishMinute 结束时间(24小时制)中的分
     * @param temperature  平均温度
     * @return array
     */
    public static ArrayList<Temperature> createTemperatureList(
            int startHour,
            int startMinute,
            int finishHour,
            int finishMinute,
            int temperature) {
        ArrayList<Temperature> tempList = new ArrayList<Temperature>();
        int sHour = startHour;
        int sMinute = startMinute;
        int fHour = finishHour;
        int fMinute = finishMinute;
        String startHourStr = String.format("%02d", sHour);
        String startMinuteStr = String.format("%02d", sMinute);
        // The start point is always added first, in 24-hour form or as "PM 10:00" style text in
        // 12-hour mode.
        if (PreferenceConstant.isHour24()) {
            tempList.add(new Temperature(startHourStr+ ":" + startMinuteStr,
                    temperature));
        } else {
            tempList.add(new Temperature(convert24HourTo12Str1(startHourStr) +
                    ":" +
                    startMinuteStr
                    ,
                    temperature));
        }
        // True means more points follow. It is set only when start and finish differ, so equal
        // times yield just the start point.
        boolean isEqual = false;
        if (startHour != finishHour || startMinute != finishMinute) {
            isEqual = true;
        }
        // 每半小时一个点，到达结束时间后不再添加
        for (int i = 0; i < 48; i++) {
            switch (sMinute) {
                case ZERO:
                    // This case is reached only after wrapping a full day back to a start of
                    // hh:30. Skipping it keeps the start slot from being added twice when the
                    // finish is never met.
                    if (Integer.valueOf(startHourStr) == sHour && Integer.valueOf
                            (startMinuteStr) == 30) {
                        sMinute = THIRTY;
                        continue;
                    }
                    if (isEqual) {
                        String hourStr = String.format("%02d", sHour);
                        if (!PreferenceConstant.isHour24()) {
                            hourStr = convert24HourTo12Str1(hourStr);
                        }
                        String minuteStr = String.format("%02d", THIRTY);
                        tempList.add(new Temperature(hourStr + ":" + minuteStr,
                                temperature));
                    }
                    // Once the :30 slot just added is the finish, later passes add nothing.
                    if (fHour == sHour && fMinute == THIRTY) {
                        isEqual = false;
                    }
                    sMinute = THIRTY;
                    break;
                case THIRTY:
                    // Hour 23 wraps to 0, so the next slot after 23:30 is 00:00.
                    sHour++;
                    if (sHour > 23) {
                        sHour = 0;
                    }
                    // After a full day the loop returns to a start of hh:00, and this skips
                    // re-adding it.
                    if (Integer.valueOf(startHourStr) == sHour && Integer.valueOf(startMinuteStr)
                            == 0) {
                        sMinute = ZERO;
                        continue;
                    }
                    if (isEqual) {
                        String hourStr = String.format("%02d", sHour);
                        if (!PreferenceConstant.isHour24()) {
                            hourStr = convert24HourTo12Str1(hourStr);
                        }
                        String minuteStr = String.format("%02d", ZERO);
                        tempList.add(new Temperature(hourStr + ":" + minuteStr,
                                temperature));
                    }
                    // Once the :00 slot just added is the finish, later passes add nothing.
                    if (fHour == sHour && fMinute == ZERO) {
                        isEqual = false;
                    }
                    sMinute = ZERO;
                    break;
                default:
                    break;
            }
        }
        return tempList;
    }
    
    /**
     * 根据数据库中读取的数据生成带有数据的Temperature
     */
    public static ArrayList<Temperature> createTemperatureListFromData(Context context, String
            data) {
        ArrayList<Temperature> temperatures = new ArrayList<Temperature>();
        if (!TextUtils.isEmpty(data)) {
            String[] dataArrays = data.split(",");
            int length = dataArrays.length;
            // Needs at least one time,temperature pair, so a lone "22:00" gives an empty list.
            // Pairs are read at even indexes.
            if (length >= 2) {
                for (int i = 0; i < length; i += 2) {
                    // The stored time is 24-hour, so it is converted to "PM 10:00" style unless
                    // 24-hour display is on.
                    String timeStr = convert24HourTo12Str(dataArrays[i]);
                    if (PreferenceConstant.isHour24()) {
                        timeStr = dataArrays[i];
                    }
                    HaierLogger.d(TAG, "createTemperatureListFromData: time = " + timeStr);
                    // A trailing time without a temperature, as in "22:00,26,22:30", gets the
                    // default curve temperature from resources. That text must parse as an int, or
                    // it throws.
                    Temperature temperature =
                            new Temperature(timeStr,
                                    Integer.parseInt((i + 1 < length) ? dataArrays[i + 1]
                                            : context.getString(R.string
                                                    .string_general_curveDefaultTemperature)));
                    temperatures.add(temperature);
                }
            }
        }
        return temperatures;
    }
    
    /**
     * 从ArrayList<Temperature>获取时间温度数据
     *
     * @param temperatures ArrayList<Temperature>
     * @return String 时间温度数据
     */
    public static String getDataFromTemperatureList(ArrayList<Temperature> temperatures) {
        StringBuilder dataBuilder = new StringBuilder();
        if (temperatures != null) {
            int size = temperatures.size();
            for (int i = 0; i < size; i++) {
                Temperature temperature = temperatures.get(i);
                String timeStr = temperature.getTime();
                if (!PreferenceConstant.isHour24()) {
                    // Times are converted back to 24-hour text before joining, so storage never
                    // holds the 12-hour form.
                    timeStr = convert12HourTo24Str(timeStr);
                }
                HaierLogger.d(TAG, "getDataFromTemperatureList: time = " + timeStr);
                // Writes time,temperature pairs with commas between, e.g. two points give
                // "22:00,26,22:30,25" with no trailing comma. A null or empty list gives "".
                dataBuilder.append(timeStr)
                        .append(",")
                        .append(temperature.getTemperature());
                if (i < size - 1) {
                    dataBuilder.append(",");
                }
            }
        }
        return dataBuilder.toString();
    }
    
    /**
     * 从数据中获取时间信息(仅仅是开始时间与结束时间)
     *
     * @param data      时温数据
     * @param separator 之间的分割符号
     * @return String
     */
    public static String getTimeFromData(String data, String separator) {
        String timeStr = "";
        if (!TextUtils.isEmpty(data)) {
            String[] timeArrays = data.split(",");
            if (timeArrays != null && timeArrays.length >= 2) {
                String startTime;
                String finishTime;
                if (PreferenceConstant.isHour24()) {
                    startTime = timeArrays[0];
                    // For data made of time,temperature pairs, index length-2 is the last time.
                    // "22:00,26,23:00,25" with separator "-" gives "22:00-23:00".
                    finishTime = timeArrays[timeArrays.length - 2];
                } else {
                    startTime =convert24HourTo12Str(timeArrays[0]);
                    finishTime =convert24HourTo12Str(timeArrays[timeArrays.length - 2]);
                }
                timeStr = startTime + separator + finishTime;
            }
            
        }
        return timeStr;
    }
    
    /**
     * 从星期名称获取星期的数字
     *
     * @param context
     * @param data    星期名称(空格分隔)
     * @return 数字(1,2,3...)
     */
    public static String getWeekIntegerInfo(Context context, String data) {
        // Names are split on a single space by default.
        return getWeekIntegerInfo(context, data, " ");
    }
    
    public static String getWeekIntegerInfo(Context context, String data, String separator) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if (!TextUtils.isEmpty(data)) {
                String[] arrays = data.split(separator);
                if (arrays != null) {
                    int length = arrays.length;
                    String[] week = context.getResources().getStringArray(R.array.stringArray_weeks);
                    for (int i = 0; i < length; i++) {
                        String value = "";
                        // Each name maps to its position in the week array plus one. A name
                        // matching none of the first seven gives an empty entry, e.g. an unknown
                        // second name turns "1,2" into "1,".
                        if (week[0].equals(arrays[i])) {
                            value = "1";
                        } else if (week[1].equals(arrays[i])) {
                            value = "2";
                        } else if (week[2].equals(arrays[i])) {
                            value = "3";
                        } else if (week[3].equals(arrays[i])) {
                            value = "4";
                        } else if (week[4].equals(arrays[i])) {
                            value = "5";
                        } else if (week[5].equals(arrays[i])) {
                            value = "6";
                        } else if (week[6].equals(arrays[i])) {
                            value = "7";
                        }
                        stringBuilder.append(value);
                        if (i < length - 1) {
                            stringBuilder.append(",");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A failure, such as a week array shorter than seven, is swallowed and whatever was
            // built so far is returned.
            ex.printStackTrace();
        }
        return stringBuilder.toString();
    }
    
    /**
     * 根据數據获取String(Monday Tuesday)
     *
     * @param context
     * @param data    數據
     * @return 返回保存的字符串
     */
    public static String getWeekStringInfo(Context context, String data) {
        return getWeekStringInfo(context, data, ",");
    }
    
    /**
     * 根據數據获取String(Monday Tuesday)
     *
     * @param context
     * @param data    數據
     * @return 返回保存的字符串
     */
    public static String getWeekStringInfo(Context context, String data, String separator) {
        String[] weeksString = context.getResources().getStringArray(R.array.stringArray_weeks);
        StringBuilder builder = new StringBuilder();
        try {
            if (!TextUtils.isEmpty(data)) {
                String[] arrays = data.split(separator);
                // Seven or more day numbers are shown as the single label at index 7 of the week
                // array instead of listing days.
                if (arrays.length >= 7) { //每天都重复
                    builder = builder.append(weeksString[7]);
                    return builder.toString();
                }
                // Otherwise the output is the repeat mark, then each day name followed by a space,
                // so the result ends with a space. E.g. "1,3" gives the mark, weeksString[0] and
                // weeksString[2].
                builder.append(context.getString(R.string.string_repeat_mark)).append(" ");
                for (String value : arrays) {
                    // Day numbers are 1-based. A non-numeric or out-of-range value throws into the
                    // catch below, which keeps the partial text.
                    int position = Integer.parseInt(value);
                    builder.append(weeksString[position - 1]).append(" ");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return builder.toString();
    }
    
    public static ArrayList<String> getWeekStringList(Context context, String data) {
        return getWeekStringList(context, data, ",");
    }
    
    public static ArrayList<String> getWeekStringList(Context context, String data, String separator) {
        ArrayList<String> stringArrayList = new ArrayList<String>();
        if (!TextUtils.isEmpty(data)) {
            String[] arrays = data.split(separator);
            if (arrays != null) {
                int length = arrays.length;
                String[] weeksString = context.getResources()
                        .getStringArray(R.array.stringArray_weeks);
                for (int i = 0; i < length; i++) {
                    // There is no try block here, so a non-numeric value, or a number outside the
                    // week array's range, throws to the caller.
                    String string = weeksString[Integer.parseInt(arrays[i]) - 1];
                    stringArrayList.add(string);
                }
            }
        }
        return stringArrayList;
    }
    
}
