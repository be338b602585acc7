/*
 * Shows the settings defined in the preferences XML resource and keeps some summaries and a sound
 * preview in step with the stored values. onCreate fills a map from preference key to updater,
 * runs the summary updaters once, then listens on the default SharedPreferences. On each change
 * the listener runs the matching updater, if there is one, and then passes the key to
 * PreferenceChangeMgr. ListPreference dialogs are replaced with MyListPreferenceDlgFgmtCompat, and
 * onDestroy unregisters the listener and releases the sound effects.
 */
package com.gmail.aojade.mathdoku.pref;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.gmail.aojade.android.pref.PreferenceChangeMgr;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.play.Sound;
import com.gmail.aojade.mathdoku.play.SoundEffects;

import java.util.HashMap;
import java.util.Map;

public class MyPreferenceFgmt extends PreferenceFragmentCompat {

    private interface SummaryUpdater {
        void update();
    }

    /**
     * Maps a preference key string to its updater; keys with no entry are only forwarded to
     * PreferenceChangeMgr.
     */
    private final Map _summaryUpdaterMap = new HashMap();
    private SharedPreferences _sp;

    /**
     * Kept in a field so that the same instance can be unregistered in onDestroy, and because
     * SharedPreferences holds its listeners only weakly.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener _onSharedPrefChangeLsnr = //
            this::onSharedPreferenceChanged;

    private final SoundEffects _soundEffects = new SoundEffects();

    private Preference findPreference(int resId) {
        return findPreference(getString(resId));
    }

    private void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        SummaryUpdater summaryUpdater = (SummaryUpdater) _summaryUpdaterMap.get(key);
        if (summaryUpdater != null) {
            summaryUpdater.update();
        }

        // Every changed key is recorded here, whether or not it had an updater.
        PreferenceChangeMgr.putPrefKey(key);
    }

    private void registSummaryUpdater(int resId, SummaryUpdater summaryUpdater) {
        final String key = getString(resId);
        _summaryUpdaterMap.put(key, summaryUpdater);
    }

    private void setSummary(int resId, String summary) {

        Preference pref = findPreference(resId);
        // Throws NullPointerException if the key resource names no preference in the loaded
        // hierarchy.
        pref.setSummary(summary);
    }

    private void updateColorSchemeSummary() {

        setSummary(R.string.key_colorScheme, Prefs.getColorSchemeName());
    }

    private void updateDivisionSignSummary() {

        setSummary(R.string.key_divisionSign, Prefs.getDivisionSign());
    }

    /**
     * Applies the new volume and then plays the sample, so the user hears the level just chosen.
     */
    private void updateSoundEffectsVolume() {

        _soundEffects.updateVolume();
        _soundEffects.play();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate builds the hierarchy through onCreatePreferences, so the summary updaters
        // below can find their preferences.
        super.onCreate(savedInstanceState);

        // The retained instance is not destroyed on configuration changes, so the listener
        // registered below stays in place across them.
        setRetainInstance(true);

        registSummaryUpdater(R.string.key_colorScheme, this::updateColorSchemeSummary);
        registSummaryUpdater(R.string.key_divisionSign, this::updateDivisionSignSummary);

        // Only the two summary updaters registered so far run here; the volume updater is not
        // registered yet.
        for (Object summaryUpdater : _summaryUpdaterMap.values()) {
            ((SummaryUpdater) summaryUpdater).update();
        }

        Sound sound = Sound.ON_VALID_VALUE;
        _soundEffects.init(new Sound[] { sound });
        _soundEffects.setSound(sound);
        // Registered after the initial loop, so opening the screen does not play the sound.
        registSummaryUpdater(R.string.key_soundEffectsVolume, this::updateSoundEffectsVolume);

        // Kept so that onDestroy can unregister the listener from the same SharedPreferences
        // object.
        _sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        _sp.registerOnSharedPreferenceChangeListener(_onSharedPrefChangeLsnr);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        addPreferencesFromResource(R.xml.preferences); 
    }
    
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // List preferences open the dialog whose tap on an entry commits it.
        if (preference instanceof ListPreference) {
            DialogFragment dialog = MyListPreferenceDlgFgmtCompat.newInstance(preference.getKey());
            // Makes this fragment the dialog's target so that the dialog can reach this fragment's
            // preferences.
            dialog.setTargetFragment(this, 0);
            dialog.show(getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
            return;
        }
        // Every other dialog preference uses the library's default dialog.
        super.onDisplayPreferenceDialog(preference);
    }

    @Override
    public void onDestroy() {
        _sp.unregisterOnSharedPreferenceChangeListener(_onSharedPrefChangeLsnr);
        _soundEffects.release();

        super.onDestroy();
    }
}
