/*
 * Wraps one cage for the solver, holding its cells, its row and column bounds, and the LSComb
 * combinations that can still fill it. transpose switches the cell array, the fixed-cell list and
 * the bounds to the transposed view, so row-based logic applied afterwards works on columns, and a
 * second call restores the normal view; flags and the L-shape type are kept per view. fixedAt
 * records a fixed cell in both views and prunes the combs against the grid's candidates, and the
 * remove and retain methods let callers prune the combs directly. The promised candidate list is
 * rebuilt only when the comb count changes.
 */
package com.gmail.aojade.mathdoku.puzzle.solverlg;

import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.mathdoku.puzzle.cand.CandSet;
import com.gmail.aojade.mathdoku.puzzle.comb.Comb;
import com.gmail.aojade.util.IntList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class LSCage {
	/**
	 * These scratch sets are shared by every instance; each updateCombList call overwrites them,
	 * so their contents do not outlive that call.
	 */
	private static final CandSet _workCandSet0 = new CandSet();
	private static final CandSet _workCandSet1 = new CandSet();

	final int operation;
	final int target;

	private final LSGrid _grid;
	private boolean _transposed;
	/**
	 * The _nm fields hold the normal view and the _tr fields the transposed one; _positions and
	 * _fixedPositionList point at whichever view is current.
	 */
	private final Position[] _nmPositions;
	private final Position[] _trPositions;
	private Position[] _positions;
	private final List _nmFixedPositionList;
	private final List _trFixedPositionList;
	private List _fixedPositionList;
	private int _rowLo; /* min row. */
	private int _rowHi; /* max row. */
	private int _colLo; /* min column. */
	private int _colHi; /* max column. */

	private final List _combList;
	/**
	 * Holds the comb count at the time _promisedCandList was built; before the first build it is 0
	 * and the list is null.
	 */
	private int _combCountOnPromisedCandList;
	private IntList _promisedCandList;

	/* 0:not filled, 1:filled */
	private int _fillState;

	private int _nmFlags;
	private int _trFlags;

	/*
	 * L字タイプ(0:未判定)
	 * 1:非L字
	 * 2:高さ2で、末尾以外のセルが先頭セルと同じ行
	 * 3:高さ2で、先頭以外のセルが末尾セルと同じ行
	 */
	private int _nmLShapeType;
	private int _trLShapeType;

	LSCage(final LSGrid grid, final Cage cage) {
		operation = cage.operation;
		target = cage.target;

		_grid = grid;
		_transposed = false;
		_nmPositions = cage.makePositions();
		_trPositions = createTransposedPositions(_nmPositions);
		_positions = _nmPositions;
		_nmFixedPositionList = new ArrayList();
		_trFixedPositionList = new ArrayList();
		_fixedPositionList = _nmFixedPositionList;

		{
			// The bounds start outside the grid so that the first cell sets all four; they are
			// taken in the normal view, which is current during construction.
			_rowLo = grid.dimension;
			_rowHi = -1;
			_colLo = grid.dimension;
			_colHi = -1;
			for (final Position pos : _positions) {
				if (pos.row < _rowLo)
					_rowLo = pos.row;
				if (pos.row > _rowHi)
					_rowHi = pos.row;
				if (pos.col < _colLo)
					_colLo = pos.col;
				if (pos.col > _colHi)
					_colHi = pos.col;
			}
		}
		_combList = createLSCombList(cage.getCombList(grid.dimension));
	}

	private void addToFixedPositionList(final int row, final int col) {
		Position nmPosition;
		Position trPosition;
		// The coordinates arrive in the current view, so when the cage is transposed the normal
		// position is the swapped one.
		if (_transposed) {
			nmPosition = Position.get(col, row);
			trPosition = Position.get(row, col);
		} else {
			nmPosition = Position.get(row, col);
			trPosition = Position.get(col, row);
		}
		// Duplicates are checked on the normal list only, and both lists are appended together, so
		// the two always hold the same cells in the same order.
		if (!_nmFixedPositionList.contains(nmPosition)) {
			_nmFixedPositionList.add(nmPosition);
			_trFixedPositionList.add(trPosition);
		}
	}

	private int checkLShapeType() {
		final int size = size();
		// Anything other than a cage of at least three cells spanning two rows and exactly size-1
		// columns is type 1.
		if (size < 3 || getHeight() != 2)
			return 1;

		if (getWidth() != size - 1)
			return 1;

		// The result is type 2 when cells 1..size-2 share the first cell's row, and otherwise type
		// 3 when they share the last cell's row. With cells (0,0),(0,1),(1,1) the middle cell is
		// on row 0 like the first, giving 2; with (0,0),(1,0),(1,1) it is on row 1 like the last,
		// giving 3.
		final Position posFirst = _positions[0];
		for (int i = 1; i < size - 1; i++) {
			if (_positions[i].row != posFirst.row) {
				final Position posLast = _positions[size - 1];
				for (int j = size - 2; j > 0; j--) {
					if (_positions[j].row != posLast.row)
						return 1;
				}
				return 3;
			}
		}
		return 2;
	}

	private int countSingleCandCells(final int cand) {
		int count = 0;
		for (final Position pos : _positions) {
			if (_grid.getCandCount(pos.row, pos.col) == 1 && _grid.getFirstCand(pos.row, pos.col) == cand) {
				count++;
			}
		}
		return count;
	}

	private List createLSCombList(final List additiveCombList) {
		final List lsCombList = new ArrayList();
		for (final Iterator it = additiveCombList.iterator(); it.hasNext();) {
			lsCombList.add(new LSComb((Comb)it.next()));
		}
		return lsCombList;
	}

	private IntList createPromisedCandList() {
		if (_combList.size() == 1) {
			final IntList candList = new IntList();
			final Comb comb = (LSComb)_combList.get(0);
			comb.getAll(candList);
			return candList;
		}
		return createPromisedCandListFromMultiCombs(_combList);
	}

	/**
	 * 全ての組み合わせに共通して含まれる候補(重複を含む)のリストを作成します。
	 */
	static IntList createPromisedCandListFromMultiCombs(final List combList) {
		// Needs at least one comb, because the first comb's codes seed the intersection.
		final List promisedCandListList = new ArrayList();
		for (final Iterator itr = combList.iterator(); itr.hasNext();) {
			final Comb comb = (LSComb)itr.next();
			final int size = comb.size();
			final IntList promisedCandList = new IntList(size);
			/* 候補を8ビット左へずらし、下位に同じ候補の出現順を入れて重複を区別します。 */
			int pri = 0;
			int prevCand = 0;
			for (int j = 0; j < size; j++) {
				final int cand = comb.get(j);
				// Duplicates are numbered only while they are adjacent in the comb, so [2,2,3]
				// encodes as 0x200, 0x201 and 0x300.
				if (cand == prevCand)
					pri++;
				else
					pri = 0;
				promisedCandList.add((cand << 8) | pri);
				prevCand = cand;
			}
			promisedCandListList.add(promisedCandList);
		}

		final IntList promisedCandList = new IntList((IntList)promisedCandListList.get(0));
		for (int i = 1, size = promisedCandListList.size(); i < size; i++) {
			// The codes are unique within each comb, so keeping only the codes found in every comb
			// keeps each duplicate as often as the comb with the fewest copies has it. For
			// example, [2,2,3] and [2,3,3] share 0x200 and 0x300, which the shift below turns into
			// [2,3]. Once the list is empty no later comb can add to it, hence the break.
			promisedCandList.retainAll((IntList)promisedCandListList.get(i));
			if (promisedCandList.isEmpty())
				break;
		}
		for (int i = 0, size = promisedCandList.size(); i < size; i++) {
			promisedCandList.set(i, promisedCandList.get(i) >> 8);
		}
		return promisedCandList;
	}

	private Position[] createTransposedPositions(final Position[] nmPositions) {
		final List trPosList = new ArrayList();
		for (final Position pos : nmPositions)
			trPosList.add(Position.get(pos.col, pos.row));
		// Swapping the coordinates changes the order of the cells, so the transposed array is
		// sorted again; checkLShapeType depends on which cells come first and last.
		Collections.sort(trPosList);
		final Position[] trPositions = new Position[trPosList.size()];
		return (Position[])trPosList.toArray(trPositions);
	}

	private void updateCombList() {
		final CandSet candSet = _workCandSet0;
		candSet.clear();
		final CandSet candSetInCell = _workCandSet1;
		boolean all = true;
		for (final Position pos : _positions) {
			_grid.getCands(pos.row, pos.col, candSetInCell);
			if (candSetInCell.isEmpty()) {
				all = false;
				continue;
			}
			candSet.addAll(candSetInCell);
		}
		// When every cell has candidates, a comb survives only if all of its numbers appear among
		// them, and the cage counts as filled. Otherwise the check is weaker and drops only the
		// combs that share no number with those candidates.
		if (all) {
			retainCombsIncluded(candSet);
			if (_fillState == 0)
				_fillState = 1;
		} else {
			removeCombsContainsNone(candSet);
		}
	}

	void addCandSetTo(final CandSet candSet) {
		for (final Iterator it = _combList.iterator(); it.hasNext();) {
			final LSComb comb = (LSComb)it.next();
			candSet.addAll(comb.getCandSet());
		}
	}

	void fixedAt(final int row, final int col, final int num) {
		if (_combList.size() == 1) {
			final LSComb comb = (LSComb)_combList.get(0);
			// With a single comb, if as many cells are already reduced to num as the comb has
			// copies of num, every copy is placed, so num is removed from the cells that still
			// have several candidates. For example, comb [1,1,3] with two cells at {1} removes 1
			// from the rest.
			if (comb.count(num) == countSingleCandCells(num)) {
				for (final Position pos : _positions) {
					if (_grid.getCandCount(pos.row, pos.col) > 1)
						_grid.removeCand(pos.row, pos.col, num);
				}
			}
		}

		// This runs after the removal so that the comb pruning sees the reduced candidates.
		addToFixedPositionList(row, col);
		updateCombList();
	}

	void getCandSet(final CandSet candSet) {
		candSet.clear();
		addCandSetTo(candSet);
	}

	int getColHi() {
		return _colHi;
	}

	int getColLo() {
		return _colLo;
	}

	void getColsInRow(final int row, final IntList colList) {
		colList.clear();
		for (final Position pos : _positions) {
			if (pos.row == row)
				colList.add(pos.col);
		}
	}

	LSComb getComb(final int index) {
		return (LSComb)_combList.get(index);
	}

	int getCombCount() {
		return _combList.size();
	}

	int getHeight() {
		return _rowHi - _rowLo + 1;
	}

	int getLShapeType() {
		if (_transposed) {
			if (_trLShapeType == 0)
				_trLShapeType = checkLShapeType();
			return _trLShapeType;
		}
		if (_nmLShapeType == 0)
			_nmLShapeType = checkLShapeType();
		return _nmLShapeType;
	}

	Position[] getPositions() {
		return _positions;
	}

	void getPositionsInCol(final int colIndex, final List posList) {
		posList.clear();
		for (final Position pos : _positions) {
			if (pos.col == colIndex)
				posList.add(pos);
		}
	}

	void getPositionsInOutOfRow(final int rowIndex, final List inRowPosList, final List outOfRowPosList) {
		inRowPosList.clear();
		outOfRowPosList.clear();
		for (final Position pos : _positions) {
			if (pos.row == rowIndex) {
				inRowPosList.add(pos);
			} else {
				outOfRowPosList.add(pos);
			}
		}
	}

	void getPositionsInOutOfRowRange(final int topRow, final int bottomRow, final List inRangePosList,
			final List outOfRangePosList) {
		inRangePosList.clear();
		outOfRangePosList.clear();
		for (final Position pos : _positions) {
			if (topRow <= pos.row && pos.row <= bottomRow) {
				inRangePosList.add(pos);
			} else {
				outOfRangePosList.add(pos);
			}
		}
	}

	void getPositionsInRow(final int row, final List posList) {
		posList.clear();
		for (final Position pos : _positions) {
			if (pos.row == row)
				posList.add(pos);
		}
	}

	/**
	 * @param topRow included.
	 * @param bottomRow included.
	 */
	void getPositionsOutOfRowRange(final int topRow, final int bottomRow, final List posList) {
		posList.clear();
		for (final Position pos : _positions) {
			if (topRow > pos.row || pos.row > bottomRow)
				posList.add(pos);
		}
	}

	IntList getPromisedCandList() {
		// After construction combs are only removed, never added, so a changed count is enough to
		// detect any change. If the list is already empty before the first build, both counts are
		// 0 and null is returned.
		if (_combList.size() != _combCountOnPromisedCandList) {
			_promisedCandList = createPromisedCandList();
			_combCountOnPromisedCandList = _combList.size();
		}
		return _promisedCandList;
	}

	int getRowHi() {
		return _rowHi;
	}

	int getRowLo() {
		return _rowLo;
	}

	int getWidth() {
		return _colHi - _colLo + 1;
	}

	boolean hasCombContains(final int cand) {
		for (final Iterator itr = _combList.iterator(); itr.hasNext();) {
			if (((LSComb)itr.next()).contains(cand))
				return true;
		}
		return false;
	}

	boolean isAllCellsFixed() {
		return _fixedPositionList.size() == _positions.length;
	}

	boolean isCellFixed(final int row, final int col) {
		return _fixedPositionList.contains(Position.get(row, col));
	}

	boolean isFilled() {
		// Filled is sticky: once it is set by updateCombList, setFilled or a successful area
		// check, the grid is not asked again.
		if (_fillState == 1)
			return true;
		final boolean filled = _grid.isAreaFilled(_positions);
		if (filled)
			_fillState = 1;
		return filled;
	}

	boolean isFlagSet(final int flag) {
		if (_transposed)
			return (flag & _trFlags) != 0;
		return (flag & _nmFlags) != 0;
	}

	boolean isLShapeType() {
		return getLShapeType() != 1;
	}

	void removeComb(final int index) {
		_combList.remove(index);
	}

	boolean removeCombsContains(final int cand) {
		boolean removed = false;
		// The loop walks backwards so that removing index i does not shift the combs still to be
		// visited; every remove and retain method here relies on this.
		for (int i = _combList.size() - 1; i >= 0; i--) {
			if (((LSComb)_combList.get(i)).contains(cand)) {
				_combList.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	boolean removeCombsContainsAll(final CandSet candSet) {
		boolean removed = false;
		for (int i = _combList.size() - 1; i >= 0; i--) {
			if (((LSComb)_combList.get(i)).getCandSet().containsAll(candSet)) {
				_combList.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	void removeCombsContainsNone(final CandSet candSet) {
		for (int i = _combList.size() - 1; i >= 0; i--) {
			if (((LSComb)_combList.get(i)).getCandSet().containsNone(candSet)) {
				_combList.remove(i);
			}
		}
	}

	boolean removeCombsContainsDup(final int cand) {
		boolean removed = false;
		for (int i = _combList.size() - 1; i >= 0; i--) {
			if (((LSComb)_combList.get(i)).containsDup(cand)) {
				_combList.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	boolean removeCombsContainsOneOf(final CandSet candSet) {
		boolean removed = false;
		for (int i = _combList.size() - 1; i >= 0; i--) {
			if (((LSComb)_combList.get(i)).getCandSet().containsOneOf(candSet)) {
				_combList.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * CombList内の候補リストのうち、指定CandSetに「含まれる」ものを削除します。
	 * 
	 * @param candSet 指定CandSet
	 * @return true：削除に成功。false：削除対象なし
	 */
	boolean removeCombsIncluded(final CandSet candSet) {
		boolean removed = false;
		for (int i = _combList.size() - 1; i >= 0; i--) {
			// The test is reversed here: all of the comb's numbers must lie in candSet, the
			// opposite of removeCombsContainsAll.
			if (candSet.containsAll(((LSComb)_combList.get(i)).getCandSet())) {
				_combList.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	boolean removeCombsNotContain(final int cand) {
		boolean removed = false;
		for (int i = _combList.size() - 1; i >= 0; i--) {
			if (!((LSComb)_combList.get(i)).contains(cand)) {
				_combList.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	void retainCombsContainsAll(final CandSet candSet) {
		for (int i = _combList.size() - 1; i >= 0; i--) {
			if (!((LSComb)_combList.get(i)).getCandSet().containsAll(candSet)) {
				_combList.remove(i);
			}
		}
	}

	/**
	 * CombList内の候補リストのうち、指定CandSetに「含まれないもの」を削除します。
	 * 
	 * @param candSet 指定CandSet
	 */
	void retainCombsIncluded(final CandSet candSet) {
		for (int i = _combList.size() - 1; i >= 0; i--) {
			if (!candSet.containsAll(((LSComb)_combList.get(i)).getCandSet())) {
				_combList.remove(i);
			}
		}
	}

	void setFilled() {
		_fillState = 1;
	}

	/**
	 * both が true の場合は両方の向きにフラグを立て、false の場合は現在の向きにだけ立てます。
	 */
	void setFlag(final int flag, final boolean both) {
		// With both false the flag goes only to the current view: when transposed it falls through
		// to _trFlags, and in the normal view the method returns after setting _nmFlags.
		if (both)
			_nmFlags |= flag;
		else if (_transposed == false) {
			_nmFlags |= flag;
			return;
		}
		_trFlags |= flag;
	}

	/**
	 * セルサイズを返します。
	 * 
	 * @return positions.length;
	 */
	int size() {
		return _positions.length;
	}

	void transpose() {
		if (_transposed) {
			_positions = _nmPositions;
			_fixedPositionList = _nmFixedPositionList;
		} else {
			_positions = _trPositions;
			_fixedPositionList = _trFixedPositionList;
		}
		// The bounds swap because the rows of one view are the columns of the other; the flags and
		// the L-shape type need no swap because they are read per view.
		int temp = _rowLo;
		_rowLo = _colLo;
		_colLo = temp;
		temp = _rowHi;
		_rowHi = _colHi;
		_colHi = temp;

		_transposed = !_transposed;
	}
}
