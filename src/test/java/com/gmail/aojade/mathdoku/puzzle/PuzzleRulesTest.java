/*
 * Plain JUnit checks of the puzzle model without Android: the validator compares each cage's
 * operation and target with a solution grid, the backtracking solver either insists on one
 * solution or lists all of them, and a puzzle with its solution survives a JSON round trip. The
 * cage helper takes flat row and column pairs, and solution copies an int grid into bytes.
 * Operation codes are 1 for a single given value, 2 add, 3 subtract, 4 multiply and 5 divide, as
 * the cages laid over GRID bear out.
 */
package com.gmail.aojade.mathdoku.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.gmail.aojade.mathdoku.puzzle.solverbt.BacktrackSolver;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class PuzzleRulesTest {

    /**
     * rc holds row, column pairs, so cage(2, 5, 0, 1, 1, 1) covers (0,1) and (1,1); an odd
     * trailing value is dropped by the halving.
     */
    private static Cage cage(int operation, int target, int... rc) {
        Position[] ps = new Position[rc.length / 2];
        for (int i = 0; i < ps.length; i++) {
            ps[i] = Position.get(rc[2 * i], rc[2 * i + 1]);
        }
        return new Cage(Arrays.asList(ps), operation, target);
    }

    private static Solution solution(int[][] v) {
        // The grid is taken as square, sized by its row count.
        byte[][] b = new byte[v.length][v.length];
        for (int r = 0; r < v.length; r++) {
            for (int c = 0; c < v.length; c++) {
                b[r][c] = (byte) v[r][c];
            }
        }
        return new Solution(b, false);
    }

    // 1 2 3 / 2 3 1 / 3 1 2 with one cage of each operation.
    private static final int[][] GRID = {{1, 2, 3}, {2, 3, 1}, {3, 1, 2}};

    /**
     * The subtraction and division targets are parameters so that the same layout can be made
     * wrong; 2 and 2 match GRID as 3 - 1 and 2 / 1.
     */
    private static Puzzle puzzle(int subTarget, int divTarget) {
        return new Puzzle(3, Arrays.asList(
                cage(1, 1, 0, 0),
                cage(2, 5, 0, 1, 1, 1),           // 2 + 3
                cage(3, subTarget, 0, 2, 1, 2),   // 3 - 1
                cage(4, 6, 1, 0, 2, 0),           // 2 * 3
                cage(5, divTarget, 2, 1, 2, 2))); // 2 / 1
    }

    @Test
    public void cageOperationsAreCheckedAgainstSolution() throws Exception {
        PuzzleValidator.validate(puzzle(2, 2), solution(GRID));
        // A subtraction target of 1 and a division target of 3 each contradict GRID and must be
        // refused.
        for (Puzzle wrong : new Puzzle[] {puzzle(1, 2), puzzle(2, 3)}) {
            try {
                PuzzleValidator.validate(wrong, solution(GRID));
                fail();
            } catch (PuzzleValidationException expected) {
            }
        }
        try { // subtraction needs exactly two cells
            // A one-cell subtraction cage is refused even when no solution is given.
            PuzzleValidator.validate(new Puzzle(1, Arrays.asList(cage(3, 1, 0, 0))), null);
            fail();
        } catch (PuzzleValidationException expected) {
        }
    }

    @Test
    public void backtrackSolverFindsOneSolutionOrReportsMore() {
        // With true the solver returns a list of one for a unique puzzle and null when it finds
        // more, as the loose puzzle shows; with false it returns every solution.
        List solutions = new BacktrackSolver(3, true).solve(puzzle(2, 2));
        assertEquals(1, solutions.size());
        Solution s = (Solution) solutions.get(0);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                assertEquals(GRID[r][c], s.getValue(r, c));
            }
        }
        // Two "+" cages over whole rows and a free last row: many Latin squares fit.
        Puzzle loose = new Puzzle(3, Arrays.asList(
                cage(2, 6, 0, 0, 0, 1, 0, 2), cage(2, 6, 1, 0, 1, 1, 1, 2), cage(2, 6, 2, 0, 2, 1, 2, 2)));
        assertNull(new BacktrackSolver(3, true).solve(loose));
        assertEquals(12, new BacktrackSolver(3, false).solve(loose).size());
        // A vertical T, 1*2*3*3 = 18, whose two 3s sit in its stem's end and its arm.
        Puzzle tee = new Puzzle(3, Arrays.asList(cage(4, 18, 0, 0, 1, 0, 1, 1, 2, 0),
                cage(1, 2, 0, 1), cage(1, 3, 0, 2), cage(1, 1, 1, 2), cage(1, 1, 2, 1), cage(1, 2, 2, 2)));
        assertEquals(1, new BacktrackSolver(3, true).solve(tee).size());
    }

    @Test
    public void puzzleAndSolutionJsonRoundTrip() throws Exception {
        // Each difficulty from 1 to 3 must come back; comparing the JSON texts of the original and
        // the parsed pair checks everything toJson writes, and the parsed pair must still
        // validate.
        for (int difficulty = 1; difficulty <= 3; difficulty++) {
            PuzzleAndSolution ps = new PuzzleAndSolution(puzzle(2, 2), difficulty, solution(GRID));
            PuzzleAndSolution back = PuzzleAndSolution.fromJson(ps.toJson());
            assertEquals(difficulty, back.difficulty);
            assertEquals(ps.toJson(), back.toJson());
            PuzzleValidator.validate(back.puzzle, back.solution);
        }
    }
}
