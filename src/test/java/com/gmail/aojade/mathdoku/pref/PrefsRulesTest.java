/*
 * Checks two preference rules in a freshly initialized process: how the stored colour scheme picks
 * the theme, and how PreferenceChangeMgr holds back and batches change notices. setUp resets
 * process state through Robo.newProcess before Initializer.initialize, so each test starts from
 * the app's own setup.
 */
package com.gmail.aojade.mathdoku.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.preference.PreferenceManager;

import com.gmail.aojade.android.pref.PreferenceChangeMgr;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.Initializer;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.Robo;
import com.gmail.aojade.mathdoku.util.ThemeSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrefsRulesTest {

    @Before
    public void setUp() {
        Robo.newProcess();
        Initializer.initialize();
    }

    private static void colorScheme(String value) {
        // commit writes synchronously, so the new value can be read on the next line.
        PreferenceManager.getDefaultSharedPreferences(App.get()).edit().putString("colorScheme", value).commit();
    }

    @Test
    public void onlyTheLightSchemeSelectsTheLightTheme() {
        colorScheme("Light");
        assertEquals("Light", Prefs.getTheme());
        assertEquals(R.style.AppTheme_Light, ThemeSelector.select(R.style.AppTheme, R.style.AppTheme_Light));
        colorScheme("Purple");
        assertEquals("Dark", Prefs.getTheme());
        assertEquals(R.style.AppTheme, ThemeSelector.select(R.style.AppTheme, R.style.AppTheme_Light));
    }

    @Test
    public void pendingKeysAreDeliveredAsOneBatch() {
        List<String> batches = new ArrayList<>();
        PreferenceChangeMgr.addOnPreferenceChangeListener(keys -> batches.add(
                keys.contains(R.string.key_colorScheme) + "," + keys.contains(R.string.key_divisionSign)
                        + "," + keys.contains(R.string.key_showElapsedTime)));
        // While pending notify is on, put keys are held back; turning it off delivers both held
        // keys in one call, and after that each put key is delivered on its own at once.
        PreferenceChangeMgr.setPendingNotify(true);
        PreferenceChangeMgr.putPrefKey("colorScheme");
        PreferenceChangeMgr.putPrefKey("divisionSign");
        assertTrue(batches.isEmpty());
        PreferenceChangeMgr.setPendingNotify(false);
        assertEquals("[true,true,false]", batches.toString());
        PreferenceChangeMgr.putPrefKey("showElapsedTime");
        assertEquals("[true,true,false, false,false,true]", batches.toString());
    }
}
