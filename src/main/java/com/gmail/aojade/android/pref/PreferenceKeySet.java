/*
 * Holds the distinct preference keys changed since the last notification; a key can be tested as a
 * string or as a string resource id.
 */
package com.gmail.aojade.android.pref;

import android.content.Context;

import com.gmail.aojade.util.SetUtils;

import java.util.HashSet;

public class PreferenceKeySet {
    private final Context _appCtx;
    private final HashSet _set;

    PreferenceKeySet(Context context) {
        _set = SetUtils.newHashSet();
        // The application context is kept instead of the caller's context and is used to turn
        // resource ids into key strings.
        _appCtx = context.getApplicationContext();
    }

    public void add(String key) {
        _set.add(key);
    }

    public void clear() {
        _set.clear();
    }

    public boolean contains(int resId) {
        return contains(_appCtx.getString(resId));
    }

    public boolean contains(String key) {
        return _set.contains(key);
    }

    public boolean isEmpty() {
        return _set.isEmpty();
    }
}
