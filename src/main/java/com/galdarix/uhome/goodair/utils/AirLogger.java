/*
 * Static helpers that write to Android's Log at error or info level. Activity overloads use the
 * activity's simple class name as the tag. debugI splits long text into pieces, and start writes a
 * header block with device, app and user details plus the current local time.
 */
package com.galdarix.uhome.goodair.utils;

import android.app.Activity;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AirLogger {

    private static int timeDeff = 259200000;

    public static void debugE(String tag, String content){
        Log.e(tag, content);
    }

    /**
     * Text longer than 2000 characters is logged in slices of at most 2000, each under the tag
     * plus its start offset. For example, 4500 characters log as tag0, tag2000 and tag4000 with
     * 2000, 2000 and 500 characters. Exactly 2000 characters log once under the plain tag.
     */
    public static void debugI(String tag, String content){
        int MAX_LOG_LENGTH = 2000;
        if(content.length() >MAX_LOG_LENGTH){
            for(int i = 0; i<content.length(); i += MAX_LOG_LENGTH){
                String tempStr;
                if(i + MAX_LOG_LENGTH < content.length()){
                    tempStr = tag + i;
                    Log.i(tempStr, content.substring(i,i + MAX_LOG_LENGTH));
                }else{
                    tempStr = tag +i;
                    Log.i(tempStr,content.substring(i));
                }
            }
        }else{
            Log.i(tag,content);
        }
    }

    public static void e(String tag,String error){
        Log.e(tag, error);
    }

    /**
     * Log Error 日志打印
     *
     * @param context 上下文
     * @param text 内容
     */
    public static void ee(Activity context, String text) {

        // The tag is the runtime class's simple name, so subclasses log under their own names.
        ee(context.getClass().getSimpleName(), text);
    }

    /**
     * Log Error 日志打印
     *
     * @param tag 标签
     * @param text 内容
     */
    public static void ee(String tag, String text) {
        Log.e(tag,text);
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale.
     */
    private static String getFormatTime(long timeMillis, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(timeMillis));
    }

    /**
     * Log Info 日志打印
     *
     * @param tag 标签
     * @param text 内容
     */
    public static void i(String tag, String text) {
        Log.i(tag,text);
    }

    /**
     * Log Info 日志打印
     *
     * @param context 上下文
     * @param text 内容
     */
    public static void ii(Activity context, String text) {
        ii(context.getClass().getSimpleName(), text);
    }

    /**
     * Log Info 日志打印
     *
     * @param tag 标签
     * @param text 内容
     */
    public static void ii(String tag, String text) {
        Log.i(tag, text);
    }

    /**
     * 日志头信息
     *
     * @param phoneType 手机型号
     * @param phoneVersion 系统版本
     * @param appVersion 应用版本
     */
    public static void start(String TAG, String phoneType, String phoneVersion, String appVersion,
                             String userAccount, String userId) {
        // Logged at error level so the header shows even when lower levels are filtered out.
        Log.e(TAG, "========================================================");
        Log.e(TAG, "ANDROID LOG BEGIN AT " + systemTime("yyyy-MM-dd HH:mm:ss"));
        Log.e(TAG, "Mobile: " + phoneType);
        Log.e(TAG, "System: " + "Android");
        Log.e(TAG, "System Version: " + phoneVersion);
        Log.e(TAG, "App Version: " + appVersion);
        Log.e(TAG, "User: " + userAccount);
        Log.e(TAG, "User Id: " + userId);
        Log.e(TAG, "========================================================");
    }

    /**
     * Formats the device's current local time with the given pattern.
     */
    public static String systemTime(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(System.currentTimeMillis());// 手机端本地时间
        return sdf.format(date);
    }


}
