/*
 * Copies an input stream into a file in 8 KB chunks, and closes a Closeable while dropping any
 * error that closing raises.
 */
package app.io;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Writes the stream to the file; the stream is left open.
     */
    public static void copy(InputStream input, File dest) throws IOException {
        // Opening the file creates or truncates it; if that throws, nothing was opened and the
        // finally block is never reached.
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 only at end of stream and may fill less than the buffer, so only the
            // first n bytes are written.
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
