/*
 * Holds a solved grid as a square byte array indexed by row then column, and converts to and from
 * a JSON holder that shares that same array instead of copying it.
 */
package com.gmail.aojade.mathdoku.puzzle;

import java.util.Iterator;
import java.util.List;

public class Solution {
	public static class JsonData {
		byte values[][];

		public Solution toSolution() {
			return new Solution(values, false);
		}
	}

	/** マスの値 */
	private final byte _values[][];

	/** copy が false の場合は values の内容をコピーせずに使用する */
	public Solution(byte values[][], boolean copy) {
		if (copy) {
			int dimension = values.length;
			_values = new byte[dimension][dimension];
			for (int row = 0; row < dimension; ++row) {
				System.arraycopy(values[row], 0, _values[row], 0, dimension);
			}
		} else {
			_values = values;
		}
	}

	public int getValue(int row, int col) {
		return _values[row][col];
	}

	/**
	 * Writes values in posList's iteration order, so valueList needs room for at least
	 * posList.size() entries.
	 */
	public void getValues(List posList, int valueList[]) {
		int i = 0;
		for (Iterator pit = posList.iterator(); pit.hasNext(); ++i) {
			Position p = (Position) pit.next();
			valueList[i] = _values[p.row][p.col];
		}
	}

	public JsonData toJsonData() {
		JsonData data = new JsonData();
		data.values = _values;
		return data;
	}
}
