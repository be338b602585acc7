package com.gmail.aojade.mathdoku.generate;

import static org.junit.Assert.assertEquals;

import com.gmail.aojade.mathdoku.puzzle.PuzzleAndSolution;
import com.gmail.aojade.mathdoku.puzzle.PuzzleValidator;

import org.junit.Test;

public class GeneratorTest {

    @Test
    public void generatesValidPuzzleWithMatchingSolution() throws Exception {
        PuzzleAndSolution ps = new Generator().generate(5, 2);
        assertEquals(5, ps.puzzle.dimension);
        assertEquals(2, ps.difficulty);
        // Throws on a cage that is malformed or that the solution does not satisfy.
        PuzzleValidator.validate(ps.puzzle, ps.solution);
    }
}
