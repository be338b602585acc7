/*
 * Maps each grid cell to the cage that holds it, rebuilt by init from the grid's cage list; a cell
 * that no listed cage covers stays null.
 */
package com.gmail.aojade.mathdoku.puzzle.solverlg;

import com.gmail.aojade.mathdoku.puzzle.Position;

import java.util.List;

/**
 * セルごとに所属するケージを保持します。<br>
 */
class LSCageMap {
	private LSCage[][] _cages;

	LSCage get(final int row, final int col) {
		return _cages[row][col];
	}

	void init(final LSGrid grid) {
		final int dimension = grid.dimension;
		/* all cells refresh. */
		if (_cages == null || _cages.length != dimension) {
			_cages = new LSCage[dimension][dimension];
		} else {
			for (int y = 0; y < dimension; y++) {
				for (int x = 0; x < dimension; x++) {
					_cages[y][x] = null;
				}
			}
		}
		for (final LSCage cage : (List<LSCage>) grid.getCageList()) {
			for (final Position pos : cage.getPositions()) {
				/* update all cells. */
				_cages[pos.row][pos.col] = cage;
			}
		}
	}
}
