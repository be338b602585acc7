/*
 * Narrows the candidates of a square puzzle grid whose cells are grouped into cages, using the
 * value combinations each cage allows. reduce walks the cages and, by cage size and shape, sets a
 * cell's candidate, restricts a cage to its combination's values, or queues Entry records saying a
 * value must be removed from a row or column outside a span. The queued eliminations run only
 * after every cage has been examined. Cells then left with one candidate are propagated to their
 * peers until none remain. The entry buffer and scratch IntList are instance state reused across
 * calls, and reduce clears the buffer first.
 */
package com.gmail.aojade.mathdoku.puzzle.solverbt;

import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.mathdoku.puzzle.comb.Comb;
import com.gmail.aojade.mathdoku.puzzle.grid.BasicGrid;
import com.gmail.aojade.util.IntList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CandsReducer {
	/**
	 * Collects pending eliminations; every public add method funnels into one of the two private
	 * array-based adders.
	 */
	private static class EntryBuffer {
		private final List _entryList = new ArrayList();
		
		private void addColEntry(int col, int[] cands, int excludeRowLo, int excludeRowHi) {
			// The -1 row marks this as a column entry; reduce tests row >= 0 to tell the two kinds
			// apart.
			final Entry e = new Entry(-1, col, cands, excludeRowLo, excludeRowHi);
			this._entryList.add(e);
		}
		
		private void addRowEntry(int row, int[] cands, int excludeColLo, int excludeColHi) {
			final Entry e = new Entry(row, -1, cands, excludeColLo, excludeColHi);
			this._entryList.add(e);
		}
		
		void addColEntry(int col, int cand, int excludeRowLo, int excludeRowHi) {
			addColEntry(col, new int[] { cand}, excludeRowLo, excludeRowHi);
		}
		
		void addColEntry(int col, IntList cands, int excludeRowLo, int excludeRowHi) {
			addColEntry(col, cands.toArray(), excludeRowLo, excludeRowHi);
		}
		
		/**
		 * Records that cand is fixed at pos by removing it from the rest of its row and column,
		 * excluding only pos itself (lo equals hi).
		 */
		void addRowColEntries(Position pos, int cand) {
			addRowEntry(pos.row, cand, pos.col, pos.col);
			addColEntry(pos.col, cand, pos.row, pos.row);
		}
		
		void addRowEntry(int row, int cand, int excludeColLo, int excludeColHi) {
			addRowEntry(row, new int[] { cand}, excludeColLo, excludeColHi);
		}
		
		void addRowEntry(int row, IntList cands, int excludeColLo, int excludeColHi) {
			addRowEntry(row, cands.toArray(), excludeColLo, excludeColHi);
		}
		
		void clear() {
			this._entryList.clear();
		}
		
		List getEntryList() {
			return this._entryList;
		}
	}
	
	/**
	 * For a row entry excludeLo..excludeHi is a column span, and for a column entry a row span;
	 * cells in that span keep their candidates.
	 */
	private static class Entry {
		final int row;
		final int col;
		final int[] cands;
		final int excludeLo;
		final int excludeHi;
		
		private Entry(int row, int col, int[] cands, int excludeLo, int excludeHi) {
			this.row = row;
			this.col = col;
			this.cands = cands;
			this.excludeLo = excludeLo;
			this.excludeHi = excludeHi;
		}
	}
	
	private final EntryBuffer _entryBuf = new EntryBuffer();
	/**
	 * Shared scratch list, refilled by comb.getAll, cage4Square and cageStraight before each use.
	 */
	private final IntList _candBuf = new IntList();
	private final boolean _skipFillCage;

	/**
	 * Constructs a new CandsReducer object.
	 * @param skipFillCage <code>true</code> if the candidates within the cages are not changed.
	 */
	public CandsReducer(boolean skipFillCage) {
		this._skipFillCage = skipFillCage;
	}
	
	/**
	 * Expects a three-cell L cage with one combination. Two distinct cells of an L can share a
	 * value only when they lie in different rows and columns, so a repeated value must occupy the
	 * two end cells and the corner takes the other value.
	 */
	private void cage3LShape(BasicGrid grid, Cage cage, Comb comb, Set handledPosSet) {
		final int cand1 = comb.get(0);
		final int cand2 = comb.get(1);
		final int cand3 = comb.get(2);

		final boolean cand1AndCand2isSame = (cand1 == cand2);
		final boolean cand2AndCand3isSame = (cand2 == cand3);

		// In a L-shape cage, only if the same number appears in two cells,
		// the arrangement can be decided.
		if ((!cand1AndCand2isSame) && (!cand2AndCand3isSame)) {
			comb.getAll(this._candBuf);
			fillCage(grid, cage, this._candBuf);
			return;
		}

		final int repeatedCand;
		final int normalCand;
		if (cand1AndCand2isSame) {
			repeatedCand = cand1;
			normalCand = cand3;
		} else {
			repeatedCand = cand2;
			normalCand = cand1;  
		}

		// examine arrangement
		final Position pos1 = cage.getPosition(0);
		final Position pos2 = cage.getPosition(1);
		final Position pos3 = cage.getPosition(2);
		// Picks the corner, the cell sharing a row with one cell and a column with the other: for
		// (0,1),(1,0),(1,1) it is pos3; for (0,0),(0,1),(1,0) it is pos1; for (0,0),(0,1),(1,1) it
		// is pos2.
		if (pos1.col == pos3.col) {
			// vertical direction
			if (pos1.row != pos2.row) {
				// pos3: normalCand
				// pos1 and pos2: repeatedCand
				grid.setCand(pos3, normalCand);
				this._entryBuf.addRowColEntries(pos3, normalCand);
				
				grid.setCand(pos1, repeatedCand);
				this._entryBuf.addRowColEntries(pos1, repeatedCand);
				grid.setCand(pos2, repeatedCand);
				this._entryBuf.addRowColEntries(pos2, repeatedCand);
			} else {
				// pos1: normalCand
				// pos2 and pos3: repeatedCand
				grid.setCand(pos1, normalCand);
				this._entryBuf.addRowColEntries(pos1, normalCand);
				
				grid.setCand(pos2, repeatedCand);
				this._entryBuf.addRowColEntries(pos2, repeatedCand);
				grid.setCand(pos3, repeatedCand);
				this._entryBuf.addRowColEntries(pos3, repeatedCand);
			}
		} else {
			// pos2 is at the middle
			// pos1 and pos3: repeatedCand
			// pos2: normalCand
			grid.setCand(pos2, normalCand);
			this._entryBuf.addRowColEntries(pos2, normalCand);
			
			grid.setCand(pos1, repeatedCand);
			this._entryBuf.addRowColEntries(pos1, repeatedCand);
			grid.setCand(pos3, repeatedCand);
			this._entryBuf.addRowColEntries(pos3, repeatedCand);
		}
		
		// All three cells now have a fixed value already broadcast through entries, so the final
		// propagation loop in reduce skips them.
		handledPosSet.add(pos1);
		handledPosSet.add(pos2);
		handledPosSet.add(pos3);
	}
	
	/**
	 * With a value appearing twice in an L cage, at most one copy can sit in the three aligned
	 * cells, so the odd cell must hold it and the aligned line holds the other copy; the value is
	 * removed from the rest of that line.
	 */
	private void cage4LShape(BasicGrid grid, Cage cage, int cage4ShapeType, int repeatedCand, Set handledPosSet) {
		final Position pos1 = cage.getPosition(0);
		final Position pos2 = cage.getPosition(1);
		final Position pos3 = cage.getPosition(2);
		final Position pos4 = cage.getPosition(3);
		
		if (cage4ShapeType == 4) {
			if ((pos1.row == pos2.row) && (pos2.row == pos3.row)) {
				// pos1, pos2, pos3 are in the same row
				this._entryBuf.addRowEntry(pos1.row, repeatedCand, pos1.col, pos3.col);

				// pos4 is repeatedCand
				this._entryBuf.addRowColEntries(pos4, repeatedCand);
				grid.setCand(pos4, repeatedCand);
				handledPosSet.add(pos4);
			} else {
				// pos1 is repeatedCand
				this._entryBuf.addRowColEntries(pos1, repeatedCand);
				grid.setCand(pos1, repeatedCand);
				handledPosSet.add(pos1);

				// pos2, pos3, pos4 are in the same row
				this._entryBuf.addRowEntry(pos2.row, repeatedCand, pos2.col, pos4.col);
			}
			return;
		}
		
		// L shape
		if ((pos1.col == pos3.col) && (pos3.col == pos4.col)) {
			// pos1, pos3, pos4 are in the same column
			this._entryBuf.addColEntry(pos1.col, repeatedCand, pos1.row, pos4.row);

			// pos 2 is repeatedCand
			this._entryBuf.addRowColEntries(pos2, repeatedCand);
			grid.setCand(pos2, repeatedCand);
			handledPosSet.add(pos2);
		} else if ((pos2.col == pos3.col) && (pos3.col == pos4.col)) {
			// pos 1 is repeatedCand
			this._entryBuf.addRowColEntries(pos1, repeatedCand);
			grid.setCand(pos1, repeatedCand);
			handledPosSet.add(pos1);

			// pos2, pos3, pos4 are in the same column
			this._entryBuf.addColEntry(pos2.col, repeatedCand, pos2.row, pos4.row);
		} else if ((pos1.col == pos2.col) && (pos2.col == pos3.col)) {
			// pos1, pos2, pos3 are in the same column
			this._entryBuf.addColEntry(pos1.col, repeatedCand, pos1.row, pos3.row);

			// pos 4 is repeatedCand
			this._entryBuf.addRowColEntries(pos4, repeatedCand);
			grid.setCand(pos4, repeatedCand);
			handledPosSet.add(pos4);
		} else if ((pos1.col == pos2.col) && (pos2.col == pos4.col)) {
			// pos 3 is repeatedCand
			this._entryBuf.addRowColEntries(pos3, repeatedCand);
			grid.setCand(pos3, repeatedCand);
			handledPosSet.add(pos3);

			// pos1, pos2, pos4 are in the same column
			this._entryBuf.addColEntry(pos1.col, repeatedCand, pos1.row, pos4.row);
		}
	}
	
	/**
	 * Restricts the cage to its combination's values, then uses the first adjacent repeated value
	 * to queue shape-specific eliminations.
	 */
	private void cage4NonStraight(BasicGrid grid, Cage cage, Comb comb, Set handledPosSet) {
		comb.getAll(this._candBuf);
		fillCage(grid, cage, this._candBuf);

		int repeatedCand = -1;
		// Compares each entry with its successor, so for a four-value comb i runs 0..2.
		for (int i = 0, upperLimit = comb.size() - 2; i <= upperLimit; i++) {
			final int cand = comb.get(i);
			if (cand == comb.get(i + 1)) {
				// candidate that is repeated
				repeatedCand = cand;
				break;
			}
		}
		if (repeatedCand < 0) {
			// none of the same number in comb
			return;
		}

		// at least one candidate is repeated
		final int cage4ShapeType = getCage4ShapeType(cage);
		// Shape codes come from getCage4ShapeType: 1 square, 2 and 3 Z, 4 and 5 L.
		if (cage4ShapeType == 1) {
			cage4Square(cage, comb, repeatedCand);
		} else if ((cage4ShapeType == 2) || (cage4ShapeType == 3)) {
			cage4ZShape(cage, cage4ShapeType, repeatedCand);
		} else if ((cage4ShapeType == 4) || (cage4ShapeType == 5)) {
			cage4LShape(grid, cage, cage4ShapeType, repeatedCand, handledPosSet);
		}
	}
	
	/**
	 * In a 2x2 square a repeated value must sit on a diagonal, so it appears once in each of the
	 * square's two rows and two columns and is removed from the rest of them.
	 */
	private void cage4Square(Cage cage, Comb comb, int repeatedCand) {
		final Position pos1 = cage.getPosition(0);
		final Position pos2 = cage.getPosition(1);
		final Position pos3 = cage.getPosition(2);
		final Position pos4 = cage.getPosition(3);

		this._candBuf.setSizeZero();
		
		// Two pairs, such as a,a,b,b, fix both values this way; otherwise only the repeated one.
		if ((comb.get(0) == comb.get(1)) && (comb.get(2) == comb.get(3))) {
			this._candBuf.add(comb.get(0));
			this._candBuf.add(comb.get(2));
		} else {
			this._candBuf.add(repeatedCand);
		}
		
		for (int i = 0, upperLimit = this._candBuf.size(); i < upperLimit; i++) {
			final int cand = this._candBuf.get(i);

			this._entryBuf.addRowEntry(pos1.row, cand, pos1.col, pos2.col);
			this._entryBuf.addRowEntry(pos3.row, cand, pos3.col, pos4.col);
			this._entryBuf.addColEntry(pos1.col, cand, pos1.row, pos3.row);
			this._entryBuf.addColEntry(pos2.col, cand, pos2.row, pos4.row);
		}
	}
	
	/**
	 * In a Z each repeated value has one copy in each two-cell segment, so it is removed from the
	 * remainder of both segments' lines.
	 */
	private void cage4ZShape(Cage cage, int cage4ShapeType, int repeatedCand) {
		final Position pos1 = cage.getPosition(0);
		final Position pos2 = cage.getPosition(1);
		final Position pos3 = cage.getPosition(2);
		final Position pos4 = cage.getPosition(3);

		if (cage4ShapeType == 2) {
			this._entryBuf.addRowEntry(pos1.row, repeatedCand, pos1.col, pos2.col);
			this._entryBuf.addRowEntry(pos3.row, repeatedCand, pos3.col, pos4.col);
		} else {
			// Vertical Z cells come in either order, e.g. (0,0),(1,0),(1,1),(2,1) pairs pos1 with
			// pos2, while (0,1),(1,0),(1,1),(2,0) pairs pos1 with pos3.
			if ((pos1.col == pos2.col) && (pos3.col == pos4.col)) {
				this._entryBuf.addColEntry(pos1.col, repeatedCand, pos1.row, pos2.row);
				this._entryBuf.addColEntry(pos3.col, repeatedCand, pos3.row, pos4.row);
			} else {
				this._entryBuf.addColEntry(pos1.col, repeatedCand, pos1.row, pos3.row);
				this._entryBuf.addColEntry(pos2.col, repeatedCand, pos2.row, pos4.row);
			}
		}
	}
	
	/**
	 * All cells of a straight cage share one line, so every value in its only combination, or
	 * common to all combinations, appears there once and is removed elsewhere on that line.
	 */
	private void cageStraight(BasicGrid grid, Cage cage, List combList) {
		// straight cage. simply broadcast cage candidates
		final int cageSize = cage.size();
		
		if (combList.size() == 1) {
			final Comb comb = (Comb) combList.get(0);
			comb.getAll(this._candBuf);
			
			fillCage(grid, cage, this._candBuf);

			// broadcast in each row or each column
			final Position cageFirst = cage.getPosition(0);
			final Position cageLast = cage.getPosition(cageSize - 1);
			if (cageFirst.row == cageLast.row) {
				// horizontal direction
				final int row = cageFirst.row;
				this._entryBuf.addRowEntry(row, this._candBuf, cageFirst.col, cageLast.col);
			} else {
				// vertical direction
				final int col = cageFirst.col;
				this._entryBuf.addColEntry(col, this._candBuf, cageFirst.row, cageLast.row);
			}
			return;
		}
		
		// cage is straight but there are several candidate combinations
		// set intersection of candidates
		final Set combIntersection = getCombsIntersection(combList);
		if (combIntersection.size() <= 0) {
			// no common candidate
			return;
		}

		this._candBuf.setSizeZero();
		this._candBuf.addAll(combIntersection);
		
		// broadcast in each row or each column
		final Position cageFirst = cage.getPosition(0);
		final Position cageLast = cage.getPosition(cageSize - 1);
		if (cageFirst.row == cageLast.row) {
			// horizontal direction
			final int row = cageFirst.row;
			this._entryBuf.addRowEntry(row, this._candBuf, cageFirst.col, cageLast.col);
		} else {
			// vertical direction
			final int col = cageFirst.col;
			this._entryBuf.addColEntry(col, this._candBuf, cageFirst.row, cageLast.row);
		}
	}
	
	/**
	 * With skipFillCage set, cage cells keep their candidates, but the queued row and column
	 * eliminations still happen.
	 */
	private void fillCage(BasicGrid grid, Cage cage, IntList candList) {
		if (this._skipFillCage) {
			return;
		}
		grid.fillCageWith(cage, candList);
	}
	
	/**
	 * Classifies a four-cell, non-straight cage from its positions' rows and columns; e.g.
	 * (0,0),(0,1),(1,0),(1,1) returns 1 and (0,0),(1,0),(1,1),(2,1) returns 3.
	 */
	private int getCage4ShapeType(Cage cage) {
		final Position pos1 = cage.getPosition(0);
		final Position pos2 = cage.getPosition(1);
		final Position pos3 = cage.getPosition(2);
		final Position pos4 = cage.getPosition(3);
		
		if (pos1.row == pos2.row) {
			// pos1 and pos2 same row
			if (pos3.row == pos4.row) {
				// cells form two row groups
				if ((pos1.col == pos3.col) && (pos2.col == pos4.col)) {
					// square shape
					return 1;
				} else {
					// Z shape
					return 2;
				}
			}
		} else if (pos2.row == pos3.row) {
			// pos2 and pos3 same row; pos1 and pos4 in one column make a T, not a Z
			if (((pos3.col == pos4.col) || (pos2.col == pos4.col)) && (pos1.col != pos4.col)) {
				// Z shape
				return 3;
			}
		}

		// Any shape not matched above falls through to 4 or 5, with 5 as the default.
		if (((pos1.row == pos2.row) && (pos2.row == pos3.row))
		 || ((pos2.row == pos3.row) && (pos3.row == pos4.row))) {
			// L shape with three cells in the same row
			return 4;
		}
		
		// L shape with three cells in the same column
		return 5;
	}
	
	/**
	 * Builds one value set per combination, so repeated values collapse to a single element.
	 */
	private Set getCombsIntersection(List combList) {
		final List setList = new ArrayList();
		
		for (Iterator iComb = combList.iterator(); iComb.hasNext(); ) {
			final Comb comb = (Comb) iComb.next();
			final Set set = new HashSet();
			comb.addTo(set);
			setList.add(set);
		}
		
		return intersection(setList);
	}
	
	/**
	 * Returns an empty set for zero or one input set; cageStraight only reaches here with several
	 * combinations or none.
	 */
	private Set intersection(List setList) {
		final int size = setList.size();
		if (size <= 1) {
			return new HashSet();
		}
		
		if (size == 2) {
			return intersection((Set) setList.get(0), (Set) setList.get(1));
		}

		// Intersects the first set with the recursive intersection of the rest, e.g.
		// {1,2,3},{2,3,4},{3,5} yields {3}.
		return intersection((Set) setList.get(0), intersection(setList.subList(1, setList.size())));
	}
	
	private Set intersection(Set set1, Set set2) {
		// Swaps so the loop walks the smaller set and probes the larger one.
		if (set1.size() >= set2.size()) {
			final Set temp = set2;
			set2 = set1;
			set1 = temp;
		}
		
		final Set intersection = new HashSet();
		for (Iterator iInt = set1.iterator(); iInt.hasNext(); ) {
			final Integer e1 = (Integer) iInt.next();
			if (set2.contains(e1)) {
				intersection.add(e1);
			}
		}
		
		return intersection;
	}
	
	/**
	 * Runs one reduction pass over all cages; handledPosSet tracks cells whose fixed value has
	 * already been broadcast, preventing repeat eliminations.
	 */
	public void reduce(BasicGrid grid, List cageList) {
		this._entryBuf.clear();

		final Set handledPosSet = new HashSet();
		final int dimension = grid.dimension;

		// for all cage
		for (final Iterator iCage = cageList.iterator(); iCage.hasNext(); ) {
			final Cage cage = (Cage) iCage.next();
			final int cageSize = cage.size();
			
			// A one-cell cage's value is its target, so the cell is fixed directly.
			if (cageSize == 1) {
				// cage of one cell
				final Position pos = cage.getPosition(0);
				final int cand = cage.target;
				grid.setCand(pos, cand);
				this._entryBuf.addRowColEntries(pos, cand);
				handledPosSet.add(pos);
				continue;
			}
			
			final List combList = cage.getCombList(dimension);
			if (cage.isStraight()) {
				cageStraight(grid, cage, combList);
				continue;
			}
			
			// Non-straight cages are only examined when exactly one combination is possible.
			if (combList.size() != 1) {
				continue;
			}

			if (cageSize == 3) {
				// 3-cell L shape cage case
				cage3LShape(grid, cage, (Comb) combList.get(0), handledPosSet);
			} else if (cageSize == 4) {
				// 4-cell such as square cage case
				cage4NonStraight(grid, cage, (Comb) combList.get(0), handledPosSet);
			}
		}
		// Eliminations are applied after the cage loop, so cage handling earlier in the loop sees
		// only setCand and fillCage changes.
		for (final Iterator iEntry = this._entryBuf.getEntryList().iterator(); iEntry.hasNext(); ) {
			final Entry e = (Entry) iEntry.next();
			if (e.row >= 0) {
				for (int cand : e.cands) {
					grid.eliminateFromRow(e.row, cand, e.excludeLo, e.excludeHi);
				}
			} else {
				for (int cand : e.cands) {
					grid.eliminateFromCol(e.col, cand, e.excludeLo, e.excludeHi);
				}
			}
		}
		
		final List singleCandList = new ArrayList();
		for (;;) {
			// eliminate the single candidate of each cell not yet handled
			// from its peers, until no such cell remains
			singleCandList.clear();
			for (int row = 0; row < dimension; row++) {
				for (int col = 0; col < dimension; col++) {
					if (grid.getCandCount(row, col) == 1) {
						final Position pos = Position.get(row, col);
						if (!handledPosSet.contains(pos)) {
							singleCandList.add(pos);
						}
					}
				}
			}
			
			if (singleCandList.isEmpty()) {
				break;
			}
			for (Iterator iPos = singleCandList.iterator(); iPos.hasNext(); ) {
				final Position pos = (Position) iPos.next();
				// The cell's only candidate is handed to grid.eliminate along with its position;
				// this may create new singletons for the next pass.
				grid.eliminate(pos, grid.getFirstCand(pos.row, pos.col));
				handledPosSet.add(pos);
			}
		}
	}
}
