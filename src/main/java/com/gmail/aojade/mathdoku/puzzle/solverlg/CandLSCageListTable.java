/*
 * Groups cages by candidate value and flags which candidates have had at least one cage put, so
 * getCandList can report those candidates in ascending order. Slot 0 is a null placeholder so that
 * each candidate indexes its own list.
 */
package com.gmail.aojade.mathdoku.puzzle.solverlg;

import com.gmail.aojade.util.IntList;

import java.util.ArrayList;
import java.util.List;

class CandLSCageListTable {
	private final List _cageListList = new ArrayList();
	private final boolean[] _candFlags;

	CandLSCageListTable(final int dimension) {
		_cageListList.add(null);
		for (int i = 1; i <= dimension; i++)
			_cageListList.add(new ArrayList());
		_candFlags = new boolean[dimension + 1];
	}

	void clear() {
		// The lists are emptied rather than replaced, so a list handed out earlier by getCageList
		// stays the live one and sees later puts.
		for (int i = 1, size = _cageListList.size(); i < size; i++)
			((List)_cageListList.get(i)).clear();
		for (int i = 1; i < _candFlags.length; i++)
			_candFlags[i] = false;
	}

	boolean contains(final LSCage cage) {
		for (int i = 1, size = _cageListList.size(); i < size; i++) {
			if (((List)_cageListList.get(i)).contains(cage))
				return true;
		}
		return false;
	}

	List getCageList(final int cand) {
		return (List)_cageListList.get(cand);
	}

	void getCandList(final IntList candList) {
		candList.setSizeZero();
		for (int cand = 1; cand < _candFlags.length; cand++) {
			if (_candFlags[cand])
				candList.add(cand);
		}
	}

	/**
	 * A cage put twice for one candidate is listed twice.
	 */
	void put(final int cand, final LSCage cage) {
		getCageList(cand).add(cage);
		_candFlags[cand] = true;
	}
}
