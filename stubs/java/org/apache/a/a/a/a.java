/*
 * Stand-in for the text writer that org.apache.a.a.a_2 uses: a StringWriter with an initial
 * buffer size.
 */
package org.apache.a.a.a;

import java.io.StringWriter;

public class a extends StringWriter {
    public a(int initialSize) {
        super(initialSize);
    }
}
