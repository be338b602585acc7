/*
 * Empties the combination note of one cage in a single step and keeps the removed combinations for
 * undo. The note is found by the cage's first position. The recorded position is kept separately
 * and is what gets reported to Params and CmdHistory. The stored combinations survive save and
 * load, so an undo still works after a restore.
 */
package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.mathdoku.puzzle.Position;

import java.util.ArrayList;
import java.util.List;

class CmdClearCageNote extends Cmd {
	private boolean _execed;
	private List _prevCombList;
	private final Position _position;
	private final Position _cageFirstPosition;
	
	CmdClearCageNote(Position position, Position cageFirstPosition) {
		_position = position;
		_cageFirstPosition = cageFirstPosition;
	}
	@Override
	boolean exec(Params p) {
		if (_execed) {
			return false;
		}
		var cageNote = p.cageNotes.getAt(_cageFirstPosition);
		// An empty note gives no-op, and the command returns false, so it counts as not executed.
		if (cageNote.getCombCount() == 0) {
			return false;
		}
		// The returned list is the only record of what was removed; undo depends on it.
		_prevCombList = cageNote.removeAllCombs();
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
		final var data = (JsonData)cast(d);
		data.position = _position.toJsonData();
		data.cageFirstPosition = _cageFirstPosition.toJsonData();
		data.execed = _execed;
		// The list is null before exec and after undo, so prevCombinations is left absent in those
		// states.
		if (_prevCombList != null) {
			data.prevCombinations = new ArrayList<CandComb.JsonData>();
			for (var comb : (List<CandComb>)_prevCombList) {
				data.prevCombinations.add(comb.toJsonData());
			}
		}
	}
	@Override
	void undo(Params p) {
		if (! _execed) {
			return;
		}
		var cageNote = p.cageNotes.getAt(_cageFirstPosition);
		// Puts back every saved combination, then drops the list, so a later exec has to capture a
		// fresh one.
		cageNote.addAllCombs(_prevCombList);
		_prevCombList = null;
		p.addPosition(_position);
		_execed = false;
	}
	
	static class JsonData extends Cmd.JsonData {
		static final String TYPE = "clearCageNote";
		
		Position.JsonData position;
		Position.JsonData cageFirstPosition;
		boolean execed;
		List<CandComb.JsonData> prevCombinations;
		
		@Override
		protected Cmd newCmd() {
			return new CmdClearCageNote(position.toPosition(), cageFirstPosition.toPosition());
		}
		@Override
		protected void setUpCmd(Cmd c) {
			super.setUpCmd(c);
			final var cmd = (CmdClearCageNote)cast(c);
			cmd._execed = execed;
			// Rebuilds the saved list only when the data has one, matching the null rule used when
			// saving.
			if (prevCombinations != null) {
				var list = new ArrayList();
				for (var data : prevCombinations) {
					list.add(data.toCandComb());
				}
				cmd._prevCombList = list;
			}
		}
	}
}
