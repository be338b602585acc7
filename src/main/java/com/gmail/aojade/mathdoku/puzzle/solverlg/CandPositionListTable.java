/*
 * Collects, for each candidate value, the positions it was put at; clear empties the lists in
 * place, and slot 0 stays null.
 */
package com.gmail.aojade.mathdoku.puzzle.solverlg;

import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.util.IntList;

import java.util.ArrayList;
import java.util.List;

class CandPositionListTable {
	private final List _posListList = new ArrayList();

	CandPositionListTable(final int dimension) {
		_posListList.add(null);
		for (int i = 1; i <= dimension; i++)
			_posListList.add(new ArrayList());
	}

	void clear() {
		for (int i = 1, size = _posListList.size(); i < size; i++)
			((List)_posListList.get(i)).clear();
	}

	List getPositionList(final int cand) {
		return (List)_posListList.get(cand);
	}

	void put(final IntList candList, final Position pos) {
		for (int i = 0, size = candList.size(); i < size; i++) {
			final int cand = candList.get(i);
			final List posList = (List)_posListList.get(cand);
			// A position already listed for that candidate is skipped, judged by equals, so
			// putting the same cell twice leaves one entry.
			if (!posList.contains(pos))
				posList.add(pos);
		}
	}
}
