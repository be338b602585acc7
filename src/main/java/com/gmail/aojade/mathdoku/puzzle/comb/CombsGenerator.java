/*
 * Builds every way to choose size values from valueList without reusing an index, each as a Comb,
 * by fixing one value and recursing on the values after it.
 */
package com.gmail.aojade.mathdoku.puzzle.comb;

import com.gmail.aojade.util.IntList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CombsGenerator {
	public static List generate(IntList valueList, int size) {
		List result = new ArrayList();
		if (size == 1) {
			// サイズ1の特殊扱い
			int n = valueList.size();
			for (int i = 0; i < n; ++i) {
				Comb comb = new Comb(valueList.get(i));
				result.add(comb);
			}
		} else {
			// 再帰処理
			int n = valueList.size();
			// Stopping at n - size leaves enough later values to fill the rest; for (1,2,3) with
			// size 2 this gives (1,2), (1,3) and (2,3).
			for (int i = 0, ie = n - size; i <= ie; ++i) {
				List rlist = generate(valueList.subList(i + 1, n), size - 1);
				int value0 = valueList.get(i);
				for (Iterator rit = rlist.iterator(); rit.hasNext();) {
					Comb rcomb = (Comb) rit.next();
					Comb comb = new Comb(value0, rcomb);
					result.add(comb);
				}
			}
		}
		return result;
	}
}
