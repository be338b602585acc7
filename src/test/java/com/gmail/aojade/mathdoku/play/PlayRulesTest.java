/*
 * Exercises play rules below the UI on a fixed 3x3 game built in code. Commands run through
 * Cmd.exec and are recorded in CmdHistory, and undo, redo and a JSON round trip are checked on
 * that history. The cell-note and cage-note checkers are tested directly against the solution, and
 * GameMgr saving and loading is checked in a fresh process.
 */
package com.gmail.aojade.mathdoku.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gmail.aojade.mathdoku.App;
import com.gmail.aojade.mathdoku.Initializer;
import com.gmail.aojade.mathdoku.Robo;
import com.gmail.aojade.mathdoku.gamemgr.GameAndName;
import com.gmail.aojade.mathdoku.gamemgr.GameMgr;
import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.mathdoku.puzzle.Puzzle;
import com.gmail.aojade.mathdoku.puzzle.Solution;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

    // 1 2 3 / 2 3 1 / 3 1 2
    private static final byte[][] GRID = {{1, 2, 3}, {2, 3, 1}, {3, 1, 2}};

    /**
     * rc holds row,col pairs; an odd trailing value is ignored. For example, cage(2, 5, 0, 1, 1,
     * 1) covers (0,1) and (1,1), and GRID gives 2 + 3 = 5.
     */
    private static Cage cage(int operation, int target, int... rc) {
        Position[] ps = new Position[rc.length / 2];
        for (int i = 0; i < ps.length; i++) {
            ps[i] = Position.get(rc[2 * i], rc[2 * i + 1]);
        }
        return new Cage(Arrays.asList(ps), operation, target);
    }

    private static Game newGame() {
        // Each cage matches GRID under the codes used in the tests: (0,0) is 1, 2+3=5, 3-1=2,
        // 2*3=6 and 2/1=2.
        Puzzle puzzle = new Puzzle(3, Arrays.asList(cage(1, 1, 0, 0), cage(2, 5, 0, 1, 1, 1),
                cage(3, 2, 0, 2, 1, 2), cage(4, 6, 1, 0, 2, 0), cage(5, 2, 2, 1, 2, 2)));
        Solution solution = new Solution(GRID, true);
        return new Game(new Game.Header(3, 1, "test", 1000L, 2000L, 7L, false, 0L),
                new Game.Body(puzzle, new Cells(puzzle, solution), new CageNotes(puzzle.getCageList()), new CmdHistory()));
    }

    private static void run(Game game, Cmd cmd) {
        // Only a command whose exec returns true is put into the history.
        if (cmd.exec(new Cmd.Params(game.body.getCells(), game.body.getCageNotes()))) {
            game.body.getHistory().put(cmd);
        }
    }

    private static Cmd.Params params(Game game) {
        // Undo and redo take fresh Params over the game's current cells and cage notes.
        return new Cmd.Params(game.body.getCells(), game.body.getCageNotes());
    }

    @Test
    public void historyStepsByWholeActionsAndSurvivesJson() {
        Game game = newGame();
        Cells cells = game.body.getCells();
        CmdHistory history = game.body.getHistory();
        // Added outside any action, so this is its own undo step.
        run(game, new CmdAddCandidate(Position.get(0, 1), 2));
        // Setting the value and removing the candidate fall between beginAction and endAction, so
        // one undo or redo covers both.
        history.beginAction();
        run(game, new CmdSetValue(Position.get(0, 0), 1));
        run(game, new CmdRemoveCandidate(Position.get(0, 1), 2));
        history.endAction();

        history.undo(params(game));
        assertEquals(0, cells.at(0, 0).getValue());
        assertTrue(cells.at(0, 1).hasCandidate(2));
        history.redo(params(game));
        assertEquals(1, cells.at(0, 0).getValue());
        assertFalse(cells.at(0, 1).hasCandidate(2));
        // Leaves one redo pending, so the JSON round trip must keep the history's cursor as well
        // as its commands.
        history.undo(params(game));

        // The JSON keeps the cells, the commands and the cursor.
        Game back = Game.fromJson(game.toJson());
        assertEquals(game.toJson(), back.toJson());
        assertTrue(back.body.getHistory().canRedo());
        back.body.getHistory().redo(params(back));
        assertEquals(1, back.body.getCells().at(0, 0).getValue());
        // Undoing everything also undoes the first lone candidate add, leaving (0,1) with none.
        while (back.body.getHistory().canUndo()) {
            back.body.getHistory().undo(params(back));
        }
        assertEquals(0, back.body.getCells().at(0, 1).getCandidateCount());
    }

    @Test
    public void checkersFlagNotesWithoutTheAnswer() {
        Game game = newGame();
        Cells cells = game.body.getCells();
        CellNoteChecker cellChecker = new CellNoteChecker();
        // The answer at (0,1) is 2. An empty note passes, a note holding only 3 fails, and it
        // passes again once 2 is added.
        assertTrue(cellChecker.check(cells.at(0, 1)));
        cells.at(0, 1).addCandidate(3);
        assertFalse(cellChecker.check(cells.at(0, 1)));
        cells.at(0, 1).addCandidate(2);
        assertTrue(cellChecker.check(cells.at(0, 1)));

        CageNoteChecker cageChecker = new CageNoteChecker(game.body.getPuzzle().getCageList(), cells);
        // The note of the sum cage over (0,1) and (1,1), whose answer is {2,3}. {1,4} alone fails,
        // and adding {3,2} makes it pass.
        CageNote note = game.body.getCageNotes().getAt(Position.get(0, 1));
        assertTrue(cageChecker.check(note));
        note.addComb(new CandComb(new int[] {1, 4}));
        assertFalse(cageChecker.check(note));
        note.addComb(new CandComb(new int[] {3, 2}));
        assertTrue(cageChecker.check(note));
    }

    @Test
    public void gameIsSavedAndLoadedWithHeaderAndBody() throws Exception {
        // A fresh process and app initialisation come before GameMgr writes any file.
        Robo.newProcess();
        Initializer.initialize();
        Game game = newGame();
        run(game, new CmdSetValue(Position.get(1, 1), 3));
        game.setModified();
        GameMgr.saveLastGame(game, "saved", false);
        String file = new String(Files.readAllBytes(new File(App.get().getFilesDir(), "games/saved.mdk").toPath()),
                StandardCharsets.UTF_8);
        // Header value 7 from newGame comes out as elapsedTimeSecs:7 in the saved file.
        assertTrue(file, file.startsWith("mdkVersion:1.0\n") && file.contains("\nelapsedTimeSecs:7\n"));
        GameAndName loaded = GameMgr.loadLastGame();
        assertEquals("saved", loaded.gameName);
        // The name was saved as not tentative, and loading keeps that.
        assertFalse(loaded.gameNameTentative);
        assertEquals(game.toJson(), loaded.game.toJson());
        assertEquals(3, loaded.game.body.getCells().at(1, 1).getValue());
    }
}
