package com.galdarix.uhome.goodair.utils;

import android.os.StatFs;

import com.galdarix.uhome.goodair.AirDeviceApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    private static final String LOG_FILE = "trace.log";

    /**
     * Appends one time-stamped line to the trace log in the app's directory.
     */
    public static synchronized void write(String text) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(getAppPathOnSd(), LOG_FILE), true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            HaierLogger.e("FileUtil", e.getMessage());
        }
    }

    /**
     * The app's directory on external storage, or its internal files directory when there is none.
     */
    public static String getAppPathOnSd() {
        File dir = AirDeviceApplication.getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = AirDeviceApplication.getContext().getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Free space where getAppPathOnSd is, in MB.
     */
    public static long getFreeSpaceOnSd() {
        StatFs stat = new StatFs(getAppPathOnSd());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    /**
     * Deletes the files of dir whose names end with suffix.
     */
    public static void deleteDirectory(String dir, String suffix) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(suffix)) {
                file.delete();
            }
        }
    }

    /**
     * MD5 of the text as hex, used as a file name.
     */
    public static String convertStringToDigest(String text) {
        return MD5Utils.encryptMD5ToString(text);
    }
}
