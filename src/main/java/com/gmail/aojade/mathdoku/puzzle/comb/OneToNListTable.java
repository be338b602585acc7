/*
 * Caches the ascending list 1 to maxvalue per maxvalue and returns that same instance on later
 * calls; maxvalue 0 or less yields an empty list.
 */
package com.gmail.aojade.mathdoku.puzzle.comb;

import com.gmail.aojade.util.IntList;

import java.util.HashMap;
import java.util.Map;

abstract class OneToNListTable {
	private static final Map _oneToNListMap = new HashMap();

	static IntList get(int maxvalue) {
		IntList list = (IntList) _oneToNListMap.get(maxvalue);
		if (list == null) {
			list = new IntList();
			for (int i = 1; i <= maxvalue; ++i) {
				list.add(i);
			}
			_oneToNListMap.put(maxvalue, list);
		}
		return list;
	}
}
