/*
 * Null-aware equality: two nulls are equal, and null never equals a non-null value.
 */
package com.gmail.aojade.util;

public abstract class ObjectUtils {

    public static boolean equalObjects(final Object a, final Object b) {
        return (a == null) ? (b == null) : a.equals(b);
    }
}
