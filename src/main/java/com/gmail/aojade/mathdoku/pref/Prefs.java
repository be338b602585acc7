/*
 * Gives typed static reads and writes of app settings stored in the default SharedPreferences.
 * Each key and default value comes from resources resolved through App.get(), so a setting's name
 * and fallback are defined in XML. initialize must run before any getter or setter, because all of
 * them use _sp. Writes use commit, which stores the value before returning.
 */
package com.gmail.aojade.mathdoku.pref;

import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;

public abstract class Prefs {

    public static String getColorSchemeName() {
        return getString(R.string.key_colorScheme, R.string.def_colorScheme);
    }

    public static String getDivisionSign() {
        return getString(R.string.key_divisionSign, R.string.def_divisionSign);
    }

    /**
     * Returns the light string only when the stored scheme name equals R.string.light; every other
     * name, including an unknown one, yields the dark string.
     */
    public static String getTheme() {

        String cs = getColorSchemeName();
        String cslight = App.get().getString(R.string.light);
        boolean isLight = cs.equals(cslight);

        return isLight ? cslight : App.get().getString(R.string.dark);
    }

    /**
     * Null until initialize runs; any read or write before that throws NullPointerException.
     */
    private static SharedPreferences _sp;

    public static void initialize() {

        _sp = PreferenceManager.getDefaultSharedPreferences(App.get());
    }

    /**
     * A stored value wins; the bool resource is used only when the key is absent.
     */
    static boolean getBoolean(int keyResId, int defaultValResId) {

        Resources res = App.get().getResources();

        final String key = res.getString(keyResId);
        final boolean defaultVal = res.getBoolean(defaultValResId);

        return _sp.getBoolean(key, defaultVal);
    }

    public static boolean getCheckCageNote() {

        return getBoolean(R.string.key_checkCageNote, R.bool.def_checkCageNote);
    }

    public static boolean getCheckCellNote() {

        return getBoolean(R.string.key_checkCellNote, R.bool.def_checkCellNote);
    }

    public static boolean getCheckCellValue() {

        return getBoolean(R.string.key_checkCellValue, R.bool.def_checkCellValue);
    }

    /**
     * Same lookup as getBoolean, with the default read from an integer resource.
     */
    static int getInt(int keyResId, int defaultValResId) {

        Resources res = App.get().getResources();
        final String key = res.getString(keyResId);
        final int defaultVal = res.getInteger(defaultValResId);

        return _sp.getInt(key, defaultVal);
    }

    public static boolean getShowElapsedTime() {

        return getBoolean(R.string.key_showElapsedTime, R.bool.def_showElapsedTime);
    }

    public static int getSoundEffectsVolume() {

        return getInt(R.string.key_soundEffectsVolume, R.integer.def_soundEffectsVolume);
    }

    /**
     * Used for the color scheme and the division sign; it returns the stored string, or the string
     * resource default when none is stored.
     */
    private static String getString(int keyResId, int defaultValResId) {

        Resources res = App.get().getResources();
        final String key = res.getString(keyResId);
        final String defaultVal = res.getString(defaultValResId);

        return _sp.getString(key, defaultVal);
    }

    /**
     * commit sits in finally, so the editor is committed even if putBoolean throws.
     */
    private static void putBoolean(int keyResId, boolean val) {

        String key = App.get().getString(keyResId);
        SharedPreferences.Editor spe = _sp.edit();

        try {
            spe.putBoolean(key, val);
        } finally {
            spe.commit();
        }
    }

    public static void setCheckCageNote(boolean checkCageNote) {

        putBoolean(R.string.key_checkCageNote, checkCageNote);
    }

    public static void setCheckCellNote(boolean checkCellNote) {
        putBoolean(R.string.key_checkCellNote, checkCellNote);
    }

    public static void setCheckCellValue(boolean checkCellValue) {
        putBoolean(R.string.key_checkCellValue, checkCellValue);
    }
}
