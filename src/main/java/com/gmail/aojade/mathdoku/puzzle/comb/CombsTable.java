/*
 * Caches the combination lists from CombsGenerator over values 1 to maxvalue, computing each list
 * on first request.
 */
package com.gmail.aojade.mathdoku.puzzle.comb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CombsTable {
	private static final Map _combsMap = new HashMap();

	private static int makeCombsMapKey(int maxvalue, int size) {
		// Packs maxvalue into the high bits and size into the low 16, so maxvalue 4 with size 2
		// gives 0x40002.
		return (maxvalue << 16) | (size & 65535);
	}

	/** 内部で使いまわすので呼び出し側では値を書き換えないこと */
	public static List get(int maxvalue, int size) {
		int key = makeCombsMapKey(maxvalue, size);
		List result = (List) _combsMap.get(key);
		if (result == null) {
			result = CombsGenerator.generate(OneToNListTable.get(maxvalue), size);
			_combsMap.put(key, result);
		}
		return result;
	}
}
