/*
 * Wraps each puzzle Cage in an LSCage bound to this grid, records the widest and tallest cage, and
 * detects change since a snapshot. clearModified saves a copy of the candidate bitmap and the
 * combination count summed over all cages. isModified reports true when either one differs from
 * that snapshot.
 */
package com.gmail.aojade.mathdoku.puzzle.solverlg;

import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.grid.BasicGrid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LSGrid extends BasicGrid {

	/**
	 * Kept in step with transpose, which swaps them.
	 */
	private int _maxCageHeight, _maxCageWidth;
	private final List _cageList;

	/** current modified */
	private short[] _candBitmapCM;
	/** current modified */
	private int _totalCombCountCM;

	public LSGrid(int dimension, List cageList) {
		super(dimension, false);
		_cageList = createLSCageList(cageList);

		int maxw = 0;
		int maxh = 0;
		Iterator itr = _cageList.iterator();
		while (itr.hasNext()) {
			LSCage lsc = (LSCage) itr.next();
			int w = lsc.getWidth();
			if (w > maxw) {
				maxw = w;
			}
			int h = lsc.getHeight();
			if (h > maxh) {
				maxh = h;
			}
		}
		_maxCageWidth = maxw;
		_maxCageHeight = maxh;

		// Must run after _cageList is built, because the combination total reads every cage; right
		// after construction isModified returns false.
		clearModified();
	}

	private List createLSCageList(List cageList) {
		List ret = new ArrayList();
		Iterator itr = cageList.iterator();
		while (itr.hasNext()) {
			Cage cage = (Cage) itr.next();
			ret.add(new LSCage(this, cage));
		}
		return ret;
	}

	private int getTotalCombCount() {
		int ret = 0;
		Iterator itr = _cageList.iterator();
		while(itr.hasNext()) {
			LSCage lscage = (LSCage) itr.next();
			ret += lscage.getCombCount();
		}
		return ret;
	}

	void clearModified() {
		// A copy, so later edits to _candBitmap show up as differences.
		_candBitmapCM = _candBitmap.clone();
		_totalCombCountCM = getTotalCombCount();
	}

	List getCageList() {
		return _cageList;
	}

	int getMaxCageHeight() {
		return _maxCageHeight;
	}
	
	int getMaxCageWidth() {
		return _maxCageWidth;
	}

	/**
	 * gridが変更されているかどうかを調べる 
	 * @return 前回のclearModified以降に変更されていた場合にtrue
	 */
	boolean isModified() {
		int len = _candBitmap.length;
		for (int i = 0; i < len; i++) {
			if (_candBitmap[i] != _candBitmapCM[i]) {
				return true;
			}
		}
		// Reached only when every bitmap entry matches; a changed total alone is then enough to
		// report true.
		int ccount = getTotalCombCount();
		if (ccount != _totalCombCountCM) {
			return true;
		}
		return false;
	}

	/**
	 * gridデータをtransposeする
	 */
	@Override
	public void transpose() {
		super.transpose();
		Iterator itr = _cageList.iterator();
		while (itr.hasNext()) {
			LSCage lscage = (LSCage) itr.next();
			lscage.transpose();
		}
		// The cages are transposed as well, so the maximum width and height trade places.
		int tmp = _maxCageWidth;
		_maxCageWidth = _maxCageHeight;
		_maxCageHeight = tmp;
	}

}
