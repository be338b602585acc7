/*
 * Carries the board dimension, difficulty and start time into a generation job, and holds the
 * generated puzzle with its solution once the worker stores it through the package-private setter;
 * until then getResult returns null.
 */
package com.gmail.aojade.mathdoku.generate;

import com.gmail.aojade.mathdoku.puzzle.PuzzleAndSolution;

public class GenerateParams {
	private PuzzleAndSolution _result;

	private final int        _dimension;
	private final int        _difficulty;
	private final long       _startedAt;

	public GenerateParams(int dimension, int difficulty, long startedAt) {
		_dimension = dimension;
		_difficulty = difficulty;
		_startedAt = startedAt;
	}

	public int getDifficulty() { return _difficulty; }
	public int getDimension() { return _dimension; }
	public PuzzleAndSolution getResult() { return _result; }
	public long getStartedAt() { return _startedAt; }

	void setResult(PuzzleAndSolution result) { _result = result; }
}
