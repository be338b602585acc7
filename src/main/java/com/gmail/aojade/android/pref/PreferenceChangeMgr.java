/*
 * Collects changed preference keys in one shared static key set and passes that set to registered
 * listeners. putPrefKey records a key and notifies at once unless notification is pending.
 * setPendingNotify(true) lets keys pile up, and setPendingNotify(false) delivers them as one
 * batch. Listeners may use the set only during the call, because it is cleared once every listener
 * has run. initialize must run before the other methods, since it creates the listener list and
 * the key set they use.
 */
package com.gmail.aojade.android.pref;

import android.content.Context;

import com.gmail.aojade.util.ListUtils;

import java.util.ArrayList;

public abstract class PreferenceChangeMgr {
    public interface OnPreferenceChangeListener {
        /** This method will be called when preferences change. */
        void onPreferenceChanged(PreferenceKeySet changedKeys);
    }

    private static boolean _pendingNotify;
    private static OnPreferenceChangeListener _firstOpcLsnr;
    private static ArrayList _opcLsnrs;

    private static PreferenceKeySet _prefKeySet;

    public static void initialize(Context context) {
        _firstOpcLsnr = null;
        _opcLsnrs = ListUtils.newArrayList();

        _pendingNotify = false;
        _prefKeySet = new PreferenceKeySet(context);
    }

    /** Adds a listener to be invoked when preferences change. */
    public static void addOnPreferenceChangeListener(OnPreferenceChangeListener lsnr) {
        _opcLsnrs.add(lsnr);
    }

    public static boolean isPendingNotify() {
        return _pendingNotify;
    }

    static private void notifyOnPreferenceChangeListener() {
        // With no waiting keys nothing is sent, so flushing twice never produces an empty
        // notification.
        if (_prefKeySet.isEmpty()) {
            return;
        }
        if (_firstOpcLsnr != null) {
            _firstOpcLsnr.onPreferenceChanged(_prefKeySet);
        }
        // Every listener gets the same set object, in the order the listeners were added.
        for (OnPreferenceChangeListener opcLsnr: (ArrayList<OnPreferenceChangeListener>) _opcLsnrs) {
            opcLsnr.onPreferenceChanged(_prefKeySet);
        }
        _prefKeySet.clear();
    }

    public static void putPrefKey(String key) {
        _prefKeySet.add(key);
        if (!_pendingNotify) {
            notifyOnPreferenceChangeListener();
        }
    }

    public static void removeOnPreferenceChangeListener(OnPreferenceChangeListener lsnr) {
        _opcLsnrs.remove(lsnr);
    }

    public static void setPendingNotify(boolean pending) {
        _pendingNotify = pending;
        if (!pending) {
            notifyOnPreferenceChangeListener();
        }
    }
}
