/*
 * Keeps the candidate combinations a player has noted for one cage, identified by the cage's first
 * cell position. Combinations are held sorted in a ComparableList. Each change that alters the
 * list clears the cached string, so toString rebuilds it. toJsonData and JsonData.toCageNote
 * convert to and from a plain form for Gson.
 */
package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.util.ComparableList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CageNote {
	private final ComparableList _combList = new ComparableList(false);
	private final Position _cageFirstPosition;
	/**
	 * Cached comma-joined text of the combinations; null means it must be rebuilt.
	 */
	private String _str;

	CageNote(Position cageFirstPosition) {
		_cageFirstPosition = cageFirstPosition;
	}
	
	/**
	 * Inserts each combination at its sorted place. The cache is cleared only if the list size
	 * changed, so a batch that adds nothing leaves it intact. Unlike addComb, this method does not
	 * filter out empty combinations.
	 */
	void addAllCombs(List combList) {
		int count = _combList.size();
		for (Iterator it = combList.iterator(); it.hasNext(); ) {
			CandComb comb = (CandComb)it.next();
			_combList.binInsert(comb);
		}
		boolean added = (_combList.size() != count);
		if (added) {
			_str = null;
		}
	}
	
	/**
	 * Rejects empty combinations. Returns true only when the insert grew the list, which is how a
	 * combination already present is reported.
	 */
	boolean addComb(CandComb comb) {
		if (comb.size() == 0) return false;
		
		int count = _combList.size();
		_combList.binInsert(comb);
		boolean added = (_combList.size() != count);
		
		if (added) {
			_str = null;
		}
		return added;
	}
	
	boolean containsComb(CandComb comb) {
		return _combList.contains(comb);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof CageNote)) return false;
		
		CageNote anotherObj = (CageNote)obj;
		if (_cageFirstPosition != anotherObj._cageFirstPosition) return false;
		if (!_combList.equals(anotherObj._combList)) return false;
		
		return true;
	}
	
	Position getCageFirstPosition() {
		return _cageFirstPosition;
	}
	
	int getCombCount() {
		return _combList.size();
	}

	List makeCombList() {
		return new ArrayList(_combList);
	}
	
	/**
	 * Returns the held combinations, in sorted order, as a new list and leaves the note empty.
	 */
	List removeAllCombs() {
		List copy = new ArrayList(_combList);
		_combList.clear();
		
		if (copy.size() > 0) {
			_str = null;
		}
		return copy;
	}
	
	boolean removeComb(CandComb comb) {
		boolean removed = _combList.remove(comb);
		if (removed) {
			_str = null;
		}
		return removed;
	}
	
	JsonData toJsonData() {
		JsonData data = new JsonData();
		data.cageFirstPosition = _cageFirstPosition.toJsonData();
		List<CandComb.JsonData> combList = new ArrayList<>();
		for (Iterator it = _combList.iterator(); it.hasNext(); ) {
			CandComb comb = (CandComb)it.next();
			CandComb.JsonData combData = comb.toJsonData();
			combList.add(combData);
		}
		data.combs = combList;
		return data;
	}
	
	/**
	 * For example, combinations "12" and "3" give "12,3", and an empty note gives an empty string.
	 */
	@Override
	public String toString() {
		if (_str == null) {
			StringBuilder buffer = new StringBuilder();
			for (Iterator it = _combList.iterator(); it.hasNext(); ) {
				CandComb comb = (CandComb)it.next();
				if (buffer.length() > 0) {
					buffer.append(",");
				}
				String combstr = comb.toString();
				buffer.append(combstr);
			}
			_str = buffer.toString();
		}
		return _str;
	}
	
	static class JsonData {
		Position.JsonData cageFirstPosition;
		List<CandComb.JsonData> combs;
		
		/**
		 * Inserts straight into the list; the new note's string cache starts out null, so toString
		 * builds it on first use.
		 */
		CageNote toCageNote() {
			CageNote note = new CageNote(cageFirstPosition.toPosition());
			for (Iterator<CandComb.JsonData> it = combs.iterator(); it.hasNext(); ) {
				CandComb.JsonData combData = it.next();
				CandComb comb = combData.toCandComb();
				note._combList.binInsert(comb);
			}
			return note;
		}
	}
}
