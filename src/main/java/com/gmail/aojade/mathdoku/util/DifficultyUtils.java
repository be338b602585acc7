/*
 * Maps difficulty levels 1 to 3 to their localized labels and back, reading the string resources
 * from the application context on each call.
 */
package com.gmail.aojade.mathdoku.util;

import android.content.Context;

import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;

public abstract class DifficultyUtils {
    public static String getUIString(int difficulty) {
        switch (difficulty) {
            case 1:
                return App.get().getString(R.string.easy);
            case 2:
                return App.get().getString(R.string.medium);
            case 3:
                return App.get().getString(R.string.hard);
        }
        // Any level other than 1, 2 or 3 has no label, so the caller gets null.
        return null;
    }

    public static int uiStringToDifficulty(String text) {
        Context ctx = App.get();
        if (text.equals(ctx.getString(R.string.easy))) {
            return 1;
        }
        if (text.equals(ctx.getString(R.string.medium))) {
            return 2;
        }
        if (text.equals(ctx.getString(R.string.hard))) {
            return 3;
        }
        // Matching is by exact equality with the current locale's labels, so any other text gives
        // -1.
        return -1;
    }
}
