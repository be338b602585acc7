/*
 * Drives the puzzle stock through the main screen under Robolectric, then checks the files it
 * leaves under the app's stock folder. Each test picks a size and difficulty and taps Start
 * through start, then compares the launched intent's puzzle JSON, normalized in played by a parse
 * and re-serialize, with the entry named in that folder's index.props and stored in its
 * puzzles.zip. The tests cover the first install, later starts from the installed stock, the
 * replay question once every puzzle of a kind is played, an update set off by an older profile
 * timestamp, and the counts in the stock info dialog.
 */
package com.gmail.aojade.mathdoku.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.gmail.aojade.android.androidx.dialog.DialogBox2Fgmt;
import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.R;
import com.gmail.aojade.mathdoku.Robo;
import com.gmail.aojade.mathdoku.main.MainActivity;
import com.gmail.aojade.mathdoku.play.PlayActivity;
import com.gmail.aojade.mathdoku.play.PlayScreen;
import com.gmail.aojade.mathdoku.puzzle.PuzzleAndSolution;
import com.gmail.aojade.props.Props;
import com.gmail.aojade.props.PropsReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {

    private MainActivity _main;

    @Before
    public void start() {
        _main = Robo.startMain().get();
    }

    /** Chooses a size and difficulty and taps Start. */
    private void start(String dimension, String difficulty) {
        Robo.select(_main, R.id.main_fgmt_dimensionsSpn, dimension);
        Robo.select(_main, R.id.main_fgmt_difficultiesSpn, difficulty);
        // Clearing recorded toasts first lets the latest toast and the toast count reflect only
        // this start.
        ShadowToast.reset();
        Robo.click(_main, R.id.main_fgmt_startNewGameBtn);
    }

    private static String played(Intent intent) {
        return PuzzleAndSolution.fromJson(intent.getStringExtra("PUZZLE_AND_SOLUTION")).toJson();
    }

    private static File dir(String dimension, String difficulty) {
        // The difficulty folder is named in lower case, so callers pass "easy" where the spinner
        // shows "Easy".
        return new File(App.get().getFilesDir(), "stock/" + dimension + "/" + difficulty);
    }

    /** The names of the played puzzles in index.props. */
    private static List<String> playedNames(File dir) throws Exception {
        Props index = PropsReader.readFrom(new File(dir, "index.props"));
        List<String> names = new ArrayList<>();
        for (Object key : index.makeKeyList()) {
            // A non-zero value marks an entry as played; 0, like the default used here, counts as
            // unplayed.
            if (index.getLong((String) key, 0) != 0) {
                names.add((String) key);
            }
        }
        return names;
    }

    private static String stockPuzzle(File dir, String name) throws Exception {
        try (ZipFile zip = new ZipFile(new File(dir, "puzzles.zip"))) {
            String json = new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
            // The entry's JSON is parsed and written back out so it compares with played
            // regardless of formatting.
            return PuzzleAndSolution.fromJson(json).toJson();
        }
    }

    @Test
    public void firstStockGameInstallsTheStockAndPlaysFromIt() throws Exception {
        start("8x8", "Easy");
        Intent intent = Robo.waitForStarted();
        assertEquals("The puzzle stock has been installed.", ShadowToast.getTextOfLatestToast());
        File dir = dir("8x8", "easy");
        List<String> played = playedNames(dir);
        assertEquals(1, played.size());
        assertEquals(stockPuzzle(dir, played.get(0)), played(intent));
        ActivityController<PlayActivity> play = Robo.launch(intent);
        PuzzleAndSolution ps = PuzzleAndSolution.fromJson(intent.getStringExtra("PUZZLE_AND_SOLUTION"));
        assertEquals(PlayScreen.constraints(ps.puzzle), PlayScreen.shownConstraints(play.get()));
    }

    @Test
    public void nextGameComesFromTheInstalledStock() throws Exception {
        start("8x8", "Easy");
        Robo.waitForStarted();
        start("9x9", "Hard");
        Intent intent = Robo.waitForStarted();
        assertEquals(0, ShadowToast.shownToastCount());
        File dir = dir("9x9", "hard");
        assertEquals(stockPuzzle(dir, playedNames(dir).get(0)), played(intent));
        assertEquals(1, playedNames(dir).size());
        assertEquals(1, playedNames(dir("8x8", "easy")).size());
    }

    @Test
    public void outOfStockAsksToPlayAgain() throws Exception {
        List<String> games = new ArrayList<>();
        // Three starts of 8x8 Medium must give three different puzzles, using up that kind, so the
        // following starts ask instead of playing.
        for (int i = 0; i < 3; i++) {
            start("8x8", "Medium");
            games.add(played(Robo.waitForStarted()));
        }
        assertEquals(3, new java.util.HashSet<>(games).size());
        // The question is answered with Cancel first and OK second, each on its own start.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            start("8x8", "Medium");
            DialogBox2Fgmt ask = Robo.dialog(_main, DialogBox2Fgmt.class);
            AlertDialog dialog = (AlertDialog) ask.getDialog();
            assertEquals("Every 8x8 Medium puzzle in the stock has been played. Play one again?",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(button).performClick();
            Robo.idle();
        }
        // Cancel played nothing; OK played the least recently played one again.
        assertEquals(games.get(0), played(Robo.nextStarted()));
        assertNull(Robo.nextStarted());
    }

    @Test
    public void olderStockIsUpdatedFirst() throws Exception {
        start("8x8", "Easy");
        Robo.waitForStarted();
        File profile = new File(App.get().getFilesDir(), "stock/profile.props");
        try (FileOutputStream out = new FileOutputStream(profile)) {
            out.write("timestamp=2020-01-01T00:00:00Z\n".getBytes(StandardCharsets.UTF_8));
        }
        start("8x8", "Easy");
        Intent intent = Robo.waitForStarted();
        assertEquals("The puzzle stock has been updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("timestamp=2024-06-01T00:00:00Z",
                new String(java.nio.file.Files.readAllBytes(profile.toPath()), StandardCharsets.UTF_8).trim());
        assertEquals(1, playedNames(dir("8x8", "easy")).size());
        // The game started after the update is still of the chosen 8x8 size.
        assertEquals(8, PuzzleAndSolution.fromJson(intent.getStringExtra("PUZZLE_AND_SOLUTION")).puzzle.dimension);
    }

    @Test
    public void stockInfoListsCountsOnceTheStockIsSetUp() {
        start("9x9", "Medium");
        Robo.waitForStarted();
        Toolbar toolbar = _main.findViewById(R.id.toolbar);
        // The options menu is rebuilt so the stock info item's enabled state reflects the stock
        // just set up.
        _main.invalidateOptionsMenu();
        Robo.idle();
        assertTrue(toolbar.getMenu().findItem(R.id.main_fgmt_opts_puzzle_stock_info).isEnabled());
        toolbar.getMenu().performIdentifierAction(R.id.main_fgmt_opts_puzzle_stock_info, 0);
        StockInfoDbxFgmt info = Robo.dialog(_main, StockInfoDbxFgmt.class);
        TableLayout table = info.getDialog().findViewById(R.id.stock_info_dbx_infoTbl);
        List<String> rows = new ArrayList<>();
        // Row 0 is skipped as the header; each other row is read as its cells' texts joined by
        // spaces.
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            StringBuilder sb = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                sb.append(c > 0 ? " " : "").append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(sb.toString());
        }
        // Every kind shows 3 in both number columns except 9x9 Medium, whose last column is 2
        // after the one game played from it.
        assertEquals("[8x8 Easy 3 3, 8x8 Medium 3 3, 8x8 Hard 3 3, "
                + "9x9 Easy 3 3, 9x9 Medium 3 2, 9x9 Hard 3 3]", rows.toString());
        String note = ((TextView) info.getDialog().findViewById(R.id.stock_info_dbx_note2Txv)).getText().toString();
        assertTrue(note, note.contains("7x7"));
    }
}
