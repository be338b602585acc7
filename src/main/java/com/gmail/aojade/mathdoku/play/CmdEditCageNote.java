/*
 * Removes and then adds candidate combinations in one cage's note as one undoable edit. The
 * requested lists are copied when the command is built. Each exec records only the combinations
 * that actually changed, so undo touches just those. Both the requested lists and the recorded
 * results are saved. That lets a restored command redo the request or undo the exact earlier
 * effect.
 */
package com.gmail.aojade.mathdoku.play;

import com.gmail.aojade.mathdoku.puzzle.Position;

import java.util.ArrayList;
import java.util.List;

class CmdEditCageNote extends Cmd {
	private List _addedCombList;
	private boolean _execed;
	private List _removedCombList;
	private final Position _position;
	private final Position _cageFirstPosition;
	private final List _removeCombList;
	private final List _addCombList;
	
	CmdEditCageNote(Position position, Position cageFirstPosition,
			List removeCombList, List addCombList) {
		_position = position;
		_cageFirstPosition = cageFirstPosition;
		// The requested lists are copied here, so later changes to the caller's lists do not
		// change what exec applies.
		_removeCombList = new ArrayList(removeCombList);
		_addCombList = new ArrayList(addCombList);
	}
	@Override
	boolean exec(Params p) {
		if (_execed) {
			return false;
		}
		var cageNote = p.cageNotes.getAt(_cageFirstPosition);
		final var removedCombList = new ArrayList();
		// Removals run before additions. If the same combination is in both lists, it ends up
		// present, and it is recorded in both result lists.
		for (var comb : (List<CandComb>)_removeCombList) {
			if (cageNote.removeComb(comb)) {
				removedCombList.add(comb);
			}
		}
		final var addedCombList = new ArrayList();
		for (var comb : (List<CandComb>)_addCombList) {
			if (cageNote.addComb(comb)) {
				addedCombList.add(comb);
			}
		}
		// Example: remove [A, B] and add [C] on a note that holds A and C. A is removed, B is not,
		// and C is already present. The result is removed=[A] and added=[], and exec returns true.
		// Had both result lists been empty, exec returns false and nothing is recorded.
		if (removedCombList.isEmpty() && addedCombList.isEmpty()) {
			return false;
		}
		_removedCombList = removedCombList;
		_addedCombList = addedCombList;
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
	/**
	 * The requested lists are always written. The result lists are written only while they are
	 * non-null, which means only while the command is executed.
	 */
	@Override
	protected void setUpJsonData(Cmd.JsonData d) {
		super.setUpJsonData(d);
		final var data = (JsonData)cast(d);
		data.position = _position.toJsonData();
		data.cageFirstPosition = _cageFirstPosition.toJsonData();
		data.removeCombinations = new ArrayList<CandComb.JsonData>();
		for (var comb : (List<CandComb>)_removeCombList) {
			data.removeCombinations.add(comb.toJsonData());
		}
		data.addCombinations = new ArrayList<CandComb.JsonData>();
		for (var comb : (List<CandComb>)_addCombList) {
			data.addCombinations.add(comb.toJsonData());
		}
		data.execed = _execed;
		if (_removedCombList != null) {
			data.removedCombinations = new ArrayList<CandComb.JsonData>();
			for (var comb : (List<CandComb>)_removedCombList) {
				data.removedCombinations.add(comb.toJsonData());
			}
		}
		if (_addedCombList != null) {
			data.addedCombinations = new ArrayList<CandComb.JsonData>();
			for (var comb : (List<CandComb>)_addedCombList) {
				data.addedCombinations.add(comb.toJsonData());
			}
		}
	}
	@Override
	void undo(Params p) {
		if (! _execed) {
			return;
		}
		var cageNote = p.cageNotes.getAt(_cageFirstPosition);
		// Reverses exec in the opposite order: first remove what was added, then re-add what was
		// removed. A combination in both lists therefore ends in its earlier state, which was
		// present.
		for (var comb : (List<CandComb>)_addedCombList) {
			cageNote.removeComb(comb);
		}
		_addedCombList = null;
		for (var comb : (List<CandComb>)_removedCombList) {
			cageNote.addComb(comb);
		}
		_removedCombList = null;
		p.addPosition(_position);
		_execed = false;
	}
	
	static class JsonData extends Cmd.JsonData {
		static final String TYPE = "editCageNote";
		
		Position.JsonData position;
		Position.JsonData cageFirstPosition;
		List<CandComb.JsonData> removeCombinations;
		List<CandComb.JsonData> addCombinations;
		boolean execed;
		List<CandComb.JsonData> removedCombinations;
		List<CandComb.JsonData> addedCombinations;
		
		@Override
		protected Cmd newCmd() {
			// removeCombinations and addCombinations must both be present in the data, because
			// iterating a null list throws.
			var removeCombList = new ArrayList();
			for (var data : removeCombinations) {
				removeCombList.add(data.toCandComb());
			}
			var addCombList = new ArrayList();
			for (var data : addCombinations) {
				addCombList.add(data.toCandComb());
			}
			return new CmdEditCageNote(position.toPosition(), cageFirstPosition.toPosition(),
					removeCombList, addCombList);
		}
		@Override
		protected void setUpCmd(Cmd c) {
			super.setUpCmd(c);
			final var cmd = (CmdEditCageNote)cast(c);
			cmd._execed = execed;
			if (removedCombinations != null) {
				var list = new ArrayList();
				for (var data : removedCombinations) {
					list.add(data.toCandComb());
				}
				cmd._removedCombList = list;
			}
			if (addedCombinations != null) {
				var list = new ArrayList();
				for (var data : addedCombinations) {
					list.add(data.toCandComb());
				}
				cmd._addedCombList = list;
			}
		}
	}
}
