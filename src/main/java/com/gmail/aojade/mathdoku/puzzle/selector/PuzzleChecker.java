package com.gmail.aojade.mathdoku.puzzle.selector;

import com.gmail.aojade.mathdoku.puzzle.Puzzle;
import com.gmail.aojade.mathdoku.puzzle.solverlg.LSStats;

public abstract class PuzzleChecker {
	protected final int _dimension;

	PuzzleChecker(int dimension) {
		_dimension = dimension;
	}

	/**
	 * select calls this on the stats of a solved grid. Returning false makes select return null.
	 */
	abstract boolean check(Puzzle puzzle, LSStats stats);

	/**
	 * Returns true if stats have no contradiction with this checker. false if
	 * one of the stats rejects this checker.
	 * <p>
	 * Some checkers make no sense to call limit()
	 */
	public abstract boolean limit(LSStats stats);
}
