package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class StringBytesCodec {

    public static String stackTraceOf(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Reads a list written as "[1, 2]" or "1,2"; null or empty text gives an empty list and parts
     * that are not numbers are skipped.
     */
    public static ArrayList<Integer> toIntList(String text) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        if (text == null) {
            return list;
        }
        for (String part : text.replace("[", "").replace("]", "").split(",")) {
            try {
                list.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // not a number
            }
        }
        return list;
    }

    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
    }
}
