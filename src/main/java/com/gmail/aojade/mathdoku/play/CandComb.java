/*
 * Represents a combination of candidate values. Values keep their insertion order for get,
 * toString and JSON. A sorted copy, built on demand, backs equals. Both caches are dropped
 * whenever add changes the values, and compareTo orders combinations by their concatenated string.
 */
package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.util.IntList;
import com.google.gson.Gson;

class CandComb implements Comparable {
	private final IntList _itemList = new IntList(5);
	/**
	 * Sorted copy used by equals; null until first needed and again after each add.
	 */
	private IntList _sortedItemList;
	private String _str;

	CandComb() {}

	CandComb(IntList itemList) {
		_itemList.addAll(itemList);
	}

	CandComb(int [] itemList) {
		_itemList.addAll(itemList);
	}

	static CandComb fromJson(String json) {
		Gson gson = new Gson();
		JsonData data = gson.fromJson(json, JsonData.class);
		return data.toCandComb();
	}

	private IntList getSortedItemList() {
		if (_sortedItemList == null) {
			_sortedItemList = new IntList(_itemList);
			_sortedItemList.sort();
		}
		return _sortedItemList;
	}

	void add(int value) {
		_itemList.add(value);
		_sortedItemList = null;
		_str = null;
	}

	/**
	 * Compares the digit strings, so [1,2,3] ("123") sorts before [1,3] ("13").
	 */
	public int compareTo(CandComb o) {
		String str0 = toString();
		String str1 = o.toString();
		return str0.compareTo(str1);
	}

	@Override
	public int compareTo(Object o) {
		return compareTo((CandComb)o);
	}

	/**
	 * Two combinations are equal when they hold the same values in any order, for example [3,1]
	 * and [1,3].
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof CandComb)) return false;

		CandComb anotherObj = (CandComb)obj;
		IntList sortedItemList1 = getSortedItemList();
		IntList sortedItemList2 = anotherObj.getSortedItemList();
		return (sortedItemList1.equals(sortedItemList2));
	}

	int get(int i) {
		return _itemList.get(i);
	}

	int size() {
		return _itemList.size();
	}

	public String toJson() {
		JsonData data = toJsonData();
		Gson gson = new Gson();
		return gson.toJson(data);
	}

	JsonData toJsonData() {
		JsonData data = new JsonData();
		data.items = _itemList.toArray();
		return data;
	}

	/**
	 * Values are joined with no separator, so [1,2,3] becomes "123".
	 */
	@Override
	public String toString() {
		if (_str == null) {
			StringBuilder buffer = new StringBuilder();
			for (int i = 0, n = _itemList.size(); i < n; ++i) {
				int value = _itemList.get(i);
				buffer.append(value);
			}
			_str = buffer.toString();
		}
		return _str;
	}

	static class JsonData {
		int [] items;

		CandComb toCandComb() {
			return new CandComb(items);
		}
	}
}
