/*
 * Precomputes lookup tables for candidate sets stored as 9-bit masks, where bit k-1 stands for
 * value k, so masks range from 0 to 511. The tables are built once at class initialization and
 * then read by index instead of looping over bits. For example, mask 5 (binary 101) has candidates
 * {1, 3}, a count of 2 and a first candidate of 1.
 */
package com.gmail.aojade.mathdoku.puzzle.cand;

import com.gmail.aojade.util.IntList;

public abstract class CandBits {
	public static final int candValueToBitTable[] = createCandValueToBitTable();
	public static final int candBitsToCountTable[] = createCandBitsToCountTable();
	public static final int candBitsToFirstCandTable[] = createCandBitsToFirstCandTable();
	public static final int candBitsToCandsTable[][] = createCandBitsToCandsTable();

	private static int[][] createCandBitsToCandsTable() {
		int table[][] = new int[512][];
		table[0] = new int[0];
		IntList list = new IntList();
		for (int bits = 1; bits < 512; ++bits) {
			list.setSizeZero();
			int value = 1;
			for (int bit = 1; bit <= 9; ++bit) {
				if ((bits & value) != 0) {
					list.add(bit);
				}
				value <<= 1;
			}
			table[bits] = list.toArray();
		}
		return table;
	}

	private static int[] createCandBitsToCountTable() {
		int table[] = new int[512];
		table[0] = 0;

		for (int i = 1; i < 512; ++i) {
			int j = i;
			int c = 0;
			while (j != 0) {
				if ((j & 1) != 0) {
					++c;
				}
				j >>>= 1;
			}
			table[i] = c;
		}
		return table;
	}

	private static int[] createCandBitsToFirstCandTable() {
		int table[] = new int[512];
		table[0] = 0;

		for (int i = 1; i < 512; ++i) {
			int value = 1;
			for (int bit = 1; bit <= 9; ++bit) {
				if ((i & value) != 0) {
					table[i] = bit;
					break;
				}
				value <<= 1;
			}
		}
		return table;
	}

	private static int[] createCandValueToBitTable() {
		// Index 0 maps to an empty mask, so adding value 0 to a set changes nothing.
		int table[] = new int[10];
		table[0] = 0;

		int value = 1;
		for (int bit = 1; bit <= 9; ++bit) {
			table[bit] = value;
			value <<= 1;
		}
		return table;
	}

	/**
	 * Overwrites list with the ascending candidates of bits, which must lie in 0 to 511.
	 */
	public static void toList(int bits, IntList list) {
		int cands[] = candBitsToCandsTable[bits];
		list.copyFrom(cands, cands.length);
	}
}
