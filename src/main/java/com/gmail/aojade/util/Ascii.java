/*
 * Classifies a char by its ASCII code value alone.
 */
package com.gmail.aojade.util;

public abstract class Ascii {

    public static boolean isControl(final char c) {
        // Chars above 0x7F never count, not even Unicode control chars.
        return c <= 0x1F || c == 0x7F;
    }

    public static boolean isHexDigit(final char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f');
    }
}
