/*
 * Limits puzzle selection to a band of integer complexity values set for each dimension and
 * difficulty. The superclass constructor first stores the dimension and difficulty and builds the
 * solvers. This constructor then takes a centre and spread from makeTarget, widens the spread by
 * getComplexityAcceptRangeFactor, and rounds inward to inclusive bounds. checkComplexityRange
 * tests a puzzle against those bounds.
 */
package com.gmail.aojade.mathdoku.puzzle.selector;

import com.gmail.aojade.mathdoku.puzzle.Puzzle;

public class PreCalibratedPuzzleSelector extends PuzzleSelector {
	/**
	 * Immutable pair returned by makeTarget: complexity is the centre of the accepted band, and
	 * complexitySdv times the accept-range factor gives the band's half-width.
	 */
	static class Target {
		final double complexity;
		final double complexitySdv;

		Target(double complexity, double complexitySdv) {
			this.complexity = complexity;
			this.complexitySdv = complexitySdv;
		}
	}

	private final int _minComplexity;

	private final int _maxComplexity;

	public PreCalibratedPuzzleSelector(int dimension, int difficulty) {
		super(dimension, difficulty);

		final Target target = makeTarget();

		// Rounding inward keeps both bounds inside the real interval. For dimension 4, difficulty
		// 1 the factor is 1, so 10.571 ± 0.520537 spans 10.05 to 11.09 and only 11 passes.
		// Dimension 3 has zero spread, giving 5 to 5.
		final double range = target.complexitySdv * getComplexityAcceptRangeFactor();
		_minComplexity = (int) Math.ceil(target.complexity - range);
		_maxComplexity = (int) Math.floor(target.complexity + range);
	}

	/**
	 * Cases fall through, so a difficulty not matched under its own dimension is tested in later
	 * cases: dimension 7, difficulty 3 misses case 7 and gets 3/4 from case 8. Difficulty 1 and
	 * dimensions outside 5 to 9 get 1.
	 */
	private double getComplexityAcceptRangeFactor() {
		switch (_dimension) {
		case 5:
			if (_difficulty == 3)
				return 2;
			//$FALL-THROUGH$
		case 6:
			if (_difficulty == 2)
				return 4;
			if (_difficulty == 3)
				return 2;
			//$FALL-THROUGH$
		case 7:
			if (_difficulty == 2)
				return 2;
			//$FALL-THROUGH$
		case 8:
			if (_difficulty == 2 || _difficulty == 3) {
				return 3 / 4d;
			}
			//$FALL-THROUGH$
		case 9:
			if (_difficulty == 2 || _difficulty == 3) {
				return 3 / 4d;
			}
			break;
		}
		return 1;
	}

	/**
	 * Any dimension outside 3 to 9 throws IllegalStateException.
	 */
	static float getComplexityHiCutOff(int dimension) {
		switch (dimension) {
		case 3:
		case 4:
		case 5:
			return .080f;
		case 6:
			return .040f;
		case 7:
		case 8:
			return .080f;
		case 9:
			return .120f;
		}
		throw new IllegalStateException();
	}

	/**
	 * Ignores its argument.
	 */
	static float getComplexityLoCutOff(int dimension) {
		return .080f;
	}

	/**
	 * As with the factor switch, an unmatched difficulty is tried under larger dimensions. A pair
	 * matched nowhere, such as difficulty 0 or dimension 10, reaches the exception.
	 */
	private Target makeTarget() {
		validatePreCalibratedData();
		switch (_dimension) {
		case 3:
			if (_difficulty == 1)
				return new Target(5, 0);
			//$FALL-THROUGH$
		case 4:
			if (_difficulty == 1)
				return new Target(10.571, 0.520537);
			if (_difficulty == 2)
				return new Target(12.044, 0.412994);
			if (_difficulty == 3)
				return new Target(13.518, 0.61129);
			//$FALL-THROUGH$
		case 5:
			if (_difficulty == 1)
				return new Target(16.05, 0.743976);
			if (_difficulty == 2)
				return new Target(24.069, 0.993096);
			if (_difficulty == 3)
				return new Target(23.199, 0.98051);
			//$FALL-THROUGH$
		case 6:
			if (_difficulty == 1)
				return new Target(30.032, 1.320218);
			if (_difficulty == 2)
				return new Target(42.422, 1.514568);
			if (_difficulty == 3)
				return new Target(46.507, 1.921965);
			//$FALL-THROUGH$
		case 7:
			if (_difficulty == 1)
				return new Target(45.746, 1.942031);
			if (_difficulty == 2)
				return new Target(64.30025, 2.056554);
			if (_difficulty == 3)
				return new Target(70.453, 2.579107);
			//$FALL-THROUGH$
		case 8:
			if (_difficulty == 1)
				return new Target(72.096, 2.646277);
			if (_difficulty == 2)
				return new Target(88.2045, 2.214595);
			if (_difficulty == 3)
				return new Target(105.771, 3.445658);
			//$FALL-THROUGH$
		case 9:
			if (_difficulty == 1)
				return new Target(102.51, 3.623244);
			if (_difficulty == 2)
				return new Target(122.9465, 2.807203);
			if (_difficulty == 3)
				return new Target(143.996, 3.867297);
			break;
		}
		throw new IllegalStateException();
	}

	/**
	 * Each check compares float literals written the same way, so the equality is exact. If either
	 * cut-off table no longer matches this list, every constructor call throws
	 * IllegalStateException.
	 */
	private void validatePreCalibratedData() {
		if (.080f != getComplexityLoCutOff(3))
			throw new IllegalStateException();
		if (.080f != getComplexityHiCutOff(3))
			throw new IllegalStateException();

		if (.080f != getComplexityLoCutOff(4))
			throw new IllegalStateException();
		if (.080f != getComplexityHiCutOff(4))
			throw new IllegalStateException();

		if (.080f != getComplexityLoCutOff(5))
			throw new IllegalStateException();
		if (.080f != getComplexityHiCutOff(5))
			throw new IllegalStateException();

		if (.080f != getComplexityLoCutOff(6))
			throw new IllegalStateException();
		if (.040f != getComplexityHiCutOff(6))
			throw new IllegalStateException();

		if (.080f != getComplexityLoCutOff(7))
			throw new IllegalStateException();
		if (.080f != getComplexityHiCutOff(7))
			throw new IllegalStateException();

		if (.080f != getComplexityLoCutOff(8))
			throw new IllegalStateException();
		if (.080f != getComplexityHiCutOff(8))
			throw new IllegalStateException();

		if (.080f != getComplexityLoCutOff(9))
			throw new IllegalStateException();
		if (.120f != getComplexityHiCutOff(9))
			throw new IllegalStateException();
	}

	/**
	 * Both bounds are inclusive.
	 */
	public boolean checkComplexityRange(Puzzle puzzle) {
		final int complexity = puzzle.getComplexity();
		return _minComplexity <= complexity && complexity <= _maxComplexity;
	}

}
