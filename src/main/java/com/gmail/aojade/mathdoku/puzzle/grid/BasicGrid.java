package com.gmail.aojade.mathdoku.puzzle.grid;

import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.mathdoku.puzzle.Solution;
import com.gmail.aojade.mathdoku.puzzle.cand.CandBits;
import com.gmail.aojade.mathdoku.puzzle.cand.CandSet;
import com.gmail.aojade.util.IntList;

import java.util.List;

public abstract class BasicGrid {

	/**
	 * Each bit marks one candidate; 0 means the cell is blank. Values index the CandBits tables,
	 * so they must stay non-negative.
	 */
	protected final short[/*row*dimension + col*/] _candBitmap;
	public final int dimension;

	/**
	 * Constructor
	 * @param dimension	Dimension
	 * @param initialCands	true=initial value are all cands, false initial value are zero
	 */
	public BasicGrid(final int dimension, boolean initialCands) {
		this(dimension, createInitCandBitmap(dimension, initialCands));
	}

	/**
	 * Keeps the given array itself, so the caller and the grid share it; its length must be
	 * dimension*dimension.
	 */
	protected BasicGrid(final int dimension, final short[] candBitmap) {
		this.dimension = dimension;
		this._candBitmap = candBitmap;
	}

	/**
	 * Create cands bitmap
	 * @param dimension	Dimension
	 * @param initialCands	true=initial value are all cands, false initial value are zero
	 * @return	bitmap
	 */
	private static short[] createInitCandBitmap(int dimension, boolean initialCands) {
		// Without initialCands every cell starts blank (0).
		final short[] candBitmap = new short[dimension * dimension];
		if (initialCands) {
			// Init with all cands
			// Example: dimension=4 -> initialCandsBits=0b1111
			short initialCandsBits = (short)~(0xffff << dimension);
			for (int i = 0; i < candBitmap.length; i++)
				candBitmap[i] = initialCandsBits;
		}
		return candBitmap;
	}

	/**
	 * Remove from col
	 * @param col	col
	 * @param fromRow	from  row
	 * @param toRow	to row
	 * @param candBits
	 * @return true=updated, false=no updated
	 */
	private boolean removeFromCol(int col, int fromRow, int toRow, int candBits) {
		boolean updated = false;
		// Walks one column by stepping dimension cells per row, over rows fromRow..toRow-1; the
		// range is empty when fromRow >= toRow.
		for (int i = cellIndex(fromRow, col) ; fromRow < toRow; fromRow++, i += dimension) {
			short cands = _candBitmap[i];
			// Is blank?
			if (cands == 0) continue;
			// Collect cands
			short removedCands = (short)(cands & ~candBits);
			// Is updated?
			if (removedCands != cands) {
				_candBitmap[i] = removedCands;
				updated = true;
			}
		}
		return updated;
	}

	/**
	 * Removes candidate from row
	 * @param row	Row
	 * @param fromCol	from col
	 * @param toCol	to col
	 * @param candBits
	 * @return true=updated, false=no updated
	 */
	private boolean removeFromRow(final int row, int fromCol, int toCol, int candBits) {
		boolean updated = false;
		// Covers cols fromCol..toCol-1 of one row; blank cells are skipped and stay 0.
		for (int i = cellIndex(row, fromCol) ; fromCol < toCol; fromCol++, i++) {
			short cands = _candBitmap[i];
			// Is blank?
			if (cands == 0) continue;
			// Collect cands
			short removedCands = (short)(cands & ~candBits);
			// Is updated?
			if (removedCands != cands) {
				_candBitmap[i] = removedCands;
				updated = true;
			}
		}
		return updated;
	}

	/*
	 * Converts 2D index to 1D index
	 * @param		index	row and col
	 * @return		1D index
	 */
	protected int cellIndex(final int row, final int col) {
		return row * dimension + col;
	}

	/*
	 * Converts 1D index to 2D position
	 * @param		1D index
	 * @return		position
	 */
	protected Position cellIndexToPosition(final int index) {
		int row = index / dimension;
		// Same as index % dimension; with dimension 6, index 15 gives row 2, col 3.
		int col = index - (row * dimension);
		return Position.get(row, col);
	}

	/**
	 * Checks the cell contains a cands
	 * @param row	Row
	 * @param col	Col
	 * @param candValue	Cand value
	 * @return
	 */
	public boolean containsCand(final int row, final int col, int candValue) {
		int cands = _candBitmap[cellIndex(row, col)];
		// Is blank?
		if (cands == 0) return false;
		int candBit = CandBits.candValueToBitTable[candValue];
		return (cands & candBit) != 0;
	}

	/**
	 * Checks the cell contains a single cands
	 * @param row	Row
	 * @param col	Col
	 * @param candValue	Cand value
	 * @return
	 */
	public boolean containsSingleCand(final int row, final int col, int candValue) {
		int cands = _candBitmap[cellIndex(row, col)];
		// Is blank?
		if (cands == 0) return false;
		int candBit = CandBits.candValueToBitTable[candValue];
		// True only when candValue is the cell's sole candidate.
		return cands == candBit;
	}

	/**
	 * Remove candidate from row and col
	 * @param pos	Position to be excepted
	 * @param candValue	Cand value
	 */
	public void eliminate(final Position pos, int candValue) {
		int row  = pos.row;
		int col  = pos.col;
		// Passing col,col and row,row exempts only this cell, which keeps candValue while the rest
		// of its row and column lose it.
		eliminateFromRow(row, candValue, col, col);
		eliminateFromCol(col, candValue, row, row);
	}

	/**
	 * Remove candidate from col
	 * @param col	Col
	 * @param candValue	Cand value
	 * @param exceptFromRow	First row to be excepted
	 * @param exceptToRow	Last row to be excepted
	 * @return true=updated, false=no updated
	 */
	public boolean eliminateFromCol(final int col, int candValue, int exceptFromRow, int exceptToRow) {
		int candBits = CandBits.candValueToBitTable[candValue];
		// Both halves must run; storing the results first keeps || from skipping the second
		// removal. Rows exceptFromRow..exceptToRow keep their candidates.
		boolean updated1 = removeFromCol(col, 0, exceptFromRow, candBits);
		boolean updated2 = removeFromCol(col, exceptToRow + 1, dimension, candBits);
		return updated1 || updated2;
	}

	/**
	 * Remove candidate from row
	 * @param row	Row
	 * @param candValue	Cand value
	 * @param exceptFromCol	First col to be excepted
	 * @param exceptToCol	Last col to be excepted
	 * @return true=updated, false=no updated
	 */
	public boolean eliminateFromRow(final int row, int candValue, int exceptFromCol, int exceptToCol) {
		int candBits = CandBits.candValueToBitTable[candValue];
		// Cols exceptFromCol..exceptToCol keep the candidate; both removals always run before the
		// results are combined.
		boolean updated1 = removeFromRow(row, 0, exceptFromCol, candBits);
		boolean updated2 = removeFromRow(row, exceptToCol + 1, dimension, candBits);
		return updated1 || updated2;
	}

	/**
	 * Remove candidates from row
	 * @param row	Row
	 * @param candSet	Cands
	 * @param exceptFromCol	First col to be excepted
	 * @param exceptToCol	Last col to be excepted
	 * @return true=updated, false=no updated
	 */
	public boolean eliminateFromRow(final int row, final CandSet candSet, int exceptFromCol, int exceptToCol) {
		int candBits = candSet.toBits();
		boolean updated1 = removeFromRow(row, 0, exceptFromCol, candBits);
		boolean updated2 = removeFromRow(row, exceptToCol + 1, dimension, candBits);
		return updated1 || updated2;
	}

	/**
	 * Checks cands of two cells are same
	 * @param row1
	 * @param col1
	 * @param row2
	 * @param col2
	 * @return	true=same, false=not same
	 */
	public boolean equalCands(int row1, int col1, int row2, int col2) {
		int candBits1 = _candBitmap[cellIndex(row1, col1)];
		int candBits2 = _candBitmap[cellIndex(row2, col2)];
		return candBits1 == candBits2;
	}

	/**
	 * Fills cage with specified cands 
	 * @param cage	cage
	 * @param candList	cand list
	 */
	public void fillCageWith(Cage cage, IntList candList) {
		// Cands to bits
		int[] candValueToBitTable = CandBits.candValueToBitTable;
		int candBits = 0;
		for (int i = 0, c = candList.size() ; i < c; i++) {
			// OR makes duplicate values harmless; an empty list gives 0, which leaves every cage
			// cell blank.
			candBits |= candValueToBitTable[candList.get(i)];
		}
		// Update cands
		for (int i = 0, c = cage.size(); i < c; i++) {
			// Cells are overwritten, not intersected, so any earlier candidates are lost.
			Position pos = cage.getPosition(i);
			_candBitmap[cellIndex(pos.row, pos.col)] = (short)candBits;
		}
	}

	/**
	 * Gets cands set of elements in area
	 * @param area
	 * @param candSet
	 */
	public void getAreaCandSet(List<Position> area, CandSet candSet) {
		// Union over the area; an empty area yields an empty set.
		short cands = 0;
		for (Position pos : area)
			cands |= _candBitmap[cellIndex(pos.row, pos.col)];
		candSet.fromBits(cands);
	}

	/**
	 * Gets cands set of elements in area
	 * @param area
	 * @param candSet
	 */
	public void getAreaCandSet(Position[] area, CandSet candSet) {
		short cands = 0;
		for (Position pos : area)
			cands |= _candBitmap[cellIndex(pos.row, pos.col)];
		candSet.fromBits(cands);
	}

	/*
	 * Gets a cand count
	 * @param		row, col
	 * @return		a cand count
	 * @exception	none
	 */
	public int getCandCount(int row, int col) {
		// The table is indexed by the whole bit pattern of the cell.
		return CandBits.candBitsToCountTable[_candBitmap[cellIndex(row, col)]];
	}       

	/**
	 * Gets candidate count
	 * @param pos
	 * @return
	 */
	public int getCandCount(Position pos) {
		return getCandCount(pos.row, pos.col);
	}

	/**
	 * Copies candidates in the cell
	 * @param row	Row
	 * @param col	Col
	 * @param candSet	Cands
	 */
	public void getCands(final int row, final int col, CandSet candSet) {
		candSet.fromBits(_candBitmap[cellIndex(row, col)]);
	}

	/**
	 * Copies candidates in the cell to a list
	 * @param row	Row
	 * @param col	Col
	 * @param list	Cand list
	 */
	public void getCands(final int row, final int col, IntList list) {
		CandBits.toList(_candBitmap[cellIndex(row, col)], list);
	}

	/*
	 * Gets a first cand
	 * @param		row, col
	 * @return		a first cand
	 * @exception	none
	 */
	public int getFirstCand(int row, int col) {
		return CandBits.candBitsToFirstCandTable[_candBitmap[cellIndex(row, col)]];
	}   

	/**
	 * Gets candidates (This value is for read only)
	 * @param row	Row
	 * @param col	Col
	 * @return	Cands
	 */
	public int[] getReadOnlyCands(final int row, final int col) {
		short cands = _candBitmap[cellIndex(row, col)];
		// Returns the table's own array, not a copy; writing into it would change the result for
		// every cell with the same bits.
		return CandBits.candBitsToCandsTable[cands];
	}

	/**
	 * Is area filled with cands
	 * @param area
	 * @return true=filled, false=not filled
	 */
	public boolean isAreaFilled(Position[] area) {
		for (Position pos : area)
			if (_candBitmap[cellIndex(pos.row, pos.col)] == 0)
				return false;
		return true;
	}       

	/**
	 * Is blank?
	 * @param row
	 * @param col
	 * @return	true = blank, false=not blank
	 */
	public boolean isBlank(int row, int col) {
		return _candBitmap[cellIndex(row, col)] == 0;
	}

	/*
	 * Checks all cells are solved (All cands count is 1)
	 * @return		true=solved, false=not solved
	 * @exception	none
	 */
	public boolean isSolved() {
		int[] candBitsToCountTable = CandBits.candBitsToCountTable;
		// Blank cells count 0, so they fail just like cells with several candidates.
		for (int cands : _candBitmap)
			if (candBitsToCountTable[cands] != 1)
				return false;
		return true;
	}

	/*
	 * Make solution
	 * @return		Solution array
	 * @exception	none
	 */
	public Solution makeSolution() {
		final int[] candBitsToCountTable = CandBits.candBitsToCountTable;
		final int[] candBitsToFirstCandTable = CandBits.candBitsToFirstCandTable;
		final short[] candBitmap = _candBitmap;
		final byte[][] solution = new byte[dimension][dimension];

		// i advances in row-major order, matching cellIndex(row, col).
		for (int row = 0, i = 0; row < dimension; row++) {
			for (int col = 0; col < dimension; col++, i++) {
				final int candBits = candBitmap[i];
				// If not single candidate, returns null
				if (candBitsToCountTable[candBits] != 1)
					return null;
				solution[row][col] = (byte) candBitsToFirstCandTable[candBits];
			}
		}
		return new Solution(solution, false);
	}   

	/**
	 * Remove candidate from cell
	 * @param row	Row
	 * @param col	Col
	 * @param candValue	Cand value
	 * @return Returns true = updated, false=no update
	 */
	public boolean removeCand(final int row, final int col, int candValue) {
		int boxIndex = cellIndex(row, col);
		short cands = _candBitmap[boxIndex];
		// Is blank?
		if (cands == 0) return false;
		// Collect cands
		int candBits = CandBits.candValueToBitTable[candValue];
		// A blank cell, or one without candValue, returns false and is left unchanged.
		short removedCands = (short)(cands & ~candBits);
		// Is updated?
		if (removedCands == cands)
			return false;
		_candBitmap[boxIndex] = removedCands;
		return true;
	}

	/**
	 * Remove candidates from cell
	 * @param row	Row
	 * @param col	Col
	 * @param candSet	Cands
	 * @return Returns true = updated, false=no update
	 */
	public boolean removeCands(final int row, final int col, CandSet candSet) {
		int boxIndex = cellIndex(row, col);
		short cands = _candBitmap[boxIndex];
		// Is blank?
		if (cands == 0) return false;

		// Collect cands
		int candBits = candSet.toBits();
		short removedCands = (short)(cands & ~candBits);
		// Is updated?
		if (removedCands == cands)
			return false;
		_candBitmap[boxIndex] = removedCands;

		return true;
	}   

	/**
	 * Eliminates candidate from area
	 * @param area
	 * @param candValue
	 * @return true=updated, false no updated
	 */
	public boolean removeFromArea(final Position[] area, int candValue) {
		boolean updated = false;
		for (Position pos : area) {
			int i = cellIndex(pos.row, pos.col);
			short cands = _candBitmap[i];
			// Is blank?
			if (cands == 0) continue;
			// Collect cands
			int candBits = CandBits.candValueToBitTable[candValue];
			short removedCands = (short)(cands & ~candBits);
			// Is updated?
			if (removedCands != cands) {
				_candBitmap[i] = removedCands;
				updated = true;
			}
		}
		return updated;
	}       

	/**
	 * Sets a cand
	 * @param row	Row
	 * @param col	Col
	 * @param candValue	Cand value
	 */
	public void setCand(final int row, final int col, int candValue) {
		// Overwrites unconditionally, unlike updateCand, which reports whether anything changed.
		int boxIndex = cellIndex(row, col);
		int candBit = CandBits.candValueToBitTable[candValue];
		_candBitmap[boxIndex] = (short)candBit;
	}   

	/**
	 * Sets a cand
	 * @param pos	Position
	 * @param candValue	Cand value
	 */
	public void setCand(final Position pos, int candValue) {
		setCand(pos.row, pos.col, candValue);
	}   

	/**
	 * Sets cands
	 * @param row	Row
	 * @param col	Col
	 * @param candSet	Cands
	 */
	public void setCands(final int row, final int col, CandSet candSet) {
		int boxIndex = cellIndex(row, col);
		int candBits = candSet.toBits();
		_candBitmap[boxIndex] = (short)candBits;
	}

	/**
	 * Swaps rows and cols of the cand bitmap
	 */
	public void transpose() {
		// Visits only cells above the diagonal; visiting every pair would swap each twice and undo
		// the transpose. Diagonal cells stay.
		for (int row = 0; row < dimension - 1; row++) {
			for (int col = row + 1; col < dimension; col++) {
				int i = cellIndex(row, col);
				int j = cellIndex(col, row);
				int t = _candBitmap[i];
				_candBitmap[i] = _candBitmap[j];
				_candBitmap[j] = (short)t;
			}
		}
	}

	/**
	 * Updates candidate in the cell
	 * @param row	Row
	 * @param col	Col
	 * @param candValue	Cand value
	 * @return Returns true = updated, false=no updated
	 */
	public boolean updateCand(final int row, final int col, int candValue) {
		int boxIndex = cellIndex(row, col);
		short cands = _candBitmap[boxIndex];
		int candBits = CandBits.candValueToBitTable[candValue];
		// Is updated?
		if (candBits == cands) return false;
		_candBitmap[boxIndex] = (short)candBits;
		return true;
	}       

	/**
	 * Updates candidates in the cell
	 * @param row	Row
	 * @param col	Col
	 * @param candSet	Cand value
	 * @return Returns true = updated, false=no updated
	 */
	public boolean updateCands(final int row, final int col, CandSet candSet) {
		int boxIndex = cellIndex(row, col);
		int candBits = candSet.toBits();

		// Is updated?
		if (candBits == _candBitmap[boxIndex]) return false;

		_candBitmap[boxIndex] = (short)candBits;
		return true;
	}       
}
