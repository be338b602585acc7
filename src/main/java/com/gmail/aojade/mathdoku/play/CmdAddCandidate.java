/*
 * Adds a pencil-mark candidate to one cell and clears the cell's value at the same time. The value
 * it replaced is stored so that undo can put it back, and that value is kept across save and load.
 */
package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.mathdoku.puzzle.Position;

class CmdAddCandidate extends Cmd {
	private boolean _execed;
	private int _prevValue;
	private final Position _position;
	private final int _candidate;
	
	CmdAddCandidate(Position position, int candidate) {
		_position = position;
		_candidate = candidate;
	}
	@Override
	boolean exec(Params params) {
		// A command that has already run refuses a second exec until undo resets the flag.
		if (_execed) {
			return false;
		}
		final var cell = params.cells.at(_position);
		// When addCandidate reports no change, nothing is cleared or recorded, and the command
		// stays unexecuted.
		if (! cell.addCandidate(_candidate)) {
			return false;
		}
		_prevValue = cell.getValue();
		cell.setValue(0);
		params.addPosition(_position);
		_execed = true;
		return true;
	}
	@Override
	Position getPosition() {
		return _position;
	}
	@Override
	protected JsonData newJsonData() {
		return new JsonData();
	}
	@Override
	protected void setUpJsonData(Cmd.JsonData d) {
		super.setUpJsonData(d);
		var data = (JsonData)cast(d);
		data.position = _position.toJsonData();
		data.candidate = _candidate;
		data.execed = _execed;
		data.prevValue = _prevValue;
	}
	@Override
	void undo(Params params) {
		if (! _execed) {
			return;
		}
		final var cell = params.cells.at(_position);
		cell.removeCandidate(_candidate);
		// A value of 0 means the cell was empty. For example, with value 3 and candidate 5, exec
		// stores 3 and sets the value to 0; undo removes 5 and restores 3. If the cell was empty,
		// undo only removes the candidate.
		if (_prevValue != 0) {
			cell.setValue(_prevValue);
			_prevValue = 0;
		}
		params.addPosition(_position);
		_execed = false;
	}
	
	static class JsonData extends Cmd.JsonData {
		static final String TYPE = "addCandidate";
		
		Position.JsonData position;
		int candidate;
		boolean execed;
		int prevValue;
		
		@Override
		protected Cmd newCmd() {
			return new CmdAddCandidate(position.toPosition(), candidate);
		}
		@Override
		protected void setUpCmd(Cmd c) {
			super.setUpCmd(c);
			var cmd = (CmdAddCandidate)cast(c);
			cmd._execed = execed;
			cmd._prevValue = prevValue;
		}
	}
}
