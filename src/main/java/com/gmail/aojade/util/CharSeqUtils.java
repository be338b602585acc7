/*
 * Null-tolerant emptiness checks that work on any CharSequence.
 */
package com.gmail.aojade.util;

public abstract class CharSeqUtils {

    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * True for null, empty, or only white space.
     */
    public static boolean isBlank(final CharSequence cs) {
        // Null skips the loop and falls through to true.
        if (cs != null) {
            for (int i = 0, len = cs.length(); i < len; i++) {
                // The first char that is not white space ends the scan early with false, and
                // Character.isWhitespace excludes the non-breaking space.
                if (!Character.isWhitespace(cs.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
