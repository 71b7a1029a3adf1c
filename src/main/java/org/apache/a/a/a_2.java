package org.apache.a.a;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.apache.a.a.a.a;

public class a_2 {
    public static final String b;
    public static final char a = File.separatorChar;

    public static void a(OutputStream output) { a((Closeable) output); }

    /**
     * Null is accepted. Only IOException from close is swallowed; other exceptions propagate.
     */
    public static void a(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
                // 例外は無視する
            }
        }
    }

    static {
        // b takes buf's text after one println, which writes the system line separator.
        a buf = new a(4);
        PrintWriter out = new PrintWriter(buf);
        out.println();
        b = buf.toString();
        out.close();
    }
}
