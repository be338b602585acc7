/*
 * Converts dp to pixels using the display density and reports the display size in dp.
 */
package com.gmail.aojade.android.util;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

public abstract class UIUtils {

    public static int dpToPx(Context context, int dp) {
        // Rounds by adding 0.5 and truncating: 3dp at density 1.5 is 4.5px, and adding 0.5 gives
        // 5px.
        return (int) (dpToPxFloat(context, dp) + 0.5f);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static PointF getDisplaySizeDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels/metrics.density;
        float heightDp = metrics.heightPixels/metrics.density;
        return new PointF(widthDp, heightDp);
    }
}
