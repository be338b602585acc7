/*
 * Tracks which numbers 1..dimension are settled and which cage settled each one, along with which
 * of the indexes 0..dimension-1 are settled. Every add marks numbers and indexes together, and the
 * queries then report the settled or unsettled numbers and indexes, some of them ignoring one
 * cage's numbers. This class keeps no link between a number and an index, so the caller decides
 * which index goes with which number.
 */
package com.gmail.aojade.mathdoku.puzzle.solverlg;

import com.gmail.aojade.mathdoku.puzzle.cand.CandSet;
import com.gmail.aojade.util.IntList;

/**
 * 決定済み数を記憶しています。<br>
 */
class FixedNumbers {
	/**
	 * Indexed by number; the scans start at 1, so slot 0 is only padding.
	 */
	private final boolean[] _containsFlags;
	private final LSCage[] _ownerCages;
	/**
	 * Sized dimension, not dimension+1, because indexes start at 0.
	 */
	private final boolean[] _indexFlags;

	/**
	 * Counts addNumber calls; getNonFixedNumberCount and isFixedAll trust it to equal the number
	 * of true flags, so each number must be added only once.
	 */
	private int _numberCount;

	/**
	 * コンストラクタです。
	 */
	FixedNumbers(final int dimension) {
		_containsFlags = new boolean[dimension + 1];
		_ownerCages = new LSCage[dimension + 1];
		_indexFlags = new boolean[dimension];
	}

	private void addNumber(final int num, final LSCage ownerCage) {
		_containsFlags[num] = true;
		_ownerCages[num] = ownerCage;
		_numberCount++;
	}

	private void setIndexFlags(final int indexFr, final int indexTo) {
		int i = indexFr;
		// Both bounds are inclusive: indexFr 1 and indexTo 3 flag indexes 1, 2 and 3, and an
		// indexFr above indexTo flags nothing.
		for (; i <= indexTo; i++)
			_indexFlags[i] = true;
	}

	private void setIndexFlags(final IntList indexList) {
		for (int i = 0, size = indexList.size(); i < size; i++) {
			final int index = indexList.get(i);
			_indexFlags[index] = true;
		}
	}

	/**
	 * 数を決定済みにすると同時に、引数で指定された範囲の添え字も決定状態にします。<br>
	 * 決定 : 決定済みとして扱う<br>
	 * 
	 * @param num 決定済み数
	 * @param indexFr 決定済み添え字(開始)
	 * @param indexTo 決定済み添え字(終了)
	 */
	void add(final int num, final LSCage ownerCage, final int indexFr, final int indexTo) {
		addNumber(num, ownerCage);
		setIndexFlags(indexFr, indexTo);
	}

	/**
	 * 数を決定済みにすると同時に、引数で指定された添え字も決定状態にします。<br>
	 * 決定 : 決定済みとして扱う<br>
	 * 
	 * @param num 決定済み数
	 * @param indexList 決定済み添え字群
	 */
	void add(final int num, final LSCage ownerCage, final IntList indexList) {
		addNumber(num, ownerCage);
		setIndexFlags(indexList);
	}

	/**
	 * 数群を決定済みにすると同時に、引数で指定された範囲の添え字も決定状態にします。<br>
	 * 決定 : 決定済みとして扱う<br>
	 * 
	 * @param numList 決定済み数群
	 * @param indexFr 決定済み添え字の開始値(決定値群に対応する添え字の開始値)
	 * @param indexTo 決定済み添え字の終了値(決定値群に対応する添え字の終了値)
	 */
	void addAll(final IntList numList, final LSCage ownerCage, final int indexFr, final int indexTo) {
		for (int i = 0, size = numList.size(); i < size; i++)
			addNumber(numList.get(i), ownerCage);
		setIndexFlags(indexFr, indexTo);
	}

	/**
	 * 数群を決定済みにすると同時に、引数で指定された添え字も決定状態にします。<br>
	 * 決定 : 決定済みとして扱う<br>
	 * 
	 * @param numList 決定済み数群
	 * @param indexList 決定済み添え字群(決定値群に対応する添え字群)
	 */
	void addAll(final IntList numList, final LSCage ownerCage, final IntList indexList) {
		for (int i = 0, size = numList.size(); i < size; i++)
			addNumber(numList.get(i), ownerCage);
		setIndexFlags(indexList);
	}

	/**
	 * 状態をクリアします。
	 */
	void clear() {
		for (int i = 0; i < _containsFlags.length; i++)
			_containsFlags[i] = false;
		for (int i = 0; i < _ownerCages.length; i++)
			_ownerCages[i] = null;
		for (int i = 0; i < _indexFlags.length; i++)
			_indexFlags[i] = false;
		_numberCount = 0;
	}

	/**
	 * 指定された値が数として決定済みなのかどうかを判定します。
	 */
	boolean contains(final int num) {
		return _containsFlags[num];
	}

	/**
	 * 決定済みの数からなる集合を取得します。<br>
	 * 添え字の概念はありません。<br>
	 */
	void getAllSet(final CandSet numSet) {
		numSet.clear();
		final int dimension = _containsFlags.length - 1;
		for (int i = 1; i <= dimension; i++) {
			if (_containsFlags[i])
				numSet.add(i);
		}
	}

	/**
	 * 決定済み添え字以外で最初に見つかった添え字を返します。<br>
	 * すべて決定済みの場合は、-1 を返します。<br>
	 */
	int getFirstNonFixedIndex() {
		for (int i = 0; i < _indexFlags.length; i++) {
			if (!_indexFlags[i])
				return i;
		}
		return -1;
	}

	/**
	 * 未決定の値で最初に見つかったものを取得します。<br>
	 * すべて決定済みの場合は、-1 を返します。<br>
	 */
	int getFirstNonFixedNumber() {
		// The scan runs upward from 1, so the smallest unsettled number is returned.
		for (int i = 1; i < _containsFlags.length; i++) {
			if (!_containsFlags[i])
				return i;
		}
		return -1;
	}

	/**
	 * 決定済み数の数をカウントします。
	 */
	int getFixedNumberCount() {
		return _numberCount;
	}

	/**
	 * 決定済みでない添え字の数をカウントします。
	 */
	int getNonFixedIndexCount() {
		int count = 0;
		for (final boolean elem : _indexFlags) {
			if (!elem)
				++count;
		}
		return count;
	}

	/**
	 * 決定済み添え字以外の添え字リストを取得します。
	 */
	void getNonFixedIndexList(final IntList indexList) {
		// The list is emptied first, so it holds only the result, in ascending index order.
		indexList.setSizeZero();
		final int capacity = _indexFlags.length;
		for (int index = 0; index < capacity; index++) {
			if (!_indexFlags[index])
				indexList.add(index);
		}
	}

	/**
	 * 未決定数の数をカウントします。
	 */
	int getNonFixedNumberCount() {
		// With dimension 6 the array has 7 slots, so 2 settled numbers leave 7 - 1 - 2 = 4.
		return _containsFlags.length - 1 - _numberCount;
	}

	/**
	 * 未決定の数からなる集合を取得します。<br>
	 * 添え字の概念はありません。<br>
	 */
	void getNonFixedNumberSet(final CandSet numSet) {
		numSet.clear();
		for (int i = 1; i < _containsFlags.length; i++) {
			if (!_containsFlags[i])
				numSet.add(i);
		}
	}

	/**
	 * Returns null for a number not settled since the last clear, or for one settled with a null
	 * owner.
	 */
	LSCage getOwnerCage(final int num) {
		return _ownerCages[num];
	}

	/**
	 * 引数で指定されたケージ以外の決定済みの値で生成される数の集合を作成します。
	 */
	void getSet(final LSCage exclusiveCage, final CandSet numSet) {
		numSet.clear();
		final int dimension = _containsFlags.length - 1;
		for (int i = 1; i <= dimension; i++) {
			// Owners are compared by identity; passing null skips the numbers added with a null
			// owner and keeps the rest.
			if (_containsFlags[i] && _ownerCages[i] != exclusiveCage)
				numSet.add(i);
		}
	}

	/**
	 * 決定済み数が一つも無いかどうかを判定します。
	 */
	boolean isEmpty() {
		return _numberCount == 0;
	}

	/**
	 * 全ての数が決定済かどうかを判定します。
	 */
	boolean isFixedAll() {
		return getNonFixedNumberCount() == 0;
	}

	/**
	 * 引数で指定された数の集合(numSet)から、決定済数の情報を取り除きます。
	 * 
	 * @param numSet 除外対象とする数の集合
	 */
	void removeContainedNumbersFrom(final CandSet numSet) {
		for (int i = 1; i < _containsFlags.length; i++) {
			if (_containsFlags[i])
				numSet.remove(i);
		}
	}

	/**
	 * Works like the one-argument form, except that numbers settled by exclusiveCage stay in
	 * numSet; owners are compared by identity.
	 */
	void removeContainedNumbersFrom(final CandSet numSet, final LSCage exclusiveCage) {
		for (int i = 1; i < _containsFlags.length; i++) {
			if (_containsFlags[i] && _ownerCages[i] != exclusiveCage)
				numSet.remove(i);
		}
	}
}
