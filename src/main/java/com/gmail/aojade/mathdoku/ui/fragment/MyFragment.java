/*
 * Base fragment that registers with PreferenceChangeMgr in onCreate and unregisters in onDestroy.
 * While registered, it forwards each changed key set to onPreferenceChanged, an empty hook for
 * subclasses to override.
 */
package com.gmail.aojade.mathdoku.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.gmail.aojade.android.pref.PreferenceChangeMgr;
import com.gmail.aojade.android.pref.PreferenceKeySet;

public class MyFragment extends Fragment {

    private final PreferenceChangeMgr.OnPreferenceChangeListener _onPreferenceChangeLsnr = new PreferenceChangeMgr.OnPreferenceChangeListener() {

        public void onPreferenceChanged(PreferenceKeySet keys) {
            MyFragment.this.onPreferenceChanged(keys);
        }
    };

    /**
     * Does nothing by default; it receives the set of keys that changed.
     */
    protected void onPreferenceChanged(PreferenceKeySet keys) {
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        PreferenceChangeMgr.addOnPreferenceChangeListener(_onPreferenceChangeLsnr);
    }

    @Override
    public void onDestroy() {

        PreferenceChangeMgr.removeOnPreferenceChangeListener(_onPreferenceChangeLsnr);

        super.onDestroy();
    }
}
