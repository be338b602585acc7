package com.gmail.aojade.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * <code>int</code>の<code>ArrayList</code>。<br>
 * <code>java.util.ArrayList</code>相当のメソッドを実装する。
 *  てきとう。
 */
public class IntList {

	/** 空の配列。 */
	private final static int[] _emptyElems = new int[0];

	/** 要素の配列。 */
	private int[] _elems;

	/** 現在のサイズ。 */
	private int _size;

	/** 
	 * コンストラクタ
	 */
	public IntList() {
		this(0);
	}

	/** 
	 * コンストラクタ
	 * @param initialCapacity サイズ。
	 */
	public IntList(int initialCapacity) {

		if (initialCapacity == 0) {
			// Shared empty array, so the first add goes through realloc and gets at least 8 slots.
			_elems = _emptyElems;
		} else {
			_elems = new int[initialCapacity];
		}
	}

	/** 
	 * コンストラクタ
	 * @param list 初期内容とする<code>IntList</code>。
	 */
	public IntList(IntList list) {
		this(getIntListSize(list));
		addAll(list);
	}

	/** 
	 * コンストラクタ
	 * @param elems 初期内容とする配列。
	 */
	public IntList(int[] elems) {
		this(getIntArrayLength(elems));
		addAll(elems);
	}

	/**
	 * 要素の追加。
	 * @param i 追加位置。
	 * @param elems 挿入元の配列。
	 * @param start 挿入元開始位置。
	 * @param count 挿入要素数。
	 */
	private void add(int i, int[] elems, int start, int count) {

		int newSize = (_size + count);

		// 最大要素数を超える場合は、容量を拡大
		// newSize << 1は、毎回要求サイズを再確保させないようにする。(指数関数的に拡大)
		if (newSize > _elems.length) {
			// For example, size 3 plus 5 elements with capacity 4 gives 16.
			realloc(newSize << 1);
		}

		// 追加位置 < 挿入前サイズ ? 要素を後方にずらす
		if (i < _size) {
			// Opens a gap of count slots at i. arraycopy handles the overlapping ranges.
			System.arraycopy(_elems, i, _elems, (i + count), (_size - i));
		}

		// 要素を挿入(置換)
		System.arraycopy(elems, start, _elems, i, count);

		// サイズ
		_size += count;
	}

	/**
	 * <code>int[]</code>の長さ。 
	 * {@link #IntList(int[])}のコンストラクタ呼び出しうえでユーティリティとしての用途。
	 */
	private static int getIntArrayLength(int[] elems) {
		return (elems == null) ? 0 : elems.length;
	}

	/**
	 * <code>IntList</code>のサイズ。 
	 * {@link #IntList(IntList)}のコンストラクタ呼び出しうえでユーティリティとしての用途。
	 */
	private static int getIntListSize(IntList list) {
		return (list == null) ? 0 : list.size();
	}

	/**
	 * 容量の再割り当て。
	 * @param minCapacity 最小容量値。
	 */
	private void realloc(int minCapacity) {

		// 作業用の配列
		int[] news;

		// 小さい容量を要求しているときは、しきい値まで引き上げる
		if (minCapacity < 8) {
			// A floor of 8. The first add to an empty list asks for 2 and gets 8.
			minCapacity = 8;
		}

		// 作成
		news = new int[minCapacity];

		// サイズが存在する場合は、その要素をコピー
		if (_size > 0) {
			// 元の要素、コピー先要素、コピー要素数
			System.arraycopy(_elems, 0, news, 0, _size);
		}

		_elems = news;
	}

	/**
	 * 要素の追加。
	 * @param i 追加値。
	 */
	public void add(int i) {
		add(_size, i);
	}

	/**
	 * 要素の追加。
	 * @param index 追加位置。
	 * @param val 追加値
	 */
	public void add(int index, int val) {

		int newSize = _size + 1;

		// 最大要素数を超える場合は、容量を拡大
		// newSize << 1は、毎回要求サイズを再確保させないようにする。(指数関数的に拡大)
		if (newSize > _elems.length) {
			realloc(newSize << 1);
		}

		// 追加位置 < 挿入前サイズ ? 要素を後方にずらす
		if (index < _size) {
			System.arraycopy(_elems, index, _elems, index + 1, _size - index);
		}

		// 要素を挿入
		_elems[index] = val;

		++_size;
	}

	/**
	 * 要素の追加。
	 * @param i 追加位置。
	 * @param list 追加する<code>IntList</code>。
	 */
	public void addAll(int i, IntList list) {

		if (list == null) {
			return;
		}

		add(i, list._elems, 0, list._size);
	}

	/**
	 * 要素の追加。
	 * @param i 追加位置。
	 * @param list 追加する<code>Collection</code>。
	 */
	public void addAll(int i, Collection list) {

		if (list == null) {
			return;
		}

		int sz = list.size();
		int[] elems = new int[sz];
		Iterator it = list.iterator();
		int j = 0;

		while (it.hasNext()) {
			// Each element must be an Integer. A null or another type throws, and nothing is
			// added.
			elems[j++] = ((Integer) it.next()).intValue();
		}

		add(i, elems, 0, sz);
	}

	/**
	 * 要素の追加。
	 * @param i 追加位置。
	 * @param array 追加する配列。
	 */
	public void addAll(int i, int[] array) {

		if (array == null) {
			return;
		}

		add(i, array, 0, array.length);
	}

	// 以下、上記の省略

	/**
	 * 要素の追加。
	 * @param list 追加する<code>IntList</code>。
	 */
	public void addAll(IntList list) {
		addAll(_size, list);
	}

	/**
	 * 要素の追加。
	 * @param list 追加する<code>Collection</code>。
	 */
	public void addAll(Collection list) {
		addAll(_size, list);
	}

	/**
	 * 要素の追加。
	 * @param array 追加する配列。
	 */
	public void addAll(int[] array) {
		addAll(_size, array);
	}

	/**
	 * 二分探索による挿入。
	 * @param val 挿入要素の整数値。
	 * @param allowDuplication 重複が許可されているか。
	 * @return 挿入位置。重複が許可されておらず等しい要素がある場合は、その位置(挿入しない)。
	 */
	public int binInsert(int val, boolean allowDuplication) {

		// 挿入位置
		int insertIndex = -1;

		int minimum = 0;
		int maximum = _size;

		// 二分探索
		// {min <= i < max}の範囲で探す
		while (minimum < maximum) {

			int middle = ((minimum + maximum) / 2);
			int res = _elems[middle];

			// 現在位置より小さいとき...上限を現在位置にする
			if (val < res) {
				maximum = middle;
				continue;
			}

			// 現在位置より大きいとき...下限を現在位置+1にする
			if (res < val) {
				minimum = (middle + 1);
				continue;
			}

			// 現在位置と等しく、重複不可能なとき...挿入せずに現在位置を返す
			if (!allowDuplication) {
				insertIndex = middle;
				break;
			}

			// 重複可能なとき...下限を現在位置+1にし、等しい値の後ろまで進める
			middle += 1;
			minimum = middle;

			// 重複分を考慮
			while (minimum < maximum) {

				// 重複しない値を発見
				if (_elems[minimum] != val) {
					break;
				}

				++minimum;
			}

			break;
		}

		//「現在位置と等しく、重複不可能なとき」を除く
		if (insertIndex == -1) {

			// 下限の位置に挿入
			insertIndex = minimum;
			add(insertIndex, val);
		}

		return insertIndex;
	}

	/**
	 * 二分探索。
	 * @param val 探索要素を表す整数値。
	 * @return 見つかった場合は正数(含む零)、見つからなかった場合は負数。
	 */
	public int binSearch(int val) {

		int minimum = 0;
		int maximum = _size;

		// 二分探索
		// {min <= i < max}の範囲で探す
		while (minimum < maximum) {

			int middle = ((minimum + maximum) / 2);
			int res = _elems[middle];

			// 現在位置より小さいとき..上限を現在位置
			if (val < res) {
				maximum = middle;
				continue;
			}

			// 見つかったとき(現在位置と等しいとき)
			if (res >= val) {
				// val < res is already excluded, so this holds only when res equals val. The index
				// is any equal element, not necessarily the first.
				return middle;
			}

			// 現在位置より大きいとき...下限を現在位置+1にする
			minimum = middle + 1;
		}

		return -1;
	}

	/**
	 * <code>IntList</code>の初期化。
	 */
	public void clear() {
		// Releases the array instead of only clearing the size, unlike setSizeZero.
		_elems = _emptyElems;
		_size = 0;
	}

	/**
	 * 要素を含むか。
	 * @param val 整数値。
	 * @return 要素を含む場合はtrue、含まない場合はfalse。
	 */
	public boolean contains(int val) {

		for (int i = 0; (i < _size); ++i) {
			if (val == _elems[i]) {
				return true;
			}
		}

		return false;
	}

	/**
	 * <code>IntList</code>のコピー。
	 * @param src コピー元の<code>IntList</code>。
	 */
	public void copyFrom(IntList src) {

		// 自身からのコピーは不要
		if (this == src) {
			return;
		}

		copyFrom(src._elems, src._size);
	}

	/**
	 * <code>IntList</code>のコピー。
	 * @param src コピー元の配列。
	 * @param size 要素数。
	 */
	public void copyFrom(int[] src, int size) {

		// 最大要素数が足りない
		if (_elems.length < size) {
			// Size is set to 0 first, so realloc copies nothing that would be overwritten next.
			_size = 0;
			// Exactly the size needed, not doubled, though never below 8.
			realloc(size);
		}

		// 要素をコピー
		System.arraycopy(src, 0, _elems, 0, size);
		_size = size;
	}

	/**
	 * 同一性を比較する。
	 * @param o 比較対象。
	 * @return 同一の場合はtrue、異なる場合はfalse。
	 */
	public boolean equals(Object o) {

		if (o == this) {
			return true;
		}

		if (!(o instanceof IntList)) {
			return false;
		}

		IntList list = ((IntList) o);

		if (list._size != _size) {
			return false;
		}

		for (int i = 0; (i < _size); ++i) {
			if (_elems[i] != list._elems[i]) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 要素の取得。
	 * @param index インデックス。
	 * @return 要素。
	 */
	public int get(int index) {
		return _elems[index];
	}

	/**
	 * 整数値を格納する配列を取得。<br>
	 * 配列の長さは <code>IntList#size()</code>以上で、
	 * 等しいことは保証しない。
	 * @return 配列。
	 * @see #size
	 */
	public int[] getElements() {
		// The backing array itself. Later growth or shrinking replaces it.
		return _elems;
	}

	/**
	 * Agrees with equals: only the first size elements count.
	 */
	public int hashCode() {
		int hash = 1;
		for (int i = 0; i < _size; ++i) {
			hash = 31 * hash + _elems[i];
		}
		return hash;
	}

	/**
	 * 空の有無。
	 * @return 空の場合はtrue、空でない場合はfalse。
	 */
	public boolean isEmpty() {
		return _size == 0;
	}

	/**
	 * 要素を削除。
	 * @param index 位置。
	 * @return 削除される要素の値。
	 */
	public int removeAt(int index) {

		// 戻り値(削除される要素)
		int val = _elems[index];

		// 最後の要素ではないか
		if (index < (_size - 1)) {
			System.arraycopy(_elems, (index + 1), _elems, index, (_size - index - 1));
		}

		--_size;

		// 配列の長さが8より大きく、かつサイズが配列の長さの1/4以下の場合、縮小
		if ((_elems.length > 8) && (_size <= (_elems.length >> 2))) {
			realloc(_size << 1);
		}

		return val;
	}

	/**
	 * 要素を削除。
	 * @param val 整数値。
	 * @return trueは削除に成功したことを表し、falseは要素が存在しないことを表す。
	 */
	public boolean removeItem(int val) {

		for (int i = 0; (i < _size); ++i) {
			if (val == _elems[i]) {
				removeAt(i);
				return true;
			}
		}

		return false;
	}

	/**
	 * <code>IntList</code>に共通の要素を残す。
	 * @param list 共通判定の基準となる<code>IntList</code>。
	 */
	public boolean retainAll(IntList list) {

		int origSize = _size;

		// Walks backwards, so each removal only shifts elements that were already checked.
		for (int i = (_size - 1); (i >= 0); --i) {

			if (list.contains(_elems[i]) == true) {
				continue;
			}

			System.arraycopy(_elems, (i + 1), _elems, i, (_size - i - 1));
			--_size;
		}

		boolean ret = (_size != origSize);

		// 配列の長さが8より大きく、かつサイズが配列の長さの1/4以下の場合、縮小
		if (ret && (_elems.length > 8) && (_size <= (_elems.length >> 2))) {
			realloc(_size << 1);
		}

		return ret;
	}

	/**
	 * 要素の置換。
	 * @param index インデックス。
	 * @param val 整数値。
	 * @return 置換される要素の値。
	 */
	public int set(int index, int val) {

		int old = _elems[index];
		_elems[index] = val;
		return old;
	}

	/**
	 * サイズをゼロにする。
	 */
	public void setSizeZero() {
		// Keeps the array and its old values.
		_size = 0;
	}

	/** 
	 * 要素数を取得。
	 * @return 要素数。
	 */
	public int size() {
		return _size;
	}

	// java.utilにない自身のメソッド

	/**
	 * ソート。
	 */
	public void sort() {
		// Sorts only the live part, so stale slots stay out of order.
		Arrays.sort(_elems, 0, _size);
	}

	/**
	 * サブリスト(部分集合)
	 * @param start 開始位置。
	 * @param end 終端位置。
	 */
	public IntList subList(int start, int end) {

		IntList sub = new IntList();

		// Copies count = end - start values. The new list gets twice that capacity, at least 8.
		sub.add(0, _elems, start, end - start);

		return sub;
	}

	/**
	 * <code>IntList</code>を配列に変換。
	 * @return <code>IntList</code>の内容から作成された配列。
	 */
	public int[] toArray() {

		// 配列の作成
		int[] elems = new int[_size];

		System.arraycopy(_elems, 0, elems, 0, _size);

		return elems;
	}
}
