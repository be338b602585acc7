package com.gmail.aojade.mathdoku.play;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.gmail.aojade.android.util.StyledAttrs;
import com.gmail.aojade.mathdoku.R;

/**
 * Looks up palette colors by index through the current theme.
 */
abstract class ColorScheme {
    static int getColor(Context context, int colorIndex) {
        Resources.Theme theme = context.getTheme();
        TypedValue themeValue = new TypedValue();
        // The myColorScheme attribute names a style resource whose entry at colorIndex is read
        // with a default of 0. If the theme lacks the attribute, 0 is returned as well.
        if (theme.resolveAttribute(R.attr.myColorScheme, themeValue, true))
            return StyledAttrs.getColor(theme, themeValue.resourceId, colorIndex, 0);
        else
            return 0;
    }
}
