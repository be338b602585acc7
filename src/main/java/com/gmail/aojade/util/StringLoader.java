/*
 * Reads a whole file or stream into a String, using UTF-8 by default. The File overloads open and
 * close the stream themselves, while the stream overloads leave closing to the caller.
 */
package com.gmail.aojade.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class StringLoader {

    public static String load(final File file) throws IOException {
        return load(file, "UTF-8");
    }

    public static String load(final File file, final String encoding) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return load(in, encoding);
        }
    }

    public static String load(final InputStream in) throws IOException {
        return load(in, "UTF-8");
    }

    public static String load(final InputStream in, final String encoding) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buf = new byte[4096];
        while (true) {
            // All bytes are gathered before decoding, so a multibyte character split across two
            // 4096-byte reads still decodes whole.
            final int len = in.read(buf);
            if (len < 0) break;
            out.write(buf, 0, len);
        }
        return out.toString(encoding);
    }
}
