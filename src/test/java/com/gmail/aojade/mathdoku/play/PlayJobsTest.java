package com.gmail.aojade.mathdoku.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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
import com.gmail.aojade.props.Props;
import com.gmail.aojade.props.PropsReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {

    private PlayScreen _s;

    private void newGame() {
        _s = PlayScreen.newGame("4x4", "Medium");
    }

    private void select(int row, int col) {
        if (_s.puzzleView().getSelectedCellView() != _s.cell(row, col)) {
            PlayScreen.tap(_s.cell(row, col));
        }
    }

    private void enter(int row, int col, int value) {
        select(row, col);
        _s.number(value);
    }

    private void noteMode(boolean on) {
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
        for (int i = 0; popup != null && i < popup.getAdapter().getCount(); i++) {
            sb.append(((MenuItem) popup.getAdapter().getItem(i)).getTitle()).append(';');
        }
        return sb.toString();
    }

    /** Taps the popup menu's item with the given id. */
    private static void choose(ListView popup, int id) {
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

    private void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void gridShowsTheCagesAndTheUsableNumbers() {
        newGame();
        assertEquals(PlayScreen.constraints(_s.ps.puzzle), PlayScreen.shownConstraints(_s.activity));
        Cage cage = _s.bigCage();
        Position p = cage.getPosition(0);
        assertTrue(PlayScreen.drawn(_s.cell(p.row, p.col)).get(0).startsWith(
                CellView.makeConstraintString(cage.operation, cage.target) + "#"));
        assertEquals(View.VISIBLE, _s.activity.findViewById(R.id.play_fgmt_number4Btn).getVisibility());
        assertEquals(View.GONE, _s.activity.findViewById(R.id.play_fgmt_number5Btn).getVisibility());
        assertEquals(View.GONE, _s.activity.findViewById(R.id.play_fgmt_number9Btn).getVisibility());
    }

    @Test
    public void valuesAreCheckedAndCorrectOnesClearCandidates() {
        newGame();
        option(R.id.play_fgmt_opts_check_cell_value);
        int a = _s.answer(0, 0);
        noteMode(true);
        enter(0, 3, a);
        enter(3, 0, a);
        noteMode(false);
        enter(0, 0, wrong(a));
        int wrongColor = ColorScheme.getColor(_s.activity, R.attr.color_incorrectValue);
        assertTrue(PlayScreen.drawn(_s.cell(0, 0)).contains(wrong(a) + String.format("#%08X", wrongColor)));
        enter(0, 0, a);
        int rightColor = ColorScheme.getColor(_s.activity, R.attr.color_correctValue);
        assertTrue(PlayScreen.drawn(_s.cell(0, 0)).contains(a + String.format("#%08X", rightColor)));
        assertFalse(cellAt(0, 3).hasCandidate(a));
        assertFalse(cellAt(3, 0).hasCandidate(a));
    }

    @Test
    public void noteModeTogglesCandidatesAndClearClears() {
        newGame();
        noteMode(true);
        enter(1, 1, 1);
        enter(1, 1, 2);
        enter(1, 1, 1);
        assertFalse(cellAt(1, 1).hasCandidate(1));
        assertTrue(cellAt(1, 1).hasCandidate(2));
        assertTrue(PlayScreen.drawn(_s.cell(1, 1)).toString().contains("２"));
        _s.click(R.id.play_fgmt_clearBtn);
        assertEquals(0, cellAt(1, 1).getCandidateCount());
        noteMode(false);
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
        while (enabled(R.id.play_fgmt_undoBtn)) {
            _s.click(R.id.play_fgmt_undoBtn);
        }
        assertEquals(0, cellAt(0, 1).getCandidateCount());
        assertEquals(0, cellAt(0, 0).getValue());
    }

    private void solve() {
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                enter(r, c, _s.answer(r, c));
            }
        }
    }

    @Test
    public void solvingStopsTheClockAndCongratulates() throws Exception {
        newGame();
        advance(3);
        solve();
        DialogBoxFgmt congrats = Robo.dialog(_s.activity, CongratulationsDbxFgmt.class);
        assertEquals("You solved the puzzle.",
                ((TextView) congrats.getDialog().findViewById(android.R.id.message)).getText().toString());
        String time = text(R.id.play_fgmt_elapsedTimeTxv);
        advance(5);
        assertEquals(time, text(R.id.play_fgmt_elapsedTimeTxv));
        assertFalse(enabled(R.id.play_fgmt_number1Btn));
        _s.controller.pause().saveInstanceState(new Bundle()).stop();
        String name = PreferenceReader.lastGameName();
        String file = new String(Files.readAllBytes(new File(App.get().getFilesDir(),
                "games/" + name + ".mdk").toPath()), StandardCharsets.UTF_8);
        assertTrue(file, file.contains("solvedAt:") && !file.contains("solvedAt:0\n"));
    }

    /** Reads files/games/profile.props as the app wrote it. */
    private static final class PreferenceReader {
        static String lastGameName() throws Exception {
            Props props = PropsReader.readFrom(new File(App.get().getFilesDir(), "games/profile.props"));
            return props.getString("lastGameName", null);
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
        enter(p.row, p.col, 1);
        enter(p.row, p.col, 3);
        ListView menu = popup(_s.cell(p.row, p.col));
        assertEquals("Copy candidates;Copy to blank cells in cage;", titles(menu));
        choose(menu, R.id.play_fgmt_cell_ctx_copy);
        assertEquals("13", clip());
        Position other = cage.getPosition(0).row == 3 ? Position.get(0, 0) : Position.get(3, 3);
        choose(popup(_s.cell(other.row, other.col)), R.id.play_fgmt_cell_ctx_paste);
        assertTrue(cellAt(other.row, other.col).hasCandidate(1) && cellAt(other.row, other.col).hasCandidate(3));
        choose(popup(_s.cell(p.row, p.col)), R.id.play_fgmt_cell_ctx_copy_to_blank_cells_in_cage);
        assertEquals(2, cellAt(q.row, q.col).getCandidateCount());
        // Clipboard text is read for digits 1..4 anywhere in it.
        clip("4, x9 2");
        _s.click(R.id.play_fgmt_clearBtn);
        choose(popup(_s.cell(p.row, p.col)), R.id.play_fgmt_cell_ctx_paste_to_blank_cells_in_cage);
        assertTrue(cellAt(p.row, p.col).hasCandidate(4) && cellAt(p.row, p.col).hasCandidate(2));
        assertEquals(2, cellAt(p.row, p.col).getCandidateCount());
        assertEquals(2, cellAt(q.row, q.col).getCandidateCount());
        assertTrue(cellAt(q.row, q.col).hasCandidate(1));
    }
}
