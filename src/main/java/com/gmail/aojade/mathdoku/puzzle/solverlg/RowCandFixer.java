/*
 * Commits numbers in row y to a target cage and spreads the effects. The grid drops those numbers
 * from the row, either from every column outside xlist or through eliminateFromRow with x1 and x2.
 * Every other cage inside the one-row window loses combinations containing them, and the row's
 * FixedNumbers records the assignment. Each fix method clears both removal flags first, so
 * isRemovedCand and isRemovedComb describe only the latest call.
 */
package com.gmail.aojade.mathdoku.puzzle.solverlg;

import com.gmail.aojade.mathdoku.puzzle.cand.CandSet;
import com.gmail.aojade.mathdoku.puzzle.grid.BasicGrid;
import com.gmail.aojade.util.IntList;

import java.util.Iterator;

class RowCandFixer {
	/**
	 * Reused by every call, including the IntList overload of fixCands before it delegates.
	 */
	private final CandSet _workCandSet = new CandSet();
	private final IntList _workIntList = new IntList();
	private final LogicalSolver _solver;

	private boolean _removedCand;
	private boolean _removedComb;

	RowCandFixer(LogicalSolver solver) {
		_solver = solver;
	}

	boolean fixCand(int y, int num, LSCage targetLSCage, int x1, int x2) {
		_removedCand = false;
		_removedComb = false;

		FixedNumbers fnums = _solver.getRowFixedNumbers(y);
		// A number already recorded for this row makes the call return false with both flags
		// cleared and nothing changed.
		if (fnums.contains(num)) {
			return false;
		}

		BasicGrid grid = _solver.getGrid();
		if (grid.eliminateFromRow(y, num, x1, x2)) {
			_removedCand = true;
		}

		Iterator itr = _solver.getWindow(y, 1).insideCageList.iterator();
		while (itr.hasNext()) {
			LSCage lscage = (LSCage) itr.next();
			if (lscage == targetLSCage) {
				continue;
			}
			if (lscage.removeCombsContains(num)) {
				_removedComb = true;
			}
		}

		// Recorded only after the eliminations, so a repeat call for the same number stops at the
		// contains check.
		fnums.add(num, targetLSCage, x1, x2);
		return true;
	}

	boolean fixCand(int y, int num, LSCage targetLSCage, IntList xlist) {
		_removedCand = false;
		_removedComb = false;

		FixedNumbers fnums = _solver.getRowFixedNumbers(y);
		if (fnums.contains(num)) {
			return false;
		}

		BasicGrid grid = _solver.getGrid();
		int dimension = grid.dimension;
		// Example: with dimension 5 and xlist {1,3}, columns 0, 2 and 4 lose num.
		for (int x = 0; x < dimension; x++) {
			if (xlist.contains(x)) {
				continue;
			}
			if (grid.removeCand(y, x, num)) {
				_removedCand = true;
			}
		}

		Iterator itr = _solver.getWindow(y, 1).insideCageList.iterator();
		while (itr.hasNext()) {
			LSCage lscage = (LSCage) itr.next();
			if (lscage == targetLSCage) {
				continue;
			}
			if (lscage.removeCombsContains(num)) {
				_removedComb = true;
			}
		}

		fnums.add(num, targetLSCage, xlist);
		return true;
	}

	boolean fixCands(int y, CandSet candset, LSCage targetLSCage, int x1, int x2) {
		_removedCand = false;
		_removedComb = false;

		CandSet csetwork = _workCandSet;
		csetwork.copyFrom(candset);

		FixedNumbers fnums = _solver.getRowFixedNumbers(y);
		// Only numbers not yet fixed in this row go on: {2,5} with 5 already fixed leaves {2},
		// while {5} alone leaves an empty set and returns false.
		fnums.removeContainedNumbersFrom(csetwork);
		if (csetwork.isEmpty()) {
			return false;
		}

		BasicGrid grid = _solver.getGrid();
		if (grid.eliminateFromRow(y, csetwork, x1, x2)) {
			_removedCand = true;
		}

		Iterator itr = _solver.getWindow(y, 1).insideCageList.iterator();
		while (itr.hasNext()) {
			LSCage lscage = (LSCage) itr.next();
			if (lscage == targetLSCage) {
				continue;
			}
			// A cage is affected if a combination holds at least one of the remaining numbers.
			if (lscage.removeCombsContainsOneOf(csetwork)) {
				_removedComb = true;
			}
		}

		IntList ilist = _workIntList;
		csetwork.getList(ilist);
		fnums.addAll(ilist, targetLSCage, x1, x2);
		return true;
	}

	boolean fixCands(int y, CandSet candset, LSCage targetLSCage, IntList xlist) {
		_removedCand = false;
		_removedComb = false;

		CandSet csetwork = _workCandSet;
		csetwork.copyFrom(candset);

		FixedNumbers fnums = _solver.getRowFixedNumbers(y);
		fnums.removeContainedNumbersFrom(csetwork);
		if (csetwork.isEmpty()) {
			return false;
		}

		BasicGrid grid = _solver.getGrid();
		int dimension = grid.dimension;
		for (int x = 0; x < dimension; x++) {
			if (xlist.contains(x)) {
				continue;
			}
			if (grid.removeCands(y, x, csetwork)) {
				_removedCand = true;
			}
		}

		Iterator itr = _solver.getWindow(y, 1).insideCageList.iterator();
		while (itr.hasNext()) {
			LSCage lscage = (LSCage) itr.next();
			if (lscage == targetLSCage) {
				continue;
			}
			if (lscage.removeCombsContainsOneOf(csetwork)) {
				_removedComb = true;
			}
		}
		IntList ilist = _workIntList;
		csetwork.getList(ilist);
		fnums.addAll(ilist, targetLSCage, xlist);
		return true;
	}

	boolean fixCands(int y, IntList numlist, LSCage targetLSCage, int x1, int x2) {
		// Loads numlist into the shared work set and hands that set to the CandSet form, which
		// copies it into the same work set again.
		_workCandSet.fromList(numlist);
		return fixCands(y, _workCandSet, targetLSCage, x1, x2);
	}

	boolean isRemovedCand() {
		return _removedCand;
	}

	boolean isRemovedComb() {
		return _removedComb;
	}

}
