/*
 * Picks between a night and a day resource id from the theme preference. Only the exact light
 * label selects the day id; any other stored value selects night.
 */
package com.gmail.aojade.mathdoku.util;

import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.pref.Prefs;

public abstract class ThemeSelector {
    public static int select(int nightId, int dayId) {
        if (!Prefs.getTheme().equals(App.get().getString(R.string.light))) {
            return nightId;
        }
        return dayId;
    }
}
