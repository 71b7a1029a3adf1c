/*
 * Stream helpers: closing a stream while ignoring its IOException, plus the platform's line and
 * directory separators, both fixed once when the class loads.
 */
package org.apache.commons.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.apache.commons.io.output.StringBuilderWriter;

public class IOUtils {
    public static final String LINE_SEPARATOR;
    public static final char DIR_SEPARATOR = File.separatorChar;

    /**
     * The cast picks the Closeable overload below, so output streams get the same null check and
     * ignored exception.
     */
    public static void closeQuietly(OutputStream output) { closeQuietly((Closeable) output); }

    /**
     * Null does nothing, and an IOException from close is dropped, so a finally block can call
     * this without hiding an earlier exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
                // 例外は無視する
            }
        }
    }

    static {
        // LINE_SEPARATOR takes buf's text after one println, which writes the system line separator.
        StringBuilderWriter buf = new StringBuilderWriter(4);
        PrintWriter out = new PrintWriter(buf);
        out.println();
        LINE_SEPARATOR = buf.toString();
        out.close();
    }
}
