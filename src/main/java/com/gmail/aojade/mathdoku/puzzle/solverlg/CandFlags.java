/*
 * Marks candidate values 1..dimension and can keep a copied list of owner cages for each
 * candidate; the marks can then be tested or stripped from a CandSet. Slot 0 exists only so that a
 * candidate indexes its own slot.
 */
package com.gmail.aojade.mathdoku.puzzle.solverlg;

import com.gmail.aojade.mathdoku.puzzle.cand.CandSet;
import com.gmail.aojade.util.IntList;

import java.util.ArrayList;
import java.util.List;

class CandFlags {
	private final boolean[] _flags;
	private final List _ownerCageListList;

	CandFlags(final int dimension) {
		_flags = new boolean[dimension + 1];
		// The list is filled with nulls so that set can replace any slot by index, and
		// getOwnerCageList returns null for a candidate never given a list.
		_ownerCageListList = new ArrayList(_flags.length);
		for (int i = 0; i < _flags.length; i++) {
			_ownerCageListList.add(null);
		}
	}

	boolean get(final int cand) {
		return _flags[cand];
	}

	List getOwnerCageList(final int cand) {
		return (List) _ownerCageListList.get(cand);
	}

	boolean isSetAny() {
		for (int cand = 1; cand < _flags.length; cand++) {
			if (_flags[cand])
				return true;
		}
		return false;
	}

	void removeSetCandsFrom(final CandSet candSet) {
		final int dimension = _flags.length - 1;
		for (int cand = 1; cand <= dimension; cand++) {
			if (_flags[cand]) {
				candSet.remove(cand);
			}
		}
	}

	void set(final int cand) {
		set(cand, null);
	}

	void set(final int cand, final List ownerCageList) {
		_flags[cand] = true;
		// A null list keeps whatever list the candidate already had, while a non-null one is
		// copied before it is stored.
		if (ownerCageList != null)
			_ownerCageListList.set(cand, new ArrayList(ownerCageList));
	}

	void set(final IntList candList) {
		for (int i = 0, size = candList.size(); i < size; i++)
			set(candList.get(i));
	}
}
