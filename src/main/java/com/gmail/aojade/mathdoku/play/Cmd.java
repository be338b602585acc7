/*
 * Base type for undoable play edits. exec applies an edit and reports whether anything changed,
 * and undo reverts it; both record touched cells in Params. The actionEnd flag marks the last
 * command of one user action. Saving and loading follow a template: toJsonData calls newJsonData
 * then setUpJsonData, and JsonData.toCmd calls newCmd then setUpCmd. Each subclass extends both
 * setUp methods and calls super first, so actionEnd is always copied.
 */
package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.mathdoku.puzzle.Position;

import java.util.ArrayList;
import java.util.List;

abstract class Cmd {
	private boolean _actionEnd;
	
	protected JsonData cast(JsonData d) {
		return d;
	}
	abstract boolean exec(Params params);
	abstract Position getPosition();
	boolean isActionEnd() {
		return _actionEnd;
	}
	protected abstract JsonData newJsonData();
	void setActionEnd(boolean value) {
		_actionEnd = value;
	}
	protected void setUpJsonData(JsonData data) {
		data.actionEnd = _actionEnd;
	}
	JsonData toJsonData() {
		JsonData data = newJsonData();
		setUpJsonData(data);
		return data;
	}
	abstract void undo(Params params);
	
	static class Params {
		/**
		 * Gathers every position that an exec or undo touched during one pass, in call order and
		 * with duplicates kept.
		 */
		private List _positionList = new ArrayList();
		final Cells cells;
		final CageNotes cageNotes;
		
		Params(Cells cells, CageNotes cageNotes) {
			this.cells = cells;
			this.cageNotes = cageNotes;
		}
		void addPosition(Position position) {
			_positionList.add(position);
		}
		List getPositionList() {
			return _positionList;
		}
	}
	
	abstract static class JsonData {
		boolean actionEnd;
		
		/**
		 * Unchecked cast; the caller picks T, so a wrong subtype fails only when the result is
		 * used.
		 */
		protected <T extends Cmd> T cast(Cmd c) {
			return (T)c;
		}
		protected abstract Cmd newCmd();
		protected void setUpCmd(Cmd c) {
			c._actionEnd = actionEnd;
		}
		Cmd toCmd() {
			Cmd cmd = newCmd();
			setUpCmd(cmd);
			return cmd;
		}
	}
}
