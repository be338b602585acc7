/*
 * Derives candidate sets from a Comb's elements and caches them: the whole set, every two-value
 * subset, and, for four-element combinations, the three-value subsets. Each getter builds its
 * value on the first call and then returns that same cached object.
 */
package com.gmail.aojade.mathdoku.puzzle.solverlg;

import com.gmail.aojade.mathdoku.puzzle.cand.CandSet;
import com.gmail.aojade.mathdoku.puzzle.comb.Comb;
import com.gmail.aojade.util.IntList;

import java.util.ArrayList;
import java.util.List;

class LSComb extends Comb {
	/**
	 * Shared by every instance, so its contents hold only until the next getList call refills it.
	 */
	private static final IntList _workIntList = new IntList();

	private CandSet _candSet;
	private List _combination2List; // 重複コンビネーションは返さない
	/**
	 * -1 means "not computed yet"; if the superclass answers -1 itself, the lookup repeats on
	 * every call.
	 */
	private int _firstDupValue = -1;
	private List _combination3List;

	LSComb(Comb comb) {
		super(comb);
	}

	private CandSet makeCandSet() {
		CandSet cset = new CandSet();
		cset.fromArray(_elems);
		return cset;
	}

	private List makeCombination2List() {
		if (_candSet == null) {
			_candSet = makeCandSet();
		}
		IntList list = _workIntList;
		_candSet.getList(list);
		final int listsize = list.size();
		
		List ret = new ArrayList();
		// One set per index pair i<j, so n listed candidates give n(n-1)/2 sets (4 give 6); below
		// two, imax is negative and the list is empty.
		int imax = listsize - 2;
		for (int i = 0; i <= imax; i++) {
			int num1 = list.get(i);
			for (int j = i + 1; j < listsize; j++) {
				int num2 = list.get(j);
				CandSet cset = new CandSet();
				cset.add(num1);
				cset.add(num2);
				ret.add(cset);
			}
		}
		return ret;
	}

	// 候補が3個以下ならその集合のみ、それ以外は候補を1つずつ除いた集合を返す
	private List makeSize4Combination3List() {
		if (_candSet == null) {
			_candSet = makeCandSet();
		}
		List list = new ArrayList();
		int candcount = _candSet.size();
		if (candcount <= 3) {
			list.add(new CandSet(_candSet));
		} else {
			IntList ilist = _workIntList;
			_candSet.getList(ilist);
			// Each copy drops one candidate and _candSet stays intact; for candidates a,b,c,d the
			// first set lacks d and the last lacks a.
			for (int i = candcount - 1; i >= 0; i--) {
				int num = ilist.get(i);
				CandSet cset = new CandSet(_candSet);
				cset.remove(num);
				list.add(cset);
			}
		}

		return list;
	}
	
	CandSet getCandSet() {
		if (_candSet == null) {
			_candSet = makeCandSet();
		}
		return _candSet;
	}

	List getCombination2List() {
		if (_combination2List == null) {
			_combination2List = makeCombination2List();
		}
		return _combination2List;
	}
	
	@Override
	public int getFirstDuplicateValue() {
		if (_firstDupValue == -1) {
			_firstDupValue = super.getFirstDuplicateValue();
		}
		return _firstDupValue;
	}

	List getSize4Combination3List() {
		// Any size other than four throws before the cache is touched.
		if (size() != 4) {
			throw new IllegalStateException();
		}
		if (_combination3List == null) {
			_combination3List = makeSize4Combination3List();
		}
		return _combination3List;
	}

}
