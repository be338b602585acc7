/*
 * Represents a multiset of integers as an array kept in ascending order, so equality, ordering and
 * the duplicate queries can work by comparing elements position by position or with their
 * neighbours. Sum, product and hash code are computed lazily and cached in fields; the copy
 * constructor carries those caches over along with a cloned array. CombsGenerator builds its
 * combinations through the constructor that adds one value to an existing Comb.
 */
package com.gmail.aojade.mathdoku.puzzle.comb;

import com.gmail.aojade.util.IntList;

import java.util.Arrays;
import java.util.Collection;

public class Comb implements Comparable {
	/** 昇順のみ */
	protected final int[] _elems;
	private int _hashCode = -1;
	private int _sum, _prod;

	/**
	 * 単一の値のみのコンストラクタ
	 */
	public Comb(int elem) {
		this(elem, null);
	}

	/**
	 * 値を next の要素に加えるコンストラクタ<br>
	 * next は昇順を想定
	 */
	public Comb(int elem, Comb next) {
		if (next == null) {
			// 単一の値を格納
			_elems = new int[1];
			_elems[0] = elem;
		} else {
			int sizeNext = next.size();
			_elems = new int[sizeNext + 1];
			// 先頭を挿入し、残りを移す
			_elems[0] = elem;
			System.arraycopy(next._elems, 0, _elems, 1, sizeNext);

			// 先頭の値が次の値より大きい場合は挿入ソートを行う
			if (_elems.length >= 2 && elem > _elems[1]) {
				// The scan finds the new value's sorted slot: elem 5 with next (2,4,7) starts as
				// [5,2,4,7], stops at i = 3, the shift gives [2,4,4,7], and writing slot 2 yields
				// [2,4,5,7].
				int i = 2;
				while (i < _elems.length && elem > _elems[i]) {
					++i;
				}
				System.arraycopy(_elems, 1, _elems, 0, i - 1);
				_elems[i - 1] = elem;
			}
		}
	}

	public Comb(Comb other) {
		_elems = other._elems.clone();
		_hashCode = other._hashCode;
		_sum = other._sum;
		_prod = other._prod;
	}

	/**
	 * リストの値をコピーし、昇順に並べるコンストラクタ。
	 */
	public Comb(IntList elements) {
		int n = elements.size();
		_elems = new int[n];
		for (int i = 0; i < n; ++i) {
			_elems[i] = elements.get(i);
		}
		Arrays.sort(_elems, 0, _elems.length);
	}

	public void addTo(IntList list) {
		list.addAll(_elems);
	}

	public void addTo(Collection c) {
		for (int i : _elems) {
			c.add(i);
		}
	}

	/**
	 * Orders first by size, so a shorter comb always precedes a longer one, then lexicographically
	 * by element.
	 */
	public int compareTo(Comb other) {
		int diff = this.size() - other.size();
		if (diff != 0) {
			return diff;
		}
		int n = this.size();
		for (int i = 0; i < n; ++i) {
			diff = this.get(i) - other.get(i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	public int compareTo(Object arg0) {
		return compareTo((Comb) arg0);
	}

	public boolean contains(int elem) {
		for (int i : _elems) {
			if (i == elem) {
				return true;
			}
		}
		return false;
	}

	public boolean containsDup(int elem) {
		int n = 0;
		for (int i : _elems) {
			if (i == elem) {
				if (++n > 1) {
					return true;
				}
			}
		}
		return false;
	}

	public int count(int elem) {
		int n = 0;
		for (int i : _elems) {
			if (i == elem) {
				++n;
			}
		}
		return n;
	}

	public boolean equals(Object object) {
		if (!(object instanceof Comb)) {
			return false;
		}
		Comb c = (Comb) object;
		int n = size();
		if (c.size() != n) {
			return false;
		}
		for (int i = 0; i < n; ++i) {
			if (get(i) != c.get(i)) {
				return false;
			}
		}
		return true;
	}

	public int get(int index) {
		return _elems[index];
	}

	public void getAll(IntList list) {
		list.copyFrom(_elems, _elems.length);
	}

	/** 重複した値のリスト。重複しない値は無視。 */
	public void getDuplicateValueList(IntList list) {
		list.setSizeZero();
		final int n = _elems.length;
		if (n <= 1) {
			return;
		}
		// Sorting puts equal values side by side, so each adjacent equal pair marks a duplicated
		// value.
		int beforeElem = _elems[0];
		for (int i = 1; i < n; ++i) {
			int elem = _elems[i];
			if (elem == beforeElem) {
				list.binInsert(elem, false);
			}
			beforeElem = elem;
		}
	}

	public int getFirstDuplicateValue() {
		final int n = _elems.length;
		if (n <= 1) {
			return 0;
		}
		int beforeElem = _elems[0];
		for (int i = 1; i < n; ++i) {
			int elem = _elems[i];
			if (elem == beforeElem) {
				return elem;
			}
			beforeElem = elem;
		}
		return 0;
	}

	/** 最大重複長さ。重複しない場合は常に1 */
	public int getMaxDuplicateLength() {
		final int n = _elems.length;
		if (n <= 1) {
			return 1;
		}
		int beforeElem = _elems[0];
		// Counts the longest run of equal neighbours: (1,3,3,3,5) gives 3.
		int maxLen = 1, len = 1;
		for (int i = 1; i < n; ++i) {
			int elem = _elems[i];
			if (elem == beforeElem) {
				++len;
				if (len > maxLen) {
					maxLen = len;
				}
			} else {
				len = 1;
			}
			beforeElem = elem;
		}
		return maxLen;
	}

	public int getProduct() {
		// Zero marks the product as not yet computed, so a product of 0 is recomputed on every
		// call; the loop starts from the first element and needs a non-empty array.
		if (_prod == 0) {
			int p = _elems[0];
			for (int i = 1; i < _elems.length; ++i) {
				p *= _elems[i];
			}
			_prod = p;
		}
		return _prod;
	}

	public int getSum() {
		if (_sum == 0) {
			int s = 0;
			for (int i : _elems) {
				s += i;
			}
			_sum = s;
		}
		return _sum;
	}

	public int hashCode() {
		if (_hashCode < 0) {
			// Size is masked to 15 bits before the shift, so the result is never negative and
			// stays distinct from the -1 sentinel; equal combs share size and sum and so hash
			// alike.
			_hashCode = (size() & 0x7fff) << 16 | getSum() & 0xffff;
		}
		return _hashCode;
	}

	public int size() {
		return _elems.length;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('(');
		int n = _elems.length;
		for (int i = 0; i < n; ++i) {
			int value = _elems[i];
			if (i > 0) {
				sb.append(',');
			}
			sb.append(value);
		}
		sb.append(')');
		return sb.toString();
	}
}
