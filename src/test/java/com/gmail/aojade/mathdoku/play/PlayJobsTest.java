/*
 * Drives the play screen the way a user would, through the PlayScreen helpers, on a 4x4 Medium
 * game launched from the main screen. Each test first calls newGame, which fills the shared field
 * _s. Small helpers then select cells, press number buttons, switch note mode, fire toolbar
 * options, open long-press popups and read or write the clipboard, all against that one screen.
 * Time-dependent checks move the main looper's clock forward with advance instead of waiting.
 * Saved games and the last game name are checked by reading the files the app writes under its
 * files directory.
 */
package com.gmail.aojade.mathdoku.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.gmail.aojade.android.androidx.dialog.DialogBox2Fgmt;
import com.gmail.aojade.android.androidx.dialog.DialogBoxFgmt;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.Robo;
import com.gmail.aojade.mathdoku.gamemgr.GameInfoDbxFgmt;
import com.gmail.aojade.mathdoku.gamemgr.SaveAsActivity;
import com.gmail.aojade.mathdoku.help.HelpDlgFgmt;
import com.gmail.aojade.mathdoku.pref.MyPreferenceActivity;
import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.props.PropsReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {

    /**
     * Screen under test. It is null until newGame runs, and every helper below dereferences it, so
     * newGame must come first in each test.
     */
    private PlayScreen _s;

    private void newGame() {
        _s = PlayScreen.newGame("4x4", "Medium");
    }

    private void select(int row, int col) {
        // Taps only when another cell (or none) is selected, so calling select or enter on the
        // same cell twice in a row does not tap that cell again.
        if (_s.puzzleView().getSelectedCellView() != _s.cell(row, col)) {
            PlayScreen.tap(_s.cell(row, col));
        }
    }

    /**
     * The digit goes to whichever cell select leaves selected. In note mode the tests show it
     * toggling a candidate, and otherwise it sets the value.
     */
    private void enter(int row, int col, int value) {
        select(row, col);
        _s.number(value);
    }

    private void noteMode(boolean on) {
        // Clicks the checkbox only when its state differs from the wanted one, so noteMode(true)
        // twice in a row leaves note mode on.
        if (((android.widget.CheckBox) _s.activity.findViewById(R.id.play_fgmt_noteCkb)).isChecked() != on) {
            _s.click(R.id.play_fgmt_noteCkb);
        }
    }

    private Cell cellAt(int row, int col) {
        return _s.cell(row, col).getCell();
    }

    private Menu options() {
        return ((Toolbar) _s.activity.findViewById(R.id.play_fgmt_toolbar)).getMenu();
    }

    private void option(int id) {
        // Runs the menu item's action as if it were chosen from the toolbar. The idle then lets
        // any posted work, such as showing a dialog, finish before the caller asserts.
        options().performIdentifierAction(id, 0);
        Robo.idle();
    }

    private boolean enabled(int id) {
        return _s.activity.findViewById(id).isEnabled();
    }

    private String text(int id) {
        return ((TextView) _s.activity.findViewById(id)).getText().toString();
    }

    private static int wrong(int answer) {
        // Returns a digit that is not the answer and is still inside 1..4, so its button exists on
        // a 4x4 grid: an answer of 1 gives 2, and any other answer gives 1.
        return answer == 1 ? 2 : 1;
    }

    private void clip(String text) {
        ((ClipboardManager) _s.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
    }

    private String clip() {
        return ((ClipboardManager) _s.activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    /** The titles of the popup menu's items, ";" after each. */
    private static String titles(ListView popup) {
        StringBuilder sb = new StringBuilder();
        // A null popup (a long press that opened nothing) ends the loop at once and yields "". Two
        // items yield e.g. "Copy candidates;Copy to blank cells in cage;".
        for (int i = 0; popup != null && i < popup.getAdapter().getCount(); i++) {
            sb.append(((MenuItem) popup.getAdapter().getItem(i)).getTitle()).append(';');
        }
        return sb.toString();
    }

    /** Taps the popup menu's item with the given id. */
    private static void choose(ListView popup, int id) {
        // Finds the item by id rather than by position, so the test does not depend on menu order.
        // It throws with the titles listed when the id is missing.
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            if (((MenuItem) popup.getAdapter().getItem(i)).getItemId() == id) {
                popup.performItemClick(null, i, popup.getAdapter().getItemId(i));
                Robo.idle();
                return;
            }
        }
        throw new AssertionError("no item " + id + " in " + titles(popup));
    }

    private static ListView popup(View v) {
        return PlayScreen.popup(v);
    }

    /** Lets the clock run for the seconds and a half more, so each second's tick has come. */
    private void advance(int seconds) {
        // The extra half second keeps the clock clear of a tick boundary: advance(2) idles 2500
        // ms, so the 2000 ms tick has run and the 3000 ms one has not, giving "00:00:02".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 500));
    }

    @Test
    public void gridShowsTheCagesAndTheUsableNumbers() {
        newGame();
        // Both maps are keyed "r,c" by each cage's first cell, so this checks every cage's
        // constraint text and where it is shown.
        assertEquals(PlayScreen.constraints(_s.ps.puzzle), PlayScreen.shownConstraints(_s.activity));
        Cage cage = _s.bigCage();
        Position p = cage.getPosition(0);
        // The first thing a cage's first cell draws is its constraint, reported by drawn as text
        // followed by "#" and its colour.
        assertTrue(PlayScreen.drawn(_s.cell(p.row, p.col)).get(0).startsWith(
                CellView.makeConstraintString(cage.operation, cage.target) + "#"));
        // A 4x4 puzzle uses digits 1..4 only, so button 4 is shown while buttons 5 and 9 are gone.
        assertEquals(View.VISIBLE, _s.activity.findViewById(R.id.play_fgmt_number4Btn).getVisibility());
        assertEquals(View.GONE, _s.activity.findViewById(R.id.play_fgmt_number5Btn).getVisibility());
        assertEquals(View.GONE, _s.activity.findViewById(R.id.play_fgmt_number9Btn).getVisibility());
    }

    @Test
    public void valuesAreCheckedAndCorrectOnesClearCandidates() {
        newGame();
        // Switches on value checking, so values are drawn in the correct or incorrect colour.
        option(R.id.play_fgmt_opts_check_cell_value);
        int a = _s.answer(0, 0);
        // Puts candidate a in the same row, at (0,3), and in the same column, at (3,0), as the
        // cell that will get a.
        noteMode(true);
        enter(0, 3, a);
        enter(3, 0, a);
        noteMode(false);
        enter(0, 0, wrong(a));
        int wrongColor = ColorScheme.getColor(_s.activity, R.attr.color_incorrectValue);
        // drawn reports text as digit plus "#AARRGGBB", so this is the wrong digit in the
        // incorrect-value colour.
        assertTrue(PlayScreen.drawn(_s.cell(0, 0)).contains(wrong(a) + String.format("#%08X", wrongColor)));
        enter(0, 0, a);
        int rightColor = ColorScheme.getColor(_s.activity, R.attr.color_correctValue);
        assertTrue(PlayScreen.drawn(_s.cell(0, 0)).contains(a + String.format("#%08X", rightColor)));
        // Entering the correct value removed candidate a from both the row and the column peer.
        assertFalse(cellAt(0, 3).hasCandidate(a));
        assertFalse(cellAt(3, 0).hasCandidate(a));
    }

    @Test
    public void noteModeTogglesCandidatesAndClearClears() {
        newGame();
        noteMode(true);
        // Pressing 1 a second time removes it again, so only 2 is left.
        enter(1, 1, 1);
        enter(1, 1, 2);
        enter(1, 1, 1);
        assertFalse(cellAt(1, 1).hasCandidate(1));
        assertTrue(cellAt(1, 1).hasCandidate(2));
        // Candidates are drawn with full-width digits, so candidate 2 appears as "２".
        assertTrue(PlayScreen.drawn(_s.cell(1, 1)).toString().contains("２"));
        _s.click(R.id.play_fgmt_clearBtn);
        assertEquals(0, cellAt(1, 1).getCandidateCount());
        noteMode(false);
        // With note mode off, Clear empties the value and then disables itself, since the cell has
        // nothing left to clear.
        enter(1, 1, 3);
        assertTrue(enabled(R.id.play_fgmt_clearBtn));
        _s.click(R.id.play_fgmt_clearBtn);
        assertEquals(0, cellAt(1, 1).getValue());
        assertFalse(enabled(R.id.play_fgmt_clearBtn));
    }

    @Test
    public void undoAndRedoStepByWholeActions() {
        newGame();
        assertFalse(enabled(R.id.play_fgmt_undoBtn));
        int a = _s.answer(0, 0);
        noteMode(true);
        enter(0, 1, a);
        noteMode(false);
        // Entering a in (0,0) also removes candidate a from (0,1) in the same row. The undo below
        // must restore both.
        enter(0, 0, a);
        assertFalse(cellAt(0, 1).hasCandidate(a));
        _s.click(R.id.play_fgmt_undoBtn);
        // The value and the candidate it erased come back together.
        assertEquals(0, cellAt(0, 0).getValue());
        assertTrue(cellAt(0, 1).hasCandidate(a));
        assertTrue(enabled(R.id.play_fgmt_redoBtn));
        _s.click(R.id.play_fgmt_redoBtn);
        assertEquals(a, cellAt(0, 0).getValue());
        assertFalse(cellAt(0, 1).hasCandidate(a));
        assertFalse(enabled(R.id.play_fgmt_redoBtn));
        // Undo is clicked until it disables itself, which rolls back to the fresh grid with no
        // candidate and no value.
        while (enabled(R.id.play_fgmt_undoBtn)) {
            _s.click(R.id.play_fgmt_undoBtn);
        }
        assertEquals(0, cellAt(0, 1).getCandidateCount());
        assertEquals(0, cellAt(0, 0).getValue());
    }

    private void solve() {
        // Enters the solution row by row. Bounds of 4 match the 4x4 game that newGame starts.
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                enter(r, c, _s.answer(r, c));
            }
        }
    }

    @Test
    public void solvingStopsTheClockAndCongratulates() throws Exception {
        newGame();
        // Lets the clock reach 3 s first, so the frozen time checked later is not simply the
        // starting time.
        advance(3);
        solve();
        DialogBoxFgmt congrats = Robo.dialog(_s.activity, CongratulationsDbxFgmt.class);
        assertEquals("You solved the puzzle.",
                ((TextView) congrats.getDialog().findViewById(android.R.id.message)).getText().toString());
        String time = text(R.id.play_fgmt_elapsedTimeTxv);
        // Five more seconds pass with the shown time unchanged, so solving stopped the clock.
        // Number buttons are also disabled.
        advance(5);
        assertEquals(time, text(R.id.play_fgmt_elapsedTimeTxv));
        assertFalse(enabled(R.id.play_fgmt_number1Btn));
        // Driving the activity through pause, state save and stop makes the app write the game
        // file read below.
        _s.controller.pause().saveInstanceState(new Bundle()).stop();
        String name = PreferenceReader.lastGameName();
        String file = new String(Files.readAllBytes(new File(App.get().getFilesDir(),
                "games/" + name + ".mdk").toPath()), StandardCharsets.UTF_8);
        // The saved game has a solvedAt entry that is not 0. The file text is the assertion
        // message.
        assertTrue(file, file.contains("solvedAt:") && !file.contains("solvedAt:0\n"));
    }

    /** Reads files/games/profile.props as the app wrote it. */
    private static final class PreferenceReader {
        static String lastGameName() throws Exception {
            File file = new File(App.get().getFilesDir(), "games/profile.props");
            // Returns "" both when profile.props does not exist yet and when it has no
            // lastGameName key.
            return file.exists() ? PropsReader.readFrom(file).getString("lastGameName", "") : "";
        }
    }

    @Test
    public void cellPopupCopiesAndPastesCandidates() {
        newGame();
        Cage cage = _s.bigCage();
        Position p = cage.getPosition(0);
        Position q = cage.getPosition(1);
        // A blank cell with an empty clipboard offers nothing.
        assertEquals("", titles(popup(_s.cell(p.row, p.col))));
        noteMode(true);
        // In note mode this adds candidates 1 and 3 to p, which Copy then turns into the clipboard
        // text "13".
        enter(p.row, p.col, 1);
        enter(p.row, p.col, 3);
        ListView menu = popup(_s.cell(p.row, p.col));
        assertEquals("Copy candidates;Copy to blank cells in cage;", titles(menu));
        choose(menu, R.id.play_fgmt_cell_ctx_copy);
        assertEquals("13", clip());
        // The result is never p: when p is in row 3 the pick is (0,0), in row 0, and otherwise it
        // is (3,3).
        Position other = cage.getPosition(0).row == 3 ? Position.get(0, 0) : Position.get(3, 3);
        choose(popup(_s.cell(other.row, other.col)), R.id.play_fgmt_cell_ctx_paste);
        assertTrue(cellAt(other.row, other.col).hasCandidate(1) && cellAt(other.row, other.col).hasCandidate(3));
        // Copying p's candidates to the blank cells of its cage gives q, which was blank, the same
        // two candidates.
        choose(popup(_s.cell(p.row, p.col)), R.id.play_fgmt_cell_ctx_copy_to_blank_cells_in_cage);
        assertEquals(2, cellAt(q.row, q.col).getCandidateCount());
        // Clipboard text is read for digits 1..4 anywhere in it.
        clip("4, x9 2");
        // Clear empties p, so the paste below treats p as blank. q still holds 1 and 3, so it
        // keeps them. From "4, x9 2" only 4 and 2 are taken, since 9 is outside 1..4.
        _s.click(R.id.play_fgmt_clearBtn);
        choose(popup(_s.cell(p.row, p.col)), R.id.play_fgmt_cell_ctx_paste_to_blank_cells_in_cage);
        assertTrue(cellAt(p.row, p.col).hasCandidate(4) && cellAt(p.row, p.col).hasCandidate(2));
        assertEquals(2, cellAt(p.row, p.col).getCandidateCount());
        assertEquals(2, cellAt(q.row, q.col).getCandidateCount());
        assertTrue(cellAt(q.row, q.col).hasCandidate(1));
    }

    /** Whether the digits fulfil the cage, worked out here from the rules. */
    private static boolean fulfils(Cage cage, int[] d) {
        // Operation codes as this helper reads them: 2 sum, 3 difference of two cells, 4 product,
        // 5 quotient of two cells, and any other code means a single cell equal to the target. For
        // example, operation 5 with target 2 and digits {4,2} gives 4 == 2*2, so it is true.
        switch (cage.operation) {
            case 2: { int sum = 0; for (int v : d) sum += v; return sum == cage.target; }
            case 3: return Math.abs(d[0] - d[1]) == cage.target;
            case 4: { int p = 1; for (int v : d) p *= v; return p == cage.target; }
            case 5: return Math.max(d[0], d[1]) == cage.target * Math.min(d[0], d[1]);
            default: return d[0] == cage.target;
        }
    }

    private int[] answers(Cage cage) {
        // Solution digits of the cage's cells, in the cage's own cell order.
        int[] d = new int[cage.size()];
        for (int i = 0; i < d.length; i++) {
            d[i] = _s.answer(cage.getPosition(i).row, cage.getPosition(i).col);
        }
        return d;
    }

    @Test
    public void cageNoteIsEditedShownAndHandledFromItsPopup() {
        newGame();
        Cage cage = _s.bigCage();
        Position p = cage.getPosition(0);
        select(p.row, p.col);
        _s.click(R.id.play_fgmt_editCageNoteBtn);
        EditCageNoteDlgFgmt dlg = Robo.dialog(_s.activity, EditCageNoteDlgFgmt.class);
        // The cage-note dialog has no title bar.
        assertNull(dlg.getDialog().findViewById(androidx.appcompat.R.id.title));
        View v = dlg.getView();
        int[] numberIds = {R.id.edit_cage_note_dlg_number1Btn, R.id.edit_cage_note_dlg_number2Btn,
                R.id.edit_cage_note_dlg_number3Btn, R.id.edit_cage_note_dlg_number4Btn};
        // Starts from all 1s and raises the first digit until the cage is not fulfilled. For
        // example, a sum cage of two cells with target 2 fails at {2,1}.
        int[] bad = new int[cage.size()];
        java.util.Arrays.fill(bad, 1);
        while (fulfils(cage, bad)) {
            bad[0]++;
        }
        for (int d : bad) {
            v.findViewById(numberIds[d - 1]).performClick();
        }
        // Entering an unfulfilling combination shows a toast and adds nothing to the list.
        assertEquals("This combination does not fulfil the cage.", ShadowToast.getTextOfLatestToast());
        ListView combs = v.findViewById(R.id.edit_cage_note_dlg_combLsv);
        assertEquals(0, combs.getAdapter().getCount());
        // One backspace per entered digit empties the input before the real answer is typed.
        for (int i = 0; i < bad.length; i++) {
            v.findViewById(R.id.edit_cage_note_dlg_backspaceBtn).performClick();
        }
        int[] good = answers(cage);
        for (int d : good) {
            v.findViewById(numberIds[d - 1]).performClick();
        }
        // The answer's digits always fulfil the cage, so they are accepted as one combination.
        assertEquals(1, combs.getAdapter().getCount());
        v.findViewById(com.gmail.aojade.R.id.ao_dlg_positiveBtn).performClick();
        Robo.idle();
        String note = new CandComb(good).toString();
        assertEquals(note, text(R.id.play_fgmt_cageNoteTxv));

        View noteTxv = _s.activity.findViewById(R.id.play_fgmt_cageNoteTxv);
        ListView menu = popup(noteTxv);
        assertEquals("Copy cage note;Copy to blank cells in cage;Clear cage note;", titles(menu));
        choose(menu, R.id.play_fgmt_cage_note_ctx_copy);
        assertEquals(note, clip());
        choose(popup(noteTxv), R.id.play_fgmt_cage_note_ctx_copy_to_blank_cells_in_cage);
        Position q = cage.getPosition(1);
        // Copying the note to blank cells gives q one candidate per distinct character of the note
        // text, that is, its digits.
        assertEquals(new CandComb(good).toString().chars().distinct().count(), cellAt(q.row, q.col).getCandidateCount());
        choose(popup(noteTxv), R.id.play_fgmt_cage_note_ctx_clear);
        assertEquals("", text(R.id.play_fgmt_cageNoteTxv));
        // Pasted text keeps the entries of the cage's size made of digits 1..4 only.
        String other = new CandComb(bad).toString();
        // Four entries are pasted: note and other pass the filter, "9..." is rejected for the 9,
        // and other+"1" is rejected as one digit too long. The kept entries are shown sorted and
        // joined with ",".
        clip(note + ", 9" + other.substring(1) + ", " + other + "1, " + other);
        choose(popup(noteTxv), R.id.play_fgmt_cage_note_ctx_paste);
        String[] both = {note, other};
        java.util.Arrays.sort(both);
        assertEquals(both[0] + "," + both[1], text(R.id.play_fgmt_cageNoteTxv));
    }

    @Test
    public void checkOptionsAreKeptAndHighlightErrors() {
        newGame();
        Cage cage = _s.bigCage();
        Position p = cage.getPosition(0);
        Position q = cage.getPosition(1);
        noteMode(true);
        // A wrong-only candidate in q, to be flagged once cell notes are checked.
        enter(q.row, q.col, wrong(_s.answer(q.row, q.col)));
        select(p.row, p.col);
        // drawn reports rectangles as "rect#AARRGGBB", so this string matches a fill in the
        // note-error colour.
        String highlight = String.format("rect#%08X", ColorScheme.getColor(_s.activity, R.attr.color_cellNoteErrorHighlight));
        assertFalse(PlayScreen.drawn(_s.cell(q.row, q.col)).contains(highlight));
        option(R.id.play_fgmt_opts_check_cell_note);
        assertTrue(options().findItem(R.id.play_fgmt_opts_check_cell_note).isChecked());
        assertTrue(PlayScreen.drawn(_s.cell(q.row, q.col)).contains(highlight));

        // A combination that differs from the answer in its first digit, so the cage-note check
        // must flag it.
        int[] bad = answers(cage);
        bad[0] = bad[0] == 1 ? 2 : 1;
        clip(new CandComb(bad).toString());
        // Turning the cell-note check on unselected the cell.
        select(p.row, p.col);
        choose(popup(_s.activity.findViewById(R.id.play_fgmt_cageNoteTxv)), R.id.play_fgmt_cage_note_ctx_paste);
        TextView note = _s.activity.findViewById(R.id.play_fgmt_cageNoteTxv);
        // No background span before the cage-note check is turned on, and exactly one after it, on
        // the single pasted combination.
        assertEquals(0, ((android.text.Spanned) note.getText()).getSpans(0, note.length(), android.text.style.BackgroundColorSpan.class).length);
        option(R.id.play_fgmt_opts_check_cage_note);
        assertEquals(1, ((android.text.Spanned) note.getText()).getSpans(0, note.length(), android.text.style.BackgroundColorSpan.class).length);

        option(R.id.play_fgmt_opts_check_cell_value);
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_s.activity);
        // All three check options are written to default shared preferences as soon as they are
        // switched on.
        assertTrue(sp.getBoolean("checkCellValue", false) && sp.getBoolean("checkCellNote", false)
                && sp.getBoolean("checkCageNote", false));
        // A second click switches value checking off, in both the stored preference and the menu's
        // check mark.
        option(R.id.play_fgmt_opts_check_cell_value);
        assertFalse(sp.getBoolean("checkCellValue", true));
        assertFalse(options().findItem(R.id.play_fgmt_opts_check_cell_value).isChecked());
    }

    @Test
    public void resetEmptiesTheGridAndShowSolutionFillsIt() {
        newGame();
        enter(0, 0, wrong(_s.answer(0, 0)));
        enter(1, 1, _s.answer(1, 1));
        advance(3);
        option(R.id.play_fgmt_opts_reset);
        // Reset asks first; only the positive button goes ahead.
        AlertDialog confirm = (AlertDialog) Robo.dialog(_s.activity, DialogBox2Fgmt.class).getDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Robo.idle();
        assertEquals(0, cellAt(0, 0).getValue());
        assertEquals(0, cellAt(1, 1).getValue());
        // Reset also zeroes the clock, even though 3 s had passed.
        assertEquals("00:00:00", text(R.id.play_fgmt_elapsedTimeTxv));
        enter(0, 0, wrong(_s.answer(0, 0)));
        // Show solution fills every cell with its answer, overwriting the wrong value just entered
        // at (0,0).
        option(R.id.play_fgmt_opts_show_solution);
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                assertEquals(_s.answer(r, c), cellAt(r, c).getValue());
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text layout offsets for the link tap
    public void gameInfoAndHelpDialogs() {
        newGame();
        option(R.id.play_fgmt_opts_game_info);
        android.app.Dialog info = Robo.dialog(_s.activity, GameInfoDbxFgmt.class).getDialog();
        String name = ((TextView) info.findViewById(R.id.game_info_dbx_nameTxv)).getText().toString();
        // Unnamed games get a generated name starting with this prefix. The name is the message if
        // the check fails.
        assertTrue(name, name.startsWith("unnamed-4x4m-"));
        assertEquals("4x4", ((TextView) info.findViewById(R.id.game_info_dbx_sizeTxv)).getText().toString());
        assertEquals("Medium", ((TextView) info.findViewById(R.id.game_info_dbx_difficultyTxv)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.game_info_dbx_startDateTxv)).getText().toString()
                .matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        info.dismiss();
        Robo.idle();

        option(R.id.play_fgmt_opts_help);
        HelpDlgFgmt help = Robo.dialog(_s.activity, HelpDlgFgmt.class);
        TextView title = help.getDialog().findViewById(androidx.appcompat.R.id.title);
        assertEquals("Help", title.getText().toString());
        assertTrue(title.isShown());
        View close = help.getView().findViewById(R.id.help_dlg_closeBtn);
        assertTrue(close.getHeight() >= close.getMinimumHeight()); // the text area gives way, not the buttons
        TextView html = help.getView().findViewById(R.id.help_dlg_htmlTxv);
        assertTrue(html.getText().toString().startsWith("Playing"));
        assertFalse(help.getView().findViewById(R.id.help_dlg_backBtn).isEnabled());
        android.text.Spanned spanned = (android.text.Spanned) html.getText();
        // The first link in the help page's text.
        android.text.style.URLSpan link = spanned.getSpans(0, spanned.length(), android.text.style.URLSpan.class)[0];
        // One character past the link's start lies inside the link, so the tap hits its text and
        // not the boundary before it.
        int offset = spanned.getSpanStart(link) + 1;
        android.text.Layout layout = html.getLayout();
        int line = layout.getLineForOffset(offset);
        advance(1);
        // x is the character's horizontal position plus the left padding; y is the middle of its
        // line plus the top padding. This turns a text offset into view coordinates.
        PlayScreen.tap(html, layout.getPrimaryHorizontal(offset) + html.getTotalPaddingLeft(),
                (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + html.getTotalPaddingTop());
        assertTrue(html.getText().toString(), html.getText().toString().startsWith("Cage note"));
        // Back returns from the linked page to the first page.
        help.getView().findViewById(R.id.help_dlg_backBtn).performClick();
        assertTrue(html.getText().toString().startsWith("Playing"));
    }

    @Test
    public void preferencesAndSaveAsAreOpened() throws Exception {
        newGame();
        option(R.id.play_fgmt_opts_preferences);
        // Robo.nextStarted returns the intent the option fired, and its component names the
        // activity that would open.
        assertEquals(MyPreferenceActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
        option(R.id.play_fgmt_opts_save_as);
        Intent saveAs = Robo.nextStarted();
        assertEquals(SaveAsActivity.class.getName(), saveAs.getComponent().getClassName());
        // Feeds SaveAsActivity's result back with a chosen name, which saves the game under that
        // name and records it as the last game.
        shadowOf(_s.activity).receiveResult(saveAs, Activity.RESULT_OK, new Intent().putExtra("gameName", "my game"));
        Robo.idle();
        assertTrue(new File(App.get().getFilesDir(), "games/my game.mdk").exists());
        assertEquals("my game", PreferenceReader.lastGameName());
    }

    @Test
    public void pauseHidesTheGridAndStopsTheClock() {
        newGame();
        advance(2);
        // 2500 ms idled gives two full ticks.
        assertEquals("00:00:02", text(R.id.play_fgmt_elapsedTimeTxv));
        _s.click(R.id.play_fgmt_pauseBtn);
        assertEquals(View.VISIBLE, _s.activity.findViewById(R.id.play_fgmt_pausedPanel).getVisibility());
        assertEquals("4x4 Medium", text(R.id.play_fgmt_pausedPanelPuzzleTypeTxv));
        assertEquals("00:00:02", text(R.id.play_fgmt_pausedPanelElapsedTimeTxv));
        assertFalse(enabled(R.id.play_fgmt_number1Btn));
        // Five seconds pass while paused, and the time stays at 2.
        advance(5);
        assertEquals("00:00:02", text(R.id.play_fgmt_elapsedTimeTxv));
        _s.click(R.id.play_fgmt_pausedPanelResumeBtn);
        assertEquals(View.GONE, _s.activity.findViewById(R.id.play_fgmt_pausedPanel).getVisibility());
        advance(3);
        // 2 s before the pause plus 3 s after resume give 5; the paused seconds are not counted.
        assertEquals("00:00:05", text(R.id.play_fgmt_elapsedTimeTxv));
    }

    @Test
    public void elapsedTimeIsHiddenWhenThePreferenceSaysSo() {
        Robo.newProcess();
        // Written with a synchronous commit in a fresh process, before newGame, so the play screen
        // reads false when it starts.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("showElapsedTime", false).commit();
        newGame();
        assertEquals(View.GONE, _s.activity.findViewById(R.id.play_fgmt_elapsedTimeTxv).getVisibility());
    }

    @Test
    public void backOnANewGameAsksToSaveDiscardOrCancel() throws Exception {
        newGame();
        enter(0, 0, _s.answer(0, 0));
        // One back press per button, in order: negative keeps the activity open, positive starts
        // SaveAsActivity, and neutral, pressed last, ends the loop with the activity finishing.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE,
                DialogInterface.BUTTON_NEUTRAL}) {
            _s.activity.onBackPressed();
            Robo.idle();
            AlertDialog ask = (AlertDialog) Robo.dialog(_s.activity, DialogBoxFgmt.class).getDialog();
            ask.getButton(button).performClick();
            Robo.idle();
            if (button == DialogInterface.BUTTON_NEGATIVE) {
                assertFalse(_s.activity.isFinishing());
            } else if (button == DialogInterface.BUTTON_POSITIVE) {
                assertEquals(SaveAsActivity.class.getName(), Robo.nextStarted().getComponent().getClassName());
            }
        }
        // Discard deletes the game and finishes, leaving no last game.
        assertTrue(_s.activity.isFinishing());
        // Running pause and stop lets the lifecycle write its state before the files are checked.
        _s.controller.pause().stop();
        assertEquals("", PreferenceReader.lastGameName());
        // No .mdk file is left in the games directory after the discard.
        assertEquals(0, new File(App.get().getFilesDir(), "games").list((d, n) -> n.endsWith(".mdk")).length);
    }

    @Test
    public void leavingANamedGameSavesItAsTheLastGame() throws Exception {
        newGame();
        option(R.id.play_fgmt_opts_save_as);
        shadowOf(_s.activity).receiveResult(Robo.nextStarted(), Activity.RESULT_OK, new Intent().putExtra("gameName", "kept"));
        Robo.idle();
        enter(0, 0, _s.answer(0, 0));
        // A named game needs no question: back finishes straight away, and destroy completes the
        // lifecycle before the files are read.
        _s.activity.onBackPressed();
        Robo.idle();
        assertTrue(_s.activity.isFinishing());
        _s.controller.pause().stop().destroy();
        assertEquals("kept", PreferenceReader.lastGameName());
        String file = new String(Files.readAllBytes(new File(App.get().getFilesDir(), "games/kept.mdk").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(file.startsWith("mdkVersion:1.0\n"));
        // The game file starts with its version line and holds the entered value as a JSON "value"
        // field.
        assertTrue(file.contains("\"value\":" + _s.answer(0, 0)));
    }

    @Test
    public void soundsPlayAtThePreferenceVolume() {
        newGame();
        select(0, 0);
        org.robolectric.shadows.ShadowSoundPool pool = shadowOf(_s.soundPool());
        // Selecting a cell plays the press sound.
        assertTrue(pool.wasResourcePlayed(R.raw.audio_on_press));
        _s.click(R.id.play_fgmt_noteCkb);
        List<org.robolectric.shadows.ShadowSoundPool.Playback> clicks = pool.getResourcePlaybacks(R.raw.audio_on_click);
        // The latest click playback from the note checkbox ran at left volume 0.5, within 0.001.
        assertEquals(0.5f, clicks.get(clicks.size() - 1).leftVolume, 0.001f);
    }
}
