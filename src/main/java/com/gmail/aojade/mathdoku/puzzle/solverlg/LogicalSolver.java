/*
 * Narrows the candidates of an LSGrid's cells and the combinations of its cages by repeated
 * logical deduction. Most techniques work on windows: bands of consecutive rows that are built on
 * demand and cached per orientation, each splitting the grid's cages into those wholly inside,
 * those crossing its edge, and an L-shape subset. Columns are handled by transposing the grid and
 * toggling _transposed, which swaps the fixed-number table, window map and height bound that the
 * row and column accessors return, so every technique is written for rows only. solve runs the
 * technique groups in a fixed order, each once per orientation, and goes back to the start of the
 * loop as soon as a group has changed something. The _work fields are scratch objects shared by
 * many methods, so a caller must not keep a value in one across a call that writes the same
 * object.
 */
package com.gmail.aojade.mathdoku.puzzle.solverlg;

import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.mathdoku.puzzle.cand.CandSet;
import com.gmail.aojade.mathdoku.puzzle.comb.Comb;
import com.gmail.aojade.mathdoku.puzzle.selector.PuzzleChecker;
import com.gmail.aojade.util.IntList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LogicalSolver {
	/**
	 * Cache of windows keyed first by height, then by rowLo. Slot 0 of the outer list is a null
	 * placeholder so a height can index it directly, and a null entry means the window for that
	 * band has not been built yet. init must run before get or put.
	 */
	private static class WindowMap {
		/**
		 * Returns null for a band whose window has not been built; throws if height exceeds the
		 * maxHeight given to init or rowLo lies beyond the dimension.
		 */
		Window get(int rowLo, int height) {
			return _windowListList.get(height).get(rowLo);
		}
		
		/**
		 * Builds maxHeight + 1 outer entries, and gives each height a list of dimension + 1 null
		 * slots, which covers every rowLo from 0 to dimension - 1. Calling it again discards every
		 * cached window; initSolve does this so each solve starts with no windows.
		 */
		void init(int dimension, int maxHeight) {
			_windowListList.clear();
			_windowListList.add(null);
			ArrayList<Window> toList = null;
			for (int i = 1; i <= maxHeight; ++i) {
				List<Window> newList;
				if (toList == null) {
					toList = new ArrayList<>(dimension + 1);
					newList = toList;
					toList.add(null);
					for (int j = 1; j <= dimension; ++j) {
						toList.add(null);
					}
				} else {
					// The first list still holds only nulls at this point, so cloning it gives
					// each height its own independent slot list, and a put at one height never
					// shows up under another.
					newList = (List<Window>) toList.clone();
				}
				_windowListList.add(newList);
			}
		}
		
		void put(int rowLo, int height, Window window) {
			_windowListList.get(height).set(rowLo, window);
		}
		
		private final List<List<Window>> _windowListList = new ArrayList<>();
	}
	
	/**
	 * One band of rows, rowLo to rowLo + height - 1, in the current orientation. It holds the
	 * cages wholly inside the band, the cages that cross its top or bottom edge, and the L-shape
	 * cages chosen for it. The position arrays of protruding cages sit at the same index as their
	 * cage in protrudedCageList. Other derived lists are built on first request, and an int of
	 * flag bits remembers which techniques no longer need to run on this window.
	 */
	static class Window {
		/**
		 * Splits every protruding cage into its in-window and out-of-window cells straight away,
		 * then flattens the in-window cells of all protruding cages into one sorted array. maxCand
		 * is the puzzle dimension and sizes the fixed-candidate flags.
		 */
		Window(int rowLo, int height, List insideCageList, List protrudedCageList, 
				List lShapeCageList, int maxCand) {
			this.rowLo = rowLo;
			this.height = height;
			this.insideCageList = insideCageList;
			this.protrudedCageList = protrudedCageList;
			this.lShapeCageList = lShapeCageList;
			_protrudedCageInWindowPositionsList = new ArrayList<>();
			_protrudedCageOutOfWindowPositionsList = new ArrayList<>();
			setUpProtrudedCageInOutOfWindowPositionsList(rowLo, height, protrudedCageList,
					_protrudedCageInWindowPositionsList, _protrudedCageOutOfWindowPositionsList);
			this.protrudedCagesInWindowPositions = createProtrudedCagesInWindowPositions(_protrudedCageInWindowPositionsList);
			_maxCand = maxCand;
		}
		
		/**
		 * Concatenates the per-cage arrays and sorts them by Position's natural ordering, so the
		 * result mixes cells of different cages. In a one-row window whose inside cages cover all
		 * but one cell, this array holds just that one cell, which singleRowHstCagesAnd1Cell
		 * relies on.
		 */
		private Position[] createProtrudedCagesInWindowPositions(List positionArrays) {
			final List positionList = new ArrayList<>();
			for (final Position[] position : ((List<Position[]>)positionArrays)) {
				Collections.addAll(positionList, position);
			}
			Collections.sort(positionList);
			final Position[] result = new Position[positionList.size()];
			positionList.toArray(result);
			return result;
		}
		
		/**
		 * Picks the inside cages that have four cells, span two rows and are not L-shaped. When
		 * none match it returns the shared unmodifiable empty list, so callers can test isEmpty
		 * without a null check but must never add to the result.
		 */
		private List createTwoTwoCageList() {
			List result = null;
			for (final LSCage cage : (List<LSCage>)insideCageList) {
				if (cage.size() != 4 || cage.getHeight() != 2 || cage.isLShapeType()) {
					continue;
				}
				if (result == null) {
					result = new ArrayList<>();
				}
				result.add(cage);
			}
			return result == null ? EMPTY_CAGE_LIST : result;
		}
		
		/**
		 * Collects the protruding cages that have exactly one cell outside the window, and maps
		 * each of them to that cell. Both lazy getters call this when their own field is null. It
		 * fills both fields, so whichever getter runs first also prepares the other.
		 */
		private void setUpOutOfWindowOneCellStuff() {
			_oneCellProtrudedCageList = null;
			_outOfWindowOneCellPositionMap = new HashMap<>();
			final int n = protrudedCageList.size();
			for (int i = 0; i < n; ++i) {
				final LSCage cage = (LSCage) protrudedCageList.get(i);
				final Position[] outPositions = getProtrudedCageOutOfWindowPositions(i);
				if (outPositions.length != 1) {
					continue;
				}
				if (_oneCellProtrudedCageList == null) {
					_oneCellProtrudedCageList = new ArrayList<>();
				}
				_oneCellProtrudedCageList.add(cage);
				_outOfWindowOneCellPositionMap.put(cage, outPositions[0]);
			}
			if (_oneCellProtrudedCageList == null) {
				_oneCellProtrudedCageList = EMPTY_CAGE_LIST;
			}
		}
		
		/**
		 * Asks each cage, in order, for its cells inside and outside the row range and appends
		 * each part as a new array. The two output lists therefore line up index for index with
		 * cageList.
		 */
		private void setUpProtrudedCageInOutOfWindowPositionsList(int rowLo, 
				int height, List cageList, List inWindowPositionsList, 
				List outOfWindowPositionsList) {
			// Inclusive last row of the band; a height of 1 gives rowHi == rowLo.
			int rowHi = rowLo + height - 1;
			List inWindowPositions = new ArrayList();
			List outOfWindowPositions = new ArrayList();
			for (final LSCage cage : (List<LSCage>)cageList) {
				cage.getPositionsInOutOfRowRange(rowLo, rowHi, 
						inWindowPositions, outOfWindowPositions);
				Position[] posArray = new Position[inWindowPositions.size()];
				inWindowPositions.toArray(posArray);
				inWindowPositionsList.add(posArray);
				posArray = new Position[outOfWindowPositions.size()];
				outOfWindowPositions.toArray(posArray);
				outOfWindowPositionsList.add(posArray);
			}
		}
		
		/**
		 * Keeps the cells of protrudedCagesInWindowPositions whose cage is not L-shaped. The
		 * solver is passed in because getCageAt must map the window's coordinates through the
		 * current orientation.
		 */
		private void setUpProtrudedCagesInWindowNonLshCagePositions(LogicalSolver solver) {
			final List posList = new ArrayList();
			for (final Position pos : protrudedCagesInWindowPositions) {
				final LSCage cage = solver.getCageAt(pos.row, pos.col);
				if (!cage.isLShapeType()) {
					posList.add(pos);
				}
			}
			_protrudedCagesInWindowNonLshCagePositions = new Position[posList.size()];
			posList.toArray(_protrudedCagesInWindowNonLshCagePositions);
		}
		
		/**
		 * Created on first use, with one flag per candidate from 1 to maxCand. Techniques record
		 * candidates here, some together with their owner cages. Later techniques either skip
		 * those candidates or build on them.
		 */
		CandFlags getFixedCandFlags() {
			if (_fixedCandFlags == null) {
				_fixedCandFlags = new CandFlags(_maxCand);
			}
			return _fixedCandFlags;
		}
	
		/**
		 * Built together with the position map on the first call. It is the shared empty list when
		 * no protruding cage has exactly one cell outside the window.
		 */
		List getOneCellProtrudedCageList() {
			if (_oneCellProtrudedCageList == null) {
				setUpOutOfWindowOneCellStuff();
			}
			return _oneCellProtrudedCageList;
		}
		
		/**
		 * Maps each cage in the one-cell list to its single out-of-window cell; it is built on the
		 * first call.
		 */
		Map getOutOfWindowOneCellPositionMap() {
			if (_outOfWindowOneCellPositionMap == null) {
				setUpOutOfWindowOneCellStuff();
			}
			return _outOfWindowOneCellPositionMap;
		}
		
		/**
		 * Indexed like protrudedCageList: entry i belongs to protrudedCageList.get(i).
		 */
		Position[] getProtrudedCageInWindowPositions(int cageIndex) {
			return (Position[])_protrudedCageInWindowPositionsList.get(cageIndex);
		}
		
		Position[] getProtrudedCageOutOfWindowPositions(int cageIndex) {
			return (Position[])_protrudedCageOutOfWindowPositionsList.get(cageIndex);
		}
		
		/**
		 * Computed on the first call and reused after that. The solver argument is only consulted
		 * on that first call.
		 */
		Position[] getProtrudedCagesInWindowNonLshCagePositions(LogicalSolver solver) {
			if (_protrudedCagesInWindowNonLshCagePositions == null) {
				setUpProtrudedCagesInWindowNonLshCagePositions(solver);
			}
			return _protrudedCagesInWindowNonLshCagePositions;
		}
		
		/**
		 * Built on the first call; it holds the shared empty list when no inside cage is a
		 * two-by-two shape.
		 */
		List getTwoTwoCageList() {
			if (_twoTwoCageList == null) {
				_twoTwoCageList = createTwoTwoCageList();
			}
			return _twoTwoCageList;
		}
		
		/**
		 * True when any bit of the mask is set. A combined mask such as 136 (128 | 8) therefore
		 * makes a technique skip if either of its bits is set.
		 */
		boolean isFlagSet(int flag) {
			return (flag & _flag) != 0;
		}
		
		/**
		 * Bits are only ever added. A window's flags last until WindowMap.init throws the window
		 * away at the next initSolve.
		 */
		void setFlag(int flag) {
			_flag |= flag;
		}
	
		/**
		 * Flag bits set by the solver's techniques; the solver tests both single bits and OR-ed
		 * masks of them.
		 */
		private int _flag;
		/**
		 * First row of the band, in the current orientation.
		 */
		final int rowLo;
		final int height;
		/**
		 * Cages whose rows all lie inside the band.
		 */
		final List insideCageList;
		/**
		 * Cages that share at least one row with the band but also reach outside it.
		 */
		final List protrudedCageList;
		/**
		 * Chosen by createLShapeCageList; it is null for windows taller than two rows.
		 */
		final List lShapeCageList;
		private final List _protrudedCageInWindowPositionsList;
		private final List _protrudedCageOutOfWindowPositionsList;
		/**
		 * The in-window cells of all protruding cages, sorted; built once in the constructor.
		 */
		final Position[] protrudedCagesInWindowPositions;
		private List _oneCellProtrudedCageList;
		private Map _outOfWindowOneCellPositionMap;
		private Position[] _protrudedCagesInWindowNonLshCagePositions;
		private List _twoTwoCageList;
		private CandFlags _fixedCandFlags;
		/**
		 * The puzzle dimension; it is used only to size _fixedCandFlags.
		 */
		private final int _maxCand;
	}
	
	/**
	 * Builds the per-dimension tables once. A solver serves any number of grids of this dimension,
	 * and initSolve clears the tables between them. Two fixed-number tables are kept, one per
	 * orientation. The sum and the product of 1..dimension are precomputed for the row-arithmetic
	 * techniques.
	 */
	public LogicalSolver(int dimension) {
		_dimension = dimension;
		_fixedNumbersTable = new FixedNumbers[dimension];
		initFixedNumbersTable(_fixedNumbersTable, dimension);
		_trFixedNumbersTable = new FixedNumbers[dimension];
		initFixedNumbersTable(_trFixedNumbersTable, dimension);
		_rowCandFixer = new RowCandFixer(this);
		_candCageListTable = new CandLSCageListTable(dimension);
		_candPositionListTable = new CandPositionListTable(dimension);
		_rowCandsSum = calcRowCandsSum(dimension);
		_rowCandsProduct = calcRowCandsProduct(dimension);
		_stats = new LSStats(dimension);
	}
	
	/**
	 * Drops every comb whose numbers do not include all of expects, counting repeats. The comb's
	 * numbers are loaded into _workIntList10, and each expected number is removed from that list
	 * once. So expects [3, 3] rejects a comb {1, 3, 5} when the second 3 is not found. Combs are
	 * walked from last to first so that removeComb does not shift indices still to be checked.
	 * expects must not be _workIntList10 itself.
	 */
	private void cageRetainCombsContainsAll(LSCage cage, IntList expects) {
		final int n = expects.size();
		final IntList combNumbers = _workIntList10;
		for (int i = cage.getCombCount() - 1; i >= 0; --i) {
			cage.getComb(i).getAll(combNumbers);
			for (int j = 0; j < n; ++j) {
				if (combNumbers.removeItem(expects.get(j))) {
					continue;
				}
				cage.removeComb(i);
				break;
			}
		}
	}

	/**
	 * Product 2 × 3 × … × dimension. For dimension 6 the loop multiplies 6, 5, 4, 3 and 2 to give
	 * 720, the product of one complete row.
	 */
	private int calcRowCandsProduct(int dimension) {
		int result = 1;
		for (int i = dimension; i >= 2; --i) {
			result *= i;
		}
		return result;
	}
	
	/**
	 * Sum 1 + 2 + … + dimension. For dimension 6 this gives 21, the total of one complete row.
	 */
	private int calcRowCandsSum(int dimension) {
		int result = 0;
		for (int i = dimension; i >= 1; --i) {
			result += i;
		}
		return result;
	}

	/**
	 * True when every comb of cage shares at least one number with reqNumbers. Callers pass
	 * numbers that other cells of the same row will hold, so a true result leaves the cage with no
	 * usable comb. For example, reqNumbers {2, 5} against combs {1, 2} and {3, 5} gives true;
	 * adding a comb {1, 3} makes it false. A cage with no combs gives true.
	 */
	private boolean candsConflictWithHstCageAllCombs(CandSet reqNumbers, 
			LSCage cage) {
		final int combCount = cage.getCombCount();
		for (int i = 0; i < combCount; ++i) {
			final CandSet combCands = cage.getComb(i).getCandSet();
			if (!combCands.containsOneOf(reqNumbers)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Tests reqNumbers against each comb of an L-shape cage and returns 0 as soon as one comb
	 * survives. A comb without a duplicated value fails when reqNumbers contains all of some set
	 * in its combination-2 list. A comb with a duplicated value fails when it shares any number
	 * with reqNumbers. If every comb fails, the result is 1 when at least one no-duplicate comb
	 * was among them and 2 otherwise, including for a cage with no combs. Callers use 1 versus 2
	 * only to choose a statistics counter.
	 */
	private int candsConflictWithLshCageAllCombs(CandSet reqNumbers, 
			LSCage cage) {
		int result = 2;
		final int combCount = cage.getCombCount();
		for (int i = 0; i < combCount; ++i) {
			final LSComb comb = cage.getComb(i);
			if (comb.getFirstDuplicateValue() == 0) {
				boolean found = false;
				final List defCandList = comb.getCombination2List();
				for (Iterator it = defCandList.iterator(); it.hasNext(); ) {
					if (reqNumbers.containsAll((CandSet)it.next())) {
						found = true;
						break;
					}
				}
				if (!found) {
					return 0;
				}
				result = 1;
			} else {
				if (!reqNumbers.containsOneOf(comb.getCandSet())) {
					return 0;
				}
			}
		}
		return result;
	}
	
	/**
	 * True when every row of the band has all its numbers fixed. The loop uses the rowLo parameter
	 * itself as its counter.
	 */
	private boolean checkAllRowsFixed(int rowLo, int height) {
		final FixedNumbers[] rowFixedNumbersTable = getRowFixedNumbersTable();
		for (int iEnd = rowLo + height - 1; rowLo <= iEnd; ++rowLo) {
			if (!rowFixedNumbersTable[rowLo].isFixedAll()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Resets every entry of one fixed-number table; initSolve calls it for both orientations.
	 */
	private void clearFixedNumbers(FixedNumbers[] fixedNumbersTable) {
		for (final FixedNumbers f : fixedNumbersTable) {
			f.clear();
		}
	}
		
	/**
	 * Inserts into _workIntList10, with binInsert, the row of each position whose cell still holds
	 * cand, and returns the list's size. singleRowPtCageIntersecCellsCds treats that size as the
	 * number of rows that can still take cand. It overwrites _workIntList10.
	 */
	private int countRowsContainsCand(List positions, int cand) {
		final IntList rowList = _workIntList10;
		rowList.setSizeZero();
		for (final Position pos : (List<Position>)positions) {
			if (!_grid.containsCand(pos.row, pos.col, cand)) {
				continue;
			}
			rowList.binInsert(pos.row, false);
		}
		return rowList.size();
	}
	
	/**
	 * Chooses the L-shape cages a window works with. In a one-row window they come from the
	 * protruding cages whose L-shape type is not 1: a type-2 cage qualifies when its top row is
	 * this row, and any other type when its bottom row is. In a two-row window they are the inside
	 * cages whose type is not 1. Other heights get null; only the one-row and two-row techniques
	 * read this list.
	 */
	private List createLShapeCageList(int rowLo, int height, List insideCageList, 
			List protrudedCageList) {
		List result = null;
		if (height == 1) {
			for (final LSCage cage : (List<LSCage>)protrudedCageList) {
				final int lShapeType = cage.getLShapeType();
				if (lShapeType == 1) {
					continue;
				}
				if (lShapeType == 2) {
					if (cage.getRowLo() != rowLo) {
						continue;
					}
				} else {
					if (cage.getRowHi() != rowLo) {
						continue;
					}
				}
				if (result == null) {
					result = new ArrayList();
				}
				result.add(cage);
			}
			return result == null ? EMPTY_CAGE_LIST : result;
		}
		if (height == 2) {
			for (final LSCage cage : (List<LSCage>)insideCageList) {
				if (cage.getLShapeType() == 1) {
					continue;
				}
				if (result == null) {
					result = new ArrayList();
				}
				result.add(cage);
			}
			return result == null ? EMPTY_CAGE_LIST : result;
		}
		return result;
	}

	/**
	 * Fills a cage that lies in one row. Each blank cell gets the cage's numbers minus the numbers
	 * already fixed in its column. Each cell that already has candidates is intersected with the
	 * cage's numbers. All the cells share a row, so no two can hold the same number.
	 * removeGarbageCands then strips every single-candidate value from the other cells. For
	 * example, cage numbers {1, 2, 4} with one cell settled to 4 leave the other cells choosing
	 * from {1, 2}.
	 */
	private void fillHStraightCage(LSCage cage, CandSet cand) {
		final int size = cand.size();
		final int row = cage.getRowLo();
		final CandSet candSet = _workCandSet11;
		final Position[] positions = cage.getPositions();
		for (final Position pos : positions) {
			final int col = pos.col;
			if (_grid.isBlank(row, col)) {
				candSet.copyFrom(cand);
				getColFixedNumbers(col).removeContainedNumbersFrom(candSet);
				_grid.setCands(row, col, candSet);
			} else {
				updateCandsOnFill(pos, cand, candSet);
			}
		}
		removeGarbageCands(positions, candSet);
	}

	/**
	 * Fills a cage spanning several rows and columns. Cells that already have candidates are
	 * intersected with the cage's numbers. Each blank cell gets the cage's numbers minus the row's
	 * and the column's fixed numbers, using the removeContainedNumbersFrom overloads that take the
	 * cage. No garbage removal follows, because cells of such a cage in different rows and columns
	 * may repeat a number.
	 */
	private void fillNonStraightCage(LSCage cage, CandSet cand) {
		final CandSet candSet = _workCandSet11;
		final Position[] positions = cage.getPositions();
		for (final Position pos : positions) {
			final int row = pos.row;
			final int col = pos.col;
			if (!_grid.isBlank(row, col)) {
				updateCandsOnFill(pos, cand, candSet);
				continue;
			}
			final FixedNumbers rowNumbers = getRowFixedNumbers(row);
			final FixedNumbers colNumbers = getColFixedNumbers(col);
			candSet.copyFrom(cand);
			rowNumbers.removeContainedNumbersFrom(candSet, cage);
			colNumbers.removeContainedNumbersFrom(candSet, cage);
			_grid.setCands(row, col, candSet);
		}
	}
	
	/**
	 * A one-cell cage's number set has a single member, so its first candidate is the cell's
	 * value.
	 */
	private void fillSize1Cage(LSCage cage, CandSet cand) {
		final Position pos = cage.getPositions()[0];
		final int row = pos.row;
		final int col = pos.col;
		final int candId = cand.getFirstCand();
		gridSetCand(row, col, candId);
	}

	/**
	 * Column counterpart of fillHStraightCage. Blank cells lose the numbers fixed in their row,
	 * and removeGarbageCands applies because all the cells share a column.
	 */
	private void fillVStraightCage(LSCage cage, CandSet cand) {
		final int size = cand.size();
		final int col = cage.getColLo();
		final CandSet candSet = _workCandSet11;
		final Position[] positions = cage.getPositions();
		for (final Position pos : positions) {
			final int row = pos.row;
			if (_grid.isBlank(row, col)) {
				candSet.copyFrom(cand);
				getRowFixedNumbers(row).removeContainedNumbersFrom(candSet);
				_grid.setCands(row, col, candSet);
			} else {
				updateCandsOnFill(pos, cand, candSet);
			}
		}
		removeGarbageCands(positions, candSet);
	}
	
	/**
	 * Writes the grid's candidate set for the area into result, then keeps only the numbers that
	 * are also in cand.
	 */
	private void getCandSet(Position[] positions, CandSet cand, CandSet result) {
		_grid.getAreaCandSet(positions, result);
		result.retainAll(cand);
	}
	
	/**
	 * _fixedNumbersTable always describes rows of the untransposed grid and _trFixedNumbersTable
	 * its columns. After a transpose the roles swap, so callers can keep asking for row and column
	 * numbers.
	 */
	private FixedNumbers[] getColFixedNumbersTable() {
		return _transposed ? _fixedNumbersTable : _trFixedNumbersTable;
	}
	
	/**
	 * In the untransposed grid the window height is bounded by the tallest cage. After a
	 * transpose, cage widths become heights, so the bound taken from the widest cage is used.
	 */
	private int getMaxWindowHeight() {
		return _transposed ? _trMaxWindowHeight : _maxWindowHeight;
	}

	/**
	 * Intersects the number sets of all combs in combList and stops early once the intersection is
	 * empty. Callers check that combList is not empty before calling.
	 */
	private void getNoDupCombsCommonCands(List combList, CandSet result) {
		final int count = combList.size();
		if (count == 1) {
			result.copyFrom(((LSComb)combList.get(0)).getCandSet());
			return;
		}
		result.copyFrom(((LSComb)combList.get(0)).getCandSet());
		for (int i = 1; i < count; ++i) {
			result.retainAll(((LSComb)(combList.get(i))).getCandSet());
			if (result.isEmpty()) {
				return;
			}
		}
	}
	
	/**
	 * Fills result with the cage's combs that share no number with defCands. These are the combs
	 * still possible if defCands occupy other cells of the same row.
	 */
	private void getNonConflictCombList(CandSet defCands, LSCage cage, List result) {
		result.clear();
		final int count = cage.getCombCount();
		for (int i = 0; i < count; ++i) {
			final LSComb comb = cage.getComb(i);
			final CandSet candSet = comb.getCandSet();
			if (candSet.containsOneOf(defCands)) {
				continue;
			}
			result.add(comb);
		}
	}
	
	/**
	 * Collects the column of each given cell that has exactly two or three candidates. Callers
	 * later test these cells against a comb's numbers.
	 */
	private void getNonHstLshMultiCandsCellCols(Position[] protrudedCagesInWindowPositions, IntList result) {
		result.setSizeZero();
		for (final Position pos : protrudedCagesInWindowPositions) {
			final int count = _grid.getCandCount(pos.row, pos.col);
			if (count == 2 || count == 3) {
				result.add(pos.col);
			}
		}
	}

	private FixedNumbers[] getRowFixedNumbersTable() {
		return _transposed ? _trFixedNumbersTable : _fixedNumbersTable;
	}
	
	/**
	 * Narrows the cell to the single candidate cand. Callers treat the returned flag as meaning
	 * the grid changed.
	 */
	private boolean gridSetCand(int row, int col, int cand) {
		return _grid.updateCand(row, col, cand);
	}
	
	/**
	 * Restricts a cell to candArray and reports whether it changed. A cell with one candidate is
	 * left alone, and false is returned. A blank cell, with zero candidates, is given candArray
	 * and then pruned unless its cage has only one cell. A one-row cage loses the column's fixed
	 * numbers, a one-column cage loses the row's, and any other cage loses the sets that the row's
	 * and column's getSet return for that cage. Any other cell keeps only the candidates that are
	 * also in candArray.
	 */
	private boolean gridSetCands(int row, int col, CandSet candArray) {
		final int count = _grid.getCandCount(row, col);
		if (count == 1) {
			return false;
		}
		if (count == 0) {
			_grid.setCands(row, col, candArray);
			final LSCage cage = getCageAt(row, col);
			if (cage.size() != 1) {
				final CandSet removeCands = _workCandSet10;
				if (cage.getHeight() == 1) {
					final FixedNumbers colFixedNumbers = getColFixedNumbers(col);
					colFixedNumbers.getAllSet(removeCands);
				} else if (cage.getWidth() != 1) {
					final FixedNumbers rowFixedNumbers = getRowFixedNumbers(row);
					rowFixedNumbers.getSet(cage, removeCands);
					// Applied at once because removeCands is refilled with the column's set on the
					// next lines.
					_grid.removeCands(row, col, removeCands);
					final FixedNumbers colFixedNumbers = getColFixedNumbers(col);
					colFixedNumbers.getSet(cage, removeCands);
				} else {
					final FixedNumbers rowFixedNumbers = getRowFixedNumbers(row);
					rowFixedNumbers.getAllSet(removeCands);
				}
				_grid.removeCands(row, col, removeCands);
			}
			return true;
		}
		// Intersects the current candidates with candArray in scratch space, and returns the flag
		// from the grid's update.
		final CandSet removeCands = _workCandSet11;
		_grid.getCands(row, col, removeCands);
		removeCands.retainAll(candArray);
		return _grid.updateCands(row, col, removeCands);
	}
	
	/**
	 * True as soon as one of the positions still holds cand; false for an empty list.
	 */
	private boolean hasCellContainsCand(List positions, int cand) {
		for (Iterator it = positions.iterator(); it.hasNext(); ) {
			final Position pos = (Position)it.next();
			if (_grid.containsCand(pos.row, pos.col, cand)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * One FixedNumbers per row, or per column in the other table, each sized for n numbers.
	 */
	private void initFixedNumbersTable(FixedNumbers[] fixedNumbersTable, int n) {
		for (int i = 0; i < n; ++i) {
			fixedNumbersTable[i] = new FixedNumbers(n);
		}
	}
	
	/**
	 * Removes each comb of an L-shape cage that conflicts with reqNumbers. A comb without a
	 * duplicated value conflicts when reqNumbers contains all of some set in its combination-2
	 * list. A comb with a duplicated value conflicts when reqNumbers contains that value. The
	 * result is 0 when nothing was removed; otherwise it is 1 or 2, by the kind of the first comb
	 * removed, counting down from the last comb. For example, removing a duplicate comb at index 3
	 * and then a no-duplicate comb at index 1 returns 2.
	 */
	private int lshCageRemoveCombsIfCombination2ConflictsWith(LSCage cage, CandSet reqNumbers) {
		int result = 0;
		for (int i = cage.getCombCount() - 1; i >= 0; --i) {
			final LSComb comb = cage.getComb(i);
			final int dupValue = comb.getFirstDuplicateValue();
			if (dupValue == 0) {
				boolean removed = false;
				for (Iterator it = comb.getCombination2List().iterator(); it.hasNext();) {
					if (reqNumbers.containsAll((CandSet)it.next())) {
						cage.removeComb(i);
						removed = true;
						break;
					}
				}
				if (removed) {
					if (result == 0) {
						result = 1;
					}
					continue;
				}
			} else {
				if (reqNumbers.contains(dupValue)) {
					cage.removeComb(i);
					if (result == 0) {
						result = 2;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Rebuilds result as a map from each candidate to the cages that must place it inside the
	 * window. Inside cages contribute their promised candidates. A protruding cage contributes
	 * only when it is filled and down to one comb. It then adds only the comb numbers that some
	 * in-window cell can still take but no out-of-window cell can. Candidates already set in the
	 * window's fixed-candidate flags are left out.
	 */
	private void makeCandCageListTable(Window window, CandLSCageListTable result) {
		result.clear();
		final CandFlags windowCandFlags = window.getFixedCandFlags();
		for (final LSCage cage :(List<LSCage>)window.insideCageList) {
			final IntList promisedCands = cage.getPromisedCandList();
			if (promisedCands.isEmpty()) { 
				continue;
			}
			for (int i = 0, size = promisedCands.size(); i < size; ++i) {
				final int cand = promisedCands.get(i);
				if (windowCandFlags.get(cand)) {
					continue;
				}
				result.put(cand, cage);
			}
		}
		final List protrudedCageList = window.protrudedCageList;
		final CandSet windowCands = _workCandSet10;
		final CandSet outOfWindowCands = _workCandSet11;
		final IntList promisedCands = _workIntList10;
		for (int i = 0, size = protrudedCageList.size(); i < size; ++i) {
			final LSCage cage = (LSCage) protrudedCageList.get(i);
			if (cage.getCombCount() > 1 || !cage.isFilled()) {
				continue;
			}
			final LSComb comb = cage.getComb(0);
			final CandSet candSet = comb.getCandSet();
			// Takes the candidates of the in-window cells, limited to the comb, then those of the
			// out-of-window cells. The difference is what only the window part of the cage can
			// supply.
			getCandSet(window.getProtrudedCageInWindowPositions(i), candSet, windowCands);
			getCandSet(window.getProtrudedCageOutOfWindowPositions(i), candSet, outOfWindowCands);
			windowCands.removeAll(outOfWindowCands);
			if (windowCands.isEmpty()) { 
				continue;
			}
			// Starts from the comb's numbers, which may repeat, and keeps only those that the
			// window part alone can take.
			comb.getAll(promisedCands);
			int lastIndex = promisedCands.size() - 1;
			for (int j = lastIndex; j >= 0; --j) {
				if (!windowCands.contains(promisedCands.get(j))) {
					promisedCands.removeAt(j);
				}
			}
			for (int j = 0, count = promisedCands.size(); j < count; ++j) {
				final int cand = promisedCands.get(j);
				if (windowCandFlags.get(cand)) { 
					continue;
				}
				result.put(cand, cage);
			}
		}
	}
		
	/**
	 * Sorts every grid cage by its row span against rowLo..rowHi: wholly inside, disjoint
	 * (ignored), or overlapping the edge (protruding). Row spans are read in the grid's current
	 * orientation.
	 */
	private void makeInsideAndProtrudedCageList(int rowLo, int height, List insideCageList,
			List protrudedCageList) {
		final int rowHi = rowLo + height - 1;
		for (final LSCage cage : (List<LSCage>)_grid.getCageList()) {
			final int rowLoOfCage = cage.getRowLo();
			final int rowHiOfCage = cage.getRowHi();
			if (rowLo <= rowLoOfCage && rowHiOfCage <= rowHi) { 
				insideCageList.add(cage);
			} else if (rowHiOfCage < rowLo || rowHi < rowLoOfCage) { 
				continue;
			} else { 
				protrudedCageList.add(cage);
			}
		}
	}
		
	/**
	 * Fills each inside cage that is down to one comb and that has neither been filled nor had all
	 * its cells fixed.
	 */
	private void multiRows1CbCage(Window window) { 
		final List cageList = window.insideCageList;
		for (final LSCage cage : (List<LSCage>)cageList) {
			if (cage.getCombCount() != 1 
					|| cage.isAllCellsFixed() 
					|| cage.isFilled()) {
				continue;
			}
			fillCage(cage);
		}
	}
	
	/**
	 * Second group of each solve pass. Each row that is not fully fixed tries the
	 * one-missing-number, two-missing-numbers and single-candidate-cell techniques. A taller
	 * window first checks whether every one of its rows is fixed, and caches that result in flag
	 * bit 4. Two-row windows then run the L-shape and four-or-more-cell duplicate-value
	 * techniques.
	 */
	private void phaseAfterFill() {
		final int maxHeight = getMaxWindowHeight();
		for (int height = 1; height <= maxHeight; ++height) {
			final int rowHi = _dimension - height;
			for (int rowLo = 0; rowLo <= rowHi; ++rowLo) {
				final Window window = getWindow(rowLo, height);
				if (height == 1) {
					final FixedNumbers rowNumbers = getRowFixedNumbers(rowLo);
					if (!rowNumbers.isFixedAll()) {
						singleRow1NonFn(window, rowNumbers);
						singleRow2NonFns(window, rowNumbers);
						singleRow1CdCell(window);
					}
				} else {
					if (window.isFlagSet(4)) {
					} else if (checkAllRowsFixed(rowLo, height)) {
						window.setFlag(4);
					} else if (height == 2) {
						twoRows1CbLshCageContainsDup(window);
						twoRows1CbSizeGE4NonStCageContainsDup(window);
					}
				}
			}
		}
	}
	
	/**
	 * First group of each pass. Windows are visited by height, from 1 up to the orientation's
	 * maximum, and then by rowLo, building each window on first use. A one-row window whose row is
	 * not fully fixed places the promised candidates of its cages. A taller window is skipped once
	 * bit 4 shows all its rows are fixed; otherwise it fills its single-comb inside cages.
	 */
	private void phaseFill() { 
		final int maxHeight = getMaxWindowHeight();
		for (int height = 1; height <= maxHeight; ++height) {
			final int rowHi = _dimension - height;
			for (int rowLo = 0; rowLo <= rowHi; ++rowLo) {
				final Window window = getWindow(rowLo, height);
				if (height == 1) {
					final FixedNumbers rowNumbers = getRowFixedNumbers(rowLo);
					if (!rowNumbers.isFixedAll()) {
						singleRowPmCds(window);
					}
				} else {
					if (window.isFlagSet(4)) {
						continue;
					} 
					if (checkAllRowsFixed(rowLo, height)) {
						window.setFlag(4);
						continue;
					}
					multiRows1CbCage(window); 
				}
			}
		}
	}
	
	/**
	 * Third group, which removes combs and candidates. One-row windows test multi-comb cages
	 * against the row's fixed numbers and against cells with two or three candidates. Taller
	 * unfinished windows drop combs that hold a number fixed in every row of the band. Two-row
	 * windows also test horizontal cages against vertical two-cell cages.
	 */
	private void phaseRemove() { 
		final int maxHeight = getMaxWindowHeight();
		for (int height = 1; height <= maxHeight; ++height) {
			final int rowHi = _dimension - height;
			for (int rowLo = 0; rowLo <= rowHi; ++rowLo) {
				final Window window = getWindow(rowLo, height);
				if (height == 1) {
					final FixedNumbers rowNumbers = getRowFixedNumbers(rowLo);
					if (!rowNumbers.isFixedAll()) {
						singleRowMcbHstCageVsFn(window, rowNumbers);
						singleRowMcbHstCageOrMcbLshCageDupCbVsMcdCell(window);
						singleRowMcbLshCageDupCbVsFns(window, rowNumbers);
						singleRowMcbOneCellIntersecPtCageVsFn(window, rowNumbers);
					}
				} else {
					if (window.isFlagSet(4)) {
					} else if (checkAllRowsFixed(rowLo, height)) {
						window.setFlag(4);
					} else {
						if (height == 2) {
							twoRowsMcbHstCageVs1CbVstCage(window);
						}
						multiRowsMcbCageVsCommonFn(window);
					}
				}
			}
		}
	}
	
	/**
	 * Cage-level techniques that walk every cage of the grid rather than windows. solve calls this
	 * once per pass, without transposing.
	 */
	private void processCages() { 
		cageNonBlankFixableCell();
		cage1BlankCellOtherCellsSingleCd();
		cageMcbCage1BlankCellCommonCd();
		cageStCage2Cbs1BlankCell();
	}
	
	/**
	 * Runs the row-arithmetic techniques once on every one-row window of the current orientation.
	 * solve calls it before the main loop, once in each orientation. rowLo and i advance together,
	 * so rowLo covers 0 to dimension - 1.
	 */
	private void processWindowsAtFirst() {
		final int maxHeight = 1;
		for (int i = 0, rowLo = 0; i < _dimension; ++i, ++rowLo) {
			final Window window = getWindow(rowLo, maxHeight);
			singleRowHstCagesAnd1Cell(window);
			singleRowHstCagesAnd2Cells(window);
		}
	}
	
	/**
	 * Fourth group, reached only when the first three changed nothing. It runs intersection and
	 * candidate-pair techniques per row. It also runs two-row techniques for duplicate values,
	 * L-shapes, common candidates and two-row cages, and the promised-count technique for two-row
	 * windows.
	 */
	private void processWindowsSomeTimes() {
		final int maxHeight = getMaxWindowHeight();
		for (int height = 1; height <= maxHeight; ++height) {
			final int rowHi = _dimension - height;
			for (int rowLo = 0; rowLo <= rowHi; ++rowLo) {
				final Window window = getWindow(rowLo, height);
				if (height == 1) {
					final FixedNumbers rowNumbers  = getRowFixedNumbers(rowLo);
					if (!rowNumbers.isFixedAll()) {
						singleRowPtCageIntersecCellsCds(window);
						singleRowCdPair2Cells(window, rowNumbers);
					}
				} else {
					if (window.isFlagSet(4)) {
					} else if (checkAllRowsFixed(window.rowLo, height)) {
						window.setFlag(4);
					} else if (height == 2) {
						twoRowsMcbCageDupCbVsPtCageCds(window);
						twoRowsMcbLshCageVsRowColFns(window);
						twoRowsHstCageCommonCdVsColFn(window);
						twoRowsH2CageCommonCdAndFn(window);
						multiRowsPmCdCountEqRowCount(window);
					}
				}
			}
		}
	}
	
	/**
	 * Fifth group, run only after the earlier groups and processCages changed nothing. It tries
	 * further comb-against-comb and comb-against-cell tests per row. Every taller unfinished
	 * window gets the promised-candidate counting techniques and the
	 * fixed-number-against-protruding-cage technique.
	 */
	private void processWindowsSomeTimes2() {
		final int maxHeight = getMaxWindowHeight();
		for (int height = 1; height <= maxHeight; ++height) {
			final int rowHi = _dimension - height;
			for (int rowLo = 0; rowLo <= rowHi; ++rowLo) {
				final Window window = getWindow(rowLo, height);
				if (height == 1) {
					final FixedNumbers rowNumbers = getRowFixedNumbers(rowLo);
					if (!rowNumbers.isFixedAll()) {
						singleRowMcbHstCageVs2CbSz2HstCage(window);
						singleRowMcbLshCageNoDupCbVsFn(window, rowNumbers);
						singleRowMcbHstCageVs(window);
						singleRowMcbHstCageMcdCellVs(window);
						singleRowMcbLshCageDupCbVs(window);
						singleRowMcbLshCageNonDupCbFnVs(window, rowNumbers);
						singleRow2CbHstCageMcbHstCage(window);
						singleRowCdPair2Cells2BlankCells(window, rowNumbers);
					}
				} else {
					if (window.isFlagSet(4)) {
					} else if (checkAllRowsFixed(window.rowLo, height)) {
						window.setFlag(4);
					} else {
						if (height == 2) {
							twoRowsTtCageNoDupCbVsFn(window);
							twoRowsLshCageHeadCellCds(window);
						}
						multiRowsPmCdCountEqRowCountMinus1DupCb(window);
						multiRowsPmCdCountEqRowCountMinus1RestPmCdCage(window);
						multiRowsWinFnVsPtCage(window);
					}
				}
			}
		}
	}
	
	/**
	 * Sixth group, run only when everything before it changed nothing. It runs the three-party
	 * single-row tests, and the promised-count technique for windows of three or more rows; the
	 * fourth group already covers two-row windows.
	 */
	private void processWindowsSomeTimes3() {
		final int maxHeight = getMaxWindowHeight();
		for (int height = 1; height <= maxHeight; ++height) {
			final int rowHi = _dimension - height;
			for (int rowLo = 0; rowLo <= rowHi; ++rowLo) {
				final Window window = getWindow(rowLo, height);
				if (height == 1) {
					final FixedNumbers rowNumbers = getRowFixedNumbers(rowLo);
					if (!rowNumbers.isFixedAll()) {
						singleRowMcbHstCageMcbHstCageVs(window);
						singleRowMcbLshCageMcdCellVs(window, rowNumbers);
						singleRowMcbLshCageMcbHstCageVs(window, rowNumbers);
					}
				} else {
					if (window.isFlagSet(4)) {
					} else if (checkAllRowsFixed(window.rowLo, height)) {
						window.setFlag(4);
					} else if (height > 2) {
						multiRowsPmCdCountEqRowCount(window);
					}
				}
			}
		}
	}
	
	/**
	 * Works on cells of one line in two passes. The first pass gathers the value of every
	 * single-candidate cell into oneCand. The second removes that whole set from every cell that
	 * does not have exactly one candidate. Gathering first means every settled value is known
	 * before any removal starts. oneCand is scratch and is cleared first.
	 */
	private void removeGarbageCands(Position[] positions, CandSet oneCand) {
		oneCand.clear();
		for (final Position pos : positions) {
			if (_grid.getCandCount(pos.row, pos.col) != 1) {
				continue;
			}
			oneCand.add(_grid.getFirstCand(pos.row, pos.col));
		}
		for (final Position pos : positions) {
			if (_grid.getCandCount(pos.row, pos.col) == 1) {
				continue;
			}
			_grid.removeCands(pos.row, pos.col, oneCand);
		}
	}
	
	/**
	 * Records a change made outside the grid's own tracking; isModified ORs this flag with the
	 * grid's.
	 */
	private void setModified() {
		_modified = true;
	}
	
	/**
	 * Last group of a pass: hidden-single style techniques on every row that is not fully fixed.
	 * Each success bumps the only-1X counter, which solve uses to decide when to stop.
	 */
	private void techOnly1Xs() {
		final int lastRow = _dimension - 1;
		final int maxHeight = 1;
		for (int rowLo = 0; rowLo <= lastRow; ++rowLo) {
			final Window window = getWindow(rowLo, maxHeight);
			final FixedNumbers rowNumbers = getRowFixedNumbers(rowLo);
			if (rowNumbers.isFixedAll()) {
			} else {
				singleRowOnly1McbCageHasCbContainsCd(window);
				singleRow1CellContainsOnly1CdInRow(window, rowNumbers);
			}
		}
	}
	
	/**
	 * Applies the duplicate-value placement to each L-shape cage of a two-row window that is
	 * filled, down to one comb and not fully fixed; cage size selects the routine. Flag bit 32 is
	 * set only when the window has no L-shape cages at all. Windows that have them are checked
	 * again on every call.
	 */
	private void twoRows1CbLshCageContainsDup(Window window) {
		if (window.isFlagSet(32)) {
			return; 
		}
		final List lShapeCageList = window.lShapeCageList;
		for (final LSCage cage : (List<LSCage>)lShapeCageList) {
			if (cage.getCombCount() != 1 
					|| cage.isAllCellsFixed()
					|| !cage.isFilled()) {
				continue;
			}
			if (cage.size() == 3) {
				twoRows1CbSz3LshCageContainsDup(window, cage);
			} else {
				twoRows1CbSzGE4LshCageContainsDup(window, cage);
			}
		}
		if (lShapeCageList.isEmpty()) {
			window.setFlag(32);
		}
	}
	
	/**
	 * Intersects an existing cell's candidates with the cage's numbers. Cells with a single
	 * candidate are left untouched, and the cell is written back only when its count dropped.
	 * candSet is scratch.
	 */
	private void updateCandsOnFill(Position pos, CandSet cand, CandSet candSet) {
		final int row = pos.row;
		final int col = pos.col;
		_grid.getCands(row, col, candSet);
		final int oldCount = candSet.size();
		if (oldCount == 1) { 
			return;
		}
		candSet.retainAll(cand);
		if (candSet.size() != oldCount) {
			_grid.setCands(row, col, candSet);
		}
	}

	/**
	 * Looks at each cage of three or more cells that is neither filled nor fully fixed. If every
	 * cell has exactly one candidate, apart from at most one blank cell, the blank cell's value
	 * follows from the comb. Combs are first narrowed to those that contain all the settled
	 * values. The blank cell then gets the first leftover number of comb 0. For example, settled
	 * cells 1 and 4 with comb {1, 4, 6} set the blank cell to 6. A cage with no blank cell is only
	 * marked filled.
	 */
	void cage1BlankCellOtherCellsSingleCd() {
		final IntList fixedNumbers = _workIntList0;
		final IntList reqNumbers = _workIntList1;
		for (final LSCage cage : (List<LSCage>)_grid.getCageList()) {
			if (cage.size() <= 2 
					|| cage.isAllCellsFixed() 
					|| cage.isFilled()) {
				continue;
			}
			Position blankPos = null;
			fixedNumbers.setSizeZero();
			final Position[] positions = cage.getPositions();
			boolean found = true;
			for (final Position pos : positions) {
				final int count = _grid.getCandCount(pos.row, pos.col);
				// A cell that still has several candidates rules the cage out.
				if (count > 1) {
					found = false;
					break;
				} else if (count == 0) {
					if (blankPos == null) {
						blankPos = pos;
					} else {
						found = false;
						break;
					}
				} else {
					fixedNumbers.add(_grid.getFirstCand(pos.row, pos.col));
				}
			}
			if (!found) { 
				continue;
			}
			if (blankPos != null) {
				// With several combs, only those containing every settled value are kept, so that
				// comb 0 below is one of them.
				if (cage.getCombCount() > 1) {
					cageRetainCombsContainsAll(cage, fixedNumbers);
				}
				final LSComb comb = cage.getComb(0);
				comb.getAll(reqNumbers);
				for (int i = 0, size = fixedNumbers.size(); i < size; ++i) {
					reqNumbers.removeItem(fixedNumbers.get(i));
				}
				// The first number of comb 0 not matched by a settled value; repeated values are
				// matched one for one.
				final int reqNumber = reqNumbers.get(0);
				if (gridSetCand(blankPos.row, blankPos.col, reqNumber)) {
					_stats.incTechCountD();
				}
			}
			cage.setFilled();
		}
	}
	
	/**
	 * Handles a multi-comb cage of three or more cells that has promised candidates and a single
	 * blank cell. If the cells' combined candidates are exactly one number short of the cage's
	 * numbers, the promised number missing from the cells must go in the blank cell. For example,
	 * cage numbers {1, 2, 3, 4} with cells covering {1, 2, 4} and 3 promised make the blank cell
	 * 3, and the cage is marked filled.
	 */
	void cageMcbCage1BlankCellCommonCd() {
		final CandSet cellCandSet = _workCandSet0;
		final CandSet cageCandSet = _workCandSet1;
		final IntList cageCandList = _workIntList0;
		for (final LSCage cage : (List<LSCage>)_grid.getCageList()) {
			if (cage.size() <= 2 || cage.isAllCellsFixed() 
					|| cage.isFilled() || cage.getCombCount() == 1) {
				continue;
			}
			final IntList promisedCandList = cage.getPromisedCandList();
			if (promisedCandList.isEmpty()) {
				continue;
			}
			Position blankPos = null;
			final Position[] positions = cage.getPositions();
			boolean found = true;
			for (final Position pos : positions) {
				if (_grid.isBlank(pos.row, pos.col)) {
					if (blankPos == null) {
						blankPos = pos;
					} else {
						found = false;
						break;
					}
				}
			}
			if (!found) {
				continue;
			}
			_grid.getAreaCandSet(positions, cellCandSet);
			cage.getCandSet(cageCandSet);
			if (cellCandSet.size() != cageCandSet.size() - 1) {
				continue;
			}
			cageCandSet.getList(cageCandList);
			for (int i = 0, n = cageCandList.size(); i < n; ++i) {
				final int cand = cageCandList.get(i);
				if (!promisedCandList.contains(cand)) {
					continue;
				}
				if (cellCandSet.contains(cand)) {
					continue;
				}
				if (gridSetCand(blankPos.row, blankPos.col, cand)) {
					_stats.incTechCountD();
				}
				cage.setFilled();
				break;
			}
		}
	}
	
	/**
	 * Handles each single-comb cage of three or more cells where every cell has candidates,
	 * indexing its cells by candidate. A number that only one cell can take is set in that cell
	 * when the comb contains it, and removed from that cell when the comb does not. For example,
	 * if only one cell can take 5 and the comb holds 5, that cell becomes 5. At most one statistic
	 * is counted per cage, and only if something changed.
	 */
	void cageNonBlankFixableCell() {
		final int maxCand = _dimension;
		final IntList candList = _workIntList0;
		outCage:
		for (final LSCage cage : (List<LSCage>)_grid.getCageList()) {
			if (cage.size() <= 2 
					|| cage.getCombCount() > 1 
					|| cage.isAllCellsFixed()) {
				continue;
			}
			_candPositionListTable.clear();
			for (final Position pos : cage.getPositions()) {
				_grid.getCands(pos.row, pos.col, candList);
				if (candList.size() == 0) {
					// A blank cell means the cage has not been filled yet, so this technique skips
					// it.
					continue outCage;
				}
				_candPositionListTable.put(candList, pos);
			}
			boolean candsRemoved = false;
			final LSComb comb = cage.getComb(0);
			// Candidates run from 1 to dimension; the table lists, for each one, the cells whose
			// candidates include it.
			for (int cand = 1; cand <= maxCand; ++cand) {
				final List positions = _candPositionListTable.getPositionList(cand);
				final int positionCount = positions.size();
				if (positionCount != 1) {
					continue;
				}
				final Position pos = (Position) positions.get(0);
				final int row = pos.row;
				final int col = pos.col;
				if (comb.contains(cand)) {
					if (_grid.getCandCount(row, col) <= 1) {
						continue;
					}
					if (gridSetCand(row, col, cand)) {
						candsRemoved = true;
					}
				} else {
					if (_grid.removeCand(row, col, cand)) {
						candsRemoved = true;
					}
				}
			}
			if (candsRemoved) {
				_stats.incTechCountD();
			}
		}
	}
	
	/**
	 * Handles a straight cage of two or three cells that has exactly two combs and exactly one
	 * blank cell. The blank cell gets the cage's numbers minus the cells' combined candidates,
	 * provided at most two numbers remain. A two-cell cage qualifies only when it has no promised
	 * candidate. A three-cell cage qualifies only when it has exactly one promised candidate, and
	 * some other cell already holds it as its single candidate. The cage is then marked filled.
	 */
	void cageStCage2Cbs1BlankCell() { 
		final CandSet reqCands = _workCandSet0;
		final CandSet defCands = _workCandSet1;
		for (final LSCage cage : (List<LSCage>)_grid.getCageList()) {
			if (!(cage.getWidth() == 1 || cage.getHeight() == 1)) {
				continue;
			}
			final int size = cage.size();
			if (size < 2 || 3 < size) {
				continue;
			}
			if (cage.isAllCellsFixed() 
					|| cage.isFilled() 
					|| cage.getCombCount() != 2) {
				continue;
			}
			Position blankPos = null;
			boolean found = true;
			final Position[] positions = cage.getPositions();
			for (final Position pos : positions) {
				if (_grid.isBlank(pos.row, pos.col)) {
					if (blankPos == null) {
						blankPos = pos;
					} else {
						found = false;
						break;
					}
				}
			}
			if (!found || blankPos == null) {
				continue;
			}
			final IntList promisedCandList = cage.getPromisedCandList();
			if (size == 2) { 
				if (!promisedCandList.isEmpty()) {
					continue;
				}
			} else { 
				if (promisedCandList.size() == 1) {
					found = false;
					final int promisedCand = promisedCandList.get(0);
					for (final Position pos : positions) {
						if (pos == blankPos) {
							continue;
						}
						int row = pos.row;
						int col = pos.col;
						if (_grid.containsSingleCand(row, col, promisedCand)) {
							found = true;
							break;
						}
					}
					if (!found) { 
						continue;
					}
				} else { 
					continue;
				}
			}
			_grid.getAreaCandSet(positions, defCands);
			cage.getCandSet(reqCands);
			reqCands.removeAll(defCands);
			if (reqCands.size() >= 3) {
				continue;
			}
			if (gridSetCands(blankPos.row, blankPos.col, reqCands)) {
				_stats.incTechCountD();
			}
			cage.setFilled();
		}
	}

	/**
	 * Resets both the solver's own flag and the grid's, so isModified reports only changes made
	 * after this call.
	 */
	void clearModified() {
		_modified = false;
		_grid.clearModified();
	}

	/**
	 * Writes the cage's numbers into its cells, choosing the method by shape, and marks the cage
	 * filled. The cage's set lives in _workCandSet10 and the shape methods use _workCandSet11, so
	 * callers must not hold values in either across this call.
	 */
	void fillCage(LSCage cage) {
		final CandSet cageCands = _workCandSet10;
		cage.getCandSet(cageCands);
		if (cage.size() == 1) {
			fillSize1Cage(cage, cageCands);
		} else if (cage.getHeight() == 1) {
			fillHStraightCage(cage, cageCands);
		} else if (cage.getWidth() == 1) {
			fillVStraightCage(cage, cageCands);
		} else {
			fillNonStraightCage(cage, cageCands);
		}
		cage.setFilled();
	}

	/**
	 * _cageMap is indexed in untransposed coordinates, so row and column are swapped while the
	 * grid is transposed.
	 */
	LSCage getCageAt(int row, int col) {
		return _transposed ? _cageMap.get(col, row) : _cageMap.get(row, col);
	}
	
	FixedNumbers getColFixedNumbers(int col) {
		return getColFixedNumbersTable()[col];
	}

	LSGrid getGrid() {
		return _grid;
	}
	
	FixedNumbers getRowFixedNumbers(int row) {
		return getRowFixedNumbersTable()[row];
	}

	public LSStats getStats() {
		return _stats;
	}
	
	/**
	 * Returns the cached window for the band, building it on first request from the current cage
	 * layout. Each orientation has its own map, because cages' row spans differ after a transpose.
	 */
	Window getWindow(int rowLo, int height) {
		final WindowMap windowMap = _transposed ? _trWindowMap : _windowMap;
		Window result = windowMap.get(rowLo, height);
		if (result == null) {
			final List insideCageList = new ArrayList();
			final List protrudedCageList = new ArrayList();
			makeInsideAndProtrudedCageList(rowLo, height, insideCageList, protrudedCageList);
			final List lShapeCageList = createLShapeCageList(rowLo, height, insideCageList, 
					protrudedCageList);
			result = new Window(rowLo, height, insideCageList, protrudedCageList, 
					lShapeCageList, _dimension);
			windowMap.put(rowLo, height, result);
		}
		return result;
	}
	
	/**
	 * Prepares a solve of grid. It checks that the dimension matches, resets the orientation, the
	 * fixed numbers and the statistics, and throws away all cached windows. Window heights are
	 * bounded by the tallest cage, or the widest one when transposed, but are at least 3.
	 */
	void initSolve(LSGrid grid) {
		if (grid.dimension != _dimension) {
			throw new IllegalStateException();
		}
		_grid = grid;
		_transposed = false;
		_maxWindowHeight = grid.getMaxCageHeight();
		if (_maxWindowHeight < 3) {
			_maxWindowHeight = 3;
		}
		_trMaxWindowHeight = grid.getMaxCageWidth();
		if (_trMaxWindowHeight < 3) {
			_trMaxWindowHeight = 3;
		}
		_windowMap.init(_dimension, _maxWindowHeight);
		_trWindowMap.init(_dimension, _trMaxWindowHeight);
		_cageMap.init(grid);
		clearFixedNumbers(_fixedNumbersTable);
		clearFixedNumbers(_trFixedNumbersTable);
		_stats.reset();
	}

	boolean isModified() {
		return _modified || _grid.isModified();
	}
	
	/**
	 * Works on a window in which every row has fixed numbers. It finds the numbers that are fixed
	 * in every row of the band and not yet in the window's flags. Each row already holds such a
	 * number in an owner cage, so no other cell of the band can take it. Multi-comb inside cages
	 * that are not owners therefore drop the combs containing it. For example, 5 fixed in both
	 * rows of a two-row band by cages A and B removes the 5-combs of inside cage C. Bit 8192
	 * caches that every row has fixed numbers.
	 */
	void multiRowsMcbCageVsCommonFn(Window window) {
		if (window.isFlagSet(8)) {
			return; 
		}
		final int rowLo = window.rowLo;
		final int rowHi = rowLo + window.height - 1;
		final FixedNumbers[] rowFixedNumbersTable = getRowFixedNumbersTable();
		if (!window.isFlagSet(8192)) {
			for (int row = rowLo; row <= rowHi; ++row) {
				if (rowFixedNumbersTable[row].isEmpty()) {
					return; 
				}
			}
		}
		window.setFlag(8192);
		final CandFlags fixedCandFlags = window.getFixedCandFlags();
		final IntList commonFixedCands = _workIntList0;
		commonFixedCands.setSizeZero();
		for (int cand = 1; cand <= _dimension; ++cand) {
			if (fixedCandFlags.get(cand)) {
				continue;
			}
			boolean isFixed = true;
			for (int row = rowLo; row <= rowHi; ++row) {
				if (!rowFixedNumbersTable[row].contains(cand)) {
					isFixed = false;
					break;
				}
			}
			if (isFixed) {
				commonFixedCands.add(cand);
			}
		}
		if (commonFixedCands.isEmpty()) {
			return; 
		}
		final List insideCageList = window.insideCageList;
		final Set ownerCageSet = _workCageSet0;
		final List ownerCageList = _workCageList0;
		for (int i = 0, size = commonFixedCands.size(); i < size; ++i) {
			final int cand = commonFixedCands.get(i);
			boolean allSingleComb = true;
			ownerCageSet.clear();
			for (int row = rowLo; row <= rowHi; ++row) {
				// Collects the owner cage of this number in each row; a cage owning it in several
				// rows appears once.
				ownerCageSet.add(rowFixedNumbersTable[row].getOwnerCage(cand));
			}
			boolean cageCombRemoved = false;
			for (final LSCage cage : (List<LSCage>)insideCageList) {
				if (cage.getCombCount() == 1) {
					continue;
				}
				if (!ownerCageSet.contains(cage) && cage.removeCombsContains(cand)) {
					cageCombRemoved = true;
				}
				allSingleComb = false;
			}
			if (cageCombRemoved) {
				_stats.incTechCountD();
			}
			ownerCageList.clear();
			ownerCageList.addAll(ownerCageSet);
			// Records the number and its owners so later calls skip it, and so
			// multiRowsWinFnVsPtCage can test one-cell protruding cages against the owners.
			fixedCandFlags.set(cand, ownerCageList);
			// No multi-comb inside cage was left, so bit 8 marks the window as finished for comb
			// pruning and the scan stops.
			if (allSingleComb) {
				window.setFlag(8);
				break;
			}
		}
	}
	
	/**
	 * Uses the candidate-to-cage table. When exactly as many cages are listed for a number as the
	 * window has rows, those cages supply the number's occurrence in each row. The number is then
	 * removed from the in-window cells of every other protruding cage. Other multi-comb inside
	 * cages drop the combs containing it. Listed inside cages drop combs that hold it more often
	 * than their lowest-count comb. The number is recorded with its cages in the window's flags,
	 * and bit 8 is set once only single-comb inside cages remain.
	 */
	void multiRowsPmCdCountEqRowCount(Window window) {
		makeCandCageListTable(window, _candCageListTable);
		final int height = window.height;
		final List insideCageList = window.insideCageList;
		final List protrudedCageList = window.protrudedCageList;
		final CandFlags fixedCandFlags = window.getFixedCandFlags();
		final IntList candList = _workIntList0;
		_candCageListTable.getCandList(candList);
		final IntList checkCombIndxs = _workIntList1;
		for (int i = 0, size = candList.size(); i < size; ++i) {
			final int cand = candList.get(i);
			final List cageList = _candCageListTable.getCageList(cand);
			if (cageList.size() != height) {
				continue;
			}
			boolean removed = false;
			for (int j = 0, size2 = protrudedCageList.size(); j < size2; ++j) {
				final LSCage cage = (LSCage) protrudedCageList.get(j);
				if (cageList.contains(cage)) {
					continue;
				}
				final Position[] positions = window.getProtrudedCageInWindowPositions(j);
				for (final Position pos : positions) {
					final int row = pos.row;
					final int col = pos.col;
					if (_grid.removeCand(row, col, cand)) {
						removed = true;
					}
				}
			}
			if (!window.isFlagSet(8)) {
				int maxCombCount = 1;
				boolean finished = true;
				for (final LSCage cage : (List<LSCage>)insideCageList) {
					final int combCount = cage.getCombCount();
					if (combCount == 1) {
						continue;
					}
					if (!cageList.contains(cage)) {
						if (cage.removeCombsContains(cand)) {
							finished = false;
							removed = true;
						}
					} else {
						checkCombIndxs.setSizeZero();
						int minCombCount = Integer.MAX_VALUE;
						int maxCombCount2 = 0;
						for (int j = 0; j < combCount; ++j) {
							final LSComb comb = cage.getComb(j);
							int thisCombCount = comb.count(cand);
							if (thisCombCount < minCombCount) {
								minCombCount = thisCombCount;
							}
							if (thisCombCount > maxCombCount2) {
								maxCombCount2 = thisCombCount;
							}
							checkCombIndxs.add(thisCombCount);
						}
						// The combs disagree on how often they hold cand, so only those with the
						// smallest count survive. For example, counts [1, 2, 1] remove the middle
						// comb.
						if (minCombCount != maxCombCount2) {
							finished = false;
							for (int j = combCount - 1; j >= 0; --j) {
								if (checkCombIndxs.get(j) > minCombCount) {
									cage.removeComb(j);
									removed = true;
								}
							}
						}
					}
					if (maxCombCount < combCount) {
						maxCombCount = combCount;
					}
				}
				if (finished && maxCombCount == 1) {
					window.setFlag(8);
				}
				if (removed) {
					// Counted under the D total for one-row and two-row windows, and under its own
					// B counter for taller ones.
					if (height <= 2) {
						_stats.incTechCountD();
					} else {
						_stats.incTechCountB(Tech.B_multiRowsPmCdCountEqRowCount);
					}
				}
			}
			fixedCandFlags.set(cand, cageList);
		}
	}
	
	/**
	 * When the table lists one cage fewer than the window has rows for a number, multi-comb inside
	 * cages not in that list drop their combs that hold the number twice. Bit 8 is set and the
	 * scan ends as soon as no multi-comb inside cage remains.
	 */
	void multiRowsPmCdCountEqRowCountMinus1DupCb(Window window) {
		if (window.isFlagSet(8)) {
			return; 
		}
		makeCandCageListTable(window, _candCageListTable);
		final int height = window.height;
		final List insideCageList = window.insideCageList;
		final IntList candList = _workIntList0;
		_candCageListTable.getCandList(candList);
		for (int i = 0, size = candList.size(); i < size; ++i) {
			final int cand = candList.get(i);
			final List cageList = _candCageListTable.getCageList(cand);
			if (cageList.size() != height - 1) {
				continue;
			}
			boolean finished = true;
			boolean removed = false;
			for (final LSCage cage : (List<LSCage>)insideCageList) {
				final int combCount = cage.getCombCount();
				if (combCount == 1) {
					continue;
				}
				if (!cageList.contains(cage) && cage.removeCombsContainsDup(cand)) { 
					removed = true;
				}
				finished = false;
			}
			if (finished) {
				window.setFlag(8);
				break;
			}
			if (removed) {
				if (height >= 3) {
					_stats.incTechCountB(Tech.B_multiRowsPmCdCountEqRowCountMinus1DupCb);
				}
			}
		}
	}
	
	/**
	 * Looks for a number that height - 1 listed cages supply, where each listed multi-comb cage
	 * holds it equally often in all its combs. If exactly one other multi-comb cage, inside or
	 * protruding, or one unlisted single-comb protruding cage, can still hold the number, that
	 * cage must supply the remaining occurrence. A multi-comb cage then keeps only the combs that
	 * contain it. A filled single-comb protruding cage without a duplicate of it loses the number
	 * from its out-of-window cells. The mask covers bits 134217728 and 8.
	 */
	void multiRowsPmCdCountEqRowCountMinus1RestPmCdCage(Window window) {
		if (window.isFlagSet(134217736)) {
			return; 
		}
		makeCandCageListTable(window, _candCageListTable);
		final int height = window.height;
		final List insideCageList = window.insideCageList;
		final List protrudedCageList = window.protrudedCageList;
		final IntList candList = _workIntList0;
		_candCageListTable.getCandList(candList);
		for (int i = 0, size = candList.size(); i < size; ++i) {
			final int cand = candList.get(i);
			final List cageList = _candCageListTable.getCageList(cand);
			if (cageList.size() != height - 1) {
				continue;
			}
			boolean done = false;
			// every multi-comb cage in the list must hold the cand equally often in all its combs
			for (final LSCage cage : (List<LSCage>)cageList) {
				final int combCount = cage.getCombCount();
				if (combCount == 1) {
					continue;
				}
				final int count = cage.getComb(0).count(cand);
				for (int j = 1; j < combCount; ++j) {
					if (cage.getComb(j).count(cand) != count) {
						done = true;
						break;
					}
				}
				if (done) {
					break;
				}
			}
			if (done) {
				continue; 
			}
			LSCage restPmCage = null;
			// Stays -1 unless the rest cage is a protruding cage, whose index selects its
			// out-of-window cells.
			int restPmCageIndex = -1; 
			int restPmCandCount = 0;
			for (final LSCage cage : (List<LSCage>)insideCageList) {
				if (cage.getCombCount() == 1) {
					// An unlisted single-comb inside cage that holds cand fixes an occurrence in
					// the window that the count does not include, so this number is abandoned.
					if (cageList.contains(cage) || !cage.getComb(0).contains(cand)) {
						continue;
					}
					done = true;
					break;
				}
				// Counts every multi-comb cage seen, whether or not it can hold cand; zero at the
				// end means the window has none left.
				++restPmCandCount; 
				if (cageList.contains(cage) || !cage.hasCombContains(cand)) { 
					continue;
				}
				if (restPmCage == null) {
					restPmCage = cage;
				} else { 
					done = true;
					break;
				}
			}
			if (done) { 
				continue;
			}
			for (int j = 0, size2 = protrudedCageList.size(); j < size2; ++j) {
				final LSCage cage = (LSCage) protrudedCageList.get(j);
				if (cage.getCombCount() == 1) {
					if (cageList.contains(cage)) {
						continue;
					}
				} else {
					++restPmCandCount; 
				}
				if (!cage.hasCombContains(cand)) { 
					continue;
				}
				if (restPmCage == null) {
					restPmCage = cage;
					restPmCageIndex = j;
				} else { 
					done = true;
					break;
				}
			}
			if (done) { 
				continue;
			}
			if (restPmCage != null) { 
				if (restPmCage.getCombCount() > 1) {
					if (restPmCage.removeCombsNotContain(cand)) {
						if (height >= 3) {
							_stats.incTechCountB(Tech.B_multiRowsPmCdCountEqRowCountMinus1RestPmCdCage);
						}
						// The table was built before this removal, so the method returns once a
						// listed cage has changed, and the remaining numbers wait for the next
						// call, which rebuilds the table.
						if (_candCageListTable.contains(restPmCage)) {
							return; 
						}
					}
				} else { 
					if (restPmCageIndex >= 0 && restPmCage.isFilled()) {
						if (!restPmCage.getComb(0).containsDup(cand)) {
							final Position[] protrudedCageOutOfWindowPositions = 
									window.getProtrudedCageOutOfWindowPositions(restPmCageIndex);
							if (_grid.removeFromArea(protrudedCageOutOfWindowPositions, cand)) {
								_stats.incTechCountB(Tech.B_multiRowsPmCdCountEqRowCountMinus1RestPmCdCage);
							}
						}
					}
				}
			} else { 
				// No candidate cage and no multi-comb cage at all: bit 134217728 stops later calls
				// on this window.
				if (restPmCandCount == 0) {
					window.setFlag(134217728);
					break;
				}
			}
		}
	}
	
	/**
	 * For each number recorded in the window's fixed flags, checks every one-cell protruding cage
	 * that promises the number but is not among its owners. Such a cage cannot place the number
	 * inside the window. It must place it in its single out-of-window cell, which is set to the
	 * number; if that changes nothing, the number is fixed in that cell's row through the row
	 * fixer. Cage flag 4 keeps each cage from being handled twice.
	 */
	void multiRowsWinFnVsPtCage(Window window) {
		final CandFlags fixedCandFlags = window.getFixedCandFlags();
		if (!fixedCandFlags.isSetAny()) { 
			return;
		}
		final List oneCellProtrudedCageList = window.getOneCellProtrudedCageList();
		final Map outOfWindowOneCellPositionMap = window.getOutOfWindowOneCellPositionMap();
		final int height = window.height;
		final int lastCand = _dimension;
		for (int cand = 1; cand <= lastCand; ++cand) {
			if (!fixedCandFlags.get(cand)) {
				continue;
			}
			boolean removed = false;
			for (final LSCage cage : (List<LSCage>)oneCellProtrudedCageList) { 
				if (cage.isFlagSet(4)) {
					continue;
				}
				if (!cage.getPromisedCandList().contains(cand)) {
					continue;
				}
				final List ownerCageList = fixedCandFlags.getOwnerCageList(cand);
				if (ownerCageList.contains(cage)) {
					continue;
				}
				final Position pos = (Position)outOfWindowOneCellPositionMap.get(cage);
				final int row = pos.row;
				final int col = pos.col;
				if (gridSetCand(row, col, cand)) {
					removed = true;
				} else {
					if (_rowCandFixer.fixCand(row, cand, cage, col, col)) {
						removed = true;
					}
				}
				cage.setFlag(4, false);
			}
			if (removed) {
				if (height >= 3) {
					_stats.incTechCountB(Tech.B_multiRowsWinFnVsPtCage);
				}
			}
		}
	}
	
	public void setPuzzleChecker(PuzzleChecker puzzleChecker) {
		_puzzleChecker = puzzleChecker;
	}
	
	/**
	 * Handles the cells of the row that have a single candidate not yet marked fixed in their
	 * cage. If the row's fixed numbers already contain the value, it is eliminated from the other
	 * cells of the row; otherwise the row fixer fixes it at this column. If the column also has
	 * the value fixed, it is eliminated from the rest of the column and the cell is marked fixed
	 * in its cage. The scan repeats while the row keeps changing. Bit 1 is set once every cell of
	 * the row has one candidate.
	 */
	void singleRow1CdCell(Window window) { 
		if (window.isFlagSet(1)) {
			return;
		}
		final int row = window.rowLo;
		final FixedNumbers rowNumbers = getRowFixedNumbers(row);
		final int dimension = _dimension;
		boolean allFixed;
		boolean doLoop;
		boolean candRemoved = false;
		do {
			doLoop = false;
			allFixed = true;
			for (int col = 0; col < dimension; ++col) {
				int count = _grid.getCandCount(row, col);
				if (count != 1) {
					allFixed = false;
					continue;
				}
				final LSCage cage = getCageAt(row, col);
				// Cells already marked fixed in their cage have been handled by an earlier pass.
				if (cage.isCellFixed(row, col)) { 
					continue;
				}
				final int cand = _grid.getFirstCand(row, col);
				if (rowNumbers.contains(cand)) {
					if (_grid.eliminateFromRow(row, cand, col, col)) { 
						candRemoved = true;
						doLoop = true;
					}
				} else {
					_rowCandFixer.fixCand(row, cand, cage, col, col);
					if (_rowCandFixer.isRemovedCand()) {
						candRemoved = true;
						doLoop = true;
					}
				}
				final FixedNumbers colNumbers = getColFixedNumbers(col);
				if (colNumbers.contains(cand)) {
					if (_grid.eliminateFromCol(col, cand, row, row)) {
						candRemoved = true;
					}
					cage.fixedAt(row, col, cand);
				}
			}
			if (allFixed) {
				window.setFlag(1);
				break;
			}
		} while (doLoop);
		if (candRemoved) {
			_stats.incTechCountD();
		}
	}

	/**
	 * A hidden single among protruding-cage cells. A number outside the number sets of every
	 * inside cage can only land in a protruding cell of this row. If just one such cell lists it,
	 * that cell is set to it and it is recorded as fixed in the row. For example, with inside
	 * cages covering {1, 2, 3, 4}, a 6 listed only at one protruding cell is fixed there. Any
	 * blank protruding cell aborts the method, because its possible values are not known yet.
	 */
	void singleRow1CellContainsOnly1CdInRow(Window window, FixedNumbers rowNumbers) {
		final CandSet insideRowCands = _workCandSet0;
		final CandSet protrudedRowCands = _workCandSet1;
		final CandSet tmpArray = _workCandSet2;
		final IntList posCandList = _workIntList0;
		final IntList candList = _workIntList1;
		insideRowCands.clear();
		for (final LSCage cage : (List<LSCage>)window.insideCageList) {
			cage.addCandSetTo(insideRowCands);
		}
		_candPositionListTable.clear();
		protrudedRowCands.clear();
		for (final Position pos : window.protrudedCagesInWindowPositions) {
			int row = pos.row;
			int col = pos.col;
			_grid.getCands(row, col, tmpArray);
			if (tmpArray.isEmpty()) {
				return;
			}
			tmpArray.removeAll(insideRowCands);
			if (tmpArray.isEmpty()) {
				continue;
			}
			tmpArray.getList(posCandList);
			_candPositionListTable.put(posCandList, pos);
			protrudedRowCands.addAll(tmpArray);
		}
		protrudedRowCands.getList(candList);
		for (int i = 0, size = candList.size(); i < size; ++i) {
			final int cand = candList.get(i);
			final List positions = _candPositionListTable.getPositionList(cand);
			final int positionCount = positions.size();
			if (positionCount != 1) {
				continue;
			}
			final Position pos = (Position) positions.get(0);
			final int row = pos.row;
			final int col = pos.col;
			if (_grid.getCandCount(row, col) == 1) {
				continue;
			}
			if (gridSetCand(row, col, cand)) {
				_stats.incTechCountB(Tech.B_singleRow1CellContainsOnly1CdInRow);
				_stats.incTechCountOnly1X();
			} 
			if (!rowNumbers.contains(cand)) {
				final LSCage cage = getCageAt(row, col);
				rowNumbers.add(cand, cage, col, col);
			}
		}
	}
	
	/**
	 * When exactly one number is missing from the row and exactly one column is unfixed, the
	 * number goes in that column, the column's cage keeps only combs containing it, and it is
	 * added to the row's fixed numbers. Bit 16777216 is set before the column check, so this runs
	 * at most once per window, whatever the outcome.
	 */
	void singleRow1NonFn(Window window, FixedNumbers rowNumbers) {
		final int nonFixedCount = rowNumbers.getNonFixedNumberCount();
		if (nonFixedCount != 1) {
			return;
		}
		if (window.isFlagSet(16777216)) {
			return;
		}
		window.setFlag(16777216);
		final int count = rowNumbers.getNonFixedIndexCount();
		if (count != 1) {
			return;
		}
		final int col = rowNumbers.getFirstNonFixedIndex();
		final int row = window.rowLo;
		final int cand = rowNumbers.getFirstNonFixedNumber();
		gridSetCand(row, col, cand);
		final LSCage cage = getCageAt(row, col);
		cage.removeCombsNotContain(cand);
		rowNumbers.add(cand, cage, col, col);
		_stats.incTechCountD();
	}
	
	/**
	 * Pairs a two-comb inside cage A with each other multi-comb inside cage B. For each of A's
	 * combs, the common numbers of B's compatible combs are joined with that comb. Intersecting
	 * the two results gives numbers that A and B certainly hold between them. Those numbers leave
	 * the other cells of the row and the combs of other inside cages. Affected protruding combs
	 * are vertical cages' combs included in the set, duplicates in two-row cages of three or more
	 * cells, and conflicting L-shape combs. Bit 4096 is set when A is the only multi-comb cage,
	 * and bit 128 when no two-comb cage exists.
	 */
	void singleRow2CbHstCageMcbHstCage(Window window) {
		if (window.isFlagSet(4232)) {
			return;
		}
		final List insideCageList = window.insideCageList;
		if (insideCageList.size() < 2) {
			return;
		}
		final int row = window.rowLo;
		final CandFlags fixedCandFlags = window.getFixedCandFlags();
		final List protrudedCageList = window.protrudedCageList;
		final List lShapeCageList = window.lShapeCageList;
		final CandSet candArray1 = _workCandSet0;
		final CandSet candArray2 = _workCandSet1;
		final CandSet candSet = _workCandSet2;
		final IntList candList = _workIntList0;
		final List combList = _workCombList0;
		boolean no2CbCage = true;
		for (final LSCage cage : (List<LSCage>)insideCageList) {
			final int combCount = cage.getCombCount();
			if (combCount != 2) {
				continue;
			}
			final int cageColLo = cage.getColLo();
			final int cageColHi = cage.getColHi();
			int mcbCount = 0;
			for (final LSCage cage2 : (List<LSCage>)insideCageList) {
				if (cage2.getCombCount() == 1) {
					continue;
				}
				++mcbCount;
				if (cage2 == cage) {
					continue;
				}
				boolean allCombsOk = true;
				for (int i = 0; i < combCount; ++i) {
					final CandSet cageCands = cage.getComb(i).getCandSet();
					getNonConflictCombList(cageCands, cage2, combList);
					if (combList.isEmpty()) { 
						allCombsOk = false;
						break;
					}
					getNoDupCombsCommonCands(combList, candSet);
					if (candSet.isEmpty()) { 
						allCombsOk = false;
						break;
					}
					// Numbers that A's comb i and B certainly occupy together in this row.
					candSet.addAll(cageCands);
					if (i == 0) {
						candArray1.copyFrom(candSet);
					} else {
						candArray2.copyFrom(candSet);
					}
				}
				if (!allCombsOk) {
					continue;
				}
				candSet.copyFrom(candArray1);
				candSet.retainAll(candArray2);
				if (candSet.isEmpty()) { 
					continue;
				}
				fixedCandFlags.removeSetCandsFrom(candSet);
				if (candSet.isEmpty()) { 
					continue;
				}
				final int cage2ColLo = cage2.getColLo();
				final int cage2ColHi = cage2.getColHi();
				boolean removed = false;
				for (int col = 0; col < _dimension; ++col) {
					if ((cageColLo <= col && col <= cageColHi)
							|| (cage2ColLo <= col && col <= cage2ColHi)) {
					} else {
						if (_grid.removeCands(row, col, candSet)) {
							removed = true;
						}
					}
				}
				for (final LSCage cage3 : (List<LSCage>)insideCageList) {
					if (cage3 == cage || cage3 == cage2) {
						continue;
					}
					if (cage3.removeCombsContainsOneOf(candSet)) {
						removed = true;
					}
				}
				candSet.getList(candList);
				for (final LSCage pCage : (List<LSCage>)protrudedCageList) {
					if (pCage.getCombCount() == 1) {
						continue;
					}
					if (pCage.getWidth() == 1) {
						if (pCage.removeCombsIncluded(candSet)) {
							removed = true;
						}
					} else if (pCage.size() >= 3 && pCage.getHeight() == 2) {
						for (int i = 0, size = candList.size(); i < size; ++i) {
							if (pCage.removeCombsContainsDup(candList.get(i))) {
								removed = true;
							}
						}
					}
				}
				boolean lShapeCageDone = false;
				if (candSet.size() >= 2) {
					for (final LSCage lCage : (List<LSCage>)lShapeCageList) {
						if (lCage.getCombCount() == 1) {
							continue;
						}
						final int result = 
								lshCageRemoveCombsIfCombination2ConflictsWith(lCage, candSet);
						if (result > 0) {
							removed = true;
							if (result == 1) {
								lShapeCageDone = true;
							}
						}
					}
				}
				fixedCandFlags.set(candList);
				if (removed) {
					// The statistic depends on how many cells the two cages have beyond the shared
					// numbers: at most 2 goes to the C counter, more to the A counter.
					if (cage.size() + cage2.size() - candSet.size() <= 2) {
						_stats.incTechCountC(Tech.C_singleRow2CbHstCageMcbHstCage_NLe2);
					} else {
						_stats.incTechCountA(Tech.A_singleRow2CbHstCageMcbHstCage_NGt2);
					}
				}
				if (lShapeCageDone) {
					_stats.incTechCountA(Tech.A_singleRow2CbHstCageMcbHstCage_LshCage);
				}
			}
			if (mcbCount == 1) {
				window.setFlag(4096);
				return;
			}
			no2CbCage = false;
		}
		if (no2CbCage) {
			window.setFlag(128);
		}
	}
	
	/**
	 * When exactly two numbers and two columns of the row remain unfixed, each column's cell is
	 * settled from its cage. A cage unable to hold one number gets the other; otherwise the cell
	 * is narrowed to the pair and the cage keeps only combs holding at least one of them. If both
	 * columns share one cage, that cage must hold both numbers. Bit 33554432 makes this run once
	 * per window.
	 */
	void singleRow2NonFns(Window window, FixedNumbers rowNumbers) {
		if (rowNumbers.getNonFixedNumberCount() != 2) {
			return;
		}
		if (window.isFlagSet(33554432)) {
			return;
		}
		window.setFlag(33554432);
		if (rowNumbers.getNonFixedIndexCount() != 2) {
			return;
		}
		final int row = window.rowLo;
		final IntList defCols = _workIntList0;
		final IntList defCands = _workIntList1;
		final CandSet initializedCandArray = _workCandSet0;
		final CandSet candSet = _workCandSet1;
		rowNumbers.getNonFixedIndexList(defCols);
		rowNumbers.getNonFixedNumberSet(initializedCandArray);
		initializedCandArray.getList(defCands);
		final int defCand1 = defCands.get(0);
		final int defCand2 = defCands.get(1);
		for (int i = 0, size = defCols.size(); i < size; ++i) {
			final int col = defCols.get(i);
			final LSCage cage = getCageAt(row, col);
			if (!cage.hasCombContains(defCand1)) {
				gridSetCand(row, col, defCand2);
				cage.removeCombsNotContain(defCand2);
				rowNumbers.add(defCand2, cage, col, col);
				continue;
			}
			if (!cage.hasCombContains(defCand2)) {
				gridSetCand(row, col, defCand1);
				cage.removeCombsNotContain(defCand1);
				rowNumbers.add(defCand1, cage, col, col);
				continue;
			}
			gridSetCands(row, col, initializedCandArray);
			cage.removeCombsContainsNone(initializedCandArray);
		}
		final int col1 = defCols.get(0);
		final int col2 = defCols.get(1);
		LSCage cage = null;
		if (getCageAt(row, col1) == getCageAt(row, col2)) {
			cage = getCageAt(row, col1);
			cage.retainCombsContainsAll(initializedCandArray);
			rowNumbers.addAll(defCands, cage, defCols);
		}
		_stats.incTechCountD();
		cage = getCageAt(row, col1);
		// A shared three-cell cage with one comb also settles its third cell, which lies outside
		// the two columns.
		final boolean is3CellsCageFill = cage == getCageAt(row, col2)
				&& cage.size() == 3
				&& cage.getCombCount() == 1;
		if (!is3CellsCageFill) {
			return;
		}
		final Position pos1 = Position.get(row, col1);
		final Position pos2 = Position.get(row, col2);
		Position thirdPos = null;
		for (final Position pos : cage.getPositions()) {
			if (pos == pos1 || pos == pos2) { 
				continue;
			}
			thirdPos = pos;
			break;
		}
		candSet.copyFrom(cage.getComb(0).getCandSet());
		candSet.removeAll(initializedCandArray);
		final int triCellCandCount = candSet.size();
		// The comb minus the pair is empty, so the pair's numbers repeat and the third cell is
		// narrowed to the pair. For example, comb {3, 4, 4} with pair {3, 4} does this, while comb
		// {3, 4, 6} sets the third cell to 6.
		if (triCellCandCount == 0) {
			final int positionCandCount = _grid.getCandCount(thirdPos.row, thirdPos.col);
			if (positionCandCount == 1) {
			} else {
				gridSetCands(thirdPos.row, thirdPos.col, initializedCandArray);
			}
		} else {
			final int cand = candSet.getFirstCand();
			gridSetCand(thirdPos.row, thirdPos.col, cand);
		}	
	}
	
	/**
	 * Naked pair among the row's protruding cells. Two such cells in different cages with the same
	 * two candidates, still open after removing the row's fixed numbers and the window's recorded
	 * ones, hold that pair between them. For example, two cells both listing {2, 5} take 2 and 5
	 * from every other cell of the row. Inside cages drop combs containing either number. Two-row
	 * protruding cages drop their two-cell combs with both, or duplicate combs when larger.
	 * Conflicting L-shape combs are also dropped.
	 */
	void singleRowCdPair2Cells(Window window, FixedNumbers rowFixedNumbers) {
		final int freeRowCandCount = rowFixedNumbers.getNonFixedNumberCount();
		if (freeRowCandCount < 2) { 
			return; 
		}
		final int dimension = _dimension;
		final int row = window.rowLo;
		final List insideCageList = window.insideCageList;
		final List protrudedCageList = window.protrudedCageList;
		final List lShapeCageList = window.lShapeCageList;
		final CandFlags fixedCandFlags = window.getFixedCandFlags();
		final CandSet defCands = _workCandSet0;
		final IntList defCandList = _workIntList0;
		final IntList usedIndexList = _workIntList1;
		final Position[] protrudedCageInWindowPositions = 
				window.protrudedCagesInWindowPositions;
		// maxIndex stops one short of the end because each first cell needs a later cell to pair
		// with.
		final int maxIndex = protrudedCageInWindowPositions.length - 2;
		usedIndexList.setSizeZero();
		for (int firstIndex = 0; firstIndex <= maxIndex; ++firstIndex) {
			if (usedIndexList.contains(firstIndex)) {
				continue;
			}
			final int firstCol = protrudedCageInWindowPositions[firstIndex].col;
			if (_grid.getCandCount(row, firstCol) != 2) {
				continue; 
			}
			_grid.getCands(row, firstCol, defCands);
			rowFixedNumbers.removeContainedNumbersFrom(defCands);
			if (defCands.isEmpty()) {
				continue;
			}
			fixedCandFlags.removeSetCandsFrom(defCands);
			if (defCands.isEmpty()) {
				continue;
			}
			int secondCol = -1;
			for (int secondIndex = firstIndex + 1, secondCandCount = protrudedCageInWindowPositions.length;
					secondIndex < secondCandCount; ++secondIndex) {
				final Position position2 = protrudedCageInWindowPositions[secondIndex];
				if (!_grid.equalCands(row, firstCol, row, position2.col)) {
					continue;
				}
				// The matched cell is marked used even when it proves to share the first cell's
				// cage, so it is never tried as a first cell.
				usedIndexList.add(secondIndex);
				secondCol = position2.col;
				if (getCageAt(row, firstCol) == getCageAt(row, secondCol)) {
					secondCol = -1;
				}
				break;
			}
			if (secondCol < 0) { 
				continue;
			}
			for (int col = 0; col < dimension; ++col) {
				if (col == firstCol || col == secondCol) { 
					continue;
				}
				_grid.removeCands(row, col, defCands);
			}
			final LSCage cage1 = getCageAt(row, firstCol);
			final LSCage cage2 = getCageAt(row, secondCol);
			for (final LSCage cage : (List<LSCage>)insideCageList) {
				if (cage == cage1 || cage == cage2) { 
					continue;
				}
				cage.removeCombsContainsOneOf(defCands);
			}
			defCands.getList(defCandList);
			boolean candsRemoved = false;
			for (final LSCage pCage : (List<LSCage>)protrudedCageList) {
				if (pCage == cage1 || pCage == cage2) {
					continue;
				}
				if (pCage.getCombCount() == 1 || pCage.getHeight() != 2) {
					continue;
				}
				final int cageSize = pCage.size();
				if (cageSize == 2) {
					if (pCage.removeCombsContainsAll(defCands)) {
						candsRemoved = true;
					}
				} else if (cageSize >= 3) {
					for (int i = 0, size = defCandList.size(); i < size; ++i) {
						final int cand = defCandList.get(i);
						pCage.removeCombsContainsDup(cand);
					}
				}
			}
			if (defCands.size() == 2) {
				// Bit 64 is set once the window has no multi-comb L-shape cage left.
				if (!window.isFlagSet(64)) {
					boolean ok = true;
					for (final LSCage lCage : (List<LSCage>)lShapeCageList) {
						if (lCage.getCombCount() == 1) {
							continue;
						}
						ok = false;
						if (lCage == cage1 || lCage == cage2) { 
							continue;
						}
						if (lshCageRemoveCombsIfCombination2ConflictsWith(lCage, defCands) == 1) {
							candsRemoved = true;
						}
					}
					if (ok) {
						window.setFlag(64);
					}
				}
			}
			if (candsRemoved) {
				_stats.incTechCountC(Tech.C_singleRowCdPair2Cells);
			}
			fixedCandFlags.set(defCandList);
		}
	}
	
	/**
	 * Needs exactly four unfixed numbers in the row and exactly two blank cells, both in unfixed
	 * columns. If two protruding cells in different cages both keep the same two open numbers, the
	 * blank cells must take the other two unfixed numbers. Both blank cells are narrowed to them,
	 * and if they share a cage the row fixer fixes both numbers inside it. Only the first matching
	 * pair is used. The mask covers bits 32768 and 16384.
	 */
	void singleRowCdPair2Cells2BlankCells(Window window, FixedNumbers rowNumbers) {
		if (rowNumbers.getNonFixedNumberCount() != 4) {
			return;
		}
		if (window.isFlagSet(49152)) {
			return;
		}
		final int dimension = _dimension;
		final int row = window.rowLo;
		final CandSet candSetWork0 = _workCandSet0;
		final CandSet candSetWork1 = _workCandSet1;
		final IntList blankCols = _workIntList0;
		final IntList nonFixedColList = _workIntList1;
		final IntList usedIndexList = _workIntList2;
		final IntList defaultCage2ColList = _workIntList3;
		blankCols.setSizeZero();
		for (int col = 0; col < dimension; ++col) {
			if (!_grid.isBlank(row, col)) { 
				continue;
			} else {
				blankCols.add(col);
				if (blankCols.size() >= 3) {
					return;
				}
			}
		}
		// Bit 16384 marks a row with no blank cell and bit 32768 one with a single blank cell;
		// three or more blanks return without setting a flag.
		if (blankCols.isEmpty()) {
			window.setFlag(16384);
			return;
		} else if (blankCols.size() < 2) {
			window.setFlag(32768);
			return;
		}
		final int blankCol1 = blankCols.get(0);
		final int blankCol2 = blankCols.get(1);
		rowNumbers.getNonFixedIndexList(nonFixedColList);
		if (!(nonFixedColList.contains(blankCol1) && nonFixedColList.contains(blankCol2))) {
			return;
		}
		final Position[] protrudedCageInWindowPositions = 
				window.protrudedCagesInWindowPositions;
		final int maxIndex = protrudedCageInWindowPositions.length - 2;
		usedIndexList.setSizeZero();
		for (int firstIndex = 0; firstIndex <= maxIndex; ++firstIndex) {
			if (usedIndexList.contains(firstIndex)) {
				continue;
			}
			final int firstCol = protrudedCageInWindowPositions[firstIndex].col;
			if (_grid.getCandCount(row, firstCol) != 2) {
				continue;
			}
			_grid.getCands(row, firstCol, candSetWork0);
			rowNumbers.removeContainedNumbersFrom(candSetWork0);
			int candCount = candSetWork0.size();
			if (candCount != 2) {
				continue;
			}
			int secondCol = -1;
			for (int secondIndex = firstIndex + 1, secondCandCount = protrudedCageInWindowPositions.length;
					secondIndex < secondCandCount; ++secondIndex) {
				final Position pos2 = protrudedCageInWindowPositions[secondIndex];
				if (!_grid.equalCands(row, firstCol, row, pos2.col)) {
					continue;
				}
				if (getCageAt(row, firstCol) == getCageAt(row, pos2.col)) {
					usedIndexList.add(secondIndex);
				} else {
					secondCol = pos2.col;
				}
				break;
			}
			if (secondCol < 0) { 
				continue;
			}
			rowNumbers.getNonFixedNumberSet(candSetWork1);
			candSetWork1.removeAll(candSetWork0);
			final LSCage cage1 = getCageAt(row, blankCol1);
			final LSCage cage2 = getCageAt(row, blankCol2);
			gridSetCands(row, blankCol1, candSetWork1);
			cage1.removeCombsContainsNone(candSetWork1);
			gridSetCands(row, blankCol2, candSetWork1);
			if (cage2 != cage1) {
				cage2.removeCombsContainsNone(candSetWork1);
			}
			if (cage1 == cage2) {
				defaultCage2ColList.setSizeZero();
				defaultCage2ColList.add(blankCol1);
				defaultCage2ColList.add(blankCol2);
				_rowCandFixer.fixCands(row, candSetWork1, cage1, defaultCage2ColList);
			} 
			_stats.incTechCountB(Tech.B_singleRowCdPair2Cells2BlankCells);
			break;
		}
	}
	
	/**
	 * Inside cages cover all but one cell of the row and are all operation 2 or all operation 4,
	 * with operation 1 allowed alongside either. The remaining cell's value is then the row sum
	 * minus the cage targets, or the row product divided by their product. For example, with
	 * dimension 6 and targets 10 and 8 the cell is 21 - 18 = 3; with product targets 60 and 4 it
	 * is 720 / 240 = 3.
	 */
	void singleRowHstCagesAnd1Cell(Window window) { 
		final List insideCageList = window.insideCageList;
		final int count = insideCageList.size();
		if (count == 0) { 
			return;
		}
		int requiredTotal = 0;
		int cellIndex = 0;
		boolean sumCage = false;
		boolean productCage = false;
		for (int i = 0; i < count; ++i) {
			final LSCage cage = (LSCage) insideCageList.get(i);
			cellIndex += cage.size();
			switch (cage.operation) {
			case 1: 
				break;
			case 2: 
				if (productCage) { 
					return;
				}
				sumCage = true;
				break;
			case 4: 
				if (sumCage) { 
					return;
				}
				productCage = true;
				break;
			default:
				return;
			}
		}
		if (_dimension - cellIndex != 1) { 
			return;
		}
		int requiredValue;
		// The sum branch also covers a row whose inside cages are all operation 1; every inside
		// cage's target is added.
		if (sumCage || !productCage) { 
			requiredTotal = 0;
			for (final LSCage cage : (List<LSCage>)insideCageList) {
				requiredTotal += cage.target;
			}
			requiredValue = _rowCandsSum - requiredTotal;
		} else { 
			requiredValue = 1;
			for (int i = 0; i < count; ++i) {
				requiredValue *= ((LSCage) insideCageList.get(i)).target;
			}
			requiredValue = _rowCandsProduct / requiredValue;
		}
		final Position[] protrudedCagesInWindowPositions
				= window.protrudedCagesInWindowPositions;
		// With one cell left, the sorted protruding-cell array holds just that cell.
		final Position pos = protrudedCagesInWindowPositions[0];
		final boolean removed = gridSetCand(pos.row, pos.col, requiredValue);
		final LSCage cage = getCageAt(pos.row, pos.col);
		// Non-short-circuit | so the comb pruning runs even when the grid already changed.
		if (cage.removeCombsNotContain(requiredValue) | removed) {
			_stats.incTechCountD();
		}
	}
	
	/**
	 * Inside cages cover all but two cells of the row, and those two cells belong to one
	 * three-cell protruding cage. The cage's third cell, outside this row, is then determined. A
	 * sum cage subtracts the two cells' required sum from its target, and a product cage divides
	 * its target by their required product. For example, with dimension 6, inside targets
	 * totalling 15 leave 6 for the two cells, so target 10 puts 4 in the third cell. Product
	 * targets of 72 leave 10, so target 40 gives 4.
	 */
	void singleRowHstCagesAnd2Cells(Window window) { 
		final List insideCageList = window.insideCageList;
		final int count = insideCageList.size();
		if (count == 0) { 
			return;
		}
		int requiredTotal = 0;
		int cellIndex = 0;
		boolean sumCage = false;
		boolean productCage = false;
		for (int i = 0; i < count; ++i) {
			final LSCage cage = (LSCage) insideCageList.get(i);
			cellIndex += cage.size();
			switch (cage.operation) {
			case 1: 
				break;
			case 2: 
				if (productCage) { 
					return;
				}
				sumCage = true;
				break;
			case 4: 
				if (sumCage) { 
					return;
				}
				productCage = true;
				break;
			default:
				return;
			}
		}
		if (_dimension - cellIndex != 2) { 
			return;
		}
		final Position[] protrudedCagesInWindowPositions
				= window.protrudedCagesInWindowPositions;
		final Position pos1 = protrudedCagesInWindowPositions[0];
		final Position pos2 = protrudedCagesInWindowPositions[1];
		LSCage cage = getCageAt(pos1.row, pos1.col);
		if (cage != getCageAt(pos2.row, pos2.col)) {
			return; 
		}
		if (cage.size() != 3) {
			return; 
		}
		Position blankPos = null;
		final Position[] positions = cage.getPositions();
		for (int i = 0, length = positions.length; i < length; ++i) {
			final Position pos = positions[i];
			if (pos == pos1 || pos == pos2) {
				continue;
			}
			blankPos = pos;
			break;
		}
		int requiredValue;
		// The product branch is taken when no inside cage is a sum cage, and either some inside
		// cage is a product cage or the three-cell cage is not operation 2.
		if (!sumCage && (productCage || cage.operation != 2)) { 
			if (productCage && cage.operation != 4) { 
				return;
			}
			int requiredProduct = 1;
			for (int i = 0; i < count; ++i) {
				requiredProduct *= ((LSCage) insideCageList.get(i)).target;
			}
			requiredProduct = _rowCandsProduct / requiredProduct;
			requiredValue = cage.target / requiredProduct;
		} else {
			if (sumCage && cage.operation != 2) {
				return;
			}
			requiredTotal = 0;
			for (final LSCage cg : (List<LSCage>)insideCageList) {
				requiredTotal += cg.target;
			}
			requiredTotal = _rowCandsSum - requiredTotal;
			requiredValue = cage.target - requiredTotal;
		}
		final boolean removed = gridSetCand(blankPos.row, blankPos.col, requiredValue);
		if (cage.removeCombsNotContain(requiredValue) | removed) {
			_stats.incTechCountD();
		}
	}
	
	/**
	 * Removes a comb of a multi-comb inside cage A when it cannot coexist with the row. For
	 * another multi-comb inside cage B, the common numbers of B's combs compatible with the comb,
	 * joined with the comb, must all occupy A and B. The comb is dropped if that set conflicts
	 * with every comb of a third inside cage or of an L-shape cage. It is also dropped if the set
	 * covers all candidates of a non-L protruding cell with two or three candidates. Bit 8 is set
	 * when no multi-comb inside cage exists.
	 */
	void singleRowMcbHstCageMcbHstCageVs(Window window) { 
		if (window.isFlagSet(8)) {
			return; 
		}
		final List insideCageList = window.insideCageList;
		final int insideCageCount = insideCageList.size();
		if (insideCageCount < 2) { 
			return;
		}
		final List lShapeCageList = window.lShapeCageList;
		final int lshapeCageCount = lShapeCageList.size();
		final Position[] positions =
				window.getProtrudedCagesInWindowNonLshCagePositions(this);
		final IntList posCandCages = _workIntList0;
		getNonHstLshMultiCandsCellCols(positions, posCandCages);
		final int row = window.rowLo;
		final CandSet candArray1 = _workCandSet0;
		final CandSet candArray2 = _workCandSet1;
		final List combList = _workCombList0;
		boolean alldone = true;
		for (final LSCage cage : (List<LSCage>)insideCageList) {
			final int combCount = cage.getCombCount();
			if (combCount == 1) {
				continue;
			}
			boolean done = false;
			boolean done_lsh = false;
			boolean done_mcd = false;
			for (int i = combCount - 1; i >= 0; --i) {
				final LSComb comb = cage.getComb(i);
				final CandSet cageCands = comb.getCandSet();
				// Each break main drops comb i and moves on to the next comb.
				main:
				for (final LSCage cage2 : (List<LSCage>)insideCageList) {
					if (cage2 == cage) { 
						continue;
					}
					if (cage2.getCombCount() == 1) {
						continue;
					}
					getNonConflictCombList(cageCands, cage2, combList);
					if (combList.isEmpty()) {
						continue;
					}
					getNoDupCombsCommonCands(combList, candArray1);
					if (candArray1.isEmpty()) {
						continue;
					}
					candArray1.addAll(cageCands);
					if (insideCageCount >= 3) {
						for (final LSCage hCage : (List<LSCage>)insideCageList) {
							if (hCage == cage || hCage == cage2) {
								continue;
							}
							if (candsConflictWithHstCageAllCombs(candArray1, hCage)) {
								cage.removeComb(i);
								done = true;
								break main;
							}
						}
					}
					if (lshapeCageCount > 0) {
						for (final LSCage lCage : (List<LSCage>)lShapeCageList) {
							if (candsConflictWithLshCageAllCombs(candArray1, lCage) > 0) {
								cage.removeComb(i);
								done_lsh = true;
								break main;
							}
						}
					}
					for (int j = 0, cageColCount = posCandCages.size(); j < cageColCount; ++j) {
						final int posCandCol = posCandCages.get(j);
						_grid.getCands(row, posCandCol, candArray2);
						if (candArray1.containsAll(candArray2)) {
							cage.removeComb(i);
							done_mcd = true; 
							break main;
						}
					}
				}
			}
			if (done) {
				_stats.incTechCountA(Tech.A_singleRowMcbHstCageMcbHstCageVs_HstCage3);
			}
			if (done_lsh) {
				_stats.incTechCountA(Tech.A_singleRowMcbHstCageMcbHstCageVs_LshCage3);
			}
			if (done_mcd) {
				_stats.incTechCountA(Tech.A_singleRowMcbHstCageMcbHstCageVs_McdCell);
			}
			alldone = false;
		}
		if (alldone) {
			window.setFlag(8);
		}
	}
	
	/**
	 * For each comb of a multi-comb inside cage, looks for a non-L protruding cell with two or
	 * three candidates, exactly one of them outside the comb. Under this comb the cell must take
	 * that one number, so the comb plus that number occupies the row. The comb is dropped if this
	 * set conflicts with every comb of another multi-comb inside cage, or of an L-shape cage other
	 * than the cell's own. It is also dropped if it covers all candidates of another such cell.
	 * The method returns at once when no such cell exists.
	 */
	void singleRowMcbHstCageMcdCellVs(Window window) {
		if (window.isFlagSet(8)) {
			return; 
		}
		final int rowLo = window.rowLo;
		final List hstCageList = window.insideCageList;
		final List lshCageList = window.lShapeCageList;
		final Position[] positions =
				window.getProtrudedCagesInWindowNonLshCagePositions(this);
		final IntList posCandCols = _workIntList0;
		getNonHstLshMultiCandsCellCols(positions, posCandCols);
		final int posCandColsCount = posCandCols.size();
		if (posCandColsCount == 0) {
			return;
		}
		final CandSet candArray0 = _workCandSet0;
		final CandSet candArray1 = _workCandSet1;
		final CandSet candArray2 = _workCandSet2;
		boolean alldone = true;
		for (final LSCage cage : (List<LSCage>)hstCageList) {
			final int combCount = cage.getCombCount();
			if (combCount == 1) {
				continue;
			}
			boolean done = false;
			boolean done_lsh_c2 = false;
			boolean done_lsh_incl2_mcb = false;
			boolean done_mcd = false;
			for (int i = combCount - 1; i >= 0; --i) {
				final LSComb comb = cage.getComb(i);
				candArray0.copyFrom(comb.getCandSet());
				main:
				for (int j = 0; j < posCandColsCount; ++j) {
					final int col = posCandCols.get(j);
					_grid.getCands(rowLo, col, candArray1);
					candArray1.removeAll(candArray0);
					// Under this comb the cell can take only its one candidate outside the comb;
					// with two or more left the cell is not forced.
					if (candArray1.size() != 1) {
						continue;
					}
					candArray1.addAll(candArray0);
					for (final LSCage hCage : (List<LSCage>)hstCageList) {
						if (hCage == cage) {
							continue;
						}
						if (hCage.getCombCount() == 1) {
							continue;
						}
						if (candsConflictWithHstCageAllCombs(candArray1, hCage)) {
							cage.removeComb(i);
							done = true;
							break main;
						}
					}
					final LSCage colCage = getCageAt(rowLo, col);
					for (final LSCage lCage : (List<LSCage>)lshCageList) {
						if (lCage == colCage) {
							continue;	
						}
						final int result
								= candsConflictWithLshCageAllCombs(candArray1, lCage);
						if (result > 0) {
							cage.removeComb(i);
							if (result == 1) {
								if (lCage.getCombCount() == 1) {
									done_lsh_c2 = true;
								} else {
									done_lsh_incl2_mcb = true;
								}
							}
							break main;
						}
					}
					for (int jj = 0; jj < posCandColsCount; ++jj) {
						final int col2 = posCandCols.get(jj);
						if (col2 == col) { 
							continue;
						}
						_grid.getCands(rowLo, col2, candArray2);
						if (candArray1.containsAll(candArray2)) {
							cage.removeComb(i);
							done_mcd = true; 
							break main;
						}
					}
				}
			}
			if (done) {
				_stats.incTechCountB(Tech.B_singleRowMcbHstCageMcdCellVs_HstCage2);
			}
			if (done_lsh_c2) {
				_stats.incTechCountC(Tech.C_singleRowMcbHstCageMcdCellVs_1CbLshCage2);
			}
			if (done_lsh_incl2_mcb) {
				_stats.incTechCountB(Tech.B_singleRowMcbHstCageMcdCellVs_McbLshCage2);
			}
			if (done_mcd) {
				_stats.incTechCountB(Tech.B_singleRowMcbHstCageMcdCellVs_McdCell);
			}
			alldone = false;
		}
		if (alldone) {
			window.setFlag(8);
		}
	}
	
	/**
	 * For each protruding cell with two or three candidates, combs containing all of them are
	 * removed, since they would leave that cell nothing. This applies to multi-comb inside cages
	 * and to the duplicate combs of L-shape cages that do not cover the cell's column. Bit 8 and
	 * bit 64 are set once no multi-comb inside cage, or respectively no multi-comb L-shape cage,
	 * remains; the method stops only when both are set.
	 */
	void singleRowMcbHstCageOrMcbLshCageDupCbVsMcdCell(Window window) {
		if (window.isFlagSet(8) && window.isFlagSet(64)) {
			return; 
		}
		final List hstCageList = window.insideCageList;
		final List lshCageList = window.lShapeCageList;
		if (hstCageList.isEmpty() && lshCageList.isEmpty()) {
			return;
		}
		final int row = window.rowLo;
		final CandSet oneRowCands = _workCandSet0;
		final Position[] protrudedWindowPositions = 
				window.protrudedCagesInWindowPositions;
		for (final Position pos : protrudedWindowPositions) {
			final int col = pos.col;
			final int colCount = _grid.getCandCount(row, col);
			if (colCount != 2 && colCount != 3) {
				continue;
			}
			_grid.getCands(row, col, oneRowCands);
			boolean allCagesDone;
			boolean deleted = false;
			if (!window.isFlagSet(8)) {
				allCagesDone = true; 
				for (final LSCage cage : (List<LSCage>)hstCageList) {
					if (cage.getCombCount() == 1) {
						continue;
					}
					if (cage.removeCombsContainsAll(oneRowCands)) {
						deleted = true;
					}
					allCagesDone = false;
				}
				if (allCagesDone) {
					window.setFlag(8);
				}
			}
			if (!window.isFlagSet(64)) {
				allCagesDone = true;
				for (final LSCage cage : (List<LSCage>)lshCageList) {
					if (cage.getCombCount() == 1) {
						continue;
					}
					if (cage.getColLo() > col || col > cage.getColHi()) { 
						for (int i = cage.getCombCount() - 1; i >= 0; --i) {
							final LSComb comb = cage.getComb(i);
							if (comb.getFirstDuplicateValue() == 0) {
								continue; 
							}
							final CandSet candSet = comb.getCandSet();
							if (candSet.containsAll(oneRowCands)) {
								cage.removeComb(i);
								deleted = true;
							}
						}
					}
					allCagesDone = false;
				}
				if (allCagesDone) {
					window.setFlag(64);
				}
			}
			if (deleted) {
				_stats.incTechCountD();
			}
		}
	}

	/**
	 * Drops a comb of a multi-comb inside cage when its numbers conflict with every comb of
	 * another multi-comb inside cage, or of an L-shape cage. There is nothing to compare when the
	 * row has one inside cage and no L-shape cage. Bit 8 is set when no multi-comb inside cage
	 * remains.
	 */
	void singleRowMcbHstCageVs(Window window) {
		if (window.isFlagSet(8)) {
			return; 
		}
		final List hstCageList = window.insideCageList;
		final List lshCageList = window.lShapeCageList;
		if (hstCageList.size() == 1 && lshCageList.isEmpty()) {
			return;
		}
		boolean alldone = true;
		for (final LSCage cage : (List<LSCage>)hstCageList) {
			final int combCount = cage.getCombCount();
			if (combCount == 1) {
				continue;
			}
			boolean done = false;
			boolean done_lsh_c2 = false;
			boolean done_lsh_incl2_mcb = false;
			for (int i = combCount - 1; i >= 0; --i) {
				final LSComb comb = cage.getComb(i);
				final CandSet cageCandSet = comb.getCandSet();
				boolean removed = false;
				for (final LSCage hCage : (List<LSCage>)hstCageList) {
					if (hCage == cage) { 
						continue;
					}
					if (hCage.getCombCount() == 1) {
						continue;
					}
					if (candsConflictWithHstCageAllCombs(cageCandSet, hCage)) {
						cage.removeComb(i);
						done = true;
						removed = true;
						break;
					}
				}
				// The comb is already removed, so the L-shape test would act on the wrong index.
				if (removed) {
					continue; 
				}
				for (final LSCage lCage : (List<LSCage>)lshCageList) {
					final int result 
							= candsConflictWithLshCageAllCombs(cageCandSet, lCage);
					if (result > 0) {
						cage.removeComb(i);
						if (result == 1) {
							if (lCage.getCombCount() == 1) {
								done_lsh_c2 = true;
							} else {
								done_lsh_incl2_mcb = true;
							}
						}
						break; 
					}
				}
			}
			if (done) {
				_stats.incTechCountB(Tech.B_singleRowMcbHstCageVs_HstCage2);
			}
			if (done_lsh_c2) {
				_stats.incTechCountC(Tech.C_singleRowMcbHstCageVs_1CbLshCage2);
			}
			if (done_lsh_incl2_mcb) {
				_stats.incTechCountB(Tech.B_singleRowMcbHstCageVs_McbLshCage2);
			}
			alldone = false;
		}
		if (alldone) {
			window.setFlag(8);
		}
	}
	
	/**
	 * A two-cell inside cage with two combs uses, in either case, a number from comb 1 or a number
	 * from comb 2. So for any number cand1 of comb 1 and cand2 of comb 2, at least one lies in
	 * that cage. No other multi-comb inside cage can then hold both cand1 and cand2. For example,
	 * combs {1, 4} and {2, 3} make other cages drop combs containing both 1 and 2. Bit 128 is set
	 * when no two-cell inside cage exists, and the mask also covers bit 8.
	 */
	void singleRowMcbHstCageVs2CbSz2HstCage(Window window) {
		if (window.isFlagSet(136)) {
			return;
		}
		final CandSet candSet = _workCandSet0;
		final List hstCageList = window.insideCageList;
		boolean allFinished = true;
		for (final LSCage sz2HstCage : (List<LSCage>)hstCageList) {
			if (sz2HstCage.size() != 2) {
				continue;
			}
			if (sz2HstCage.getCombCount() == 2) {
				final LSComb comb1 = sz2HstCage.getComb(0);
				final LSComb comb2 = sz2HstCage.getComb(1);
				boolean removed = false;
				for (int i = 0, count1 = comb1.size(); i < count1; ++i) {
					final int cand1 = comb1.get(i);
					for (int j = 0, count2 = comb2.size(); j < count2; ++j) {
						final int cand2 = comb2.get(j);
						candSet.clear();
						candSet.add(cand1);
						candSet.add(cand2);
						for (final LSCage hstCage : (List<LSCage>)hstCageList) {
							if (hstCage == sz2HstCage) {
								continue;
							}
							if (hstCage.getCombCount() == 1) {
								continue;
							}
							if (hstCage.removeCombsContainsAll(candSet)) {
								removed = true;
							}
						}
					}
				}
				if (removed) {
					_stats.incTechCountC(Tech.C_singleRowMcbHstCageVs2CbSz2HstCage);
				}
			}
			allFinished = false;
		}
		if (allFinished) {
			window.setFlag(128);
		}
	}
	
	/**
	 * Each multi-comb inside cage drops combs that share a number with the row's fixed set for
	 * that cage. Bit 8 is set when no multi-comb inside cage remains.
	 */
	void singleRowMcbHstCageVsFn(Window window, FixedNumbers rowNumbers) {
		if (window.isFlagSet(8)) {
			return; 
		}
		final List hstCageList = window.insideCageList;
		if (hstCageList.isEmpty()) {
			return;
		}
		final CandSet rowCandSet = _workCandSet0;
		boolean alldone = true;
		for (final LSCage cage : (List<LSCage>)hstCageList) {
			final int combCount = cage.getCombCount();
			if (combCount == 1) {
				continue;
			}
			boolean deleted = false;
			rowNumbers.getSet(cage, rowCandSet);
			alldone = false;
			for (int i = combCount - 1; i >= 0; --i) {
				final CandSet cageCandSet = cage.getComb(i).getCandSet();
				if (cageCandSet.containsOneOf(rowCandSet)) {
					cage.removeComb(i);
					deleted = true;
				}
			}
			if (deleted) {
				_stats.incTechCountD();
			} 
		}
		if (alldone) {
			window.setFlag(8);
		}
	}
	
	/**
	 * Tests the duplicate combs of each multi-comb L-shape cage. A comb is dropped when its
	 * numbers conflict with every comb of a multi-comb inside cage, or of another L-shape cage.
	 * There is nothing to test when the row has one L-shape cage and no inside cage. Bit 64 is set
	 * when no multi-comb L-shape cage remains, and bit 8 when no multi-comb inside cage remains.
	 */
	void singleRowMcbLshCageDupCbVs(Window window) {
		if (window.isFlagSet(64)) {
			return; 
		}
		final List lshCageList = window.lShapeCageList;
		final List hstCageList = window.insideCageList;
		if (lshCageList.size() == 1 && hstCageList.isEmpty()) {
			return;
		}
		boolean alldone = true;
		for (final LSCage cage : (List<LSCage>)lshCageList) {
			final int combCount = cage.getCombCount();
			if (combCount == 1) {
				continue;
			}
			boolean done = false;
			boolean done_lsh = false;
			main:
			for (int i = combCount - 1; i >= 0; --i) {
				final LSComb comb = cage.getComb(i);
				final int dupValue = comb.getFirstDuplicateValue();
				if (dupValue == 0) {
					continue; 
				}
				final CandSet cageCands = comb.getCandSet();
				if (!window.isFlagSet(8)) {
					boolean allHstDone = true;
					for (final LSCage hstCage : (List<LSCage>)hstCageList) {
						if (hstCage.getCombCount() == 1) {
							continue;
						}
						if (candsConflictWithHstCageAllCombs(cageCands, hstCage)) {
							cage.removeComb(i);
							done = true;
							continue main;
						}
						allHstDone = false;
					}
					if (allHstDone) {
						window.setFlag(8);
					}
				}
				for (final LSCage lCage : (List<LSCage>)lshCageList) {
					if (lCage == cage) {
						continue;
					}
					final int result
							= candsConflictWithLshCageAllCombs(cageCands, lCage);
					if (result > 0) {
						cage.removeComb(i);
						if (result == 1) {
							done_lsh = true;
						}
						break;
					}
				}
			}
			if (done) {
				_stats.incTechCountB(Tech.B_singleRowMcbLshCageDupCbVs_HstCage2);
			}
			if (done_lsh) {
				_stats.incTechCountB(Tech.B_singleRowMcbLshCageDupCbVs_LshCage2);
			} 
			alldone = false;
		}
		if (alldone) {
			window.setFlag(64);
		}
	}
	
	/**
	 * Drops a duplicate comb of an L-shape cage when any of its numbers is in the row's fixed set
	 * for the cage. It also drops it when the duplicated value is fixed in the row or column of a
	 * check cell. The check cell is the cage's first position when the cage starts above the
	 * window and its last position otherwise. Bit 64 is set when no multi-comb L-shape cage
	 * remains.
	 */
	void singleRowMcbLshCageDupCbVsFns(Window window, FixedNumbers rowNumbers) {
		if (window.isFlagSet(64)) {
			return; 
		}
		final List lshCageList = window.lShapeCageList;
		if (lshCageList.size() == 0) {
			return;
		}
		final CandSet rowCandSet = _workCandSet0;
		final CandSet cellRowCandSet = _workCandSet1;
		final CandSet cellColCandSet = _workCandSet2;
		boolean allProcessed = true;
		for (final LSCage lCage : (List<LSCage>)lshCageList) {
			final int combCount = lCage.getCombCount();
			if (combCount == 1) {
				continue;
			}
			boolean deleted = false;
			rowNumbers.getSet(lCage, rowCandSet);
			final Position[] positions = lCage.getPositions();
			Position colCheckPos;
			if (lCage.getRowLo() < window.rowLo) { 
				colCheckPos = positions[0];
			} else { 
				colCheckPos = positions[positions.length - 1];
			}
			getRowFixedNumbers(colCheckPos.row).getSet(lCage, cellRowCandSet);
			getColFixedNumbers(colCheckPos.col).getSet(lCage, cellColCandSet);
			allProcessed = false;
			for (int i = combCount - 1; i >= 0; --i) {
				final LSComb comb = lCage.getComb(i);
				boolean done = false;
				final int duplicle = comb.getFirstDuplicateValue();
				if (duplicle != 0) { 
					CandSet defCandSet = comb.getCandSet();
					if (rowCandSet.containsOneOf(defCandSet)) {
						done = true;
					} else if (cellRowCandSet.contains(duplicle) 
							|| cellColCandSet.contains(duplicle)) {
						done = true;
					}
					if (done) {
						lCage.removeComb(i);
						deleted = true;
					}
				}
			}
			if (deleted) {
				_stats.incTechCountD();
			}
		}
		if (allProcessed) {
			window.setFlag(64);
		}
	}
	
	/**
	 * Treats each comb of a multi-comb L-shape cage as a set of numbers it puts in this row. A
	 * duplicate comb uses all its numbers. A no-duplicate comb uses its numbers minus the row's
	 * fixed ones, and only when exactly one of them is fixed. That set, joined with the common
	 * numbers of each multi-comb inside cage's compatible combs, is tested like
	 * singleRowMcbHstCageMcbHstCageVs. The method returns after setting bit 8 once no multi-comb
	 * inside cage exists. The mask covers bits 64 and 8.
	 */
	void singleRowMcbLshCageMcbHstCageVs(Window window, FixedNumbers rowNumbers) {
		if (window.isFlagSet(72)) {
			return; 
		}
		final List hstCageList = window.insideCageList;
		final int hstCageCount = hstCageList.size();
		if (hstCageCount == 0) {
			return;
		}
		final List lshCageList = window.lShapeCageList;
		final int lshCageCount = lshCageList.size();
		final Position[] positions
				= window.getProtrudedCagesInWindowNonLshCagePositions(this);
		final IntList posCandCages = _workIntList0;
		getNonHstLshMultiCandsCellCols(positions, posCandCages);
		final int row = window.rowLo;
		final CandSet rowCandSet = _workCandSet0;
		final CandSet multiCb = _workCandSet1;
		final CandSet commonMultiCb = _workCandSet2;
		final CandSet gridCandSet = _workCandSet3;
		final List combList = _workCombList0;
		boolean alldone = true;
		for (final LSCage lCage : (List<LSCage>)lshCageList) {
			final int combCount = lCage.getCombCount();
			if (combCount == 1) {
				continue;
			}
			rowNumbers.getSet(lCage, rowCandSet);
			boolean done = false;
			boolean done_lsh = false;
			boolean done_mcd = false;
			for (int i = combCount - 1; i >= 0; --i) {
				CandSet defaultCands;
				final LSComb comb = lCage.getComb(i);
				int duplicle = comb.getFirstDuplicateValue();
				if (duplicle != 0) {
					defaultCands = comb.getCandSet();
				} else {
					multiCb.copyFrom(comb.getCandSet());
					int count = multiCb.size();
					multiCb.removeAll(rowCandSet);
					// Exactly one of the comb's numbers must already be fixed in the row;
					// otherwise this comb is skipped.
					if (multiCb.size() != count - 1) {
						continue;	
					}
					defaultCands = multiCb;
				}
				boolean noMcbHstCage = true;
				main:
				for (final LSCage hCage : (List<LSCage>)hstCageList) {
					if (hCage.getCombCount() == 1) {
						continue;
					}
					noMcbHstCage = false;
					getNonConflictCombList(defaultCands, hCage, combList);
					if (combList.isEmpty()) { 
						continue;
					}
					getNoDupCombsCommonCands(combList, commonMultiCb);
					if (commonMultiCb.isEmpty()) {
						continue;						
					}
					commonMultiCb.addAll(defaultCands);
					if (hstCageCount >= 2) {
						for (final LSCage hCage2 : (List<LSCage>)hstCageList) {
							if (hCage2 == hCage) { 
								continue;
							}
							if (candsConflictWithHstCageAllCombs(commonMultiCb, hCage2)) {
								lCage.removeComb(i);
								done = true;
								break main; 
							}
						}
					}
					if (lshCageCount >= 2) {
						for (final LSCage lCage2 : (List<LSCage>)lshCageList) {
							if (lCage2 == lCage) { 
								continue;
							}
							if (candsConflictWithLshCageAllCombs(commonMultiCb, lCage2) > 0) {
								lCage.removeComb(i);
								done_lsh = true;
								break main;
							}
						}
					}
					for (int j = 0, cageColCount = posCandCages.size(); j < cageColCount; ++j) {
						final int posCandCol = posCandCages.get(j);
						_grid.getCands(row, posCandCol, gridCandSet);
						if (commonMultiCb.containsAll(gridCandSet)) {
							lCage.removeComb(i);
							done_mcd = true; 
							break main;
						}
					}
				}
				if (noMcbHstCage) {
					window.setFlag(8);
					return;
				}
			}
			if (done) {
				_stats.incTechCountA(Tech.A_singleRowMcbLshCageMcbHstCageVs_HstCage3);
			}
			if (done_lsh) {
				_stats.incTechCountA(Tech.A_singleRowMcbLshCageMcbHstCageVs_LshCage3);
			}
			if (done_mcd) {
				_stats.incTechCountA(Tech.A_singleRowMcbLshCageMcbHstCageVs_McdCell);
			}
			alldone = false;
		}
		if (alldone) {
			window.setFlag(64);
		}
	}
	
	/**
	 * Like singleRowMcbLshCageMcbHstCageVs, but the comb's row set is completed by a
	 * two-or-three-candidate protruding cell with exactly one candidate outside it, instead of by
	 * an inside cage. The resulting set is tested against multi-comb inside cages, other L-shape
	 * cages and the remaining such cells. The method returns without flags when no such cell
	 * exists.
	 */
	void singleRowMcbLshCageMcdCellVs(Window window, FixedNumbers rowNumbers) {
		if (window.isFlagSet(64)) {
			return; 
		}
		final int rowLo = window.rowLo;
		final List lshCageList = window.lShapeCageList;
		final List hstCageList = window.insideCageList;
		final Position[] positions
				= window.getProtrudedCagesInWindowNonLshCagePositions(this);
		final IntList posCandCols = _workIntList0;
		getNonHstLshMultiCandsCellCols(positions, posCandCols);
		final int posCandCellCount = posCandCols.size();
		if (posCandCellCount == 0) {
			return;
		}
		final CandSet rowCandSet = _workCandSet0;
		final CandSet multiCb = _workCandSet1;
		final CandSet gridCandSet = _workCandSet2;
		final CandSet gridCandSet2 = _workCandSet3;
		boolean alldone = true;
		for (final LSCage lCage : (List<LSCage>)lshCageList) {
			final int combCount = lCage.getCombCount();
			if (combCount == 1) {
				continue;
			}
			rowNumbers.getSet(lCage, rowCandSet);
			boolean done = false;
			boolean done_mcb = false;
			boolean done_mcd = false;
			for (int i = combCount - 1; i >= 0; --i) {
				CandSet defaultCands;
				final LSComb comb = lCage.getComb(i);
				int duplicle = comb.getFirstDuplicateValue();
				if (duplicle != 0) {
					defaultCands = comb.getCandSet();
				} else {
					multiCb.copyFrom(comb.getCandSet());
					int count = multiCb.size();
					multiCb.removeAll(rowCandSet);
					if (multiCb.size() != count - 1) {
						continue;	
					}
					defaultCands = multiCb;
				}
				main:
				for (int j = 0; j < posCandCellCount; ++j) {
					final int posCandCol = posCandCols.get(j);
					_grid.getCands(rowLo, posCandCol, gridCandSet);
					if (gridCandSet.size() <= 1) {
						continue;
					}
					gridCandSet.removeAll(defaultCands);
					if (gridCandSet.size() != 1) {
						continue;	
					}
					gridCandSet.addAll(defaultCands);
					if (!window.isFlagSet(8)) {
						boolean allHstDone = true;
						for (final LSCage hCage : (List<LSCage>)hstCageList) {
							if (hCage.getCombCount() == 1) {
								continue;
							}
							if (candsConflictWithHstCageAllCombs(gridCandSet, hCage)) {
								lCage.removeComb(i);
								done = true;
								break main;
							}
							allHstDone = false;
						}
						if (allHstDone) {
							window.setFlag(8);
						}
					}
					for (final LSCage lCage2 : (List<LSCage>)lshCageList) {
						if (lCage2 == lCage) {
							continue;	
						}
						final int result
								= candsConflictWithLshCageAllCombs(gridCandSet, lCage2);
						if (result > 0) {
							lCage.removeComb(i);
							if (result == 1) {
								done_mcb = true;
							}
							break main;
						}
					}
					for (int j2 = 0; j2 < posCandCellCount; ++j2) {
						if (j2 == j) { 
							continue;
						}
						final int posCandCol2 = posCandCols.get(j2);
						_grid.getCands(rowLo, posCandCol2, gridCandSet2);
						if (gridCandSet.containsAll(gridCandSet2)) {
							lCage.removeComb(i);
							done_mcd = true;
							break main;
						}
					}
				} 
			} 
			if (done) {
				_stats.incTechCountA(Tech.A_singleRowMcbLshCageMcdCellVs_HstCage2);
			}
			if (done_mcb) {
				_stats.incTechCountA(Tech.A_singleRowMcbLshCageMcdCellVs_LshCage2);
			}
			if (done_mcd) {
				_stats.incTechCountA(Tech.A_singleRowMcbLshCageMcdCellVs_McdCell);
			}
			alldone = false;
		}
		if (alldone) {
			window.setFlag(64);
		}
	}
	
	/**
	 * Drops each no-duplicate comb of a multi-comb L-shape cage when the row's fixed set for the
	 * cage contains all of some set in the comb's combination-2 list. Bit 64 is set when no
	 * multi-comb L-shape cage remains.
	 */
	void singleRowMcbLshCageNoDupCbVsFn(Window window, FixedNumbers rowNumbers) {
		if (window.isFlagSet(64)) {
			return; 
		}
		final List lshCageList = window.lShapeCageList;
		if (lshCageList.size() == 0) {
			return;
		}
		final CandSet rowCandSet = _workCandSet0;
		boolean alldone = true;
		for (final LSCage lCage : (List<LSCage>)lshCageList) {
			final int combCount = lCage.getCombCount();
			if (combCount == 1) {
				continue;
			}
			rowNumbers.getSet(lCage, rowCandSet);	
			alldone = false;
			boolean deleted = false;
			for (int i = combCount - 1; i >= 0; --i) {
				final LSComb comb = lCage.getComb(i);
				if (comb.getFirstDuplicateValue() != 0) {
					continue; 
				}
				for (final Iterator it = comb.getCombination2List().iterator(); it.hasNext(); ) {
					final CandSet candSet = (CandSet) it.next();
					if (rowCandSet.containsAll(candSet)) {
						lCage.removeComb(i);
						deleted = true;
						break;
					}
				}
			}
			if (deleted) {
				_stats.incTechCountC(Tech.C_singleRowMcbLshCageNoDupCbVsFn);
			}
		}
		if (alldone) {
			window.setFlag(64);
		}
	}
	
	/**
	 * For each no-duplicate comb of a multi-comb L-shape cage with exactly one number fixed in the
	 * row, the rest of its numbers form its row set. The comb is dropped if that set conflicts
	 * with every comb of a multi-comb inside cage or of another L-shape cage. It is also dropped
	 * if it covers all candidates of a non-L protruding cell with two or three candidates.
	 */
	void singleRowMcbLshCageNonDupCbFnVs(Window window, FixedNumbers rowNumbers) {
		if (window.isFlagSet(64)) {
			return; 
		}
		final int rowLo = window.rowLo;
		final List lshCageList = window.lShapeCageList;
		final List hstCageList = window.insideCageList;
		final Position[] positions
				= window.getProtrudedCagesInWindowNonLshCagePositions(this);
		final IntList posCandCols = _workIntList0;
		getNonHstLshMultiCandsCellCols(positions, posCandCols);
		final int posCandCellCount = posCandCols.size();
		final CandSet rowCandSet = _workCandSet0;
		final CandSet multiCb = _workCandSet1;
		final CandSet gridCandSet = _workCandSet2;
		boolean alldone = true;
		for (final LSCage lCage : (List<LSCage>)lshCageList) {
			final int combCount = lCage.getCombCount();
			if (combCount == 1) {
				continue;
			}
			rowNumbers.getSet(lCage, rowCandSet);
			boolean done = false;
			boolean done_lsh = false;
			boolean done_mcd = false;
			main:
			for (int i = combCount - 1; i >= 0; --i) {
				final LSComb comb = lCage.getComb(i);
				int duplicle = comb.getFirstDuplicateValue();
				if (duplicle != 0) {
					continue;
				}
				multiCb.copyFrom(comb.getCandSet());
				int count = multiCb.size();
				multiCb.removeAll(rowCandSet);
				if (multiCb.size() != count - 1) {
					continue;			
				}
				if (!window.isFlagSet(8)) {
					boolean allHstDone = true;
					for (final LSCage hCage : (List<LSCage>)hstCageList) {
						if (hCage.getCombCount() == 1) {
							continue;
						}
						if (candsConflictWithHstCageAllCombs(multiCb, hCage)) {
							lCage.removeComb(i);
							done = true;
							continue main;
						}
						allHstDone = false;
					}
					if (allHstDone) {
						window.setFlag(8);
					}
				}
				for (final LSCage lCage2 : (List<LSCage>)lshCageList) {
					if (lCage2 == lCage) {
						continue;
					}
					final int result
							= candsConflictWithLshCageAllCombs(multiCb, lCage2);
					if (result > 0) {
						lCage.removeComb(i);
						if (result == 1) {
							done_lsh = true;
						}
						continue main;
					}
				}
				for (int j = 0; j < posCandCellCount; ++j) {
					int posCandCol = posCandCols.get(j);
					_grid.getCands(rowLo, posCandCol, gridCandSet);
					if (multiCb.containsAll(gridCandSet)) {
						done_mcd = true;
						lCage.removeComb(i);
						break;
					}
				}
			}
			if (done) {
				_stats.incTechCountB(Tech.B_singleRowMcbLshCageNonDupCbFnVs_HstCage2);
			}
			if (done_lsh) {
				_stats.incTechCountB(Tech.B_singleRowMcbLshCageNonDupCbFnVs_LshCage2);
			}
			if (done_mcd) {
				_stats.incTechCountB(Tech.B_singleRowMcbLshCageNonDupCbFnVs_McdCell);
			} 
			alldone = false;
		}
		if (alldone) {
			window.setFlag(64);
		}
	}
	
	/**
	 * Handles multi-comb protruding cages with exactly one cell in this row. When the row's fixed
	 * set for such a cage has at least as many numbers as the cage has cells, combs included in
	 * that set are removed; the helper decides what counts as included. Bit 1024 is set when no
	 * multi-comb protruding cage remains, checked before the one-cell filter.
	 */
	void singleRowMcbOneCellIntersecPtCageVsFn(Window window, FixedNumbers rowFixedNumbers) {
		if (window.isFlagSet(1024)) {
			return; 
		}
		final List ptCageList = window.protrudedCageList;
		final CandSet ptCageCandSet = _workCandSet0;
		final int ptCageCount = ptCageList.size();
		boolean alldone = true;
		for (int i = 0; i < ptCageCount; ++i) {
			final LSCage ptCage = (LSCage) ptCageList.get(i);
			if (ptCage.getCombCount() == 1) {
				continue;
			}
			alldone = false;
			final Position[] windowPositions
					= window.getProtrudedCageInWindowPositions(i);
			if (windowPositions.length != 1) { 
				continue;
			}
			rowFixedNumbers.getSet(ptCage, ptCageCandSet);
			if (ptCageCandSet.size() >= ptCage.size()) {
				if (ptCage.removeCombsIncluded(ptCageCandSet)) {
					_stats.incTechCountD();
				}
			}
		}
		if (alldone) {
			window.setFlag(1024);
		}
	}
	
	/**
	 * Handles each number that no cell of the row already holding candidates can take. If exactly
	 * one cage with blank cells in the row has a comb containing that number, that cage must
	 * supply it and keeps only combs with it. If the cage has one cell in the row, that cell is
	 * set to the number or fixed through the row fixer. A cage whose only row cell lies in a
	 * column where the number is fixed for it does not count. Any single-comb cage among these
	 * cages makes the number be skipped.
	 */
	void singleRowOnly1McbCageHasCbContainsCd(Window window) {
		if (window.isFlagSet(16384)) {
			return;
		}
		final List validBandPositions = _workPosList0;
		final List filledPositions = _workPosList1;
		final List defPositions = _workPosList2;
		final Set candCageSet = _workCageSet0;
		final CandSet regionCands = _workCandSet0;
		final CandSet fixNumbers = _workCandSet1;
		final int row = window.rowLo;
		validBandPositions.clear();
		filledPositions.clear();
		for (int col = 0, dimension = _dimension; col < dimension; ++col) {
			final Position pos = Position.get(row, col);
			if (_grid.isBlank(row, col)) {
				validBandPositions.add(pos);
			} else {
				filledPositions.add(pos);
			}
		}
		// Bit 16384 marks a row with no blank cell; singleRowCdPair2Cells2BlankCells sets the same
		// bit.
		if (validBandPositions.isEmpty()) {
			window.setFlag(16384);
			return;
		}
		candCageSet.clear();
		for (final Position pos : (List<Position>)validBandPositions) {
			candCageSet.add(getCageAt(pos.row, pos.col));
		}
		_grid.getAreaCandSet(filledPositions, regionCands);
		for (int cand = 1, lastCand = _dimension; cand <= lastCand; ++cand) {
			if (regionCands.contains(cand)) { 
				continue;
			}
			LSCage fixNumberCage = null;
			for (final Iterator it = candCageSet.iterator(); it.hasNext(); ) {
				final LSCage cage = (LSCage) it.next();
				if (cage.getCombCount() == 1) { 
					fixNumberCage = null;
					break;
				}
				if (!cage.hasCombContains(cand)) {
					continue;
				}
				cage.getPositionsInRow(row, defPositions);
				if (defPositions.size() == 1) { 
					final Position filledPos = (Position) defPositions.get(0);
					final FixedNumbers colFixedNumbers = getColFixedNumbers(filledPos.col);
					colFixedNumbers.getSet(cage, fixNumbers);
					if (fixNumbers.contains(cand)) {
						continue;
					}
				}
				if (fixNumberCage == null) {
					fixNumberCage = cage;
				} else {
					fixNumberCage = null;
					break;
				}
			}
			if (fixNumberCage == null) {
				continue;
			}
			fixNumberCage.removeCombsNotContain(cand);
			fixNumberCage.getPositionsInRow(row, defPositions);
			if (defPositions.size() == 1) { 
				final Position pos = (Position) defPositions.get(0);
				if (_grid.getCandCount(pos.row, pos.col) == 1) { 
					continue;
				}
				if (gridSetCand(pos.row, pos.col, cand)
						|| _rowCandFixer.fixCand(row, cand, fixNumberCage, pos.col, pos.col)) { 
					_stats.incTechCountB(Tech.B_singleRowOnly1McbCageHasCbContainsCd);
					_stats.incTechCountOnly1X();
				}
			}
		} 
	}
	
	/**
	 * Handles each inside cage of the row. A single-comb cage not yet done is filled if needed and
	 * marked with cage flag 1 afterwards, so later calls skip it. The cage's promised candidates
	 * are fixed through the row fixer within its column span. The scan repeats while that fixing
	 * removed a comb. Bit 2 is set once every inside cage is a single-comb cage marked done.
	 */
	void singleRowPmCds(Window window) {
		if (window.isFlagSet(2)) {
			return; 
		}
		final int row = window.rowLo;
		boolean alldone;
		final List cageList = window.insideCageList;
		boolean doLoop;
		do {
			alldone = true;
			doLoop = false;
			for (final LSCage cage : (List<LSCage>)cageList) {
				final int combCount = cage.getCombCount();
				if (combCount == 1) {
					if (!cage.isFlagSet(1)) {
						if (!cage.isFilled()) {
							fillCage(cage);
						}
					} else {
						continue; 
					}
				}
				IntList cands = cage.getPromisedCandList();
				if (!cands.isEmpty()) {
					_rowCandFixer.fixCands(row, cands, cage, cage.getColLo(), cage.getColHi());
					if (_rowCandFixer.isRemovedComb()) {
						doLoop = true;
					}
					if (combCount == 1) { 
						cage.setFlag(1, false);
					}
				}
				alldone = false;
			}
		} while (doLoop);
		if (alldone) {
			window.setFlag(2);
		}
	}
	
	/**
	 * Handles filled single-comb protruding cages of three or more cells that are wider than one
	 * column and have at least two cells in this row. A comb number that the row cells can take is
	 * kept only if the outside cells cannot take it, or if the comb holds it more often than the
	 * outside rows that can take it plus this row. Kept numbers are fixed in this row within the
	 * cage's columns. Bit 512 is set when no such cage shape exists.
	 */
	void singleRowPtCageIntersecCellsCds(Window window) {
		if (window.isFlagSet(512)) {
			return;
		}
		final int row = window.rowLo;
		final List positions = _workPosList0;
		final List positions2 = _workPosList1;
		final CandSet cellCands = _workCandSet0;
		final CandSet cellCands2 = _workCandSet1;
		final CandSet defCandSet = _workCandSet2;
		final IntList candList = _workIntList0;
		final IntList colNums = _workIntList2;
		boolean alldone = true;
		for (final LSCage cage : (List<LSCage>)window.protrudedCageList) {
			if (cage.size() <= 2 
					|| cage.getWidth() == 1) {
				continue;
			}
			alldone = false;
			if (cage.getCombCount() > 1
					|| !cage.isFilled()) {
				continue;
			}
			cage.getPositionsInOutOfRow(row, positions, positions2);
			if (positions.size() == 1) {
				continue;
			}
			final LSComb comb = cage.getComb(0);
			final CandSet combCands = comb.getCandSet();
			cellCands.clear();
			for (final Position pos : (List<Position>)positions) {
				_grid.getCands(pos.row, pos.col, defCandSet);
				defCandSet.retainAll(combCands);
				if (defCandSet.isEmpty()) {
					continue;
				}
				cellCands.addAll(defCandSet);
			}
			cellCands2.clear();
			for (final Position pos : (List<Position>)positions2) {
				_grid.getCands(pos.row, pos.col, defCandSet);
				defCandSet.retainAll(combCands);
				if (defCandSet.isEmpty()) {
					continue;
				}
				cellCands2.addAll(defCandSet);
			}
			cellCands.getList(candList);
			for (int i = 0, size = candList.size(); i < size; ++i) {
				final int cand = candList.get(i);
				if (cellCands2.contains(cand)) {
					if (!comb.containsDup(cand)) {
						cellCands.remove(cand);
					} else {
						int minUsedCandCount = comb.count(cand);
						int rowUsedCandCount = countRowsContainsCand(positions2, cand);
						rowUsedCandCount++;
						if (rowUsedCandCount > minUsedCandCount) {
							cellCands.remove(cand);
						}
					}
				}
			}
			if (!cellCands.isEmpty()) { 
				colNums.setSizeZero();
				for (final Position pos : (List<Position>)positions) {
					colNums.add(pos.col);
				}
				boolean removed = _rowCandFixer.fixCands(row, cellCands, cage, colNums);
				if (removed) {
					setModified();
					_stats.incTechCountD();
				}
			}
		}
		if (alldone) {
			window.setFlag(512);
		}
	}
	
	/**
	 * Runs the technique groups until a pass changes nothing, the only-1X limit is reached, or the
	 * puzzle checker refuses another pass. Each group runs once per orientation, and every
	 * transpose pair restores the original orientation before the next step. A change in any group
	 * sends control to the loop condition, so the next pass starts again from phaseFill. The
	 * number of passes is stored in the statistics.
	 */
	public void solve(LSGrid grid) {
		initSolve(grid);
		processWindowsAtFirst();
		transpose();
		processWindowsAtFirst();
		transpose();
		int techCountOnly1X;
		PuzzleChecker puzzleChecker;
		int count = 0;
		do {
			clearModified();
			++count;
			phaseFill();
			transpose();
			phaseFill();
			transpose();
			phaseAfterFill();
			transpose();
			phaseAfterFill();
			transpose();
			phaseRemove();
			transpose();
			phaseRemove();
			transpose();
			if (isModified()) {
				puzzleChecker = _puzzleChecker;
				// A continue in a do-while jumps to the condition, which is why puzzleChecker is
				// assigned before each one.
				continue;
			}
			processWindowsSomeTimes();
			transpose();
			processWindowsSomeTimes();
			transpose();
			processCages();			
			if (isModified()) {
				puzzleChecker = _puzzleChecker;
				continue;
			}
			processWindowsSomeTimes2();
			transpose();
			processWindowsSomeTimes2();
			transpose();
			if (isModified()) {
				puzzleChecker = _puzzleChecker;
				continue;
			}
			processWindowsSomeTimes3();
			transpose();
			processWindowsSomeTimes3();
			transpose();
			if (isModified()) {
				puzzleChecker = _puzzleChecker;
				continue;
			}
			techOnly1Xs();
			transpose();
			techOnly1Xs();
			transpose();
			if (isModified()) {
				techCountOnly1X = _stats.getTechCountOnly1X();
				// The count accumulates over the whole solve, since initSolve resets the
				// statistics. The loop stops once it exceeds 1 for dimension 7 or less, or exceeds
				// 0 for larger grids.
				if (_dimension <= 7) {
					if (techCountOnly1X > 1) { 
						break; 
					}
				} else if (techCountOnly1X > 0) {
					break;
				}
			} else {
				break;
			}
			puzzleChecker = _puzzleChecker;
		} while (puzzleChecker == null || puzzleChecker.limit(_stats));
		_stats.setIterationCount(count);
	}
	
	/**
	 * The grid and the flag must flip together, or row and column accessors would read the wrong
	 * tables.
	 */
	void transpose() {
		_grid.transpose();
		_transposed = !_transposed;  
	}
	
	/**
	 * In a two-row window, an inside cage of four or more cells spanning both rows with one comb
	 * that duplicates values has each duplicated value once in each row. Each such value is fixed
	 * through the row fixer in each row, within the cage's cells there. Cage flag 524288 makes
	 * this happen once per cage. Bit 2048 is set only when the window has no cage of four or more
	 * cells spanning both rows.
	 */
	void twoRows1CbSizeGE4NonStCageContainsDup(Window window) {
		if (window.isFlagSet(2048)) {
			return; 
		}
		final int rowLo = window.rowLo;
		final int rowHi = rowLo + 1;
		final IntList rowAColumns = _workIntList0;
		final IntList rowBColumns = _workIntList1;
		final IntList dupValues = _workIntList2;
		boolean alldone = true;
		for (final LSCage cage : (List<LSCage>)window.insideCageList) {
			if (cage.size() < 4 || cage.getHeight() == 1) {
				continue;
			}
			if (cage.getCombCount() == 1 
					&& !cage.isFlagSet(524288)) {
				final LSComb comb = cage.getComb(0);
				final int dupValue = comb.getFirstDuplicateValue();
				if (dupValue != 0) {
					cage.getColsInRow(rowLo, rowAColumns);
					cage.getColsInRow(rowHi, rowBColumns);
					final boolean candRemoved;
					{
						comb.getDuplicateValueList(dupValues);
						int size = dupValues.size();
						boolean apply, applyB;
						apply = applyB = false;
						for (int i = 0; i < size; ++i) {
							int cand = dupValues.get(i);
							boolean apply2 = _rowCandFixer.fixCand(rowLo, cand, cage, rowAColumns);
							boolean apply3 = _rowCandFixer.fixCand(rowHi, cand, cage, rowBColumns);
							if (apply2) {
								apply = true;
							}
							if (apply3) {
								applyB = true;
							}
						}
						if (apply || applyB) {
							candRemoved = true;
						} else {
							candRemoved = false;
						}
					}
					if (candRemoved) {
						_stats.incTechCountD();
					}
					cage.setFlag(524288, false);
				}
			}
			alldone = false;
		}
		if (alldone) {
			window.setFlag(2048);
		}
	}
	
	/**
	 * Handles a three-cell L-shape cage with one comb. If the comb duplicates a value, the
	 * duplicated value and the single value are set in the three cells, with the single value's
	 * cell chosen from the L-shape type and which positions share a column. For example, comb {2,
	 * 2, 5} gives dupCand 2 and nonDupCand 5. Cage flag 65536 is set before the duplicate check,
	 * so each cage is examined once. The non-short-circuit | runs all six updates.
	 */
	void twoRows1CbSz3LshCageContainsDup(Window window, LSCage cage) {
		if (cage.isFlagSet(65536)) {
			return; 
		}
		cage.setFlag(65536, true);
		final Comb comb = cage.getComb(0);
		int cand1 = comb.get(0);
		int cand2 = comb.get(1);
		int cand3 = comb.get(2);
		if (cand1 != cand2 && cand2 != cand3) { 
			return;
		}
		// the middle value always belongs to the duplicated pair
		final int dupCand = cand2;
		final int nonDupCand;
		if (cand1 == cand2) {
			nonDupCand = cand3;
		} else {
			nonDupCand = cand1;
		}
		final Position[] positions = cage.getPositions();
		final Position qPos = positions[0];
		final Position aPos = positions[1];
		final Position bPos = positions[2];
		final boolean candsRemoved;
		if (cage.getLShapeType() == 2 && qPos.col == bPos.col) {
			candsRemoved = gridSetCand(qPos.row, qPos.col, nonDupCand)
					| _rowCandFixer.fixCand(qPos.row, nonDupCand, cage, qPos.col, qPos.col)
					| gridSetCand(aPos.row, aPos.col, dupCand)
					| _rowCandFixer.fixCand(aPos.row, dupCand, cage, aPos.col, aPos.col)
					| gridSetCand(bPos.row, bPos.col, dupCand)
					| _rowCandFixer.fixCand(bPos.row, dupCand, cage, bPos.col, bPos.col);
		} else if (cage.getLShapeType() != 2 && qPos.col != aPos.col) {
			candsRemoved = gridSetCand(qPos.row, qPos.col, dupCand)
					| _rowCandFixer.fixCand(qPos.row, dupCand, cage, qPos.col, qPos.col)
					| gridSetCand(aPos.row, aPos.col, dupCand)
					| _rowCandFixer.fixCand(aPos.row, dupCand, cage, aPos.col, aPos.col)
					| gridSetCand(bPos.row, bPos.col, nonDupCand)
					| _rowCandFixer.fixCand(bPos.row, nonDupCand, cage, bPos.col, bPos.col);
		} else {
			candsRemoved = gridSetCand(qPos.row, qPos.col, dupCand)
					| _rowCandFixer.fixCand(qPos.row, dupCand, cage, qPos.col, qPos.col)
					| gridSetCand(aPos.row, aPos.col, nonDupCand)
					| _rowCandFixer.fixCand(aPos.row, nonDupCand, cage, aPos.col, aPos.col)
					| gridSetCand(bPos.row, bPos.col, dupCand)
					| _rowCandFixer.fixCand(bPos.row, dupCand, cage, bPos.col, bPos.col);
		}
		if (candsRemoved) {
			_stats.incTechCountD();
		}
	}
	
	/**
	 * Handles an L-shape cage of four or more cells with one comb that duplicates a value. For
	 * type 2 the last cell gets the duplicated value, the cell above it loses that value, and the
	 * comb's numbers are fixed in that cell's row within the cage's columns. Other types do the
	 * same with the first cell and the cell below it. Cage flag 131072 makes this run once per
	 * cage, and the non-short-circuit | performs every update.
	 */
	void twoRows1CbSzGE4LshCageContainsDup(Window window, LSCage cage) {
		if (cage.isFlagSet(131072)) {
			return; 
		}
		cage.setFlag(131072, false);
		final LSComb comb = cage.getComb(0);
		final int rowCand;
		if ((rowCand = comb.getFirstDuplicateValue()) == 0) {
			return; 
		}
		final CandSet colCands = comb.getCandSet();
		final Position[] positions = cage.getPositions();
		boolean candsRemoved;
		{
			int lShapeType = cage.getLShapeType();
			if (lShapeType == 2) {
				final Position bPos = positions[positions.length - 1];
				gridSetCand(bPos.row, bPos.col, rowCand);
				final Position cPos = Position.get(bPos.row - 1, bPos.col);
				candsRemoved = _grid.removeCand(cPos.row, cPos.col, rowCand)
						| _rowCandFixer.fixCands(cPos.row, colCands, cage, cage.getColLo(), cage.getColHi())
						| _rowCandFixer.fixCand(bPos.row, rowCand, cage, bPos.col, bPos.col);
			} else {
				final Position aPos = positions[0];
				gridSetCand(aPos.row, aPos.col, rowCand);
				final Position cPos = Position.get(aPos.row + 1, aPos.col);
				candsRemoved = _grid.removeCand(cPos.row, cPos.col, rowCand)
						| _rowCandFixer.fixCand(aPos.row, rowCand, cage, aPos.col, aPos.col)
						| _rowCandFixer.fixCands(cPos.row, colCands, cage, cage.getColLo(), cage.getColHi());
			}
		}
		if (candsRemoved) {
			_stats.incTechCountD();
		}
	}
	
	/**
	 * Handles a two-row multi-comb inside cage and each of its promised numbers. If another cage
	 * already fixes the number in one of the two rows and the other row lacks it, this cage must
	 * place it in that other row. A single cage cell there is set to the number; several cells get
	 * it fixed among them. The mask covers bits 131072 and 8, and bit 131072 is set when no
	 * two-row multi-comb inside cage remains.
	 */
	void twoRowsH2CageCommonCdAndFn(Window window) {
		if (window.isFlagSet(131080)) {
			return; 
		}
		final int row = window.rowLo;
		final int row2 = row + 1;
		final FixedNumbers fixedNumbers1 = getRowFixedNumbers(row);
		final FixedNumbers fixedNumbers2 = getRowFixedNumbers(row2);
		final List positions = _workPosList0;
		final IntList columnPositions = _workIntList0;
		boolean allDone = true;
		for (final LSCage cage : (List<LSCage>)window.insideCageList) {
			if (cage.getHeight() != 2 || cage.getCombCount() == 1) { 
				continue;
			}
			if (!cage.isFlagSet(1048576)) {
				final IntList commonCands = cage.getPromisedCandList();
				boolean candRemoved = false;
				for (int i = 0, size = commonCands.size(); i < size; ++i) {
					final int cand = commonCands.get(i);
					int fillRow;
					if (fixedNumbers1.contains(cand)) {
						if (fixedNumbers1.getOwnerCage(cand) == cage) {
							continue;
						}
						if (fixedNumbers2.contains(cand)) {
							continue;
						}
						fillRow = row2;
					} else {
						if (fixedNumbers2.contains(cand)) {
						} else {
							continue;
						}
						if (fixedNumbers2.getOwnerCage(cand) == cage) {
							continue;
						}
						if (fixedNumbers1.contains(cand)) {
							continue;
						}
						fillRow = row;
					}
					cage.getPositionsInRow(fillRow, positions);
					if (positions.size() == 1) {
						Position pos = (Position) positions.get(0);
						if (gridSetCand(fillRow, pos.col, cand)
								| _rowCandFixer.fixCand(fillRow, cand, cage, pos.col, pos.col)) {
							candRemoved = true;
						}
						// For cages of at most three cells, cage flag 1048576 stops further work
						// once one row cell has been set.
						if (cage.size() <= 3) {
							cage.setFlag(1048576, false);
						}
					} else {
						columnPositions.setSizeZero();
						for (Iterator it = positions.iterator(); it.hasNext(); ) {
							final Position pos = (Position) it.next();
							columnPositions.add(pos.col);
						}
						if (_rowCandFixer.fixCand(fillRow, cand, cage, columnPositions)) {
							candRemoved = true;
						}
					}
				}
				if (candRemoved) {
					_stats.incTechCountD();
				}
			}
			allDone = false;
		}
		if (allDone) {
			window.setFlag(131072);
		}
	}
	
	/**
	 * For each promised number of a multi-comb inside cage, looks at the cage's columns. If this
	 * cage already owns the number in some column, the number is skipped. If exactly one column
	 * lacks it fixed, the cage's cell in that column, when there is just one, gets the number.
	 * Cage flag 262144 is set once every promised number was placed this way. Bit 8 is set when no
	 * multi-comb inside cage remains.
	 */
	void twoRowsHstCageCommonCdVsColFn(Window window) {
		if (window.isFlagSet(8)) {
			return; 
		}
		final List positions = _workPosList0;
		boolean allDone = true;
		for (final LSCage cage : (List<LSCage>)window.insideCageList) {
			if (cage.getCombCount() == 1) {
				continue;
			}
			if (!cage.isFlagSet(262144)) {
				final IntList commonCands = cage.getPromisedCandList();
				if (!commonCands.isEmpty()) {
					final int colLo = cage.getColLo();
					final int colHi = cage.getColHi();
					final int size = commonCands.size();
					boolean candRemoved = false;
					int completeCount = 0;
					candLoop:
					for (int i = 0; i < size; ++i) {
						final int cand = commonCands.get(i);
						int freeCandCol = -1;
						for (int col = colLo; col <= colHi; ++col) {
							final FixedNumbers colNumbers = getColFixedNumbers(col);
							if (colNumbers.contains(cand)) {
								final LSCage ownerCage = colNumbers.getOwnerCage(cand);
								if (ownerCage == cage) {
									continue candLoop;
								}
							} else {
								if (freeCandCol >= 0) { 
									continue candLoop;
								}
								freeCandCol = col;
							}
						}
						if (freeCandCol >= 0) {
							cage.getPositionsInCol(freeCandCol, positions);
							if (positions.size() == 1) {
								Position pos = (Position) positions.get(0);
								if (gridSetCand(pos.row, pos.col, cand)
										| _rowCandFixer.fixCand(pos.row, cand, cage, pos.col, pos.col)) {
									candRemoved = true;
								}
								++completeCount;
							}
						}
					}
					if (candRemoved) {
						_stats.incTechCountD();
					}
					if (completeCount == size) {
						cage.setFlag(262144, false);
					}
				}
			}
			allDone = false;
		}
		if (allDone) {
			window.setFlag(8);
		}
	}
	
	/**
	 * Picks the head and core cells of a multi-comb L-shape cage by its type, and takes the head
	 * row's fixed set for the cage. Each comb must share exactly one number with that set. The
	 * union of those shared numbers, if at most three, becomes the core cell's candidates. For
	 * example, combs sharing 2 and 5 restrict the core cell to {2, 5}.
	 */
	void twoRowsLshCageHeadCellCds(Window window) {
		if (window.isFlagSet(64)) {
			return; 
		}
		final CandSet rowCands = _workCandSet0;
		final CandSet headCellCands = _workCandSet1;
		final CandSet defCandSet = _workCandSet2;
		boolean allDone = true;
		for (final LSCage cage : (List<LSCage>)window.lShapeCageList) {
			final int combCount = cage.getCombCount();
			if (combCount == 1) {
				continue;
			}
			Position headPos, corePos;
			Position[] positions;
			{
				positions = cage.getPositions();
				int lshType = cage.getLShapeType();
				if (lshType == 2) {
					headPos = positions[0];
					corePos = positions[positions.length - 1];
				} else {
					headPos = positions[positions.length - 1];
					corePos = positions[0];
				}
			}
			final FixedNumbers rowNumbers = getRowFixedNumbers(headPos.row);
			rowNumbers.getSet(cage, rowCands);
			headCellCands.clear();
			boolean ok = true;
			for (int i = 0; i < combCount; ++i) {
				final LSComb comb = cage.getComb(i);
				defCandSet.copyFrom(comb.getCandSet());
				defCandSet.retainAll(rowCands);
				if (defCandSet.size() != 1) {
					ok = false;
					break;
				}
				headCellCands.addAll(defCandSet);
				if (headCellCands.size() > 3) {
					ok = false;
					break;
				}
			}
			if (ok && gridSetCands(corePos.row, corePos.col, headCellCands)) {
				_stats.incTechCountB(Tech.B_twoRowsLshCageHeadCellCds);
			}
			allDone = false;
		}
		if (allDone) {
			window.setFlag(64);
		}
	}
	
	/**
	 * Drops a duplicate comb of a multi-comb inside cage in a two-row window. This happens when a
	 * duplicated value can be taken by an in-window cell of a filled single-comb protruding cage
	 * whose comb holds it, while none of that cage's out-of-window cells can take it. Bit 8 is set
	 * when no multi-comb inside cage exists. Bit 16 is set when no such cage has a duplicate comb;
	 * the mask covers both.
	 */
	void twoRowsMcbCageDupCbVsPtCageCds(Window window) {
		if (window.isFlagSet(24)) {
			return; 
		}
		final int rowLo = window.rowLo;
		final int rowHi = rowLo + 1;
		final Position[] protrudedCagesInWndPositions
				= window.protrudedCagesInWindowPositions;
		final IntList dupCands = _workIntList0;
		final Set protrudCageSet = _workCageSet0;
		final List protrudCagePositions = _workPosList0;
		boolean alldone = true;
		boolean dupCage_allDone = true;
		for (final LSCage cage : (List<LSCage>)window.insideCageList) {
			final int combCount = cage.getCombCount();
			if (combCount == 1) {
				continue;
			}
			boolean done = false;
			main:
			for (int i = combCount - 1; i >= 0; --i) {
				final LSComb comb = cage.getComb(i);
				comb.getDuplicateValueList(dupCands);
				final int dupCount = dupCands.size();
				if (dupCount == 0) {
					continue;
				}
				for (int j = 0; j < dupCount; ++j) {
					final int dupCand = dupCands.get(j);
					protrudCageSet.clear();
					for (final Position pos : protrudedCagesInWndPositions) {
						if (_grid.containsCand(pos.row, pos.col, dupCand)) {
							protrudCageSet.add(getCageAt(pos.row, pos.col));
						}
					}
					for (Iterator it = protrudCageSet.iterator(); it.hasNext(); ) {
						final LSCage protrCage = (LSCage) it.next();
						if (protrCage.getCombCount() != 1 
								|| !protrCage.getComb(0).contains(dupCand)) {
							continue;
						}
						if (!protrCage.isFilled()) {
							continue; 
						}
						protrCage.getPositionsOutOfRowRange(rowLo, rowHi, protrudCagePositions);
						if (!hasCellContainsCand(protrudCagePositions, dupCand)) {
							cage.removeComb(i);
							done = true;
							dupCage_allDone = false;
							continue main; 
						}
					}
				}
				dupCage_allDone = false;
			}
			if (done) {
				_stats.incTechCountD();
			}
			alldone = false;
		}
		if (alldone) {
			window.setFlag(8);
		}
		if (dupCage_allDone) {
			window.setFlag(16);
		}
	}
	
	/**
	 * A vertical two-cell inside cage with one comb puts one of its two numbers in each row of the
	 * band. So no horizontal multi-comb cage of either row can hold both numbers, and such cages
	 * drop those combs. Bit 8 of a row's window is set when that row has no multi-comb inside
	 * cage. Bit 67108864 is set when neither row has one, and bit 256 when there is no vertical
	 * two-cell inside cage. The mask covers 67108864 and 256.
	 */
	void twoRowsMcbHstCageVs1CbVstCage(Window window) {
		if (window.isFlagSet(67109120)) {
			return; 
		}
		final int rowLoA = window.rowLo;
		final int rowLoB = rowLoA + 1;
		final Window winA = getWindow(rowLoA, 1);
		final Window winB = getWindow(rowLoB, 1);
		final List hstCageListA = winA.insideCageList;
		final List hstCageListB = winB.insideCageList;
		boolean noVstCage = true;
		for (final LSCage cage : (List<LSCage>)window.insideCageList) {
			final int cageWidth = cage.getWidth();
			final int cageSize = cage.size();
			if (cageWidth != 1 || cageSize != 2) { 
				continue;
			}
			final int combCount = cage.getCombCount();
			if (combCount == 1) {
				final LSComb comb = cage.getComb(0);
				final CandSet defaultCands = comb.getCandSet();
				boolean removed = false;
				int mcbCount = 0; 
				if (!winA.isFlagSet(8)) {
					for (final Iterator it = hstCageListA.iterator(); it.hasNext(); ) {
						final LSCage hstCage = (LSCage) it.next();
						final int combCountA = hstCage.getCombCount();
						if (combCountA == 1) {
							continue;
						}
						++mcbCount;
						if (hstCage.removeCombsContainsAll(defaultCands)) {
							removed = true;
						}
					}
					if (mcbCount == 0) {
						winA.setFlag(8);
					}
				}
				if (!winB.isFlagSet(8)) {
					int mcbCountB = 0;
					for (Iterator it = hstCageListB.iterator(); it.hasNext(); ) {
						final LSCage hstCage = (LSCage) it.next();
						int combCountB = hstCage.getCombCount();
						if (combCountB == 1) {
							continue;
						}
						++mcbCountB;
						if (hstCage.removeCombsContainsAll(defaultCands)) {
							removed = true;
						}
					}
					if (mcbCountB == 0) {
						winB.setFlag(8);
					}
					mcbCount += mcbCountB;
				}
				if (removed) {
					_stats.incTechCountD();
				}
				if (mcbCount == 0) {
					window.setFlag(67108864);
					return;
				}
			}
			noVstCage = false;
		}
		if (noVstCage) {
			window.setFlag(256);
		}
	}
	
	/**
	 * For a multi-comb L-shape cage, a number fixed both in the head cell's row and in the core
	 * cell's column for this cage cannot be placed by the cage, so combs containing it are
	 * dropped. Bit 64 is set when no multi-comb L-shape cage remains.
	 */
	void twoRowsMcbLshCageVsRowColFns(Window window) {
		if (window.isFlagSet(64)) {
			return; 
		}
		final CandSet colCands = _workCandSet0;
		final CandSet rowCands = _workCandSet1;
		final CandSet removeCands = _workCandSet2;
		boolean allDone = true;
		for (final LSCage lShapeCage : (List<LSCage>)window.lShapeCageList) {
			int combCount = lShapeCage.getCombCount();
			if (combCount == 1) {
				continue;
			}
			Position headPos, corePos;
			Position[] positions;
			{
				positions = lShapeCage.getPositions();
				int lshType = lShapeCage.getLShapeType();
				if (lshType == 2) {
					headPos = positions[0];
					corePos = positions[positions.length - 1];
				} else {
					headPos = positions[positions.length - 1];
					corePos = positions[0];
				}
			}
			int fillRow, fillCol;
			fillRow = headPos.row;
			fillCol = corePos.col;
			getRowFixedNumbers(fillRow).getSet(lShapeCage, rowCands);
			getColFixedNumbers(fillCol).getSet(lShapeCage, colCands);
			removeCands.copyFrom(rowCands);
			removeCands.retainAll(colCands);
			if (!removeCands.isEmpty()) {
				if (lShapeCage.removeCombsContainsOneOf(removeCands)) {
					_stats.incTechCountD();
				}
			}
			allDone = false;
		}
		if (allDone) {
			window.setFlag(64);
		}
	}
	
	/**
	 * For two-by-two cages, when one row's fixed set for the cage has three or more numbers, a
	 * no-duplicate comb is dropped if either row's set contains all of some set in its size-4
	 * combination-3 list. Nothing is tried unless one of the rows has at least three fixed
	 * numbers. Bit 65536 is set when no multi-comb two-by-two cage remains.
	 */
	void twoRowsTtCageNoDupCbVsFn(Window window) {
		final List tt2CageList = window.getTwoTwoCageList(); 
		if (tt2CageList.isEmpty()) {
			return; 
		}
		if (window.isFlagSet(65536)) {
			return; 
		}
		final int rowLo = window.rowLo;
		final int rowHi = rowLo + 1;
		final FixedNumbers rowNumbers1 = getRowFixedNumbers(rowLo);
		final FixedNumbers rowNumbers2 = getRowFixedNumbers(rowHi);
		if (rowNumbers1.getFixedNumberCount() < 3
				&& rowNumbers2.getFixedNumberCount() < 3) {
			return; 
		}
		final CandSet rowCandSet1 = _workCandSet0;
		final CandSet rowCandSet2 = _workCandSet1;
		boolean alldone = true;
		for (final LSCage twotwoCage : (List<LSCage>)tt2CageList) {
			final int combCount = twotwoCage.getCombCount();
			if (combCount == 1) {
				continue;
			}
			rowNumbers1.getSet(twotwoCage, rowCandSet1);
			rowNumbers2.getSet(twotwoCage, rowCandSet2);
			final int rowCandCount1 = rowCandSet1.size();
			final int rowCandCount2 = rowCandSet2.size();
			if (rowCandCount1 >= 3 || rowCandCount2 >= 3) { 
				boolean done = false;
				for (int i = combCount - 1; i >= 0; --i) {
					final LSComb comb = twotwoCage.getComb(i);
					if (comb.getFirstDuplicateValue() != 0) { 
						continue;
					}
					for (final Iterator it = comb.getSize4Combination3List().iterator(); it.hasNext(); ) {
						final CandSet candSet = (CandSet) it.next();
						if (rowCandSet1.containsAll(candSet)
								|| rowCandSet2.containsAll(candSet)) {
							done = true;
							twotwoCage.removeComb(i);
							break;
						}
					}
				}
				if (done) { 
					_stats.incTechCountC(Tech.C_twoRowsTtCageNoDupCbVsFn);
				}
			}
			alldone = false;
		}
		if (alldone) {
			window.setFlag(65536);
		}
	}

	/**
	 * Shared empty result for the cage-list builders; it is unmodifiable, so a caller that adds to
	 * it throws.
	 */
	private static final List EMPTY_CAGE_LIST = 
			Collections.unmodifiableList(new ArrayList());
	
	/**
	 * Set by initSolve; every technique reads and writes candidates through it.
	 */
	private LSGrid _grid;
	private final WindowMap _windowMap = new WindowMap();
	private final WindowMap _trWindowMap = new WindowMap();
	/**
	 * Indexed in untransposed coordinates; getCageAt swaps row and column when transposed.
	 */
	private final LSCageMap _cageMap = new LSCageMap();
	private final int _dimension;
	/**
	 * Scratch candidate sets shared across methods. fillCage, gridSetCands and
	 * makeCandCageListTable use the 10 and 11 variants, so callers of those methods keep their own
	 * values in the 0 to 3 variants.
	 */
	private final CandSet _workCandSet0 = new CandSet();
	private final CandSet _workCandSet1 = new CandSet();
	private final CandSet _workCandSet2 = new CandSet();
	private final CandSet _workCandSet3 = new CandSet();
	private final CandSet _workCandSet10 = new CandSet();
	private final CandSet _workCandSet11 = new CandSet();
	private final IntList _workIntList0 = new IntList();
	private final IntList _workIntList1 = new IntList();
	private final IntList _workIntList2 = new IntList();
	private final IntList _workIntList3 = new IntList();
	/**
	 * Scratch list used by cageRetainCombsContainsAll, countRowsContainsCand and
	 * makeCandCageListTable.
	 */
	private final IntList _workIntList10 = new IntList();
	private final List _workPosList0 = new ArrayList();
	private final List _workPosList1 = new ArrayList();
	private final List _workPosList2 = new ArrayList();
	private final List _workCageList0 = new ArrayList();
	private final Set _workCageSet0 = new HashSet();
	private final List _workCombList0 = new ArrayList();
	/**
	 * Fixed numbers per row of the untransposed grid; they serve as column tables while
	 * transposed.
	 */
	private final FixedNumbers[] _fixedNumbersTable;
	/**
	 * Fixed numbers per column of the untransposed grid; they serve as row tables while
	 * transposed.
	 */
	private final FixedNumbers[] _trFixedNumbersTable;
	private final RowCandFixer _rowCandFixer;
	private final CandLSCageListTable _candCageListTable;
	private final CandPositionListTable _candPositionListTable;
	private final int _rowCandsSum;
	private final int _rowCandsProduct;
	/**
	 * Optional; when null, solve runs until no technique changes anything or the only-1X limit is
	 * reached.
	 */
	private PuzzleChecker _puzzleChecker;
	/**
	 * Set by techniques whose changes the grid does not track itself; cleared by clearModified at
	 * the start of each pass.
	 */
	private boolean _modified;
	/**
	 * False in the grid's original orientation; flipped by every transpose.
	 */
	private boolean _transposed;
	/**
	 * Window height bound for the untransposed grid: the tallest cage, but at least 3.
	 */
	private int _maxWindowHeight;
	/**
	 * Window height bound while transposed: the widest cage, but at least 3.
	 */
	private int _trMaxWindowHeight;
	private final LSStats _stats;
}
