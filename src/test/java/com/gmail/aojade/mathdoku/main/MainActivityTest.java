/*
 * Drives the main screen through Robolectric: the board size and difficulty spinners, starting and
 * resuming games, the progress dialog shown during generation, the saved selection and the options
 * menu dialogs. Each test begins from a freshly started MainActivity obtained through
 * Robo.startMain, and the private helpers wrap view lookups and Robo calls against that activity.
 * Tests read the next started Intent through Robo.nextStarted and launch it themselves with
 * Robo.launch when the play screen matters.
 */
package com.gmail.aojade.mathdoku.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gmail.aojade.android.androidx.util.AppCompatUIUtils;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.Robo;
import com.gmail.aojade.mathdoku.play.PlayActivity;
import com.gmail.aojade.mathdoku.play.PlayScreen;
import com.gmail.aojade.mathdoku.pref.MyPreferenceActivity;
import com.gmail.aojade.mathdoku.puzzle.PuzzleAndSolution;
import com.gmail.aojade.mathdoku.rules.RulesDlgFgmt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The controller and the activity are replaced together by startMain;
     * selectionIsKeptForTheNextStart calls it a second time to get a new instance.
     */
    private ActivityController<MainActivity> _controller;
    private MainActivity _main;

    @Before
    public void start() {
        startMain();
    }

    private void startMain() {
        _controller = Robo.startMain();
        _main = _controller.get();
    }

    private Spinner spinner(int id) {
        return _main.findViewById(id);
    }

    private void select(int spinnerId, String item) {
        Robo.select(_main, spinnerId, item);
    }

    private Menu menu() {
        return ((Toolbar) _main.findViewById(R.id.toolbar)).getMenu();
    }

    private void click(int id) {
        Robo.click(_main, id);
    }

    /**
     * Joins a spinner's items with commas, so that for example 3x3 followed by 4x4 gives
     * "3x3,4x4", and the whole list can be compared as one string.
     */
    private static String items(Spinner spn) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < spn.getCount(); i++) {
            sb.append(i > 0 ? "," : "").append(spn.getItemAtPosition(i));
        }
        return sb.toString();
    }

    @Test
    public void startScreenShowsChoicesLastGameAndMenu() {
        assertEquals("3x3,4x4,5x5,6x6,7x7,8x8,9x9", items(spinner(R.id.main_fgmt_dimensionsSpn)));
        // On a fresh start only Easy is offered, and with no saved game the resume button stays
        // disabled.
        assertEquals("Easy", items(spinner(R.id.main_fgmt_difficultiesSpn)));
        assertEquals("None", ((TextView) _main.findViewById(R.id.main_fgmt_lastGameNameTxv)).getText().toString());
        assertFalse(_main.findViewById(R.id.main_fgmt_resumeLastGameBtn).isEnabled());
        Menu menu = menu();
        assertNotNull(menu.findItem(R.id.main_fgmt_opts_preferences).getIcon());
        assertNotNull(menu.findItem(R.id.main_fgmt_opts_mathdoku_rules).getIcon());
        // The icons take the toolbar's text colour, which must not be transparent.
        int color = AppCompatUIUtils.getToolbarTitleColor(_main, R.attr.myToolbarStyle);
        // Alpha is the top byte of the ARGB int, and the unsigned shift yields 0 to 255, so any
        // value above 0 is visible; for example 0xFF000000 >>> 24 is 255.
        assertTrue((color >>> 24) > 0);
        assertFalse(menu.findItem(R.id.main_fgmt_opts_puzzle_stock_info).isEnabled());
    }

    @Test
    public void dimensionRefillsDifficultiesAndKeepsTheChoice() {
        // 4x4 offers three difficulties. Hard, once chosen, survives the move to 6x6, but 3x3
        // offers only Easy, so the selection falls back to it.
        select(R.id.main_fgmt_dimensionsSpn, "4x4");
        assertEquals("Easy,Medium,Hard", items(spinner(R.id.main_fgmt_difficultiesSpn)));
        select(R.id.main_fgmt_difficultiesSpn, "Hard");
        select(R.id.main_fgmt_dimensionsSpn, "6x6");
        assertEquals("Hard", spinner(R.id.main_fgmt_difficultiesSpn).getSelectedItem());
        select(R.id.main_fgmt_dimensionsSpn, "3x3");
        assertEquals("Easy", spinner(R.id.main_fgmt_difficultiesSpn).getSelectedItem());
    }

    @Test
    public void newGamesAreGeneratedAndPlayed() {
        // Each pair holds a board label and a difficulty label. The expected dimension is the
        // label's first digit, so '6' - '0' gives 6, and Medium maps to 2 and Hard to 3.
        String[][] choices = {{"4x4", "Medium"}, {"6x6", "Hard"}};
        for (String[] choice : choices) {
            Intent intent = Robo.startGame(_main, choice[0], choice[1]);
            PuzzleAndSolution ps = PuzzleAndSolution.fromJson(intent.getStringExtra("PUZZLE_AND_SOLUTION"));
            assertEquals(choice[0].charAt(0) - '0', ps.puzzle.dimension);
            assertEquals(choice[1].equals("Medium") ? 2 : 3, ps.difficulty);
            ActivityController<PlayActivity> play = Robo.launch(intent);
            // The play screen must show the same cage constraints as the generated puzzle carried
            // in the Intent.
            assertEquals(PlayScreen.constraints(ps.puzzle), PlayScreen.shownConstraints(play.get()));
            // Each play activity is torn down before the next choice, so two of them never exist
            // at once.
            play.pause().stop().destroy();
        }
    }

    @Test
    public void progressDialogShowsAfterHalfASecondAndCancels() {
        // The loop below retries whenever this 7x7 Hard generation finishes before the dialog can
        // be cancelled.
        select(R.id.main_fgmt_dimensionsSpn, "7x7");
        select(R.id.main_fgmt_difficultiesSpn, "Hard");
        for (int attempt = 0; ; attempt++) {
            // Clears dialogs from the previous attempt, so getLatestDialog sees only the one for
            // this click.
            ShadowDialog.reset();
            click(R.id.main_fgmt_startNewGameBtn);
            assertTrue(_main.isMostInputsDisabled());
            // After 499 ms the dialog may not exist yet; one more millisecond reaches the
            // half-second mark, where it should be showing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
                dialog = ShadowDialog.getLatestDialog();
            }
            if (dialog != null && dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                Robo.idle();
                // If no activity started after the cancel, the cancel won over generation; the
                // dialog must then be gone and the inputs enabled again.
                if (Robo.nextStarted() == null) {
                    assertFalse(dialog.isShowing());
                    assertFalse(_main.isMostInputsDisabled());
                    return;
                }
            }
            // The puzzle came faster than the half second: try again.
            Robo.waitFor(() -> !_main.isMostInputsDisabled());
            // Drains the Intent of the puzzle that finished first, so the next attempt starts
            // clean; the test fails at the fiftieth attempt.
            Robo.nextStarted();
            assertTrue("generation always beat the dialog", attempt < 50);
        }
    }

    @Test
    public void lastGameIsResumed() {
        ActivityController<PlayActivity> play = Robo.launch(Robo.startGame(_main, "4x4", "Easy"));
        // The main screen is stopped first, as it would be while the play screen is on top of it.
        _controller.pause().stop();
        // Leaving the play screen (home, or another app on top) saves it as the last game.
        play.pause().saveInstanceState(new Bundle()).stop();
        // Bringing the main screen back reloads the last game's name; for a 4x4 Easy game it must
        // start with unnamed-4x4e-.
        _controller.restart().start().resume();
        Robo.idle();
        String name = ((TextView) _main.findViewById(R.id.main_fgmt_lastGameNameTxv)).getText().toString();
        assertTrue(name, name.startsWith("unnamed-4x4e-"));
        click(R.id.main_fgmt_resumeLastGameBtn);
        Intent intent = Robo.nextStarted();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        // Resuming passes both the game's name and its stored data in the Intent.
        assertEquals(name, intent.getStringExtra("GAME_NAME"));
        assertNotNull(intent.getStringExtra("GAME"));
        Robo.launch(intent);
    }

    @Test
    public void selectionIsKeptForTheNextStart() throws Exception {
        select(R.id.main_fgmt_dimensionsSpn, "5x5");
        select(R.id.main_fgmt_difficultiesSpn, "Hard");
        _main.finish();
        _controller.pause().stop().destroy();
        // After finish and destroy, the choice must be on disk in profs/new_game.json, with Hard
        // stored as 3, before the second start reads it back.
        String json = new String(Files.readAllBytes(
                new File(App.get().getFilesDir(), "profs/new_game.json").toPath()), "UTF-8");
        assertTrue(json, json.contains("\"selectedDimension\":5") && json.contains("\"selectedDifficulty\":3"));
        startMain();
        assertEquals("5x5", spinner(R.id.main_fgmt_dimensionsSpn).getSelectedItem());
        assertEquals("Hard", spinner(R.id.main_fgmt_difficultiesSpn).getSelectedItem());
    }

    @Test
    public void optionsMenuItems() {
        // Preferences only starts an activity; the other two items open dialogs, which are checked
        // below.
        menu().performIdentifierAction(R.id.main_fgmt_opts_preferences, 0);
        assertEquals(MyPreferenceActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());

        menu().performIdentifierAction(R.id.main_fgmt_opts_mathdoku_rules, 0);
        RulesDlgFgmt rules = Robo.dialog(_main, RulesDlgFgmt.class);
        TextView title = rules.getDialog().findViewById(androidx.appcompat.R.id.title);
        assertEquals("Rules", title.getText().toString());
        assertTrue(title.isShown());
        View body = rules.getView();
        TextView pageNumber = body.findViewById(R.id.rules_dlg_pageNumberTxv);
        // The rules dialog has three pages. Prev is disabled on the first page and Next on the
        // last, and only the current page is visible.
        assertEquals("1 / 3", pageNumber.getText().toString());
        assertFalse(body.findViewById(R.id.rules_dlg_prevBtn).isEnabled());
        body.findViewById(R.id.rules_dlg_nextBtn).performClick();
        body.findViewById(R.id.rules_dlg_nextBtn).performClick();
        assertEquals("3 / 3", pageNumber.getText().toString());
        assertEquals(View.VISIBLE, body.findViewById(R.id.rules_page3).getVisibility());
        assertEquals(View.GONE, body.findViewById(R.id.rules_page1).getVisibility());
        assertFalse(body.findViewById(R.id.rules_dlg_nextBtn).isEnabled());
        body.findViewById(R.id.rules_dlg_prevBtn).performClick();
        assertEquals("2 / 3", pageNumber.getText().toString());
        body.findViewById(R.id.rules_dlg_closeBtn).performClick();
        Robo.idle();

        menu().performIdentifierAction(R.id.main_fgmt_opts_about_app, 0);
        AboutAppDbxFgmt about = Robo.dialog(_main, AboutAppDbxFgmt.class);
        androidx.appcompat.app.AlertDialog aboutDlg = (androidx.appcompat.app.AlertDialog) about.getDialog();
        TextView message = aboutDlg.findViewById(R.id.about_app_dbx_messageTxv);
        assertEquals("Number Cages ver.1.0", message.getText().toString());
        // The neutral button in About opens the credits dialog.
        aboutDlg.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Robo.idle();
        CreditsDbxFgmt credits = Robo.dialog(_main, CreditsDbxFgmt.class);
        TextView link = credits.getDialog().findViewById(R.id.credits_dbx_gsonHomeLinkTxv);
        // A tap on the link, well after start so it is not taken for a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Down and up events 50 ms apart at the same point form a single tap, which opens the link
        // as a VIEW Intent for the Gson home page.
        long t = SystemClock.uptimeMillis();
        link.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        link.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent browse = Robo.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(_main.getString(R.string.crd_gson_home_url), browse.getDataString());
    }

    @Test
    public void recreatedActivityKeepsInputsDisabled() {
        // Disabled inputs must survive recreation, and recreating the activity must not start any
        // other activity.
        _main.setMostInputsDisabled(true);
        _controller.recreate();
        assertTrue(_controller.get().isMostInputsDisabled());
        assertNull(Robo.nextStarted());
    }
}
