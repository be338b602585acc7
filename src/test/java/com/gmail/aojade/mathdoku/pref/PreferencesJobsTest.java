/*
 * Drives the app's preference screen through its widgets under Robolectric and checks where each
 * change lands: the stored shared preferences, the sample sound's volume, the drawn play screen
 * and the theme of recreated screens. Each test starts from a freshly started main screen.
 * openPreferences fires a toolbar menu item and launches the activity that item started. fgmt
 * finds the preference fragment, and choose and itemView find dialog entries and list rows by
 * their visible text. back finishes the preference activity and then gives window focus to the
 * screen below, which is when the tests expect changes to show there; a last test feeds an
 * exception to the default uncaught exception handler and follows the crash log and marker file
 * into the next start.
 */
package com.gmail.aojade.mathdoku.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.gmail.aojade.android.crashlog.CrashLogMgr;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.Robo;
import com.gmail.aojade.mathdoku.main.MainActivity;
import com.gmail.aojade.mathdoku.play.PlayActivity;
import com.gmail.aojade.mathdoku.play.PlayScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PreferencesJobsTest {

    /**
     * Controller of the main screen started before each test; tests that open a game pause, stop
     * or restart it through this controller to act out the back stack.
     */
    private ActivityController<MainActivity> _main;

    @Before
    public void start() {
        _main = Robo.startMain();
    }

    /**
     * Fires the toolbar menu item as if tapped and launches the activity intent it started; the
     * controller is typed for the preference activity, so itemId must be an item that opens the
     * preference screen.
     */
    private ActivityController<MyPreferenceActivity> openPreferences(android.app.Activity from, Toolbar toolbar, int itemId) {
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        Robo.idle();
        return Robo.launch(Robo.nextStarted());
    }

    /**
     * Returns the first fragment of the preference fragment type held by the activity's fragment
     * manager; the AssertionError fails the test when there is none.
     */
    private static MyPreferenceFgmt fgmt(MyPreferenceActivity a) {
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyPreferenceFgmt) {
                return (MyPreferenceFgmt) f;
            }
        }
        throw new AssertionError();
    }

    /** Taps the list preference and then the entry with the given text in its dialog. */
    private static void choose(MyPreferenceActivity a, String key, String entry) {
        // Clicking the list preference opens its dialog fragment, which is looked up below by the
        // fixed tag the androidx preference fragment gives it; the cast requires the app's own
        // list dialog to be the one shown.
        fgmt(a).findPreference(key).performClick();
        Robo.idle();
        MyListPreferenceDlgFgmtCompat dlg = (MyListPreferenceDlgFgmtCompat)
                a.getSupportFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
        // Entries are radio buttons in the dialog's container and are matched by their shown text,
        // not their index, so the order of entries does not matter to callers.
        RadioGroup entries = dlg.getDialog().findViewById(R.id.my_list_preference_dlg_entriesContainer);
        for (int i = 0; i < entries.getChildCount(); i++) {
            RadioButton rdb = (RadioButton) entries.getChildAt(i);
            if (rdb.getText().toString().equals(entry)) {
                rdb.performClick();
                Robo.idle();
                // A tap on an entry must both store the choice and close the dialog; a dialog that
                // is already gone counts as closed.
                assertFalse(dlg.getDialog() != null && dlg.getDialog().isShowing());
                return;
            }
        }
        // No button carried the wanted text, so that text becomes the failure message.
        throw new AssertionError(entry);
    }

    private static View itemView(MyPreferenceActivity a, Preference pref) {
        ViewGroup list = fgmt(a).getListView();
        // The list is measured and laid out at a fixed 480 by 800 pixels so that its rows exist as
        // child views; only rows that fit in that height can be found, and a preference further
        // down ends in the AssertionError below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Rows are matched by the text of their standard title view against the preference's
            // title.
            if (((android.widget.TextView) child.findViewById(android.R.id.title)).getText().equals(pref.getTitle())) {
                return child;
            }
        }
        throw new AssertionError(pref.getTitle());
    }

    @Test
    public void preferencesShowAndChangeTheirValues() throws Exception {
        MyPreferenceActivity a = openPreferences(_main.get(), _main.get().findViewById(R.id.toolbar),
                R.id.main_fgmt_opts_preferences).get();
        MyPreferenceFgmt f = fgmt(a);
        // Before any choice the summaries show the dark scheme and the ÷ sign; after each choose
        // the summary follows the picked entry.
        assertEquals("Dark", f.findPreference("colorScheme").getSummary().toString());
        assertEquals("÷", f.findPreference("divisionSign").getSummary().toString());
        choose(a, "colorScheme", "Light");
        choose(a, "divisionSign", "/");
        assertEquals("Light", f.findPreference("colorScheme").getSummary().toString());
        assertEquals("/", f.findPreference("divisionSign").getSummary().toString());

        SwitchPreferenceCompat elapsed = f.findPreference("showElapsedTime");
        // Tapping the row flips the switch; the stored false checked below shows that one tap
        // turns it off.
        itemView(a, elapsed).performClick();
        Robo.idle();

        SeekBarPreference volume = f.findPreference("soundEffectsVolume");
        SeekBar bar = itemView(a, volume).findViewById(androidx.preference.R.id.seekbar);
        long t = SystemClock.uptimeMillis();
        // The touch point sits 80% along the track between the paddings: for a 400-pixel bar with
        // 16 pixels of padding on each side it is 16 + 368 × 0.8 = 310.4. A down and an up at the
        // same point, 50 ms apart, move the thumb there, and the check below only needs the stored
        // level above 50.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.8f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        Robo.idle();

        // Reading back through the default shared preferences shows each change was stored, not
        // only shown.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(a);
        assertEquals("Light", sp.getString("colorScheme", null));
        assertEquals("/", sp.getString("divisionSign", null));
        assertFalse(sp.getBoolean("showElapsedTime", true));
        int level = sp.getInt("soundEffectsVolume", -1);
        assertTrue(String.valueOf(level), level > 50);
        // The sample sound plays at the new volume.
        Object soundEffects = field(f, "_soundEffects");
        ShadowSoundPool pool = shadowOf((android.media.SoundPool) field(soundEffects, "_soundPool"));
        // The first playback of the sample sound uses the stored level scaled to 0..1, so a level
        // of 80 gives a left volume of 0.8, within 0.001.
        assertEquals(level / 100f, pool.getResourcePlaybacks(R.raw.audio_on_valid_value).get(0).leftVolume, 0.001f);
    }

    /**
     * getDeclaredField looks only at the owner's runtime class, so a field declared in a
     * superclass throws NoSuchFieldException instead.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field fld = owner.getClass().getDeclaredField(name);
        fld.setAccessible(true);
        return fld.get(owner);
    }

    /** A new 4x4 game from the main screen, one with a division cage. */
    private ActivityController<PlayActivity> gameWithDivision() {
        // Starts 4x4 Easy games until one has a division cage, found by searching the puzzle JSON
        // extra for a "/" operation; games without one are not launched.
        for (;;) {
            android.content.Intent intent = Robo.startGame(_main.get(), "4x4", "Easy");
            if (intent.getStringExtra("PUZZLE_AND_SOLUTION").contains("\"operation\":\"/\"")) {
                return Robo.launch(intent);
            }
        }
    }

    /**
     * Same path as from the main screen, but through the play screen's own toolbar and menu item.
     */
    private ActivityController<MyPreferenceActivity> preferencesFrom(PlayActivity play) {
        return openPreferences(play, play.findViewById(R.id.play_fgmt_toolbar), R.id.play_fgmt_opts_preferences);
    }

    /** Closes the preference screen; the screen below gets the focus back. */
    private static void back(ActivityController<MyPreferenceActivity> prefs, ActivityController<?> below) {
        // The preference activity is marked finishing before its controller walks it through
        // pause, stop and destroy; only after that does the screen below get window focus.
        prefs.get().finish();
        prefs.pause().stop().destroy();
        below.windowFocusChanged(true);
        Robo.idle();
    }

    @Test
    public void divisionSignAndElapsedTimeReachThePlayScreen() {
        // A game with a division cage is needed so that the division sign is drawn at all.
        ActivityController<PlayActivity> play = gameWithDivision();
        PlayActivity activity = play.get();
        assertTrue(PlayScreen.drawnTexts(activity).contains("÷#"));
        ActivityController<MyPreferenceActivity> prefs = preferencesFrom(activity);
        choose(prefs.get(), "divisionSign", "/");
        SwitchPreferenceCompat elapsed = fgmt(prefs.get()).findPreference("showElapsedTime");
        itemView(prefs.get(), elapsed).performClick();
        Robo.idle();
        back(prefs, play);
        // The same activity instance shows that the sign and elapsed-time changes are applied in
        // place, without recreating the play screen.
        assertSame(activity, play.get());
        String drawn = PlayScreen.drawnTexts(activity);
        assertTrue(drawn, drawn.contains("/#") && !drawn.contains("÷"));
        assertEquals(View.GONE, activity.findViewById(R.id.play_fgmt_elapsedTimeTxv).getVisibility());
    }

    @Test
    public void colorSchemeRecreatesThePlayAndMainScreens() {
        ActivityController<PlayActivity> play = Robo.launch(Robo.startGame(_main.get(), "4x4", "Easy"));
        // Pausing and stopping the main screen leaves it where it would sit below a running game.
        _main.pause().stop();
        PlayActivity playBefore = play.get();
        // The dark scheme is the default, so this is the dark puzzle colour.
        int darkPuzzle = color(playBefore);
        ActivityController<MyPreferenceActivity> prefs = preferencesFrom(playBefore);
        choose(prefs.get(), "colorScheme", "Light");
        back(prefs, play);
        // A new activity instance shows the colour scheme change recreated the play screen, and
        // its puzzle colour differs from the dark one.
        assertNotSame(playBefore, play.get());
        assertTrue(color(play.get()) != darkPuzzle);

        // The main screen below is recreated when it gets the focus back.
        MainActivity mainBefore = _main.get();
        // Restart, start and resume act out returning to the stopped main screen.
        _main.restart().start().resume();
        _main.windowFocusChanged(true);
        Robo.idle();
        assertNotSame(mainBefore, _main.get());
        // The recreated main screen runs on the light theme resource.
        assertEquals(R.style.AppTheme_Light, (int) shadowOf(_main.get()).callGetThemeResId());
    }

    private static int color(android.app.Activity a) {
        return PlayScreen.puzzleColor(a);
    }

    @Test
    public void uncaughtExceptionIsLoggedAndFoundOnTheNextStart() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Calling the installed default handler directly records a crash without ending the test
        // thread; the exception is built in this method, so its stack trace names this test class.
        handler.uncaughtException(Looper.getMainLooper().getThread(), new IllegalStateException("boom"));
        File dir = new File(App.get().getFilesDir(), "crash");
        String log = new String(Files.readAllBytes(new File(dir, "crash.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("versionName: 1.0") && log.contains("java.lang.IllegalStateException: boom")
                && log.contains("at com.gmail.aojade.mathdoku.pref.PreferencesJobsTest"));
        // Besides the log, the handler leaves a "crashed" marker file in the same folder.
        assertTrue(new File(dir, "crashed").exists());

        // The next start consumes the marker: the file is deleted and CrashLogMgr's private static
        // flag, read by reflection with a null owner because it is static, turns true.
        Robo.startMain();
        assertFalse(new File(dir, "crashed").exists());
        Field crashed = CrashLogMgr.class.getDeclaredField("_lastExecutionCrashed");
        crashed.setAccessible(true);
        assertTrue((Boolean) crashed.get(null));
    }
}
