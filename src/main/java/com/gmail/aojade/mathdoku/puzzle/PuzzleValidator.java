/*
 * Checks that a puzzle's cage layout is well formed and, when a solution is given, that the
 * solution satisfies every cage. validate walks each cage once. It checks the cell count against
 * the operation code, then the target, then each cell's position, and collects positions in a set
 * so overlaps and uncovered cells are caught. Only after these structural checks pass does it call
 * validateWithSolution, which recomputes each cage's value from the solution grid with the
 * arithmetic helpers. Failures throw PuzzleValidationException naming the cage's first position.
 */
package com.gmail.aojade.mathdoku.puzzle;

import com.gmail.aojade.util.IntList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class PuzzleValidator {
	/**
	 * Absolute difference, so the order of the two cells does not matter: (3,7) and (7,3) both
	 * give 4.
	 */
	private static int calcDiff(int a, int b) {
		return a > b ? a - b : b - a;
	}

	private static int calcProd(IntList list) {
		int n = list.size();
		int p = 1;
		for (int i = 0; i < n; ++i) {
			p *= list.get(i);
		}
		return p;
	}

	/**
	 * Divides the larger value by the smaller, whichever cell holds it, and returns -1 when a
	 * remainder is left: (2,6) swaps to 6/2 = 3, while (4,6) leaves 6 % 4 = 2 and gives -1.
	 */
	private static int calcQuot(int a, int b) {
		int tmp;
		if (a <= b) {
			// スワップ
			tmp = b;
			b = a;
			a = tmp;
		}
		if ((a % b) != 0) {
			return -1;
		}
		return a / b;
	}

	private static int calcSum(IntList list) {
		int n = list.size();
		int s = 0;
		for (int i = 0; i < n; ++i) {
			s += list.get(i);
		}
		return s;
	}

	private static String msgInvalidCellCount(Cage c) {
		return "Invalid cell count; cage" + c.getPosition(0).toString();
	}

	private static String msgInvalidOperation(Cage c) {
		return "Invalid operation; cage" + c.getPosition(0).toString();
	}

	private static String msgSolutionError(Cage c) {
		return "Solution error; cage" + c.getPosition(0).toString();
	}

	/** 数独情報の整合性チェック */
	public static void validate(Puzzle puzzle, Solution solution)
			throws PuzzleValidationException {
		final int N = puzzle.dimension;
		List cageList = puzzle.getCageList();
		Set cagePosSet = new HashSet();

		for (Iterator it = cageList.iterator(); it.hasNext();) {
			Cage c = (Cage) it.next();
			final int n = c.size();
			if (n == 0) {
				throw new PuzzleValidationException("Exists no cells cage");
			}
			final int operation = c.operation;
			// Codes 3 and 5 need exactly two cells and then fall into case 4's break; codes 2 and
			// 4 accept any count here.
			switch (operation) {
			case 1: // 単一の値
				if (n != 1) {
					throw new PuzzleValidationException(msgInvalidCellCount(c));
				}
				break;
			case 2: // 加算
				break;
			case 3: // 減算
				/* fall through */
			case 5: // 除算
				if (n != 2) {
					throw new PuzzleValidationException(msgInvalidCellCount(c));
				}
			case 4: // 乗算
				break;
			default:
				throw new PuzzleValidationException(msgInvalidOperation(c));
			}
			// A one-cell cage may only use code 1, so codes 2 to 5 need at least two cells.
			if (operation != 1 && n == 1) {
				throw new PuzzleValidationException(msgInvalidOperation(c));
			}
			// ターゲットチェック
			final int tgt = c.target;
			if (tgt <= 0) {
				throw new PuzzleValidationException("Invalid target; cage"
						+ c.getPosition(0).toString());
			}
			if ((operation == 4) && (tgt > 9999)) {
				throw new PuzzleValidationException(
						"Multiplication target too large; cage"
								+ c.getPosition(0).toString());
			}
			// エリア内ループ
			for (int i = 0; i < n; ++i) {
				Position p = c.getPosition(i);
				int row = p.row;
				int col = p.col;
				if ((row < 0) || (N <= row) || (col < 0) || (N <= col)) {
					throw new PuzzleValidationException(
							"Position out of range; cage"
									+ c.getPosition(0).toString());
				}
				// Overlap detection relies on Position's equals and hashCode, since positions from
				// all cages meet in one HashSet.
				if (cagePosSet.contains(p)) {
					throw new PuzzleValidationException(
							"Position overlapping; cage"
									+ c.getPosition(0).toString());
				} else {
					cagePosSet.add(p);
				}
			}
		}

		// With every position in range and none repeated, the set reaches N*N only when each cell
		// belongs to some cage; for N = 4 it must hold 16.
		if (cagePosSet.size() != (N * N)) {
			throw new PuzzleValidationException(
					"Exists cell(s) not in any cage");
		}

		// ソリューションがあればチェック
		if (solution != null) {
			validateWithSolution(puzzle, solution);
		}
	}

	/**
	 * Assumes the cage shapes already passed validate: code 1 reads one value and codes 3 and 5
	 * read exactly two.
	 */
	public static void validateWithSolution(Puzzle puzzle, Solution solution)
			throws PuzzleValidationException {
		IntList valueList = new IntList();
		List cageList = puzzle.getCageList();
		for (Iterator it = cageList.iterator(); it.hasNext();) {
			Cage c = (Cage) it.next();
			final int n = c.size();
			valueList.clear();
			for (int i = 0; i < n; ++i) {
				Position p = c.getPosition(i);
				valueList.add(solution.getValue(p.row, p.col));
			}
			switch (c.operation) {
			case 1: // 単一の値
				if (valueList.get(0) != c.target) {
					throw new PuzzleValidationException(msgSolutionError(c));
				}
				break;
			case 2: // 加算
				if (calcSum(valueList) != c.target) {
					throw new PuzzleValidationException(msgSolutionError(c));
				}
				break;
			case 4: // 乗算
				if (calcProd(valueList) != c.target) {
					throw new PuzzleValidationException(msgSolutionError(c));
				}
				break;
			case 3: // 減算
				if (calcDiff(valueList.get(0), valueList.get(1)) != c.target) {
					throw new PuzzleValidationException(msgSolutionError(c));
				}
				break;
			case 5: // 除算
				int q = calcQuot(valueList.get(0), valueList.get(1));
				// A negative quotient means the two values do not divide evenly, which fails the
				// cage whatever its target.
				if (q < 0) {
					throw new PuzzleValidationException(msgSolutionError(c));
				}
				if (q != c.target) {
					throw new PuzzleValidationException(msgSolutionError(c));
				}
				break;
			}
		}
	}
}
