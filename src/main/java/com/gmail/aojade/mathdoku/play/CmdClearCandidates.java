/*
 * Wipes all candidates from one cell and keeps the removed values, so undo can set them back
 * exactly. The removed values are saved as an int array in JSON and loaded back into an IntList.
 */
package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.mathdoku.puzzle.Position;
import com.gmail.aojade.util.IntList;

class CmdClearCandidates extends Cmd {
	private boolean _execed;
	private IntList _removedCandList;
	private final Position _position;
	
	CmdClearCandidates(Position position) {
		_position = position;
	}
	@Override
	boolean exec(Params p) {
		if (_execed) {
			return false;
		}
		var cell = p.cells.at(_position);
		// A cell with no candidates is a no-op, and exec returns false.
		if (cell.getCandidateCount() == 0) {
			return false;
		}
		_removedCandList = cell.removeAllCandidates();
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
		// Null until the first exec and again after undo; in those states removedCandidates is
		// left out of the saved data.
		IntList list = _removedCandList;
		if (list != null) {
			data.removedCandidates = list.toArray();
		}
	}
	@Override
	void undo(Params p) {
		if (! _execed) {
			return;
		}
		// Undo replaces the cell's candidates with the saved list as a whole, rather than adding
		// them back one at a time.
		p.cells.at(_position).setCandidates(_removedCandList);
		_removedCandList = null;
		p.addPosition(_position);
		_execed = false;
	}
	
	static class JsonData extends Cmd.JsonData {
		static final String TYPE = "clearCandidates";
		
		Position.JsonData position;
		boolean execed;
		int[] removedCandidates;
		
		@Override
		protected Cmd newCmd() {
			return new CmdClearCandidates(position.toPosition());
		}
		@Override
		protected void setUpCmd(Cmd c) {
			super.setUpCmd(c);
			var cmd = (CmdClearCandidates)cast(c);
			cmd._execed = execed;
			if (removedCandidates != null) {
				cmd._removedCandList = new IntList(removedCandidates);
			}
		}
	}
}
