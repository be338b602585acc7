/*
 * Removes leading characters at or below a space, meaning spaces and control characters. It
 * returns the same instance when nothing is removed and "" when every character is removed.
 */
package com.gmail.aojade.util;

public abstract class StringUtils {

    public static String trimLeft(final String str)
    {
        final int len = str.length();
        int st = 0;

        while ((st < len) && (str.charAt(st) <= ' '))
        {
            ++st;
        }
        if (st == 0) {
            return str;
        }
        if (st == len) {
            return "";
        }
        return str.substring(st);
    }
}
