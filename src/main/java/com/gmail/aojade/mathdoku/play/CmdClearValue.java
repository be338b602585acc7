/*
 * Empties one cell's value and keeps the old value for undo. A cell that is already empty, with
 * value 0, gives a no-op, and the command returns false.
 */
package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.mathdoku.puzzle.Position;

class CmdClearValue extends Cmd {
	private boolean _execed;
	private int _prevValue;
	private final Position _position;
	
	CmdClearValue(Position position) {
		_position = position;
	}
	@Override
	boolean exec(Params p) {
		if (_execed) {
			return false;
		}
		var cell = p.cells.at(_position);
		final int prevValue = cell.getValue();
		if (prevValue == 0) {
			return false;
		}
		// Saved only after the zero check, so a stored 0 always means the command has not run or
		// has been undone.
		_prevValue = prevValue;
		cell.setValue(0);
		p.addPosition(_position);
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
		data.execed = _execed;
		data.prevValue = _prevValue;
	}
	@Override
	void undo(Params p) {
		if (! _execed) {
			return;
		}
		p.cells.at(_position).setValue(_prevValue);
		// Resetting to 0 after restoring makes the saved state match a command that has not run.
		_prevValue = 0;
		p.addPosition(_position);
		_execed = false;
	}
	
	static class JsonData extends Cmd.JsonData {
		static final String TYPE = "clearValue";
		
		Position.JsonData position;
		boolean execed;
		int prevValue;
		
		@Override
		protected Cmd newCmd() {
			return new CmdClearValue(position.toPosition());
		}
		@Override
		protected void setUpCmd(Cmd c) {
			super.setUpCmd(c);
			var cmd = (CmdClearValue)cast(c);
			cmd._execed = execed;
			cmd._prevValue = prevValue;
		}
	}
}
