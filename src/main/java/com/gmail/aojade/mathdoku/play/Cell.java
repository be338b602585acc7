/*
 * Holds the state of one grid cell: its solution value, the cage operation and target shown in it,
 * and the player's entered value (0 when empty). It also holds a sorted list of candidate notes
 * and a selection flag. toJsonData and JsonData.toCell carry all of this to and from a plain form.
 */
package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.util.IntList;

class Cell {
	private final int _correctValue;
	private int _operation;
	private int _target;
	/**
	 * 0 means no value has been entered, which is what reset restores.
	 */
	private int _value;
	/**
	 * Kept sorted so that hasCandidate can use binary search.
	 */
	private final IntList _candidateList = new IntList(9);
	/**
	 * Bit 0x0001 marks the cell as selected; no other bit is used here.
	 */
	private int _flags;
	
	Cell(int value) {
		_correctValue = value;
	}
	
	/**
	 * Accepts only positive values. Returns true only if the list grew, so adding a value already
	 * present returns false.
	 */
	boolean addCandidate(int value) {
		if (value <= 0) throw new IllegalArgumentException();
		
		int count = _candidateList.size();
		_candidateList.binInsert(value, false);
		return (_candidateList.size() > count);
	}
	
	int getCandidateCount() {
		return _candidateList.size();
	}
	
	int getCorrectValue() {
		return _correctValue;
	}
	
	int getOperation() {
		return _operation;
	}
	
	int getTarget() {
		return _target;
	}
	
	int getValue() {
		return _value;
	}
	
	boolean hasCandidate(int value) {
		int index = _candidateList.binSearch(value);
		return (index >= 0);
	}
	
	boolean hasCorrectValue() {
		return (_value == _correctValue);
	}
	
	boolean isSelected() {
		return ((_flags & 0x0001) != 0);
	}
	
	IntList makeAllCandidates() {
		return new IntList(_candidateList);
	}
	
	IntList removeAllCandidates() {
		IntList temp = new IntList(_candidateList);
		_candidateList.setSizeZero();
		
		return temp;
	}
	
	boolean removeCandidate(int value) {
		return _candidateList.removeItem(value);
	}
	
	/**
	 * Clears the player's entry, candidates and selection; the correct value, operation and target
	 * stay as they were.
	 */
	void reset() {
		_value = 0;
		_candidateList.setSizeZero();
		setSelected(false);
	}
	
	/**
	 * Replaces all candidates. A non-positive value throws after the values before it have already
	 * been inserted.
	 */
	void setCandidates(IntList intList) {
		_candidateList.setSizeZero();
		
		for (int i = 0, n = intList.size(); i < n; ++i) {
			int value = intList.get(i);
			if (value <= 0) throw new IllegalArgumentException();
			_candidateList.binInsert(value, false);
		}
	}
	
	void setOperationAndTarget(int operation, int target) {
		_operation = operation;
		_target = target;
	}
	
	void setSelected(boolean selected) {
		if (selected) {
			_flags |= 0x0001;
		}
		else {
			_flags &= ~0x0001;
		}
	}
	
	void setValue(int value) {
		if (value < 0) throw new IllegalArgumentException();
		_value = value;
	}
	
	JsonData toJsonData() {
		JsonData data = new JsonData();
		data.correctValue = _correctValue;
		data.operation = _operation;
		data.target = _target;
		data.value = _value;
		data.candidates = _candidateList.toArray();
		data.flags = _flags;
		return data;
	}
	
	static class JsonData {
		int correctValue;
		int operation;
		int target;
		int value;
		int [] candidates;
		int flags;
		
		Cell toCell() {
			Cell cell = new Cell(correctValue);
			cell.setOperationAndTarget(operation, target);
			// Value and flags are assigned directly, so the restored value is not checked for
			// sign. Each candidate still goes through the positive check in addCandidate.
			cell._value = value;
			for (int candidate : candidates) {
				cell.addCandidate(candidate);
			}
			cell._flags = flags;
			return cell;
		}
	}
}
