/*
 * Formats a square grid size as a label such as "6x6" and reads it back from the label's first
 * digit.
 */
package com.gmail.aojade.mathdoku.util;

public abstract class DimensionUtils {
    public static String getUIString(int dimension) {
        return String.format("%dx%d", dimension, dimension);
    }

    public static int uiStringToDimension(String text) {
        return text.charAt(0) - '0';
    }
}
