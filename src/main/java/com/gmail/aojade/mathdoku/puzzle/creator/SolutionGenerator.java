package com.gmail.aojade.mathdoku.puzzle.creator;

import com.gmail.aojade.mathdoku.puzzle.Solution;

/*
 * Solution Generator
 */
class SolutionGenerator {

	// N*N Matrix
	private final int _dimension;

	// Random number generator
	private final Rng _rng;

	/*
	 * Constructor
	 */
	SolutionGenerator(int dimension) {
		_dimension = dimension;
		_rng = new Rng(System.nanoTime());
	}        

	/*
	 * Rotates bytes of source array right to destination array
	 * @param src	source array
	 * @param dst	destination array
	 */
	private void rotateBytesRight(byte[] src, byte[] dst) {
		// Cyclic right shift by one: [1,2,3,4] becomes [4,1,2,3]. dst must be a separate array of
		// the same length.
		int n = src.length;
		dst[0] = src[n - 1];
		System.arraycopy(src, 0, dst, 1, dst.length - 1);
	}

	/*
	 * Shuffles bytes of array
	 * @param a		array to be shuffled
	 */
	private void shuffleBytes(byte[] a) {
		// Each index i, from the top down, swaps with a strictly lower index, then 0 and 1 always
		// swap. Needs at least two elements.
		for (int i = a.length-1; i > 1; i--) {
			int r = _rng.nextN(i);
			byte t = a[i];
			a[i] = a[r];
			a[r] = t;
		}
		byte t = a[1];
		a[1] = a[0];
		a[0] = t;
	}

	/*
	 * Shuffles columns of a matrix
	 * @param grid	grid to be shuffled
	 */
	private void shuffleCols(byte[][] grid) {
		int n = grid.length;
		// Whole columns move together, so every row stays a permutation and every column keeps its
		// values.
		for (int i = grid[0].length - 1; i > 1; i--) {
			int r = _rng.nextN(i);
			for (int y = 0; y < n; y++) {
				byte[] row = grid[y];
				byte t = row[i];
				row[i] = row[r];
				row[r] = t;
			}
		}
		for (int y = 0; y < n; y++) {
			byte[] row = grid[y];
			byte t = row[1];
			row[1] = row[0];
			row[0] = t;
		}
	}

	/*
	 * Shuffles rows of a matrix
	 * @param grid	grid to be shuffled
	 */
	private void shuffleRows(byte[][] grid) {
		for (int i = grid.length - 1; i > 1; i--) {
			int r = _rng.nextN(i);
			byte[] row = grid[i];
			grid[i] = grid[r];
			grid[r] = row;
		}
		byte[] row = grid[1];
		grid[1] = grid[0];
		grid[0] = row;
	}

	/*
	 * Generates a solution
	 */
	Solution generate() {
		// Construct a Latin square
		byte[][] grid = new byte[_dimension][_dimension];
		{
			byte[] s = grid[0];
			for (int i = 0; i < _dimension; i++)
				s[i] = (byte)(i + 1);
			shuffleBytes(s);
			// Each row is the previous one shifted right by one, so every column also holds each
			// value exactly once.
			for (int y = 0; y < _dimension - 1; y++)
				rotateBytesRight(grid[y], grid[y+1]);
		}

		// Shuffle cols and rows
		shuffleCols(grid);
		// Swapping whole rows keeps the Latin property that the column shuffle kept.
		shuffleRows(grid);

		// Construct solution
		return new Solution(grid, false);
	}            
}
