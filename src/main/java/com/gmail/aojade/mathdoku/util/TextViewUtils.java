/*
 * Thin wrappers over a TextView's Layout that turn text offsets and pixel positions into line
 * numbers, line starts and line tops. Each returns -1 while getLayout has no layout to give, which
 * happens before the view is laid out.
 */
package com.gmail.aojade.mathdoku.util;

import android.text.Layout;
import android.widget.TextView;

public abstract class TextViewUtils {
    public static int getLineForOffset(TextView tv, int offset) {
        Layout layout = tv.getLayout();
        if (layout == null) {
            return -1;
        }
        return layout.getLineForOffset(offset);
    }

    public static int getLineStartForVertical(TextView tv, int vertical) {
        Layout layout = tv.getLayout();
        if (layout == null) {
            return -1;
        }
        // Maps a vertical pixel position to the line under it, then returns the character offset
        // where that line begins.
        return layout.getLineStart(layout.getLineForVertical(vertical));
    }

    public static int getLineTop(TextView tv, int line) {
        Layout layout = tv.getLayout();
        if (layout == null) {
            return -1;
        }
        return layout.getLineTop(line);
    }
}
