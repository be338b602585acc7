package com.gmail.aojade.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <code>Comparable</code>の<code>ArrayList</code>。<br>
 *  てきとう。
 */
public class ComparableList extends ArrayList implements Serializable {

	/** 重複が可能か */
	private final boolean _allowDuplication;

	/**
	 * コンストラクタ。
	 * @param allowDuplication 重複が可能か。
	 */
	public ComparableList(boolean allowDuplication) {
		_allowDuplication = allowDuplication;
	}

	/**
	 * 二分探索による挿入。
	 * @param obj 挿入要素。
	 * @return 挿入位置。重複不可能で等しい要素がある場合は、その位置(挿入しない)。
	 */
	public int binInsert(Comparable obj) {

		// 挿入位置
		int insertIndex = -1;

		int minimum = 0;
		int maximum = size();

		// 二分探索
		// {min <= i < max}の範囲で探す
		while (minimum < maximum) {

			int middle = ((minimum + maximum) / 2);
			int res = obj.compareTo(get(middle));

			// 現在位置より小さいとき...上限を現在位置にする
			if (res < 0) {
				maximum = middle;
				continue;
			}

			// 現在位置より大きいとき...下限を現在位置+1にする
			if (res > 0) {
				minimum = (middle + 1);
				continue;
			}

			// 現在位置と等しく、重複不可能なとき...挿入せずに現在位置を返す
			if (!_allowDuplication) {
				insertIndex = middle;
				break;
			}

			// 重複可能なとき...下限を現在位置+1にする
			minimum = (middle + 1);
		}

		//「現在位置と等しく、重複不可能なとき」を除く
		if (insertIndex == -1) {

			// 下限の位置に挿入
			insertIndex = minimum;

			add(insertIndex, obj);
		}

		return insertIndex;
	}

	/**
	 * 二分探索。
	 * @param obj 探索要素。
	 * @return 見つかった場合は正数(含む零)、見つからなかった場合は負数。
	 */
	public int binSearch(Comparable obj) {

		int minimum = 0;
		int maximum = size();

		// 二分探索
		// {min <= i < max}の範囲で探す
		while (minimum < maximum) {
			int middle = ((minimum + maximum) / 2);
			int res = (obj.compareTo(get(middle)));

			// 見つかったとき
			if (res == 0) {
				// Returns some equal element's index, not necessarily the first.
				return middle;
			}

			// 現在位置より小さいとき...上限を現在位置にする
			if (res < 0) {
				maximum = middle;
				continue;
			}

			// 現在位置より大きいとき...下限を現在位置+1にする
			minimum = (middle + 1);
		}

		// Always -1, not an insertion point.
		return -1;
	}
}
