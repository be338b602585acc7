/*
 * Reads one attribute from a theme, optionally through a given style resource, as a boolean,
 * color, float or raw TypedValue. Each method obtains a one-element TypedArray, reads index 0 and
 * recycles the array in a finally block, so it is released even when the read throws.
 */
package com.gmail.aojade.android.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

public abstract class StyledAttrs {
    public static boolean getBoolean(Resources.Theme theme, int attrId, boolean defValue) {
        TypedArray a = theme.obtainStyledAttributes(new int[] { attrId });
        try {
            // defValue is returned when the theme leaves the attribute undefined.
            return a.getBoolean(0, defValue);
        } finally {
            a.recycle();
        }
    }

    public static int getColor(Resources.Theme theme, int attrId, int defValue) {
        TypedArray a = theme.obtainStyledAttributes(new int[] { attrId });
        try {
            return a.getColor(0, defValue);
        } finally {
            a.recycle();
        }
    }

    public static int getColor(Resources.Theme theme, int style, int attrId, int defValue) {
        // Here the attribute is looked up in the given style resource as well as the theme.
        TypedArray a = theme.obtainStyledAttributes(style, new int[] { attrId });
        try {
            return a.getColor(0, defValue);
        } finally {
            a.recycle();
        }
    }

    public static float getFloat(Resources.Theme theme, int attrId, float defValue) {
        TypedArray a = theme.obtainStyledAttributes(new int[] { attrId });
        try {
            return a.getFloat(0, defValue);
        } finally {
            a.recycle();
        }
    }

    public static TypedValue peekValue(Resources.Theme theme, int style, int attrId) {
        TypedArray a = theme.obtainStyledAttributes(style, new int[] { attrId });
        try {
            return a.peekValue(0);
        } finally {
            a.recycle();
        }
    }
}
