/*
 * Tells whether a cell's notes agree with the solution: an empty candidate list passes, and
 * otherwise the correct value must be among the candidates. The enabled flag is only stored for
 * callers.
 */
package com.gmail.aojade.mathdoku.play;

class CellNoteChecker {
	private boolean _enabled;

	boolean check(Cell cell) {
		if (cell.getCandidateCount() == 0) return true;

		int correctValue = cell.getCorrectValue();
		return cell.hasCandidate(correctValue);
	}

	boolean isEnabled() {
		return _enabled;
	}

	void setEnabled(boolean enabled) {
		_enabled = enabled;
	}
}
