/*
 * Keeps a set of candidate values 1 to 9 in one int bitmask and performs each set operation as a
 * single bitwise AND, OR or NOT against another mask. It uses the CandBits tables to turn values
 * into bits and masks into counts, first members and lists. Values index a ten-entry table, so a
 * value outside 0 to 9 throws. A mask given through fromBits must stay within 0 to 511 for size,
 * getFirstCand and getList to index their tables.
 */
package com.gmail.aojade.mathdoku.puzzle.cand;

import com.gmail.aojade.util.IntList;

/** 候補の集合を表すユーティリティクラス */
public class CandSet {
	private int _candBits;

	public CandSet() {
	}

	public CandSet(CandSet otherSet) {
		copyFrom(otherSet);
	}

	public void add(int value) {
		_candBits |= CandBits.candValueToBitTable[value];
	}

	public void addAll(CandSet otherSet) {
		_candBits |= otherSet._candBits;
	}

	public void clear() {
		_candBits = 0;
	}

	/** 引数の候補を含むか */
	public boolean contains(int value) {
		return (_candBits & CandBits.candValueToBitTable[value]) != 0;
	}

	/** 引数の候補を全て含む場合trueを返す */
	public boolean containsAll(CandSet otherSet) {
		// True when every bit of otherSet is also set here; an empty otherSet always passes.
		return (_candBits & otherSet._candBits) == otherSet._candBits;
	}

	/** 引数の候補を全く含まない場合trueを返す */
	public boolean containsNone(CandSet otherSet) {
		return (_candBits & otherSet._candBits) == 0;
	}

	/** 引数の候補を一部含む場合trueを返す */
	public boolean containsOneOf(CandSet otherSet) {
		return (_candBits & otherSet._candBits) != 0;
	}

	/** 引数と同じ状態にする */
	public void copyFrom(CandSet otherSet) {
		_candBits = otherSet._candBits;
	}

	/** 値の配列から構築する。 */
	public void fromArray(int arr[]) {
		int candValueToBitTable[] = CandBits.candValueToBitTable;
		_candBits = 0;
		for (int value : arr) {
			_candBits |= candValueToBitTable[value];
		}
	}

	/** 外部とのやりとり用、外部からとったものは自己責任で */
	public void fromBits(int bits) {
		_candBits = bits;
	}

	/** 値を持つリストから構築する。重複があっても無視。 */
	public void fromList(IntList list) {
		int values[] = list.getElements();
		int n = list.size();
		int candValueToBitTable[] = CandBits.candValueToBitTable;

		_candBits = 0;
		for (int i = 0; i < n; ++i) {
			_candBits |= candValueToBitTable[values[i]];
		}
	}

	public int getFirstCand() {
		// Yields 0 for an empty set, since the table maps mask 0 to 0.
		return CandBits.candBitsToFirstCandTable[_candBits];
	}

	/** 値を持つ候補リストを返す。 */
	public void getList(IntList list) {
		CandBits.toList(_candBits, list);
	}

	public boolean isEmpty() {
		return _candBits == 0;
	}

	public void remove(int value) {
		// Clearing a bit that is already clear leaves the set unchanged.
		_candBits &= ~CandBits.candValueToBitTable[value];
	}

	public void removeAll(CandSet otherSet) {
		_candBits &= ~otherSet._candBits;
	}

	public void retainAll(CandSet otherSet) {
		_candBits &= otherSet._candBits;
	}

	public int size() {
		return CandBits.candBitsToCountTable[_candBits];
	}

	/**
	 * 外部とのやりとり用、独自の状態変更したい場合に必要。状態変更したものを使う場合は自己責任で。
	 */
	public int toBits() {
		return _candBits;
	}
}
