/*
 * Decides whether a candidate puzzle is kept for one dimension and difficulty. For dimensions up
 * to 6, select first runs the backtracking solver and rejects the puzzle when it returns null;
 * every dimension then runs the logical solver on a fresh LSGrid. Puzzles the logical solver
 * cannot finish are dropped, and its stats go to a PuzzleChecker subclass picked once in the
 * constructor by dimension band and difficulty. An accepted puzzle is rebuilt with its cages
 * sorted and paired with a solution and the difficulty. Both solvers and the checker are reused
 * across calls, and the static threshold tables throw IllegalStateException for dimensions they do
 * not list.
 */
package com.gmail.aojade.mathdoku.puzzle.selector;

import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Puzzle;
import com.gmail.aojade.mathdoku.puzzle.PuzzleAndSolution;
import com.gmail.aojade.mathdoku.puzzle.Solution;
import com.gmail.aojade.mathdoku.puzzle.solverbt.BacktrackSolver;
import com.gmail.aojade.mathdoku.puzzle.solverlg.LSGrid;
import com.gmail.aojade.mathdoku.puzzle.solverlg.LSStats;
import com.gmail.aojade.mathdoku.puzzle.solverlg.LogicalSolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PuzzleSelector {
	private static class CageComparator implements Comparator<Cage> {
		@Override
		public int compare(Cage a, Cage b) {
			// 枠をゲームエリアの左上から右下へ整列する。
			return a.getPosition(0).compareTo(b.getPosition(0));
		}

		/**
		 * Identity equality: two comparator instances never count as equal.
		 */
		@Override
		public boolean equals(Object obj) {
			return obj == this;
		}
	}

	/**
	 * PuzzleChecker for N&lt;=4.
	 * <p>
	 * Requires no A, no B and no C techs.
	 */
	private static class PuzzleCheckerLe4 extends PuzzleChecker {
		PuzzleCheckerLe4(int dimension) {
			super(dimension);
		}

		/**
		 * Never rejects, so select keeps any puzzle the logical solver finishes; the technique
		 * ceilings for these sizes live only in limit.
		 */
		@Override
		boolean check(Puzzle puzzle, LSStats stats) {
			return true;
		}

		@Override
		public boolean limit(LSStats stats) {
			if (stats.getTechCountA() > 0)
				return false;
			if (stats.getTechCountB() > 0)
				return false;
			if (stats.getTechCountC() > 0)
				return false;
			return true;
		}
	}

	/**
	 * PuzzleChecker for N=9: hard, N=8: hard
	 */
	private static class PuzzleCheckerGe8Hard extends PuzzleChecker {
		private final int _minTechCountAB;
		private final int _maxTechCountAB;
		private final double _loTechCountABCoef;
		private final double _hiTechCountABCoef;
		private final int _minIterCount;
		private final double _loIterTechCountABCoef;
		private final double _hiIterTechCountABCoef;

		PuzzleCheckerGe8Hard(int dimension) {
			super(dimension);
			_minTechCountAB = PuzzleSelector.getMinTechCountABHard(_dimension);
			_maxTechCountAB = PuzzleSelector.getMaxTechCountABHard(_dimension);
			_loTechCountABCoef = PuzzleSelector.getLoTechCountABCoefHard(_dimension);
			_hiTechCountABCoef = PuzzleSelector.getHiTechCountABCoefHard(_dimension);
			_minIterCount = PuzzleSelector.getMinIterCountHard(_dimension);
			_loIterTechCountABCoef = PuzzleSelector.getLoIterTechCountABCoefHard(_dimension);
			_hiIterTechCountABCoef = PuzzleSelector.getHiIterTechCountABCoefHard(_dimension);
		}

		/**
		 * Example for dimension 9: A count 3, AB 21 out of ABCD 100 gives a share of 0.21, inside
		 * [0.2, 0.24). Then 36 iterations times 0.21 gives 7.56, inside [7.3, 8.3), so the puzzle
		 * passes.
		 */
		@Override
		boolean check(Puzzle pu, LSStats st) {
			if (st.getTechCountA() == 0)
				return false;
			final int techCountAB = st.getTechCountAB();
			if (techCountAB < _minTechCountAB)
				return false;
			// The division is in double, so a zero ABCD yields infinity or NaN rather than an
			// exception.
			final double coef = techCountAB / (double) st.getTechCountABCD();
			if (coef < _loTechCountABCoef)
				return false;
			if (coef >= _hiTechCountABCoef)
				return false;

			final int iterCount = st.getIterationCount();
			if (iterCount < _minIterCount)
				return false;
			final double iterTechCountAB = iterCount * coef;
			if (iterTechCountAB < _loIterTechCountABCoef)
				return false;
			if (iterTechCountAB >= _hiIterTechCountABCoef)
				return false;

			return true;
		}

		/**
		 * Together with the minimum in check, this pins AB to 21 or 22 for dimension 9 and to 14
		 * or 15 for dimension 8.
		 */
		@Override
		public boolean limit(LSStats stats) {
			if (stats.getTechCountAB() > _maxTechCountAB)
				return false;
			return true;
		}
	}

	/**
	 * PuzzleChecker for N=8: medium, N=9: medium
	 */
	private static class PuzzleCheckerGe8Medium extends PuzzleChecker {
		private final int _minTechCountAB;
		private final int _maxTechCountAB;
		private final double _loTechCountCombCountRatio;
		private final double _loTechCountABCoef;
		private final double _loIterTechCountABCoef;
		private final double _hiIterTechCountABCoef;

		PuzzleCheckerGe8Medium(int dimension) {
			super(dimension);
			_minTechCountAB = PuzzleSelector.getMinTechCountABMedium(_dimension);
			_maxTechCountAB = PuzzleSelector.getMaxTechCountABMedium(_dimension);
			_loTechCountCombCountRatio = PuzzleSelector.getLoTechCountCombCountRatioMedium(_dimension);
			_loTechCountABCoef = PuzzleSelector.getLoTechCountABCoefMedium(_dimension);
			_loIterTechCountABCoef = PuzzleSelector.getLoIterTechCountABCoefMedium(_dimension);
			_hiIterTechCountABCoef = PuzzleSelector.getHiIterTechCountABCoefMedium(_dimension);
		}

		@Override
		boolean check(Puzzle pu, LSStats st) {
			final int techCountAB = st.getTechCountAB();
			if (techCountAB == 0)
				return false;
			if (techCountAB < _minTechCountAB)
				return false;
			final int techCountABCD = st.getTechCountABCD();
			// combCount is the complexity minus the cage count. For example, complexity 90 with 30
			// cages gives 60, and ABCD 55 then gives 55/60 ≈ 0.92, above dimension 8's floor of
			// 0.86.
			final int combCount = pu.getComplexity() - pu.getCageList().size();
			if (techCountABCD / (double) combCount < _loTechCountCombCountRatio)
				return false;
			final double coef = techCountAB / (double) techCountABCD;
			if (coef < _loTechCountABCoef)
				return false;

			final double iterTechCountAB = st.getIterationCount() * coef;
			if (iterTechCountAB < _loIterTechCountABCoef)
				return false;
			if (iterTechCountAB >= _hiIterTechCountABCoef)
				return false;
			return true;
		}

		/**
		 * With the minimum in check, the two methods only agree on AB of 9 to 10 for dimension 8
		 * and 14 to 15 for dimension 9, with no A technique.
		 */
		@Override
		public boolean limit(LSStats stats) {
			if (stats.getTechCountA() > 0)
				return false;
			if (stats.getTechCountAB() > _maxTechCountAB)
				return false;
			return true;
		}
	}

	/**
	 * PuzzleChecker for N=9: easy, N=8:easy
	 */
	private static class PuzzleCheckerGe8Easy extends PuzzleChecker {
		private final int _minTechCountC;
		private final int _maxTechCountC;

		PuzzleCheckerGe8Easy(int dimension) {
			super(dimension);
			_minTechCountC = PuzzleSelector.getMinTechCountCEasy(_dimension);
			_maxTechCountC = PuzzleSelector.getMaxTechCountCEasy(_dimension);
		}

		/**
		 * check requires at least one C technique and limit allows at most one C with no A or B.
		 * For dimensions 8 and 9 both hold only at exactly one C.
		 */
		@Override
		boolean check(Puzzle pu, LSStats st) {
			if (st.getTechCountC() < _minTechCountC)
				return false;
			return true;
		}

		@Override
		public boolean limit(LSStats stats) {
			if (stats.getTechCountA() > 0)
				return false;
			if (stats.getTechCountB() > 0)
				return false;
			if (stats.getTechCountC() > _maxTechCountC)
				return false;
			return true;
		}
	}

	/**
	 * PuzzleChecker for N=6, N=7: Hard
	 */
	private static class PuzzleChecker6Or7Hard extends PuzzleChecker {
		private final int _minTechCountAB;
		private final int _maxTechCountAB;
		private final double _loTechCountCombCountRatio;
		private final double _loTechCountABCoef;

		PuzzleChecker6Or7Hard(int dimension) {
			super(dimension);
			_minTechCountAB = PuzzleSelector.getMinTechCountABHard(_dimension);
			_maxTechCountAB = PuzzleSelector.getMaxTechCountABHard(_dimension);
			_loTechCountCombCountRatio = PuzzleSelector.getLoTechCountCombCountRatioHard(_dimension);
			// The AB share floor is fetched only for dimension 6 because getLoTechCountABCoefHard
			// has no case 7 and would throw. Dimension 7 stores 0, and check skips the share test
			// for it.
			_loTechCountABCoef = (_dimension == 6) ? PuzzleSelector.getLoTechCountABCoefHard(_dimension) : 0;
		}

		@Override
		boolean check(Puzzle pu, LSStats st) {
			final int techCountAB = st.getTechCountAB();
			if (techCountAB == 0)
				return false;
			if (techCountAB < _minTechCountAB)
				return false;
			final int techCountABCD = st.getTechCountABCD();
			final int combCount = pu.getComplexity() - pu.getCageList().size();
			// Example for dimension 6: complexity 70 with 20 cages gives combCount 50, so ABCD
			// must be at least 52.5, which means 53, to meet the 1.05 floor.
			if (techCountABCD / (double) combCount < _loTechCountCombCountRatio)
				return false;
			if (_dimension == 6) {
				final double coef = techCountAB / (double) techCountABCD;
				if (coef < _loTechCountABCoef)
					return false;
			}
			return true;
		}

		@Override
		public boolean limit(LSStats stats) {
			if (stats.getTechCountAB() > _maxTechCountAB)
				return false;
			return true;
		}
	}

	/**
	 * PuzzleChecker for N=6, N=7: Medium
	 */
	private static class PuzzleChecker6Or7Medium extends PuzzleChecker {
		private final int _maxTechCountAB;

		PuzzleChecker6Or7Medium(int dimension) {
			super(dimension);
			_maxTechCountAB = PuzzleSelector.getMaxTechCountABMedium(_dimension);
		}

		@Override
		boolean check(Puzzle pu, LSStats st) {
			// Rejects puzzles that need neither B nor C. limit separately bars A and caps AB at 1
			// for both dimensions.
			if (st.getTechCountB() == 0 && st.getTechCountC() == 0)
				return false;
			return true;
		}

		@Override
		public boolean limit(LSStats stats) {
			if (stats.getTechCountA() > 0)
				return false;
			if (stats.getTechCountAB() > _maxTechCountAB)
				return false;
			return true;
		}
	}

	/**
	 * PuzzleChecker for N=6, N=7: - Easy
	 */
	private static class PuzzleChecker6Or7Easy extends PuzzleChecker {
		PuzzleChecker6Or7Easy(int dimension) {
			super(dimension);
		}

		@Override
		boolean check(Puzzle pu, LSStats st) {
			// Never rejects; the technique ceilings sit in limit, which allows no A, B or C.
			return true;
		}

		@Override
		public boolean limit(LSStats stats) {
			if (stats.getTechCountA() > 0)
				return false;
			if (stats.getTechCountB() > 0)
				return false;
			if (stats.getTechCountC() > 0)
				return false;
			return true;
		}
	}

	/**
	 * PuzzleChecker for N=5: hard
	 */
	private static class PuzzleChecker5Hard extends PuzzleChecker {
		private final int _minTechCountAB;
		private final int _maxTechCountAB;
		private final double _loTechCountCombCountRatio;

		PuzzleChecker5Hard(int dimension) {
			super(dimension);
			_minTechCountAB = PuzzleSelector.getMinTechCountABHard(_dimension);
			_maxTechCountAB = PuzzleSelector.getMaxTechCountABHard(_dimension);
			_loTechCountCombCountRatio = PuzzleSelector.getLoTechCountCombCountRatioHard(_dimension);
		}

		@Override
		boolean check(Puzzle pu, LSStats st) {
			// The minimum and maximum AB for dimension 5 are both 2, so check (below 2 fails) and
			// limit (above 2 fails) agree only at exactly two AB techniques. The ABCD/combCount
			// floor is 1.4.
			final int techCountAB = st.getTechCountAB();
			if (techCountAB == 0)
				return false;
			if (techCountAB < _minTechCountAB)
				return false;
			final int techCountABCD = st.getTechCountABCD();
			final int combCount = pu.getComplexity() - pu.getCageList().size();
			if (techCountABCD / (double) combCount < _loTechCountCombCountRatio)
				return false;
			return true;
		}

		@Override
		public boolean limit(LSStats stats) {
			if (stats.getTechCountA() > 0)
				return false;
			if (stats.getTechCountAB() > _maxTechCountAB)
				return false;
			return true;
		}
	}

	/**
	 * PuzzleChecker for N=5: medium
	 */
	private static class PuzzleChecker5Medium extends PuzzleChecker {
		PuzzleChecker5Medium(int dimension) {
			super(dimension);
		}

		@Override
		boolean check(Puzzle pu, LSStats st) {
			return true;
		}

		/**
		 * Allows C techniques but no A or B, whereas the easy checker below also bars C.
		 */
		@Override
		public boolean limit(LSStats stats) {
			if (stats.getTechCountA() > 0)
				return false;
			if (stats.getTechCountB() > 0)
				return false;
			return true;
		}
	}

	/**
	 * PuzzleChecker for N=5: easy
	 */
	private static class PuzzleChecker5Easy extends PuzzleChecker {
		PuzzleChecker5Easy(int dimension) {
			super(dimension);
		}

		@Override
		boolean check(Puzzle pu, LSStats st) {
			return true;
		}

		@Override
		public boolean limit(LSStats stats) {
			if (stats.getTechCountA() > 0)
				return false;
			if (stats.getTechCountB() > 0)
				return false;
			if (stats.getTechCountC() > 0)
				return false;
			return true;
		}
	}

	/**
	 * The tables below are keyed by dimension alone. Because checker constructors call them,
	 * building a checker for a dimension a table lacks throws IllegalStateException.
	 */
	private static double getHiIterTechCountABCoefHard(int dimension) {
		switch (dimension) {
		case 8:
			return 6.3;
		case 9:
			return 8.3;
		}
		throw new IllegalStateException();
	}

	private static double getHiIterTechCountABCoefMedium(int dimension) {
		switch (dimension) {
		case 9:
			return 3.5;
		case 8:
			return 3.0;
		}
		throw new IllegalStateException();
	}

	private static double getHiTechCountABCoefHard(int dimension) {
		switch (dimension) {
		case 9:
			return 0.24;
		case 8:
			return 0.29;
		}
		throw new IllegalStateException();
	}

	private static double getLoIterTechCountABCoefHard(int dimension) {
		switch (dimension) {
		case 8:
			return 5.3;
		case 9:
			return 7.3;
		}
		throw new IllegalStateException();
	}

	private static double getLoIterTechCountABCoefMedium(int dimension) {
		switch (dimension) {
		case 9:
			return 2.85;
		case 8:
			return 1.6;
		}
		throw new IllegalStateException();
	}

	private static double getLoTechCountABCoefHard(int dimension) {
		switch (dimension) {
		case 9:
			return 0.2;
		case 8:
			return 0.17;
		case 6:
			return 0.075;
		}
		throw new IllegalStateException();
	}

	private static double getLoTechCountABCoefMedium(int dimension) {
		switch (dimension) {
		case 9:
			return 0.17;
		case 8:
			return 0.155;
		}
		throw new IllegalStateException();
	}

	private static double getLoTechCountCombCountRatioHard(int dimension) {
		switch (dimension) {
		case 7:
			return 0.97;
		case 6:
			return 1.05;
		case 5:
			return 1.4;
		}
		throw new IllegalStateException();
	}

	private static double getLoTechCountCombCountRatioMedium(int dimension) {
		switch (dimension) {
		case 9:
			return 0.8;
		case 8:
			return 0.86;
		}
		throw new IllegalStateException();
	}

	/**
	 * Paired with getMinTechCountABHard, these give each hard checker its allowed AB band, for
	 * example 5 to 7 for dimension 7.
	 */
	private static int getMaxTechCountABHard(int dimension) {
		switch (dimension) {
		case 9:
			return 22;
		case 8:
			return 15;
		case 7:
			return 7;
		case 6:
			return 6;
		case 5:
			return 2;
		}
		throw new IllegalStateException();
	}

	private static int getMaxTechCountABMedium(int dimension) {
		switch (dimension) {
		case 9:
			return 15;
		case 8:
			return 10;
		case 7:
		case 6:
			return 1;
		}
		throw new IllegalStateException();
	}

	private static int getMaxTechCountCEasy(int dimension) {
		switch (dimension) {
		case 9:
			return 1;
		case 8:
			return 1;
		}
		throw new IllegalStateException();
	}

	private static int getMinIterCountHard(int dimension) {
		switch (dimension) {
		case 9:
			return 30;
		case 8:
			return 18;
		}
		throw new IllegalStateException();
	}

	private static int getMinTechCountABHard(int dimension) {
		switch (dimension) {
		case 9:
			return 21;
		case 8:
			return 14;
		case 7:
			return 5;
		case 6:
			return 3;
		case 5:
			return 2;
		}
		throw new IllegalStateException();
	}

	private static int getMinTechCountABMedium(int dimension) {
		switch (dimension) {
		case 9:
			return 14;
		case 8:
			return 9;
		}
		throw new IllegalStateException();
	}

	private static int getMinTechCountCEasy(int dimension) {
		switch (dimension) {
		case 9:
			return 1;
		case 8:
			return 1;
		}
		throw new IllegalStateException();
	}

	/**
	 * Stateless, so one instance serves every sort.
	 */
	private final CageComparator _cageCmptor = new CageComparator();

	protected final int _dimension;

	protected final int _difficulty;

	private final BacktrackSolver _solverBt;

	/**
	 * Reused by every select call, so getStats must be read right after solve to describe the
	 * current grid.
	 */
	private final LogicalSolver _solverLg;

	private final PuzzleChecker _puzzleChecker;

	/**
	 * createPuzzleChecker reads _dimension and _difficulty, so both must be assigned before it
	 * runs. The resulting checker is then registered with the logical solver through
	 * setPuzzleChecker.
	 */
	PuzzleSelector(int dimension, int difficulty) {
		_dimension = dimension;
		_difficulty = difficulty;
		_solverBt = new BacktrackSolver(dimension, true);
		_solverLg = new LogicalSolver(dimension);
		_puzzleChecker = createPuzzleChecker();
		_solverLg.setPuzzleChecker(_puzzleChecker);
	}

	/**
	 * Sorts a copy of the cage list, so the incoming puzzle's list keeps its order; the new Puzzle
	 * shares the same cage objects.
	 */
	private PuzzleAndSolution createPuzzleAndSolution(Puzzle pu, Solution solution) {

		// cage のリストを表示位置順に整列する
		ArrayList<Cage> lst = new ArrayList<Cage>(pu.getCageList());
		Collections.sort(lst, _cageCmptor);

		// ソートしたリストを使って新しい Puzzle を作成する
		final Puzzle p = new Puzzle(pu.dimension, lst);

		return new PuzzleAndSolution(p, _difficulty, solution);
	}

	/**
	 * Dimensions up to 4 ignore difficulty. In the other bands, difficulty 1 and 2 select easy and
	 * medium, and any other value, such as 0 or 4, falls to hard. Dimensions above 9 reach the Ge8
	 * checkers, whose tables throw IllegalStateException.
	 */
	public PuzzleChecker createPuzzleChecker() {
		if (_dimension <= 4) {
			return new PuzzleCheckerLe4(_dimension);
		}

		if (_dimension == 5) {
			if (_difficulty == 1)
				return new PuzzleChecker5Easy(_dimension);
			if (_difficulty == 2)
				return new PuzzleChecker5Medium(_dimension);
			return new PuzzleChecker5Hard(_dimension);
		}

		if (_dimension == 6 || _dimension == 7) {
			if (_difficulty == 1)
				return new PuzzleChecker6Or7Easy(_dimension);
			if (_difficulty == 2)
				return new PuzzleChecker6Or7Medium(_dimension);
			return new PuzzleChecker6Or7Hard(_dimension);
		}

		if (_difficulty == 1)
			return new PuzzleCheckerGe8Easy(_dimension);
		if (_difficulty == 2)
			return new PuzzleCheckerGe8Medium(_dimension);
		return new PuzzleCheckerGe8Hard(_dimension);
	}

	/**
	 * Selects a puzzle with proper difficulty.
	 * 
	 * @param puzzle
	 *            A puzzle to be checked if it has proper difficulty.
	 * @return A Puzzle and its Solution object paired in PuzzleAndSolution:
	 *         Returns null if the given puzzle does not have the required
	 *         difficulty level.
	 */
	public PuzzleAndSolution select(Puzzle puzzle) {
		// Sizes up to 6 also run the backtracking solver; 7 and above rely on the logical solver
		// alone.
		return (_dimension <= 6) ? selectLe6(puzzle) : selectGe7(puzzle);
	}

	private PuzzleAndSolution selectGe7(Puzzle puzzle) {
		// A fresh grid on each call, so state from an earlier puzzle never carries over.
		final LSGrid grid = new LSGrid(_dimension, puzzle.getCageList());

		_solverLg.solve(grid);
		if (!grid.isSolved())
			return null;
		final LSStats stats = _solverLg.getStats();
		if (!_puzzleChecker.check(puzzle, stats))
			return null;

		// The solution is read from the logically solved grid itself.
		final Solution solution = grid.makeSolution();
		return createPuzzleAndSolution(puzzle, solution);
	}

	private PuzzleAndSolution selectLe6(Puzzle puzzle) {
		// Runs before the logical solver, so a null result ends selection without a logical solve.
		final List<Solution> solutions = _solverBt.solve(puzzle);
		if (solutions == null) {
			// No solution exist.
			return null;
		}

		final LSGrid grid = new LSGrid(_dimension, puzzle.getCageList());

		_solverLg.solve(grid);
		if (!grid.isSolved())
			return null;
		final LSStats stats = _solverLg.getStats();
		if (!_puzzleChecker.check(puzzle, stats))
			return null;

		// Returns the backtracker's first solution, not one built from the logical grid as in
		// selectGe7.
		final Solution solution = solutions.get(0);
		return createPuzzleAndSolution(puzzle, solution);
	}
}
