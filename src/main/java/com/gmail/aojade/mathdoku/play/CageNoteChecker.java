/*
 * Checks a player's cage notes against the solution. The constructor records, for each cage, the
 * combination of its cells' correct values, keyed by the cage's first position. check then tells
 * whether a note holds that combination. The enabled flag is only stored here for callers to read.
 */
package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.mathdoku.puzzle.Cage;
import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.util.IntList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class CageNoteChecker {
	private Map _correctValueCombMap = new HashMap();
	private boolean _enabled;
	
	CageNoteChecker(List cageList, Cells cells) {
		for (Iterator it = cageList.iterator(); it.hasNext(); ) {
			Cage cage = (Cage)it.next();
			CandComb correctValueComb = getCageCorrectValueCombination(cage, cells);
			_correctValueCombMap.put(cage.getPosition(0), correctValueComb);
		}
	}
	
	/**
	 * Collects values in the cage's cell order. CandComb equality compares sorted values, so this
	 * order does not affect equals.
	 */
	private CandComb getCageCorrectValueCombination(Cage cage, Cells cells) {
		IntList valueList = new IntList();
		for (int i = 0, n = cage.size(); i < n; ++i) {
			Position position = cage.getPosition(i);
			Cell cell = cells.at(position);
			valueList.add(cell.getCorrectValue());
		}
		return new CandComb(valueList);
	}
	
	boolean check(CageNote note) {
		// An empty note counts as correct.
		if (note.getCombCount() == 0) return true;

		CandComb correctValueComb = (CandComb)_correctValueCombMap.get(note.getCageFirstPosition());
		return note.containsComb(correctValueComb);
	}
	
	boolean isEnabled() {
		return _enabled;
	}
	
	void setEnabled(boolean enabled) {
		_enabled = enabled;
	}
}
