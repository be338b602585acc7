/*
 * Keeps the square grid of play cells for one puzzle. Each cell is built with its answer from the
 * solution, and the cell at each cage's first position also gets that cage's operation and target.
 * The grid can then be checked for a full solve, turned back into a Solution, reset, or saved and
 * restored through JsonData.
 */
package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.mathdoku.puzzle.Puzzle;
import com.gmail.aojade.mathdoku.puzzle.Solution;

import java.util.List;

class Cells {
	private final Cell[][] _items;
	
	Cells(Puzzle puzzle, Solution solution) {
		this(createItems(puzzle, solution));
	}
	
	private Cells(Cell[][] cells)  {
		_items = cells;
	}
	/**
	 * Rows use i and columns use j, in the same order as solution.getValue(i, j), so the grid is
	 * dimension × dimension with row-major indexing.
	 */
	private static Cell[][] createItems(Puzzle puzzle, Solution solution) {
		Cell[][] cells = new Cell[puzzle.dimension][puzzle.dimension];
		for (int i = 0, n = puzzle.dimension; i < n; ++i) {
			Cell[] row = cells[i];
			for (int j = 0, m = puzzle.dimension; j < m; ++j) {
				int answer = solution.getValue(i, j);
				row[j] = new Cell(answer);
			}
		}
		// Only position 0 of each cage receives the operation and target; the cage's other cells
		// keep whatever Cell's constructor sets.
		for (Cage c : (List<Cage>)puzzle.getCageList()) {
			Position pos = c.getPosition(0);
			Cell firstCell = cells[pos.row][pos.col];
			firstCell.setOperationAndTarget(c.operation, c.target);
		}
		return cells;
	}
	Cell at(int row, int col) {
		return _items[row][col];
	}
	Cell at(Position position) {
		return at(position.row, position.col);
	}
	/**
	 * Stops at the first cell that does not hold its correct value. The inner bound reuses the row
	 * count, so the grid is taken to be square.
	 */
	boolean isSolved() {
		for (int i = 0, n = _items.length; i < n; ++i) {
			for (int j = 0, m = n; j < m; ++j) {
				Cell cell = _items[i][j];
				if (! cell.hasCorrectValue()) {
					return false;
				}
			}
		}
		return true;
	}
	Solution makeSolution() {
		int size = _items.length;
		var answer = new byte[size][size];
		for (int i = 0, n = size; i < n; ++i) {
			for (int j = 0, m = size; j < m; ++j) {
				Cell cell = _items[i][j];
				// Each correct value is narrowed to a byte to fit Solution's byte grid.
				answer[i][j] = (byte) cell.getCorrectValue();
			}
		}
		return new Solution(answer, false);
	}
	void resetAll() {
		for (int i = 0, n = _items.length; i < n; ++i) {
			for (int j = 0, m = n; j < m; ++j) {
				Cell cell = _items[i][j];
				cell.reset();
			}
		}
	}
	JsonData toJsonData() {
		int size = _items.length;
		var items = new Cell.JsonData[size][size];
		for (int i = 0, n = size; i < n; ++i) {
			for (int j = 0, m = size; j < m; ++j) {
				items[i][j] = _items[i][j].toJsonData();
			}
		}
		JsonData data = new JsonData();
		data.items = items;
		return data;
	}
	
	static class JsonData {
		Cell.JsonData[][] items;
		
		/**
		 * Rebuilds a square grid, with every row sized to the row count, and passes it to the
		 * private constructor, so no Puzzle or Solution is needed on load.
		 */
		Cells toCells() {
			int size = items.length;
			var cells = new Cell[size][];
			for (int i = 0, n = size; i < n; ++i) {
				var cellRow = new Cell[size];
				for (int j = 0, m = size; j < m; ++j) {
					cellRow[j] = items[i][j].toCell();
				}
				cells[i] = cellRow;
			}
			return new Cells(cells);
		}
	}
}
